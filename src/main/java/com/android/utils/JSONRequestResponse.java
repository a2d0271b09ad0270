/*
 * Builds the whole multipart body before queuing. Each Bundle value becomes a UTF-8 text part and
 * each attached file an image/jpeg part, and the bytes are kept for the Volley request. The
 * request goes on the shared MyVolley queue. Parsed JSON reaches SuccessResponse. Any error,
 * including a body that cannot be built, reaches ErrorResponse. Both carry the caller's
 * requestCode.
 */
package com.android.utils;

import android.content.Context;
import android.os.Bundle;

import com.alratec.alton.illinois.baseapp.MyVolley;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the parameters and attached files as one multipart request; the JSON reply goes to the
 * listener's SuccessResponse, a failure to its ErrorResponse, each with the request code.
 */
public class JSONRequestResponse {

	private final Context mContext;
	/**
	 * Starts empty, so requests carry only text parts until setAttachFileList replaces the map.
	 * The given map is kept as is and reused by every later request.
	 */
	private Map<String, File> mAttachFileList = new HashMap<String, File>();

	public JSONRequestResponse(Context context) {
		mContext = context;
	}

	public void setAttachFileList(HashMap<String, File> attachFileList) {
		mAttachFileList = attachFileList;
	}

	public void getResponse(String url, final int requestCode, final IParseListener listener, Bundle params) {
		final MultipartEntity entity = new MultipartEntity();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			for (String key : params.keySet()) {
				// String.valueOf turns any Bundle value into text, so a null value is sent as the
				// text null.
				entity.addPart(key, new StringBody(String.valueOf(params.get(key)), Charset.forName("UTF-8")));
			}
			for (Map.Entry<String, File> file : mAttachFileList.entrySet()) {
				// Every file is labelled image/jpeg whatever its contents.
				entity.addPart(file.getKey(), new FileBody(file.getValue(), "image/jpeg"));
			}
			// Writing the body now means a file that cannot be read fails at once through
			// ErrorResponse. getBody then returns the same buffered bytes each time it is called.
			entity.writeTo(body);
		} catch (IOException e) {
			listener.ErrorResponse(new VolleyError(e), requestCode);
			return;
		}
		MyVolley.getRequestQueue().add(new Request<JSONObject>(Request.Method.POST, url,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.ErrorResponse(error, requestCode);
					}
				}) {
			@Override
			public String getBodyContentType() {
				// The content type carries the boundary the entity chose, and that boundary must
				// match the one written into body.
				return entity.getContentType().getValue();
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				return body.toByteArray();
			}

			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				try {
					// The body is decoded as UTF-8 whatever charset the headers name. Text that is
					// not a JSON object becomes a ParseError and goes to the error listener.
					return Response.success(new JSONObject(new String(response.data, "UTF-8")),
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (IOException e) {
					return Response.error(new ParseError(e));
				} catch (JSONException e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(JSONObject response) {
				listener.SuccessResponse(response, requestCode);
			}
		});
	}
}
