package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the location SDK's listener: Android's LocationListener plus the SDK's own fix.
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
