/*
 * Replaces Geocoder's reverse lookup under Robolectric. Any coordinates return the same single
 * address with province, city and district set, so the app names the same area for every fix.
 */
package com.privirel.zfkj.fhbkdyd;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's geocoding service (robolectric.properties names it): every fix lies in the district of the
 * seeded couriers.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "陕西省西安市莲湖区");
		address.setAdminArea("陕西省");
		address.setLocality("西安市");
		address.setSubLocality("莲湖区");
		// maxResults is ignored, and the list always has one entry.
		return Collections.singletonList(address);
	}
}
