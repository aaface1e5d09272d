/*
 * Drives the two screens a courier uses on a grabbed order: InquireActivity, which takes a
 * tracking number from the barcode scanner and uploads it, and NumActivity, which sets the order's
 * price. The setup grabs order 2 for COURIER through the service layer, so both tests start with
 * that order held. Each test opens a screen with the order id in the "expID" extra, checks the
 * toast for empty input, submits, waits for the result toast, then checks that the screen goes
 * back to MenuActivity and that the server's order changed.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.client.android.CaptureActivity;
import com.privirel.zfkj.fhbkdyd.entity.Express;
import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NumberAndPriceTest extends AppHost {
	private final ServiceContext service = ServiceContext.getServiceContext();

	@Before
	public void grabbed() {
		located();
		// located() runs before the grab; grabOrder takes the courier phone and the order id
		// joined by ';', here order 2.
		assertEquals("ok", service.grabOrder(COURIER + ";2"));
	}

	private <T extends Activity> T open(Class<T> screen, int expId) {
		return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("expID", expId)).setup().get();
	}

	/**
	 * Every successful submit must start MenuActivity with "num" 1, the tab page holding the
	 * courier's own orders, and finish the current screen.
	 */
	private static void backToMyOrders(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("num", 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aScannedNumberIsSentForTheOrder() {
		InquireActivity inquire = open(InquireActivity.class, 2);
		inquire.findViewById(R.id.bt_submit).performClick();
		// An empty number is refused on the screen itself, so the toast asking for a number is
		// there at once, with no waiting.
		assertEquals("请输入单号", ShadowToast.getTextOfLatestToast());

		inquire.findViewById(R.id.bianma).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(inquire).getNextStartedActivityForResult();
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// The scanner stub builds its form in code, so its views are found by position: child 0 is
		// the EditText and child 1 the confirm button.
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("YT2002");
		form.getChildAt(1).performClick();
		// Robolectric does not pass results between activities by itself, so the scanner's result
		// code and intent are handed back to InquireActivity's result handling here.
		shadowOf(inquire).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("YT2002", ((EditText) inquire.findViewById(R.id.courier_number1)).getText().toString());

		inquire.findViewById(R.id.bt_submit).performClick();
		until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		backToMyOrders(inquire);
		Express order = service.getAfrwOrder(COURIER).get(0);
		// The server's copy of the order now carries the scanned number and an upload flag of 1.
		assertEquals("YT2002", order.getCusExpnum());
		assertEquals(1, order.getEmpUpload());
	}

	@Test
	public void aPriceIsSetOnlyForAnOrderOfTheCourier() {
		NumActivity price = open(NumActivity.class, 2);
		price.findViewById(R.id.button_sub).performClick();
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		((EditText) price.findViewById(R.id.et_num)).setText("12.5");
		price.findViewById(R.id.button_sub).performClick();
		until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		backToMyOrders(price);
		assertEquals("12.5", service.getAfrwOrder(COURIER).get(0).getJiage());

		// Order 1 is not held by COURIER, so setting its price must fail.
		NumActivity waiting = open(NumActivity.class, 1);
		((EditText) waiting.findViewById(R.id.et_num)).setText("8");
		waiting.findViewById(R.id.button_sub).performClick();
		until(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
