/*
 * Receives the parser's completion callback and forwards the parsed data to a JsonCallback. It
 * ignores null data entirely. Response codes -1, -2 and -3 show the network error alert instead of
 * forwarding; any other code reaches the callback with the request code.
 */
package com.android.utils.jsonparser;

import android.support.v4.app.FragmentActivity;

import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.utils.Utils;

import java.util.ArrayList;

public class Result implements JSONParser.JSONParsingListener {

	public interface JsonCallback {
		public void onJsonCallBack(ArrayList<Object> jsonData, int requestType, int webServiceType);
	}

	private JsonCallback mCallback;
	private FragmentActivity mActivity;

	public Result(FragmentActivity mContext, JsonCallback mCallbacks) {
		mCallback = mCallbacks;
		mActivity = mContext;
	}

	@Override
	public void onJSONParsingFinished(ArrayList<Object> jsonData, int requestCode, int jsonResponseCode) {
		// A null result produces neither an alert nor a callback, so the caller hears nothing.
		if (jsonData != null) {
			String str = mActivity.getResources().getString(R.string.networkerro);
			if(jsonResponseCode==-1){
				Utils.showAlertMessage(mActivity, str);
			}else if(jsonResponseCode==-2){
				Utils.showAlertMessage(mActivity, str);
			}else if(jsonResponseCode==-3){
				Utils.showAlertMessage(mActivity, str);
			}else{
				mCallback.onJsonCallBack(jsonData, requestCode, jsonResponseCode);
			}
		}

	}

}
