package com.android.custom.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.utils.FontManager;

/**
 * This class is a wrapper for TextView that allows setting the font using the
 * XML attribute defined in the Font styleable. At the completion of the
 * constructor the typeface of the specific TextView is set with the desired
 * typeface. For caching and theming efficiency Typefaces are queried from the
 * FontManager.
 */
public class CustomTextView extends TextView {

	
	public CustomTextView (Context context) {
		this(context, null);
	}
	
	public CustomTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomTextView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		// Every constructor chains here, so the font is applied after the base TextView has
		// finished its own setup.
		internalInit(context, attrs);
	}
	
	  /**
     * Internal Init method.<br>
     * <b>Description </b><br>
     * Reads the font family attribute from the view.
     * 
     * @param context
     * @param attrs
     */
    public void internalInit(Context context, AttributeSet attrs) {
        int fontId = 0;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Font);

        try {
            // Determine what attributes have been set and do the corresponding
            // operation for that attribute.
            int count = a.getIndexCount();
            for (int i = 0; i < count; ++i) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.Font_Family) {
                    // If the attribute is absent, fontId stays 0 and loadFont(0) is still called.
                    fontId = a.getInteger(attr, 0);
                }
            }
        } catch (Exception e) {

        } finally {
            // Recycling happens in finally, so the TypedArray is released even when reading
            // throws.
            a.recycle();
        }

        // The font is left unset in layout editor previews, so FontManager is only queried on a
        // real device.
        if (!isInEditMode()) {
            Typeface tf = FontManager.getInstance(getContext()).loadFont(fontId);
            setTypeface(tf);
        }
    }
}
