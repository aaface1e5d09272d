package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;

/**
 * Stand-in for the location SDK's fix (location is a device): a fix from Android's own LocationManager, with
 * its address looked up through Android's Geocoder. Fields the Geocoder can't give are empty, never null.
 */
public class AMapLocation extends Location {
	private String address = "";
	private String province = "";
	private String city = "";
	private String district = "";

	public AMapLocation(Context context, Location location) {
		super(location);
		try {
			// The Geocoder lookup runs synchronously for every fix, where the AMap SDK delivers
			// the address with the fix.
			List<Address> found = new Geocoder(context).getFromLocation(getLatitude(), getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				Address a = found.get(0);
				address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
				province = orEmpty(a.getAdminArea());
				city = orEmpty(a.getLocality());
				district = orEmpty(a.getSubLocality());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public String getAddress() {
		return address;
	}

	/** No point-of-interest id comes with a plain device fix. */
	public String getPoiId() {
		return "";
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
