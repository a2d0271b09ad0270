/*
 * Stand-in server for local runs and tests. It replaces the app's content server and, as plain
 * stand-ins, the Facebook Graph and Twitter endpoints the app calls (sign-in services are not
 * rebuilt). Every answer is computed from the data folder and from what was posted. See README.md.
 *
 *   java -cp <org.json on the class path> stubs/server/StandInServer.java stubs/server/data 8080
 *
 * Content (base /):  home aboutalton connect events tours haunts gallery (lists, as in the data
 *   folder), eventdetail?event_ID= tourdetail?tour_ID= listingdetail?listing_ID=
 *   photodetail?photo_ID= (looked up by id), addphoto (multipart: haunt_ID, photo_description,
 *   gallery, photo), images/<file> and uploads/<file>.
 * Graph (base /graph/): oauth/access_token, me/photos, search?type=place, me/checkins.
 * Twitter (base /twitter/): oauth/request_token, oauth/authorize, oauth/access_token,
 *   1.1/statuses/update.json, 1.1/statuses/update_with_media.json.
 * In the data, "{base}" stands for this server's address, and a date value "+N" or "-N" for N
 * seconds from now.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	private final Path mData;
	private final HttpServer mServer;
	private final String mBase;
	private final long mNow = System.currentTimeMillis() / 1000;
	private final AtomicInteger mIds = new AtomicInteger(1000);
	/** What was posted: photos, their files, Graph posts, tweets, tokens. */
	private final List<JSONObject> mPhotos = new ArrayList<JSONObject>();
	private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();
	public final List<JSONObject> graphPosts = new ArrayList<JSONObject>();
	public final List<JSONObject> tweets = new ArrayList<JSONObject>();
	private final Map<String, String> mCallbacks = new HashMap<String, String>();

	public StandInServer(Path data, int port) throws IOException {
		mData = data;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mBase = "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort() + "/";
		mServer.createContext("/", this::handle);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(Paths.get(args[0]), Integer.parseInt(args[1]));
		server.start();
		System.out.println("Stand-in server at " + server.base());
	}

	public void start() {
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public String base() {
		return mBase;
	}

	/** The photos posted to addphoto, newest last. */
	public synchronized List<JSONObject> uploads() {
		return new ArrayList<JSONObject>(mPhotos);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			Map<String, Object> posted = parts(ex, body);
			if (path.startsWith("images/") || path.startsWith("uploads/")) {
				byte[] file = path.startsWith("images/") ? read(mData.resolve(path)) : mUploads.get(path);
				send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/png");
			} else if (path.startsWith("graph/")) {
				// Graph replies, errors included, always go out with status 200, with only a
				// message in each error, where the Graph API answers errors with an error status
				// and adds a type and code beside the message.
				send(ex, 200, graph(path.substring(6), q, posted).toString());
			} else if (path.startsWith("twitter/")) {
				twitter(ex, path.substring(8), q, posted, ex.getRequestHeaders().getFirst("Authorization"));
			} else {
				String reply = content(path, q, posted);
				send(ex, reply == null ? 404 : 200, reply == null ? "[]" : reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "{\"error\":\"" + e + "\"}");
		}
	}

	// ---- content server ----

	private synchronized String content(String path, Map<String, String> q, Map<String, Object> posted)
			throws Exception {
		switch (path) {
		case "home": case "aboutalton": case "connect": case "events": case "tours": case "haunts":
			return json(path);
		case "gallery":
			JSONArray gallery = new JSONArray();
			for (JSONObject photo : photos()) {
				if ("1".equals(photo.optString("gallery", "1"))) {
					gallery.put(photo);
				}
			}
			return gallery.toString();
		case "eventdetail":
			return byId(json("eventdetail"), "event_ID", q.get("event_ID"));
		case "tourdetail":
			return byId(json("tourdetail"), "tour_ID", q.get("tour_ID"));
		case "photodetail":
			return byId(new JSONArray(photos()).toString(), "photo_ID", q.get("photo_ID"));
		case "listingdetail":
			JSONArray found = new JSONArray(byId(json("listingdetail"), "listing_ID", q.get("listing_ID")));
			if (found.length() > 0) {
				JSONArray shared = new JSONArray();
				for (JSONObject photo : photos()) {
					if (photo.optString("haunt_ID").equals(q.get("listing_ID"))) {
						shared.put(new JSONObject().put("image", photo.getString("android_photo_link"))
								.put("photo_id", photo.getString("photo_ID")));
					}
				}
				found.getJSONObject(0).put("shared_media", shared);
			}
			return found.toString();
		case "addphoto":
			return addPhoto(posted).toString();
		default:
			return null;
		}
	}

	private JSONObject addPhoto(Map<String, Object> posted) throws JSONException {
		if (!(posted.get("photo") instanceof byte[])) {
			return new JSONObject().put("status", "error").put("message", "photo is missing");
		}
		String id = Integer.toString(mIds.incrementAndGet());
		mUploads.put("uploads/" + id + ".jpg", (byte[]) posted.get("photo"));
		JSONObject photo = new JSONObject().put("photo_ID", id)
				.put("haunt_ID", text(posted.get("haunt_ID")))
				.put("photo_description", text(posted.get("photo_description")))
				.put("gallery", text(posted.get("gallery")))
				.put("photo_created_date", Long.toString(System.currentTimeMillis() / 1000))
				.put("android_photo_link", mBase + "uploads/" + id + ".jpg")
				.put("android_photo_thumbnail_link", mBase + "uploads/" + id + ".jpg");
		mPhotos.add(photo);
		return new JSONObject().put("status", "success").put("photo_ID", id);
	}

	/** The sample photos, then the uploaded ones. */
	private List<JSONObject> photos() throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray sample = new JSONArray(json("gallery"));
		for (int i = 0; i < sample.length(); i++) {
			all.add(sample.getJSONObject(i));
		}
		all.addAll(mPhotos);
		return all;
	}

	private static String byId(String list, String key, String id) throws JSONException {
		JSONArray all = new JSONArray(list);
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(key).equals(id)) {
				found.put(all.getJSONObject(i));
			}
		}
		return found.toString();
	}

	/** A data file with "{base}" and relative dates filled in. */
	private String json(String name) throws Exception {
		String text = new String(read(mData.resolve(name + ".json")), StandardCharsets.UTF_8).replace("{base}", mBase);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([+-]\\d+)\"").matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(out, "\"" + (mNow + Long.parseLong(m.group(1).replace("+", ""))) + "\"");
		}
		m.appendTail(out);
		return out.toString();
	}

	// ---- Graph stand-in ----

	private synchronized JSONObject graph(String path, Map<String, String> q, Map<String, Object> posted)
			throws Exception {
		Map<String, Object> p = new HashMap<String, Object>(q);
		p.putAll(posted);
		if (path.equals("oauth/access_token")) {
			if (text(p.get("username")).isEmpty() || text(p.get("password")).isEmpty()) {
				return error("Invalid user name or password.");
			}
			String token = "fb-" + text(p.get("username")) + "-" + mIds.incrementAndGet();
			mCallbacks.put(token, text(p.get("username")));
			return new JSONObject().put("access_token", token);
		}
		if (!mCallbacks.containsKey(text(p.get("access_token")))) {
			return error("Invalid OAuth access token.");
		}
		if (path.equals("search")) {
			String[] center = text(p.get("center")).split(",");
			double lat = Double.parseDouble(center[0]), lng = Double.parseDouble(center[1]);
			double distance = Double.parseDouble(text(p.get("distance")));
			JSONArray places = new JSONArray(json("places")), near = new JSONArray();
			for (int i = 0; i < places.length(); i++) {
				JSONObject place = places.getJSONObject(i);
				if (meters(lat, lng, place.getDouble("latitude"), place.getDouble("longitude")) <= distance) {
					near.put(place);
				}
			}
			return new JSONObject().put("data", near);
		}
		// Only a multipart source file is taken, so a photo given by url, which Graph also
		// accepts, gets the unsupported-request error.
		if (path.equals("me/photos") && p.get("source") instanceof byte[]) {
			String id = Integer.toString(mIds.incrementAndGet());
			graphPosts.add(new JSONObject().put("id", id).put("type", "photo").put("message", text(p.get("message")))
					.put("bytes", ((byte[]) p.get("source")).length));
			return new JSONObject().put("id", id);
		}
		if (path.equals("me/checkins")) {
			JSONArray places = new JSONArray(json("places"));
			for (int i = 0; i < places.length(); i++) {
				if (places.getJSONObject(i).getString("id").equals(text(p.get("place")))) {
					String id = Integer.toString(mIds.incrementAndGet());
					graphPosts.add(new JSONObject().put("id", id).put("type", "checkin")
							.put("place", text(p.get("place"))).put("message", text(p.get("message"))));
					return new JSONObject().put("id", id);
				}
			}
			return error("Unknown place.");
		}
		return error("Unsupported request: " + path);
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("message", message));
	}

	private static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- Twitter stand-in ----

	private synchronized void twitter(HttpExchange ex, String path, Map<String, String> q,
			Map<String, Object> posted, String authorization) throws Exception {
		// Only the token, verifier and callback are read, and the signature, consumer key, nonce
		// and timestamp that Twitter checks are never verified.
		Map<String, String> oauth = form(authorization == null ? ""
				: authorization.replaceFirst("^OAuth ", "").replace("\"", "").replace(", ", "&").replace(",", "&"));
		// twitter4j sends some OAuth parameters, such as the callback, in the form instead.
		for (Map.Entry<String, Object> field : posted.entrySet()) {
			if (field.getKey().startsWith("oauth_")) {
				oauth.put(field.getKey(), text(field.getValue()));
			}
		}
		if (path.equals("oauth/request_token")) {
			String token = "rt" + mIds.incrementAndGet();
			mCallbacks.put(token, oauth.get("oauth_callback"));
			send(ex, 200, "oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true");
		} else if (path.equals("oauth/authorize")) {
			// Redirects at once to the callback, with a verifier, or with denied when the query
			// has deny, where Twitter first shows the visitor a page to approve or refuse.
			String token = q.get("oauth_token");
			String callback = mCallbacks.get(token);
			String location = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token
					+ (q.containsKey("deny") ? "&denied=" + token : "&oauth_verifier=v" + token);
			ex.getResponseHeaders().add("Location", location);
			send(ex, 302, "");
		} else if (path.equals("oauth/access_token")) {
			String verifier = oauth.get("oauth_verifier");
			if (verifier == null || !verifier.equals("v" + oauth.get("oauth_token"))) {
				send(ex, 401, "Invalid verifier");
				return;
			}
			String token = "at" + mIds.incrementAndGet();
			mCallbacks.put(token, "visitor");
			// Every access token belongs to the same user, id 1 and screen name visitor, whoever
			// signed in.
			send(ex, 200, "oauth_token=" + token + "&oauth_token_secret=s" + token + "&user_id=1&screen_name=visitor");
		} else if (path.startsWith("1.1/statuses/update")) {
			if (!mCallbacks.containsKey(oauth.get("oauth_token"))) {
				send(ex, 401, "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}");
				return;
			}
			Map<String, Object> p = new HashMap<String, Object>(q);
			p.putAll(posted);
			String text = text(p.get("status"));
			if (p.get("media[]") instanceof byte[]) {
				String file = "uploads/t" + mIds.incrementAndGet() + ".jpg";
				mUploads.put(file, (byte[]) p.get("media[]"));
				// The image becomes a link to this server's copy, appended to the text, where
				// Twitter attaches it to the tweet as media.
				text = (text + " " + mBase + file).trim();
			}
			JSONObject status = new JSONObject().put("id", mIds.incrementAndGet()).put("text", text)
					.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new java.util.Date()))
					.put("user", new JSONObject().put("id", 1).put("screen_name", "visitor"));
			tweets.add(status);
			send(ex, 200, status.toString());
		} else {
			send(ex, 404, "{}");
		}
	}

	// ---- HTTP helpers ----

	private static Map<String, String> form(String raw) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	/** A posted body: form fields as strings, multipart files as bytes. */
	private static Map<String, Object> parts(HttpExchange ex, byte[] body) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (type == null || body.length == 0) {
			return map;
		}
		if (type.startsWith("application/x-www-form-urlencoded")) {
			map.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
			return map;
		}
		if (!type.startsWith("multipart/")) {
			return map;
		}
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0 || split + 4 > part.length() - 2) {
				continue;
			}
			String headers = part.substring(0, split);
			String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			map.put(name, headers.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static String text(Object value) {
		return value == null ? "" : value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value.toString();
	}

	private static byte[] read(Path file) throws IOException {
		return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		send(ex, code, body.getBytes(StandardCharsets.UTF_8), body.startsWith("{") || body.startsWith("[")
				? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
