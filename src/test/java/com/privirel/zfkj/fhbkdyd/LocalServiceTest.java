/*
 * Tests LocalService once MainActivity has handled a fix for a courier who is logged in. The
 * service reports the position, chimes when orders wait, ends its threads on destroy and sends
 * nothing during a call. The setup's MainActivity asks for the service, and each test builds it
 * from that recorded intent.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.telephony.TelephonyManager;

import com.privirel.zfkj.fhbkdyd.service.LocalService;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest extends AppHost {
	@Before
	public void startedWithAFix() {
		loggedIn(COURIER);
		Robolectric.buildActivity(MainActivity.class).setup();
		fix(LAT, LON);
		// The service puts coords into its reports, so it must be set before the service starts.
		until(() -> MainActivity.coords != null);
	}

	private LocalService startService() {
		// Each call takes the next recorded start intent, so call it once per test.
		return Robolectric.buildService(LocalService.class, shadowOf(app).getNextStartedService()).create().get();
	}

	@Test
	public void reportsThePositionAndChimesWhenOrdersWait() {
		// sp is the service's SoundPool field, read by reflection. The test waits until the
		// tishiyin sound has played.
		SoundPool chime = ReflectionHelpers.getField(startService(), "sp");
		until(() -> shadowOf(chime).wasResourcePlayed(R.raw.tishiyin));
		// The report goes to newExpress.do and carries the phone and the exact coords string.
		assertTrue(server.requests.contains("/kdb_server/emp/newExpress.do {tel=" + COURIER + ", place=" + MainActivity.coords + "}"));
	}

	@Test
	public void destroyingTheServiceEndsItsThreads() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ServiceController<LocalService> service = Robolectric.buildService(LocalService.class,
				shadowOf(app).getNextStartedService()).create();
		// The new threads are found by comparing live threads before and after create, keeping
		// only those whose class is nested in LocalService.
		List<Thread> started = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getClass().getEnclosingClass() == LocalService.class).collect(Collectors.toList());
		service.destroy();
		// With an empty list the join loop would pass without checking anything, so at least one
		// thread must have started.
		assertFalse(started.isEmpty());
		for (Thread thread : started) {
			// Each thread gets up to 2 s after destroy to finish.
			thread.join(2000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void sendsNothingDuringACall() {
		// mTelephonyMgr is MainActivity's static TelephonyManager. Setting OFFHOOK before the
		// service starts puts the phone in a call from the start.
		shadowOf(MainActivity.mTelephonyMgr).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		startService();
		// After half a second of looper time, no newExpress request may have been sent.
		idle(500);
		assertFalse(server.requests.stream().anyMatch(r -> r.contains("newExpress")));
	}
}
