package com.privirel.zfkj.fhbkdyd;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;

/**
 * Displays a price page loaded from the server address in GlobalConst in a WebView.
 */
public class LevelPriceActivity extends Activity {
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_levelprice);
		setView();
	}
	private void setView() {
		webView=(WebView) findViewById(R.id.webView1);
		webView.loadUrl(GlobalConst.BASE_URL + "price.html");
		
	}
}
