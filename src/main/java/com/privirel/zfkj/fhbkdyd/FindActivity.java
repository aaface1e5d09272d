/*
 * Lets the user pick a courier company from a spinner and loads that company's tracking page into
 * the embedded WebView. The spinner lists GlobalConst.m, and any pick other than index 0 builds
 * the address from KUAIDI_URL plus the entry's name.
 */
package com.privirel.zfkj.fhbkdyd;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;

/**
 * 查快递：选择快递公司后打开快递查询页面
 */
public class FindActivity extends Activity {
	/**
	 * Held in a field so the selection listener can load pages into it after onCreate returns.
	 */
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find);
		webView = (WebView) findViewById(R.id.wv_find);
		Spinner spinner = (Spinner) findViewById(R.id.sp_company);
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, GlobalConst.m));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 第0项是"请选择快递公司"
				if (position > 0) {
					// Uri.encode percent-encodes the name as UTF-8, so a non-ASCII company name
					// makes a valid query part.
					webView.loadUrl(GlobalConst.KUAIDI_URL + Uri.encode(GlobalConst.m[position]));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
