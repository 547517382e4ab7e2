/*
 * Runs the SDK against a local HTTP server that answers every request with the body and status
 * held in the fields answer and status, and records the last posted body and a request count.
 * setUp clears the SDK's static state and points zalbevo.server at that server, and tearDown
 * undoes both. The tests cover the signed ad request, the APK download and install intent, the
 * toast handler and the location permission check.
 */
package com.zalbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import com.cyvonor.yinhezhanshironghemucpc.Launch;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZalbevoTest {
	private Application app;
	private HttpServer server;
	/**
	 * Written on the server's thread and read on the test thread, hence the atomic holders.
	 */
	private final AtomicReference<String> posted = new AtomicReference<String>();
	private final AtomicInteger requests = new AtomicInteger();
	private String answer;
	private int status;
	/** Config's cid as a new process holds it, read before any test sets one. */
	private static Object[] freshCid;

	/** The SDK's singletons outlive a Robolectric test: each test starts with none. */
	public static void reset() throws Exception {
		// Each class keeps its singleton in a private static field named instance, reached by
		// reflection.
		for (Class<?> c : new Class<?>[] { PrefsHelper.class, DeviceInfo.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		Config.appId = null;
		Field cid = Config.class.getDeclaredField("cidValue");
		cid.setAccessible(true);
		// The array records the first value seen even when it is null, which a plain null field
		// could not tell apart from not yet read, and later resets restore that value.
		if (freshCid == null) freshCid = new Object[] { cid.get(null) };
		cid.set(null, freshCid[0]);
		LocationFetcher.setLastLocation(null);
	}

	@Before
	public void setUp() throws Exception {
		reset();
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, which is read back from getAddress for the
		// property.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			posted.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		// The property ends with a slash, and HttpClient appends the part of the URL after
		// Config.baseUrl to it.
		System.setProperty("zalbevo.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void tearDown() {
		System.clearProperty("zalbevo.server");
		server.stop(0);
	}

	@Test
	public void requestAdPostsSignedParamsAndReadsStatus() throws Exception {
		Zalbevo.initZalbevoContext(app, "app-1");
		AdInfo ad = new AdInfo("com.example.game", "42", "http://127.0.0.1/x.apk", 0, "1", "0");
		status = 200;
		// As the three answers show, text before the JSON is accepted, and only a quoted status of
		// "1" counts as success.
		answer = "result: {\"status\":\"1\"}";
		assertTrue(DeviceInfo.getInstance(app).requestAd(ad));
		String body = posted.get();
		assertTrue(body, body.contains("app_id=app-1&"));
		assertTrue(body, body.contains("&package_name=com.example.game&step_id=1&"));
		// ad_id is the last parameter before sign, so cutting at &sign= leaves exactly the signed
		// text.
		assertTrue(body, body.contains("&ad_id=42&sign="));
		String unsigned = body.substring(0, body.indexOf("&sign="));
		// The signature is the MD5 hex of Config.adNotifyUrl followed by the unsigned parameters.
		assertEquals(CryptoUtil.encrypt((Config.adNotifyUrl + unsigned).getBytes()), body.substring(body.indexOf("&sign=") + 6));
		answer = "status 1";
		assertFalse(DeviceInfo.getInstance(app).requestAd(ad));
		answer = "{\"status\":\"0\"}";
		assertFalse(DeviceInfo.getInstance(app).requestAd(ad));

		// A cid stored in an earlier run is sent after a restart.
		Config.setCid(app, "cid-7");
		// reset clears memory but not preferences, so the cid must be read back from storage.
		reset();
		Zalbevo.initZalbevoContext(app, "app-1");
		DeviceInfo.getInstance(app).requestAd(ad);
		assertTrue(posted.get(), posted.get().contains("&cid=cid-7&"));
	}

	@Test
	public void downloadAndInstallOpensInstallerAndNotOnError() throws Exception {
		// StorageUtil gives a path only while storage reads as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		status = 200;
		answer = "apk bytes";
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
		// The download runs off the calling thread, so nextScreen waits on the looper for the
		// installer intent.
		ApkUpdater.downloadAndInstall(app, url, false);
		Intent install = Launch.nextScreen();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "download"), apk.getParentFile());
		assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

		status = 404;
		requests.set(0);
		ApkUpdater.downloadAndInstall(app, url, false);
		// Waits until the server has seen the request, then allows extra time for the failure to
		// reach the looper before checking that nothing started.
		for (int i = 0; i < 500 && requests.get() == 0; i++) Thread.sleep(10);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void toastMessageShowsItsTextOnOfferScreen() {
		Robolectric.buildActivity(ZalbevoOfferActivity.class).setup();
		ToastHandler handler = new ToastHandler();
		Message msg = handler.obtainMessage(7);
		Bundle data = new Bundle();
		// The text travels in the Bundle under the key toast, and the offer screen built above is
		// where it is shown.
		data.putString("toast", "积分已到账");
		msg.setData(data);
		handler.sendMessage(msg);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("积分已到账", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationIsKeptOnlyWithPermission() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(31.5);
		location.setLongitude(120.25);
		// Every provider gets the same last location, so the result does not depend on which
		// provider LocationFetcher asks.
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setLastKnownLocation(provider, location);
		}
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		new LocationFetcher(app).run();
		assertEquals("", LocationFetcher.getLocationText());
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		new LocationFetcher(app).run();
		// Coarse permission alone is enough, and the text is latitude and longitude joined by a
		// comma.
		assertEquals("31.5,120.25", LocationFetcher.getLocationText());
	}
}
