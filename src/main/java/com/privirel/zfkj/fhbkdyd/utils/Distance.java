/*
 * Computes the great-circle distance in metres between two points with the haversine formula on a
 * sphere of radius EARTH_RADIUS.
 */
package com.privirel.zfkj.fhbkdyd.utils;

public class Distance {
	private static final double EARTH_RADIUS = 6371000; // 地球半径，单位米

	/**
	 * 两点间的球面距离(米)
	 */
	public static double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat2 - radLat1) / 2);
		double b = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		// For example, two points on one meridian 1° apart: a = sin(0.5°) ≈ 0.008727 and b = 0, so
		// 2·6371000·0.008727 ≈ 111195 m. Note that each point is passed longitude first.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
	}
}
