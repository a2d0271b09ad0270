/*
 * Lays out its children as a LinearLayout, can add one custom "unselected" drawable state and
 * shows a subject line on demand. setUnselected stores a flag and asks for a drawable-state
 * refresh, after which onCreateDrawableState reads that flag to build the state array.
 * setMessageSubject builds its TextView on the first call and reuses it later.
 */
package com.android.custom.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.alton.illinois.R;

/**
 * This class is a LinearLayout item that supports a custom unselected
 * drawable state.
 */
public class SelectedItem extends LinearLayout {
	
	private TextView messageSubject;
	
	private boolean stateUnselected = false;
	
	// Custom drawable states
	private static final int[] STATE_UNSELECTED =
	    {R.attr.state_unselected};

	public SelectedItem(Context context) {
		this(context, null);
	}
	
	public SelectedItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectedItem(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}
	
	public int convertDIPToPixels(int dip) {
		// Converts Dips to Pixels
		Resources res = getContext().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// For example, 10 dip at a density of 2.0 gives 20.0, and the cast truncates any fraction
		// toward zero.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				dm);
	}	
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
	    int[] drawableState;
	    if (stateUnselected) {
	        // One extra slot is reserved because mergeDrawableStates writes into free space at the
	        // end of the array.
	        drawableState = super.onCreateDrawableState(extraSpace + 1);
	        mergeDrawableStates(drawableState, STATE_UNSELECTED);
	    } else {
	        drawableState = super.onCreateDrawableState(extraSpace);
	    }
	    return drawableState;
	}
	
	public void setMessageSubject(String subject) {
		// The subject's text view is made and added on first use.
		if (messageSubject == null) {
			messageSubject = new TextView(getContext());
			addView(messageSubject);
		}
		messageSubject.setText(subject);
	}
	
	public void setUnselected(boolean unselected) {
	    // Only a real change triggers refreshDrawableState, so repeated calls with the same value
	    // cost nothing.
	    if (stateUnselected != unselected) {
	    	stateUnselected = unselected;
	        refreshDrawableState();
	    }
	}

}
