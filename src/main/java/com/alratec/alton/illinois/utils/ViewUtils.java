/*
 * Gathers view helpers: generic findViewById wrappers that save a cast at the call site, a
 * selected and normal drawable pair for tab icons, a per-row cache of child views held in the
 * row's tag, and a ViewPager page transformer. None of them keeps state outside the views it is
 * given.
 */
package com.alratec.alton.illinois.utils;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/**
 * View look-ups without casts, the view holder kept in a row's tag, and the tab and pager looks.
 */
public class ViewUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(Activity activity, int id) {
		// The cast is unchecked, so a wrong target type shows up as a ClassCastException where the
		// caller assigns the result.
		return (T) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int id) {
		return (T) view.findViewById(id);
	}

	/**
	 * Shows the selected image while the tab is selected, the plain one otherwise.
	 */
	public static void setTabButtonState(ImageView image, int selected, int normal) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_selected },
				image.getResources().getDrawable(selected));
		// The empty state set matches every state, so it must be added after the selected one; the
		// first match wins.
		states.addState(new int[] {}, image.getResources().getDrawable(normal));
		image.setImageDrawable(states);
	}

	/**
	 * Looks up a row's child views once and keeps them in the row's tag.
	 */
	public static class ViewHolderPattern {
		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			// The row's tag must be free or hold this SparseArray. Any other tag object makes this
			// cast fail.
			SparseArray<View> holder = (SparseArray<View>) view.getTag();
			if (holder == null) {
				holder = new SparseArray<View>();
				view.setTag(holder);
			}
			View child = holder.get(id);
			// A child that was not found is stored as null, so it is looked up again on the next
			// call.
			if (child == null) {
				child = view.findViewById(id);
				holder.put(id, child);
			}
			return (T) child;
		}
	}

	/**
	 * Pages slide out to the left; the page coming in fades in and grows from three quarters.
	 */
	public static class DepthPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.75f;

		@Override
		public void transformPage(View page, float position) {
			// Pages further than one page width away are hidden.
			if (position < -1 || position > 1) {
				page.setAlpha(0);
			} else if (position <= 0) {
				page.setAlpha(1);
				page.setTranslationX(0);
				page.setScaleX(1);
				page.setScaleY(1);
			} else {
				page.setAlpha(1 - position);
				// For a page coming in from the right, the offset cancels the scroll so it stays
				// in place while it fades and grows. At 0.5, alpha is 0.5 and scale is 0.75 + 0.25
				// * 0.5 = 0.875.
				page.setTranslationX(page.getWidth() * -position);
				float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
				page.setScaleX(scale);
				page.setScaleY(scale);
			}
		}
	}
}
