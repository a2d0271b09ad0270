/*
 * Posts an action to run on the view's next animation frame, an API 16 call.
 */
package com.android.custom.imagezoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(final View v, final Runnable action) {
		v.postOnAnimation(action);
	}
}
