/*
 * Builds the launcher screen once on a phone with a magnetic-field sensor and reports it two ways:
 * the visible text of every view, printed depth first by print(), and a PNG drawn from the
 * window's views. A dialog showing at launch is printed after the screen and drawn centered over a
 * dimmed copy of it, so the image shows what a user sees first.
 */
package com.jalritix.antinosyalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * The README's start command: launches the app as Android does (the manifest's application, then
 * its launcher activity MainMenu, on a phone with a magnetic-field sensor), prints what the screen
 * and any open dialog show, and writes target/screen.png. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Registered before any activity exists, so the phone matches the one AppTest simulates.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		System.out.println("Application: " + app.getClass().getName());
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// Runs tasks posted during launch so a dialog opened then is showing before anything is
		// read.
		ShadowLooper.idleMainLooper();

		View screen = menu.getWindow().getDecorView();
		System.out.println("Screen " + menu.getClass().getSimpleName() + ":");
		print(screen);
		// Sized from the laid-out decor view; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			View view = dialog.getWindow().getDecorView();
			print(view);
			// Translucent black over the whole screen dims it the way a dialog's backdrop does.
			canvas.drawColor(0x99000000);
			// Shifts the origin so the dialog, at its own size, lands centered on the screen.
			canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
		}
		// The target directory must already exist; the stream is closed even if compress fails.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png");
	}

	private static void print(View view) {
		// An invisible or gone view hides its whole subtree, so nothing under it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views and non-text views print nothing themselves, but their children are
		// still visited.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
