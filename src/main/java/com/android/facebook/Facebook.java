/*
 * Holds an app id and an access token, and makes Graph requests through HttpURLConnection. request
 * copies the parameters, adds the token when one is set, and sends GET parameters as a URL-encoded
 * query or POST parameters as a multipart form. It then reads the reply body or the error body as
 * UTF-8 text. The Graph base comes from the "alton.facebook.graph.url" system property.
 */
package com.android.facebook;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A signed-in Graph session: its access token, and requests made with it. The Graph address is
 * the system property "alton.facebook.graph.url".
 */
public class Facebook {

	public static final String GRAPH_BASE_URL = System.getProperty("alton.facebook.graph.url",
			"https://graph.facebook.com/");

	/**
	 * Separates the multipart parts and ends with the closing "--" marker.
	 */
	private static final String BOUNDARY = "----AltonGraphBoundary";

	private final String mAppId;
	/**
	 * Null until setAccessToken is called. While it is null, requests are sent without
	 * "access_token".
	 */
	private String mAccessToken;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getAppId() {
		return mAppId;
	}

	/**
	 * Sends the parameters and the access token to the Graph path; GET puts them in the query, POST
	 * sends them as a multipart form in which byte[] values are files. Returns the reply body, an
	 * error body too.
	 */
	public String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		// The copy keeps the token out of the caller's Bundle.
		Bundle all = new Bundle(params);
		if (mAccessToken != null) {
			all.putString("access_token", mAccessToken);
		}
		String url = GRAPH_BASE_URL + graphPath;
		// Anything other than exactly "POST", null included, is sent as GET.
		boolean post = "POST".equals(httpMethod);
		if (!post) {
			StringBuilder query = new StringBuilder();
			for (String key : all.keySet()) {
				// Keys and values are URL-encoded as UTF-8. For example, fields=id with a token
				// gives "?fields=id&access_token=...", in Bundle key order.
				query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(key, "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(all.get(key)), "UTF-8"));
			}
			url += query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				DataOutputStream out = new DataOutputStream(connection.getOutputStream());
				for (String key : all.keySet()) {
					Object value = all.get(key);
					// Each part starts with the boundary line and a Content-Disposition header
					// naming the key.
					out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"");
					// byte[] values go as file parts named after their key. Every other value is
					// sent as its String.valueOf text in UTF-8.
					if (value instanceof byte[]) {
						out.writeBytes("; filename=\"" + key + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
						out.write((byte[]) value);
					} else {
						out.writeBytes("\r\n\r\n");
						out.write(String.valueOf(value).getBytes("UTF-8"));
					}
					out.writeBytes("\r\n");
				}
				out.writeBytes("--" + BOUNDARY + "--\r\n");
				out.flush();
			}
			// Status codes of 400 and above read the error stream, so the caller gets the error
			// body as text instead of an exception.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			if (in == null) {
				// A missing body is reported as FileNotFoundException with the URL.
				throw new FileNotFoundException(url);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// The connection is closed on every path, errors included.
			connection.disconnect();
		}
	}
}
