/*
 * Each launch builds MainA, waits on the main looper for the screen it starts, and brings that
 * screen up. It then lists the files in roms/gba, checks whether MainA's container is among the
 * window manager's views, and dumps the lisence preferences. Both launches run in one test and
 * share storage and preferences, so the second sees what the first stored.
 */
package com.cyvonor.yinhezhanshironghemucpc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: launches MainA under Robolectric as a fresh install would, twice, and prints what
 * each launch opened, copied, overlaid and stored. It asserts nothing: run it with
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		launch("first launch");
		launch("second launch");
	}

	private void launch(String name) throws Exception {
		System.out.println("== " + name);
		ActivityController<MainA> main = Robolectric.buildActivity(MainA.class).setup();
		Intent next = nextScreen();
		// The started Intent only names a class, so the class is loaded by name and built with
		// that Intent so that the screen sees the same data uri.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Expects the screen to have set a single TextView as its content, which is child 0 of
		// android.R.id.content.
		TextView text = (TextView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("opened " + next.getComponent().getClassName() + " on " + next.getData() + ", showing \"" + text.getText() + "\"");
		File roms = new File(Environment.getExternalStorageDirectory(), "roms/gba");
		File[] copied = roms.listFiles();
		// listFiles gives null when the folder is missing, and then nothing is printed.
		for (int i = 0; copied != null && i < copied.length; i++) {
			System.out.println("copied " + copied[i].getPath() + " (" + copied[i].length() + " bytes)");
		}
		WindowManager wm = (WindowManager) main.get().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (view == main.get().container) {
				System.out.println("overlay window: the mini-ad container, " + ((android.view.ViewGroup) view).getChildCount() + " view(s)");
			}
		}
		System.out.println("lisence prefs: " + main.get().getSharedPreferences("lisence", Context.MODE_PRIVATE).getAll());
		// Ends the first MainA's lifecycle before the next launch builds a new one.
		main.pause().stop().destroy();
	}

	/** Runs the main looper until the app has asked for its next screen; null after 10 s. */
	public static Intent nextScreen() throws InterruptedException {
		// Sleeping between idles gives background threads time to post work back to the main
		// looper.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Each returned Intent is removed from Robolectric's list, so a start is seen only
			// once.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(10);
		}
		return null;
	}
}
