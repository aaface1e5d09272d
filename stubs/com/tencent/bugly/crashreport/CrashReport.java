package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the crash-reporting SDK (a service of another company's server): reports nothing.
 */
public class CrashReport {
	/**
	 * Bugly's own initCrashReport starts crash capture and upload for the app id; this one ignores
	 * all its arguments.
	 */
	public static void initCrashReport(Context context, String appId, boolean debug) {
	}
}
