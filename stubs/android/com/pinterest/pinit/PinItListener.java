/*
 * Stand-in for the Pinterest Pin It SDK, an outside sharing service that is not rebuilt here:
 * only the members the app calls. See README.md, "Stand-ins".
 */
package com.pinterest.pinit;

/** Told how a pin goes; each step does nothing unless overridden. */
public class PinItListener {
	public void onStart() {
	}

	public void onComplete(boolean completed) {
	}

	public void onException(Exception e) {
	}
}
