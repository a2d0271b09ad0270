/*
 * Finds the app's launcher activity by asking the package manager for the MAIN and LAUNCHER intent
 * within the app's package, builds it under Robolectric, and prints every visible text once the
 * phone data has loaded. Native graphics mode makes drawing real, so the decor view is measured
 * and laid out at 480 by 800, drawn into a bitmap of the same size and written as a PNG.
 */
package com.alratec.alton.illinois;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the manifest's launcher activity, waits for the home data, prints the texts the screen
 * shows and saves a screenshot as target/home.png. Run by Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchHome {

	@Test
	public void start() throws Exception {
		PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.alratec.alton.illinois");
		// The first matching activity is used; with none declared, get(0) throws and the run
		// fails.
		String launcher = pm.queryIntentActivities(main, 0).get(0).activityInfo.name;
		System.out.println("Launcher activity: " + launcher);
		@SuppressWarnings("unchecked")
		Class<? extends android.app.Activity> type = (Class<? extends android.app.Activity>) Class.forName(launcher);
		final android.app.Activity a = Robolectric.buildActivity(type).setup().get();
		TestSupport.waitFor(() -> a.findViewById(R.id.progress_phone).getVisibility() == View.GONE);
		View root = a.getWindow().getDecorView();
		print(root);
		// Without an explicit measure and layout the decor view would keep whatever size the test
		// window gave it; fixing both to 480 by 800 makes the drawing fill the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The target folder must already exist, as FileOutputStream does not create it;
		// try-with-resources closes the file even if compress fails.
		try (OutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}

	/**
	 * Walks the view tree depth first and prints each visible TextView, buttons included; only a
	 * view's own visibility is checked, so a visible child of a hidden parent is printed too.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
