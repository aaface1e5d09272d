/*
 * Tests the home screen map after a logged-in launch. A fix uploads the position, and the locate
 * button then draws the nearby couriers with coloured info windows. The recentre menu item moves
 * the camera only once a fix exists. The first server reply offers an update that downloads to
 * external storage, and the exit item logs out, stops the service, goes to the home screen and
 * kills the process.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.privirel.zfkj.fhbkdyd.service.LocalService;
import com.privirel.zfkj.fhbkdyd.utils.Preference;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHost {
	private MainActivity home;
	private AMap map;

	@Before
	public void launch() {
		loggedIn(COURIER);
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		map = ((MapView) home.findViewById(R.id.bmapView)).getMap();
	}

	/** Title to snippet of each courier marker on screen. */
	private Map<String, String> couriers() {
		// TreeMap orders the entries by title, so toString gives a stable string to compare.
		Map<String, String> couriers = new TreeMap<String, String>();
		for (Marker marker : map.getMapScreenMarkers()) {
			if (marker.getTitle() != null) {
				couriers.put(marker.getTitle(), marker.getSnippet());
			}
		}
		return couriers;
	}

	@Test
	public void fixUploadsCoordsAndDrawsTheCouriersNearIt() {
		fix(LAT, LON);
		until(() -> MainActivity.coords != null);
		// The tail is LAT and LON joined by a semicolon. The part before ";;" is not checked.
		assertTrue(MainActivity.coords.endsWith(";;34.26;108.948"));
		home.findViewById(R.id.img_location).performClick();
		until(() -> couriers().size() == 2);
		// Two seeded couriers are drawn near the fix, each with its company as the snippet.
		assertEquals("{李师傅=圆通快递, 赵师傅=中通快递}", couriers().toString());
		// place.do gets the phone and the same coords string the activity keeps.
		assertTrue(server.requests.contains("/kdb_server/emp/place.do {phone=" + COURIER + ", place=" + MainActivity.coords + "}"));

		Marker marker = map.getMapScreenMarkers().stream().filter(m -> "李师傅".equals(m.getTitle())).findFirst().get();
		TextView name = (TextView) home.getInfoContents(marker).findViewById(R.id.tv_getorder);
		TextView company = (TextView) home.getInfoContents(marker).findViewById(R.id.tv_gongsi);
		assertEquals("李师傅", name.getText().toString());
		// The red span starts at character 0 of the name, and the green one at character 0 of the
		// company text.
		assertEquals(Color.RED, ((Spanned) name.getText()).getSpans(0, 3, ForegroundColorSpan.class)[0].getForegroundColor());
		assertEquals(Color.GREEN, ((Spanned) company.getText()).getSpans(0, 4, ForegroundColorSpan.class)[0].getForegroundColor());
	}

	@Test
	public void recentreMovesToTheLastFixOnlyOnceThereIsOne() {
		LatLng before = map.getCameraPosition().target;
		shadowOf(home).clickMenuItem(1);
		// With no fix yet, menu item 1 leaves the camera where it was.
		assertEquals(before, map.getCameraPosition().target);

		fix(LAT, LON);
		until(() -> MainActivity.coords != null);
		// The camera is moved away first so that recentring has a visible effect.
		map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30, 100)));
		shadowOf(home).clickMenuItem(1);
		// Recentring goes to the last fix at zoom 16, and 1e-5 degrees allows for floating-point
		// rounding.
		assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-5);
		assertEquals(LON, map.getCameraPosition().target.longitude, 1e-5);
		assertEquals(16, map.getCameraPosition().zoom, 0.01);
	}

	@Test
	public void firstReplyOffersTheUpdateAndOkDownloadsIt() throws Exception {
		fix(LAT, LON);
		// The first AlertDialog to appear after the fix is the update offer, which follows the
		// version.do request carrying version 1.0.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级...", shadowOf(offer).getTitle().toString());
		assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/kdb_server/emp/version.do {version=1.0}")));

		// OK replaces the offer with a ProgressDialog while the file downloads.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(20);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		File update = new File(Environment.getExternalStorageDirectory(), "update");
		// The server sends 7 bytes, "app 1.1", written to a file named update on external storage.
		until(() -> update.length() == 7);
		assertEquals("app 1.1", new String(Files.readAllBytes(update.toPath()), "UTF-8"));
		// This gives the app time to act on the finished download before the check below.
		idle(1500);
		// The download is no archive signed as this app: no installer opens.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void exitLogsOutStopsTheServiceAndGoesHome() {
		// Menu item 2 is exit.
		shadowOf(home).clickMenuItem(2);
		assertFalse((Boolean) new Preference(app).getPreference().get("isLogin"));
		// The logout has reached the server before the process is killed.
		assertTrue(server.requests.contains("/kdb_server/emp/tuichu.do {phone=" + COURIER + "}"));
		// The stop of LocalService is recorded as a stopped-service intent.
		assertEquals(LocalService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// ShadowProcess records the kill, so the test JVM keeps running.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
