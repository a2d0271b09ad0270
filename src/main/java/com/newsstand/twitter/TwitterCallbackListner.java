/*
 * Callers subclass it. In every sign-in path of TwitterCallbackUtility they receive status before
 * response.
 */
package com.newsstand.twitter;

/**
 * status reports the sign-in result with the signed-in Twitter and user name; response carries
 * the reply text.
 */
public abstract class TwitterCallbackListner {
	public abstract void status(boolean success, twitter4j.Twitter twitter, String userName);

	public abstract void response(String response);
}
