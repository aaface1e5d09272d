/*
 * Base class for the Robolectric tests. Before each test it starts the loopback server from the
 * seed file, grants location and phone-state permissions, marks external storage as mounted and
 * clears MainActivity.coords. Subclasses then drive the app through helpers that feed a fix,
 * record a login, deliver an SMS broadcast, open a MenuActivity page and pump the main looper.
 * Replies are posted back to the main thread, so every asynchronous result is awaited with until
 * or idle.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.privirel.zfkj.fhbkdyd.utils.Preference;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import kdbserver.KdbServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part, for the tests and the start: the server replacement on loopback with its seed data, the
 * permissions a user grants, location fixes from Android's LocationManager, and the main looper run until the
 * replies are in.
 */
public abstract class AppHost {
	/** A courier seeded in stubs/kdbserver/data.txt, password 123456, balance 120, 12 points. */
	protected static final String COURIER = "13800000001";
	/** Where the seeded couriers and orders are. */
	protected static final double LAT = 34.26, LON = 108.948;

	/**
	 * A fresh instance for each test. Subclasses read its requests log, in the form "path
	 * {params}", and its sms map of texts sent to each phone.
	 */
	protected KdbServer server;
	protected Application app;

	@Before
	public void host() throws Exception {
		server = KdbServer.start("stubs/kdbserver/data.txt");
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION,
				permission.READ_PHONE_STATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// coords is static and outlives a test within the same JVM. Tests wait for it to become
		// non-null as the sign that a fix was handled, so it must start null.
		MainActivity.coords = null;
	}

	/** Gives a location fix through Android's LocationManager. */
	protected void fix(double lat, double lon) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to the listeners already registered with the shadow
		// LocationManager, so the activity that listens must be set up before this call.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** The position MainActivity keeps after a fix at LAT, LON. */
	protected static void located() {
		// Sets the static field directly, with no fix and no map, for tests that only need a known
		// position. The string ends in ";;LAT;LON", the same suffix MainActivityTest checks after
		// a real fix.
		MainActivity.coords = "2026-12-15 09:00:00;;" + LAT + ";" + LON;
	}

	protected MenuActivity openTab(int num) {
		// setup runs create, start and resume. The num extra picks the page the pager opens on,
		// for example 1 for the orders page.
		return Robolectric.buildActivity(MenuActivity.class, new Intent(app, MenuActivity.class).putExtra("num", num)).setup().get();
	}

	protected static Fragment page(MenuActivity menu, int position) {
		// FragmentPagerAdapter tags each fragment as android:switcher:<pager id>:<position>, so
		// this returns null until the pager has created that page.
		return menu.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.menu_pager + ":" + position);
	}

	/** An SMS arriving as the radio hands it on: an SMS-DELIVER PDU from 1069, UCS-2 text. */
	protected void sms(String text) {
		// UCS-2 text is encoded here as big-endian UTF-16, two bytes a character.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// The last header byte holds body.length cast to a byte, so the text must stay within 127
		// characters to fit.
		byte[] head = { 0, 4, 4, (byte) 0x81, 0x01, (byte) 0x96, 0, 8, 0x62, 0x21, 0x51, 0x10, 0, 0, 0, (byte) body.length };
		byte[] pdu = Arrays.copyOf(head, head.length + body.length);
		System.arraycopy(body, 0, pdu, head.length, body.length);
		// The pdus extra carries an array of raw PDUs, the form that SMS_RECEIVED receivers read,
		// and idle then lets them run.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		idle(20);
	}

	/** The app's own record of a logged-in courier, as DialogLogin leaves it. */
	protected void loggedIn(String phone) {
		// Stores the phone with the fixed test password through the app's own Preference, then
		// sets the login flag. DialogLoginTest checks these same keys after a real login.
		Preference preference = new Preference(app);
		preference.save(phone, "123456");
		preference.saveIsLogin(true);
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void until(BooleanSupplier condition) {
		// Sets a deadline of 10 000 ms. Each round idles for at least 20 ms, so the condition is
		// polled about every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// fail throws AssertionError, which ends the loop.
				fail("timed out");
			}
			idle(20);
		}
	}

	/** Runs the main looper for a while. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The do-while runs the looper at least once, even for 0 ms. The 10 ms sleeps let
		// background threads post their results between rounds.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	protected static View view(Fragment fragment, int id) {
		// getView is null until the fragment has created its view, and then this line throws
		// NullPointerException.
		return fragment.getView().findViewById(id);
	}
}
