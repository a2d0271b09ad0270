/*
 * Gives TabHost and TabHost.TabSpec shadows with no overriding methods, so under Robolectric both
 * classes run their real framework code.
 */
package com.alratec.alton.illinois;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, whose built-in shadow keeps the tabs without
 * adding their indicator views to the TabWidget. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
