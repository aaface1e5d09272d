/*
 * Covers two MenuActivity pages. On page 2 a courier sends an order number to a receiver's phone.
 * The test checks the courier header, the toasts for empty fields, a scanned number that arrives
 * through an activity result, a send that succeeds and clears the receiver field, and a send of an
 * unknown number that fails. On page 3 four buttons open their screens and one shares, and
 * FindActivity must load the tracking URL for a spinner pick.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlowAndFindTest extends AppHost {
	@Test
	public void sendsAScannedNumberOfTheCourierToTheReceiver() {
		// The saved login and a set position are the state that page 2 reads. No fix is run.
		loggedIn(COURIER);
		located();
		// grabOrder and getCouNum set up state on the loopback server through ServiceContext
		// before the page opens. Both must answer ok.
		assertEquals("ok", ServiceContext.getServiceContext().grabOrder(COURIER + ";1"));
		assertEquals("ok", ServiceContext.getServiceContext().getCouNum("SF1001", 1));
		MenuActivity menu = openTab(2);
		Fragment flow = page(menu, 2);
		// The header fills in asynchronously, and the name and company come from the courier's
		// record on the server.
		until(() -> "电话:13800000001".equals(((TextView) view(flow, R.id.tv_userId)).getText().toString()));
		assertEquals("姓名:王师傅", ((TextView) view(flow, R.id.tv_name)).getText().toString());
		assertEquals("公司名称:顺丰快递", ((TextView) view(flow, R.id.tv_company)).getText().toString());

		// With both fields empty, the receiver phone is checked first. Once a phone is set, the
		// order number is checked next.
		view(flow, R.id.btn_flow_submit).performClick();
		assertEquals("请输出手机号码", ShadowToast.getTextOfLatestToast());
		EditText receiver = (EditText) view(flow, R.id.flow_edit);
		receiver.setText("13700000001");
		view(flow, R.id.btn_flow_submit).performClick();
		assertEquals("请输入单号", ShadowToast.getTextOfLatestToast());

		view(flow, R.id.bianma2).performClick();
		// bianma2 starts an activity for result. receiveResult then sends scan_result back as a
		// successful result, and the page copies it into courier_number1.
		ShadowActivity.IntentForResult scan = shadowOf(menu).getNextStartedActivityForResult();
		shadowOf(menu).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("scan_result", "SF1001"));
		assertEquals("SF1001", ((EditText) view(flow, R.id.courier_number1)).getText().toString());
		view(flow, R.id.btn_flow_submit).performClick();
		until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send empties the receiver field.
		assertEquals("", receiver.getText().toString());

		receiver.setText("13700000001");
		((EditText) view(flow, R.id.courier_number1)).setText("SF9999");
		view(flow, R.id.btn_flow_submit).performClick();
		until(() -> "发送失败,请确认单号或者手机号码是否输入有误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void findTabOpensItsScreensAndShares() {
		MenuActivity menu = openTab(3);
		Fragment find = page(menu, 3);
		int[] buttons = { R.id.bt_email, R.id.bt_rule, R.id.bt_about, R.id.bt_dunhuan };
		Class<?>[] screens = { FindActivity.class, RuleActivity.class, AboutActivity.class, TixianActivity.class };
		// Each button must start exactly its paired screen. getNextStartedActivity takes each
		// intent off the list, so every pass sees the next one. Each screen is then set up to show
		// that its onCreate runs.
		for (int i = 0; i < buttons.length; i++) {
			view(find, buttons[i]).performClick();
			Intent opened = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup();
		}

		view(find, R.id.bt_share).performClick();
		// Sharing goes through a chooser, and the intent it wraps under EXTRA_INTENT is the
		// ACTION_SEND that the page built.
		Intent send = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("示例-发货宝(快递员端)", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text has to end with BASE_URL plus huodong.html.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(GlobalConst.BASE_URL + "huodong.html"));

		FindActivity parcels = Robolectric.buildActivity(FindActivity.class).setup().get();
		((Spinner) parcels.findViewById(R.id.sp_company)).setSelection(2);
		idle(20);
		// The expected address is KUAIDI_URL plus the percent-encoded UTF-8 of the entry at index
		// 2.
		assertEquals(GlobalConst.KUAIDI_URL + "%E9%A1%BA%E4%B8%B0%E5%BF%AB%E9%80%92",
				shadowOf((WebView) parcels.findViewById(R.id.wv_find)).getLastLoadedUrl());
	}
}
