/*
 * Stand-in for the Pinterest Pin It SDK, an outside sharing service that is not rebuilt here:
 * only the members the app calls. See README.md, "Stand-ins".
 */
package com.pinterest.pinit;

public class PinItButton {
	private static String sPartnerId;

	public static void setPartnerId(String partnerId) {
		sPartnerId = partnerId;
	}
}
