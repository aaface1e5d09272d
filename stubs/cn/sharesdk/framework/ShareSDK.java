package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the sharing SDK (a share service of another company): nothing to set up.
 */
public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
