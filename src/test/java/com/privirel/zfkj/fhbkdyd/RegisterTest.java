/*
 * Walks the three registration screens. Step 1 (Regisiter1Activity) sends an SMS code, reads it
 * back and registers phone and password; step 2 takes the portrait, city, name, company and ID
 * number; step 3 takes the ID-card photo and stores the phone. Steps 2 and 3 are opened directly
 * with the "phone" extra, and registered() performs step 1 through ServiceContext when a test
 * needs the account to exist on the server. The photo helper stands in for the camera by handing a
 * bitmap back as the activity result.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;

import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.MD5;
import com.privirel.zfkj.fhbkdyd.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppHost {
	/**
	 * The same number keys the server's SMS map and goes into every step's intent.
	 */
	private static final String PHONE = "13812345678";

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private <T extends Activity> T open(Class<T> step) {
		return Robolectric.buildActivity(step, new Intent(app, step).putExtra("phone", PHONE)).setup().get();
	}

	/** Step 1 done through the app's service layer. */
	private void registered() {
		ServiceContext service = ServiceContext.getServiceContext();
		assertEquals("ok", service.sendyzm(PHONE));
		String text = server.sms.get(PHONE);
		// The code is the six characters just before the message's last one: a 20-character text
		// gives substring(13, 19).
		String code = text.substring(text.length() - 7, text.length() - 1);
		// The password goes out as its MD5 hex, the format RulesTest pins, together with the
		// session id held in MainActivity.JSESSIONID.
		assertEquals("ok", service.sendmsg(PHONE, code, MD5.md5("abcdef"), MainActivity.JSESSIONID));
	}

	/** The camera's answer: a thumbnail under "data". */
	private static void photo(Activity step) {
		step.findViewById(R.id.btn_photo).performClick();
		// The click must start an IMAGE_CAPTURE for a result; its record is taken here so the
		// result can be sent back to it.
		ShadowActivity.IntentForResult camera = shadowOf(step).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(step).getNextStartedActivity().getAction());
		// The thumbnail travels as a 60×80 bitmap in the "data" extra, so no file is involved.
		Bitmap thumbnail = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		shadowOf(step).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
	}

	@Test
	public void stepOneTakesTheSmsCodeAndTellsTheRank() {
		Regisiter1Activity step = Robolectric.buildActivity(Regisiter1Activity.class).setup().get();
		type(step, R.id.edit_tel, PHONE);
		step.findViewById(R.id.btn_ensure).performClick();
		until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		Button ensure = (Button) step.findViewById(R.id.btn_ensure);
		// While the countdown runs, the send button can't be clicked and shows the seconds left,
		// starting at 60.
		assertFalse(ensure.isClickable());
		until(() -> "60秒".equals(ensure.getText().toString()));

		// After sms delivers the server's message text, the screen must have filled edit_code
		// itself with a six-digit code found in that text.
		sms(server.sms.get(PHONE));
		String code = ((EditText) step.findViewById(R.id.edit_code)).getText().toString();
		assertTrue(code.matches("\\d{6}") && server.sms.get(PHONE).contains(code));
		type(step, R.id.edit_password, "abcdef");
		step.findViewById(R.id.btn_next).performClick();
		// The success toast tells the courier's place in the order of registration, 5th here, and
		// step 2 is then started with the phone.
		until(() -> "您是发货宝平台第5位注册快递员。".equals(ShadowToast.getTextOfLatestToast()));
		Intent next = shadowOf(step).getNextStartedActivity();
		assertEquals(Regisiter2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(PHONE, next.getStringExtra("phone"));
	}

	@Test
	public void stepOneRefusesAWrongCode() {
		Regisiter1Activity step = Robolectric.buildActivity(Regisiter1Activity.class).setup().get();
		type(step, R.id.edit_tel, PHONE);
		step.findViewById(R.id.btn_ensure).performClick();
		until(() -> server.sms.containsKey(PHONE));
		// Any six digits that the message doesn't contain will do: 000000, or 111111 when the
		// message happens to hold 000000.
		type(step, R.id.edit_code, server.sms.get(PHONE).contains("000000") ? "111111" : "000000");
		type(step, R.id.edit_password, "abcdef");
		step.findViewById(R.id.btn_next).performClick();
		until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the user on this screen: nothing is started.
		assertNull(shadowOf(step).getNextStartedActivity());
	}

	@Test
	public void stepTwoChecksTheFormAndSendsItWithThePortrait() {
		registered();
		// MainActivity is started and given a fix so that its static city gets filled; step 2
		// fills its city field from the location later on.
		Robolectric.buildActivity(MainActivity.class).setup();
		fix(LAT, LON);
		until(() -> MainActivity.city.endsWith("莲湖区"));
		Regisiter2Activity step = open(Regisiter2Activity.class);
		step.findViewById(R.id.btn_next).performClick();
		// With every field empty, the portrait check is the one that answers.
		assertEquals("请务必上传本人头像照片", ShadowToast.getTextOfLatestToast());
		photo(step);
		EditText city = (EditText) step.findViewById(R.id.edit_city);
		// The city field is filled when it gains focus, with province, city and district run
		// together.
		city.requestFocus();
		assertEquals("陕西省西安市莲湖区", city.getText().toString());
		type(step, R.id.edit_name, "周师傅");
		type(step, R.id.edit_company, "申通快递");
		type(step, R.id.edit_identity, "610102199001011232");
		step.findViewById(R.id.btn_next).performClick();
		// PD.shefeizheng returns true for a bad number (see RulesTest), so this one, with a wrong
		// check digit, is refused and the one below passes.
		assertEquals("您输入的身份证号码有误", ShadowToast.getTextOfLatestToast());

		type(step, R.id.edit_identity, "610102199001011231");
		step.findViewById(R.id.btn_next).performClick();
		until(() -> shadowOf(step).peekNextStartedActivity() != null);
		assertEquals(Regisiter3Activity.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
		// The portrait is uploaded under the phone number followed by "a.jpg", with type 2.
		assertTrue(server.requests.contains("/kdb_server/emp/upload.do {fileName=" + PHONE + "a.jpg, type=2}"));
	}

	@Test
	public void stepThreeUploadsTheIdPhotoAndKeepsThePhone() {
		Regisiter3Activity step = open(Regisiter3Activity.class);
		step.findViewById(R.id.btn_finish).performClick();
		// Without the ID photo the screen refuses at once and asks for it.
		assertEquals("请务必上传本人照身份证照片", ShadowToast.getTextOfLatestToast());
		photo(step);
		step.findViewById(R.id.btn_finish).performClick();
		// With no account for this phone on the server yet, the upload fails and the screen stays
		// open.
		until(() -> "身份证照片上传失败".equals(ShadowToast.getTextOfLatestToast()));

		registered();
		step.findViewById(R.id.btn_finish).performClick();
		// Success finishes the screen and stores the phone in the preferences.
		until(step::isFinishing);
		assertEquals(PHONE, new Preference(app).getPreference().get("phone"));
	}
}
