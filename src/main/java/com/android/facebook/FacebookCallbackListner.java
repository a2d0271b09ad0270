/*
 * Callbacks for a login result with its Facebook object, and for raw responses.
 */
package com.android.facebook;

public abstract class FacebookCallbackListner {
	public abstract void success(boolean loggedIn, Facebook facbookObj);
	public abstract void response(String response);
}
