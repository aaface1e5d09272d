/*
 * Runs the app end to end as a single test, so it works as a smoke test. It looks up the launcher
 * activity from the manifest without naming it, then starts the service which that activity asked
 * for by hand. It fails through until when no fix is handled or no markers appear within 10 s.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.privirel.zfkj.fhbkdyd.service.LocalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): Robolectric hosts the app. With the server replacement on loopback, it starts the
 * manifest's launcher activity and the LocalService that it starts, gives one location fix, runs the main
 * looper until the replies are in, and prints each courier marker that the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppHost {
	@Test
	public void start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Robolectric records startService calls but does not run them. getNextStartedService
		// gives the intent the home activity sent, and the service is created from it here.
		Robolectric.buildService(LocalService.class, shadowOf(app).getNextStartedService()).create();
		fix(LAT, LON);
		until(() -> MainActivity.coords != null);
		// The locate button makes the home screen draw the couriers around the fix.
		home.findViewById(R.id.img_location).performClick();
		AMap map = ((MapView) home.findViewById(R.id.bmapView)).getMap();
		// Waits for more than one marker. The loop below skips markers with no title.
		until(() -> map.getMapScreenMarkers().size() > 1);
		System.out.println("Home screen, fix " + LAT + ", " + LON + ":");
		for (Marker marker : map.getMapScreenMarkers()) {
			if (marker.getTitle() != null) {
				System.out.println("  courier " + marker.getTitle() + " / " + marker.getSnippet());
			}
		}
	}
}
