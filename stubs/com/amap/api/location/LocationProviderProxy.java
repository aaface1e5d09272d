package com.amap.api.location;

import android.location.LocationManager;

/**
 * Stand-in for the location SDK's provider names: its network provider is Android's.
 */
public class LocationProviderProxy {
	public static final String AMapNetwork = LocationManager.NETWORK_PROVIDER;
}
