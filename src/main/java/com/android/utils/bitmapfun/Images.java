/*
 * Holds a fixed array of ten image address strings, all of them identical, exposed as a public
 * static field for any code that needs a ready list of addresses.
 */
package com.android.utils.bitmapfun;

public class Images {

	public final static String[] imageUrls = new String[] {
			"http://goaleurope.com/wp-content/uploads/2011/09/Events.jpg",
			"http://goaleurope.com/wp-content/uploads/2011/09/Events.jpg",
			"http://goaleurope.com/wp-content/uploads/2011/09/Events.jpg",
			"http://goaleurope.com/wp-content/uploads/2011/09/Events.jpg",
			"http://goaleurope.com/wp-content/uploads/2011/09/Events.jpg",
			"http://goaleurope.com/wp-content/uploads/2011/09/Events.jpg",
			"http://goaleurope.com/wp-content/uploads/2011/09/Events.jpg",
			"http://goaleurope.com/wp-content/uploads/2011/09/Events.jpg",
			"http://goaleurope.com/wp-content/uploads/2011/09/Events.jpg",
			"http://goaleurope.com/wp-content/uploads/2011/09/Events.jpg" };

}
