/*
 * Returns the phone's device id from TelephonyManager. When that id is null or the lookup throws,
 * it returns the caller's value instead, for example without READ_PHONE_STATE.
 */
package com.privirel.zfkj.fhbkdyd.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class JPushUtil {
	/**
	 * 手机的设备号，读不到时返回imei
	 */
	public static String getImei(Context context, String imei) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = manager.getDeviceId();
			if (deviceId != null) {
				return deviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}
}
