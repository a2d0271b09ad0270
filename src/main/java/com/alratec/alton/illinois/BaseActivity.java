/*
 * Shared parent of the activities shown here, adding nothing beyond FragmentActivity.
 */
package com.alratec.alton.illinois;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
