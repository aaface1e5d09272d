/*
 * Checks the screens that show web content: the price screen loads price.html under
 * GlobalConst.BASE_URL, and PushActivity uses its "value" extra to choose between showing a text
 * notice, loading a given URL and loading the activity page.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppHost {
	private static String loaded(Activity screen, int id) {
		// getLastLoadedUrl gives the URL last passed to loadUrl, or null before any load.
		return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
	}

	private PushActivity push(String value) {
		return Robolectric.buildActivity(PushActivity.class, new Intent(app, PushActivity.class).putExtra("value", value)).setup().get();
	}

	@Test
	public void pricePageComesFromTheServer() throws Exception {
		LevelPriceActivity screen = Robolectric.buildActivity(LevelPriceActivity.class).setup().get();
		assertEquals(GlobalConst.BASE_URL + "price.html", loaded(screen, R.id.webView1));
		// Fetching the same URL with HttpUtil shows that the server delivers the price table.
		assertTrue(HttpUtil.getJsonContent(loaded(screen, R.id.webView1)).contains("<td>陕西</td><td>15</td><td>5</td>"));
	}

	@Test
	public void pushShowsANoticeOrLoadsTheActivityPage() {
		PushActivity notice = push("尊敬的用户，您有新订单");
		// A plain text value is shown in the text view.
		assertEquals("尊敬的用户，您有新订单", ((TextView) notice.findViewById(R.id.tv_huodongtongzhi)).getText().toString());

		// A URL value is loaded into the web view unchanged.
		assertEquals("http://example.org/a", loaded(push("http://example.org/a"), R.id.wv_huodongtongzhi));

		// The value "huodong" shows a fixed notice of a new activity and loads huodong.html from
		// BASE_URL; that load comes later, hence the wait.
		PushActivity activity = push("huodong");
		assertEquals("有新活动!!!", ((TextView) activity.findViewById(R.id.tv_huodongtongzhi)).getText().toString());
		until(() -> loaded(activity, R.id.wv_huodongtongzhi) != null);
		assertEquals(GlobalConst.BASE_URL + "huodong.html", loaded(activity, R.id.wv_huodongtongzhi));
	}
}
