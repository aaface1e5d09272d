/*
 * Shows a push notification's "value" extra. Text that starts with the greeting prefix is shown as
 * it is. Otherwise a fixed banner is shown, and the WebView loads the value itself if it starts
 * with "http:", or else a page on the server. That server page is first opened on a background
 * thread only to learn its response code and final URL, which are passed to the Handler.
 */
package com.privirel.zfkj.fhbkdyd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;

public class PushActivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_push);
		webView = (WebView) findViewById(R.id.wv_huodongtongzhi);
		WebSettings wevSetting = webView.getSettings();
		wevSetting.setBlockNetworkImage(false);
		wevSetting.setJavaScriptEnabled(true);
		TextView tv = (TextView) findViewById(R.id.tv_huodongtongzhi);
		String value = getIntent().getStringExtra("value");
		if (value.startsWith("尊敬的用户")) {
			tv.setText(value);
		} else {
			tv.setText("有新活动!!!");
			if (value.startsWith("http:")) {
				webView.loadUrl(value);
			} else {

				new Thread(runnable).start();
			}
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn;
			try {
				URL url = new URL(GlobalConst.BASE_URL + "huodong.jsp");
				conn = (HttpURLConnection) url.openConnection();
				// getResponseCode performs the request; getURL read afterwards gives the address
				// the connection ended at, which can differ from the one opened if redirects were
				// followed.
				int code = conn.getResponseCode();
				String resURL = conn.getURL().toString();
				conn.disconnect();
				Message msg = new Message();
				// The status code travels in what, so the Handler compares it with HTTP_OK, and
				// any reply other than 200 loads nothing. If an exception occurs, no message is
				// sent.
				msg.what = code;
				msg.obj = resURL;

				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HttpURLConnection.HTTP_OK) {
				webView.loadUrl((String) msg.obj);
			}
		};
	};
}
