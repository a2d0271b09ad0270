/*
 * Builds every service address by appending a path to one base. The base is read from the
 * "alton.base.url" system property, with a built-in default.
 */
package com.alratec.alton.illinois.utils;

/**
 * Addresses of the app's content services. Every address is built from one base, read from the
 * system property "alton.base.url".
 */
public final class BaseURL {

	/**
	 * Read once, when the class is first loaded. Setting the property after that does not change
	 * any address.
	 */
	public static final String BASE = System.getProperty("alton.base.url",
			"http://www.city-visitors.example/mobile-applications/haunted-alton/");

	/**
	 * The paths are appended with no separator, so BASE must end with "/". For example, a base
	 * ending in "/app/" gives "/app/home".
	 */
	public static final String HOME = BASE + "home";
	public static final String ABOUT_ALTON = BASE + "aboutalton";
	public static final String CONNECT = BASE + "connect";
	public static final String EVENTS = BASE + "events";
	public static final String EVENT_DETAIL = BASE + "eventdetail";
	public static final String HAUNTS = BASE + "haunts";
	public static final String LISTING_DETAIL = BASE + "listingdetail";
	public static final String TOURS = BASE + "tours";
	public static final String TOURS_DETAIL = BASE + "tourdetail";
	public static final String GALLERY = BASE + "gallery";
	public static final String PHOTO_DETAIL = BASE + "photodetail";
	public static final String ADD_PHOTO = BASE + "addphoto";

	private BaseURL() {
	}
}
