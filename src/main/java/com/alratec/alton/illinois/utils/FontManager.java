/*
 * Keeps one shared FontManager that builds each typeface the first time its id is asked for and
 * caches it in a SparseArray. The second loadFont applies a cached typeface to text views and can
 * keep each view's own bold or italic style.
 */
package com.alratec.alton.illinois.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.widget.TextView;

/**
 * Typefaces for the Family values of the Font attribute (normal, bold, italic, italicbold,
 * wicked), made once and shared.
 */
public class FontManager {

	public static final int NORMAL = 0;
	public static final int BOLD = 1;
	public static final int ITALIC = 2;
	public static final int ITALICBOLD = 3;
	public static final int WICKED = 4;

	private static FontManager sInstance;
	private final SparseArray<Typeface> mFonts = new SparseArray<Typeface>();

	private FontManager() {
	}

	/**
	 * The context argument is not stored or used here. Every caller gets the same instance.
	 */
	public static synchronized FontManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FontManager();
		}
		return sInstance;
	}

	/**
	 * Synchronized with getInstance, so two threads asking for a new id don't both build and store
	 * it.
	 */
	public synchronized Typeface loadFont(int fontId) {
		Typeface tf = mFonts.get(fontId);
		if (tf == null) {
			switch (fontId) {
			case BOLD:
				tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
				break;
			case ITALIC:
				tf = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
				break;
			case ITALICBOLD:
				tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
				break;
			case WICKED:
				tf = Typeface.create(Typeface.SERIF, Typeface.BOLD);
				break;
			// Any id other than the four named ones, NORMAL included, gets plain sans-serif and is
			// cached under that same id.
			default:
				tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
				break;
			}
			mFonts.put(fontId, tf);
		}
		return tf;
	}

	/**
	 * Gives each view that is there the font; with keepStyle its own bold or italic stays.
	 */
	public void loadFont(boolean keepStyle, int fontId, TextView... views) {
		Typeface tf = loadFont(fontId);
		for (TextView view : views) {
			if (view == null) {
				continue;
			}
			Typeface current = view.getTypeface();
			// With keepStyle, a bold view given WICKED gets the serif bold face created again with
			// BOLD. Without keepStyle, or when the view has no typeface yet, the cached face is
			// used as it is.
			view.setTypeface(keepStyle && current != null ? Typeface.create(tf, current.getStyle()) : tf);
		}
	}
}
