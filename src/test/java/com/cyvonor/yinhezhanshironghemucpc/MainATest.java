/*
 * Checks MainA's launch behaviour, which depends on what the lisence preferences hold before it
 * starts. A first launch copies assets and opens the emulator. A later launch adds an overlay, and
 * the jump flag opens the emulator directly. Other tests cover the points callback, copying online
 * parameters into preferences, and the continue dialog.
 */
package com.cyvonor.yinhezhanshironghemucpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import com.tiger.gba.EmuActivity;
import com.tiger.gba.PushService;
import com.waps.AppConnect;
import com.zalbevo.ZalbevoTest;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainATest {
	private Application app;
	/**
	 * MainA keeps its launch state here, so tests preset keys before building it and read results
	 * afterwards.
	 */
	private SharedPreferences lisence;

	@Before
	public void setUp() throws Exception {
		// The SDK's static singletons would otherwise carry an earlier test's state into this one.
		ZalbevoTest.reset();
		app = RuntimeEnvironment.getApplication();
		lisence = app.getSharedPreferences("lisence", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		// The point total is static and would otherwise leak into the next test.
		AppConnect.setPoints(0);
	}

	private List<android.view.View> overlays() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	private static void assertOpensRom(Intent intent) {
		assertEquals(EmuActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("file:///sdcard/roms/gba/cyvonor.gba", intent.getDataString());
	}

	@Test
	public void firstLaunchCopiesRomAndBiosAndOpensEmulator() throws Exception {
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		assertOpensRom(Launch.nextScreen());
		File dir = new File(Environment.getExternalStorageDirectory(), "roms/gba");
		// On a fresh asset stream, available gives the full size, so equal lengths mean each asset
		// was copied whole.
		assertEquals(app.getAssets().open("huanxiang").available(), new File(dir, "cyvonor.gba").length());
		assertEquals(app.getAssets().open("huan").available(), new File(dir, "gba_bios.zip").length());
		assertTrue(lisence.getBoolean("times", false));
		// openadv is stored false, and no overlay is added, matching that value.
		assertFalse(lisence.getBoolean("openadv", true));
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertFalse(overlays().contains(main.container));
		// the SDK keeps the app id that the launch hands it
		assertEquals("YOUR_ZALBEVO_APP_ID", app.getSharedPreferences(app.getPackageName() + "zalbevo", Context.MODE_PRIVATE).getString("appId", null));
	}

	@Test
	public void failedCopyLeavesTimesFalseAndStillOpensEmulator() throws Exception {
		// a folder where the ROM is to be written makes the copy fail
		assertTrue(new File(Environment.getExternalStorageDirectory(), "roms/gba/cyvonor.gba").mkdirs());
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		assertOpensRom(Launch.nextScreen());
		// times is not set true, so the next launch takes the first-launch path again.
		assertFalse(lisence.getBoolean("times", false));
	}

	@Test
	public void laterLaunchAddsOverlayThatDestroyRemoves() throws Exception {
		// Presetting times skips the first-launch copy and takes the overlay path.
		lisence.edit().putBoolean("times", true).commit();
		ActivityController<MainA> controller = Robolectric.buildActivity(MainA.class).setup();
		assertOpensRom(Launch.nextScreen());
		assertTrue(lisence.getBoolean("openadv", false));
		assertTrue(overlays().contains(controller.get().container));
		controller.pause().stop().destroy();
		// Destroy must detach the overlay window, or the container would outlive the activity.
		assertFalse(overlays().contains(controller.get().container));
	}

	@Test
	public void unlockedLaunchOpensEmulatorOnceAndFinishes() throws Exception {
		lisence.edit().putBoolean("times", true).putBoolean("jump", true).commit();
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		// Read from the activity's own shadow right after setup, because the start happens during
		// setup itself.
		assertOpensRom(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
		// Sleeping and then idling lets any delayed start run, and none may follow, so the
		// emulator opens only once.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(overlays().contains(main.container));
	}

	@Test
	public void pointsUnlockFromFiftyAndFailureStoresZero() {
		AppConnect.setPoints(49);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		assertEquals(49, lisence.getInt("point", -1));
		assertFalse(lisence.getBoolean("jump", false));
		AppConnect.setPoints(50);
		// The callback runs synchronously with the new total of 50, which now sets jump.
		AppConnect.getInstance(main).getPoints(main);
		assertEquals(50, lisence.getInt("point", -1));
		assertTrue(lisence.getBoolean("jump", false));
		// A failed update overwrites the stored total with 0.
		main.getUpdatePointsFailed("offline");
		assertEquals(0, lisence.getInt("point", -1));
	}

	@Test
	public void onlineParametersAreStoredAndUnsetOnesKept() {
		lisence.edit().putInt("beishu", 2).commit();
		// The online string "30" is stored as the int 30 under the same key.
		app.getSharedPreferences("mobclick_online_config", Context.MODE_PRIVATE).edit().putString("limit", "30").commit();
		Robolectric.buildActivity(MainA.class).setup();
		assertEquals(30, lisence.getInt("limit", -1));
		assertEquals(2, lisence.getInt("beishu", -1));
		// The online key times feeds the stored key beishu.
		app.getSharedPreferences("mobclick_online_config", Context.MODE_PRIVATE).edit().putString("times", "3").commit();
		Robolectric.buildActivity(MainA.class).setup();
		assertEquals(3, lisence.getInt("beishu", -1));
	}

	@Test
	public void continueInDialogOpensEmulatorAndRestartFinishes() throws Exception {
		ActivityController<MainA> controller = Robolectric.buildActivity(MainA.class).setup();
		MainA main = controller.get();
		// Drains the first-launch start so that the later check sees only the start from the
		// dialog.
		Launch.nextScreen();
		main.dremovea();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertOpensRom(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
		// Restarting MainA after the emulator was opened makes it finish.
		controller.pause().stop().restart();
		assertTrue(main.isFinishing());
	}
}
