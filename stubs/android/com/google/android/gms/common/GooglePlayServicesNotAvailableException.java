/*
 * Stand-in for Google Play services, which is a host service and is not rebuilt here: only the
 * members the app calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode) {
		this.errorCode = errorCode;
	}
}
