/*
 * Static helpers: one checks for an active, available network and shows a long toast when there is
 * none, and the others format the current time with a given or default pattern in the device
 * locale.
 */
package com.privirel.zfkj.fhbkdyd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一些小工具就放这里,静态工具类
 */
public class Utils {
	/**
	 * 网络状态判断,有网络返回true,无网络false
	 */
	public static boolean checknetwork(Context context) {
		// result starts true and is cleared in both failure branches, when there is no active
		// network or the active one is unavailable. Because it shows a Toast, call it from a
		// thread with a Looper, such as the UI thread.
		boolean result = true;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		cwjManager.getActiveNetworkInfo();
		if (cwjManager.getActiveNetworkInfo() != null) {
			if (!cwjManager.getActiveNetworkInfo().isAvailable()) {
				Toast.makeText(context, "网络连接没有打开,请检查网络\n重新进入程序",
						Toast.LENGTH_LONG).show();
				result = false;
			}
		} else {
			Toast.makeText(context, "网络连接没有打开,请检查网络\n重新进入程序",
					Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	/**
	 * 获取当前时间
	 * 
	 * @param format
	 *            :指定的格式 列如:"yyyy-MM-dd"
	 */
	public static String getCurrentTime(String format) {
		Date date = new Date();// 获取当前的日期
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		String currentTime = sdf.format(date);
		return currentTime;
	}

	/**
	 * 获取当前时间
	 */
	public static String getCurrentTime() {
		// The default pattern uses 24-hour time with seconds.
		return getCurrentTime("yyyy-MM-dd HH:mm:ss");
	}
}
