/*
 * Hands out one shared loading dialog kept in a static field: the first call builds, shows and
 * stores an indeterminate, non-cancelable ProgressDialog, and later calls return that same
 * instance without building or showing it again.
 */
package com.privirel.zfkj.fhbkdyd.controls;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 
 *数据加载的progressdialog，如果正在显示则不再显示
 *
 */
public class MyProgressDialog {
	public static ProgressDialog  ProDialog;
	public static ProgressDialog  getProgressDialog(Context context){
		if(ProDialog==null){
			ProDialog=showProgressDialog(context);
		}
		return ProDialog;
	}
	private static ProgressDialog  showProgressDialog(Context context){
		ProgressDialog ProDialog=new ProgressDialog(context);
		ProDialog.setCancelable(false);
        ProDialog.setMessage("数据正在加载中...");
        ProDialog.setIndeterminate(true);
        ProDialog.show();
		return ProDialog;
		
	}
	
}
