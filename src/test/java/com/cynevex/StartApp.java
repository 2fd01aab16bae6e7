/*
 * Runs the app's first two screens under Robolectric and records each one. start opens the
 * launcher activity through show, clicks the first child of its content view, and passes the
 * activity that click started back to show. show prints the text and hint of each visible TextView
 * through print, then draws the window at 480 by 800 into a PNG under target, named after the
 * activity class.
 */
package com.cynevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host here, Robolectric: opens the manifest's LAUNCHER, prints the texts on
 * the screen, writes it to target/<screen>.png, then taps its button and does the same for the
 * screen that opens. Not part of the plain test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cynevex");
		Activity home = show(launch);
		((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// getNextStartedActivity gives the intent that the click passed to startActivity, or null
		// if the click started nothing, and show cannot work from null.
		show(shadowOf(home).getNextStartedActivity());
	}

	private static Activity show(Intent intent) throws Exception {
		// setup takes the activity through create, start and resume and makes it visible, so its
		// view tree exists before it is printed.
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		System.out.println("== " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		print(root);
		// The exact 480 by 800 size makes the layout fill the bitmap of the same size created
		// below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = "target/" + activity.getClass().getSimpleName() + ".png";
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
		System.out.println("   picture: " + file);
		return activity;
	}

	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			TextView text = (TextView) view;
			System.out.println("   " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
		}
		// Recurses into every child, including hidden groups, and checks visibility only on the
		// TextViews themselves.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
