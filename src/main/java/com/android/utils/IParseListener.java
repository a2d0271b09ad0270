/*
 * Receives either a parsed JSON object or a Volley error, each with the caller's int tag.
 */
package com.android.utils;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IParseListener {
	int TIME_OUT = -1;
	public abstract void SuccessResponse(JSONObject response, int Tag);

	public abstract void ErrorResponse(VolleyError errorMsg, int Tag);
}
