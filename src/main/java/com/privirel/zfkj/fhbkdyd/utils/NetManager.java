/*
 * Checks whether the device has a connected network. When it has none, it can show a dialog whose
 * positive button opens the wireless settings. Both methods use the Context given at construction,
 * and showing the AlertDialog needs that Context to be an activity.
 */
package com.privirel.zfkj.fhbkdyd.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络状态判断
 */
public class NetManager {
	private Context context;

	public NetManager(Context context) {
		this.context = context;
	}

	/**
	 * 有网络连接返回true
	 */
	public boolean isOpenNetwork() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, which counts as offline, the same
		// as a network that is present but not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 提示没有网络，可进入网络设置
	 */
	public void isOpenDialog() {
		new AlertDialog.Builder(context).setTitle("没有可用的网络").setMessage("是否对网络进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}
}
