/*
 * Tests the password change screen for a courier who is logged in. The screen starts with the
 * saved phone, asks the server to text a code, takes the code from the incoming SMS and accepts a
 * new password. A bad phone, a short password or a wrong code is refused, and the old password
 * still logs in.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.MD5;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyActivityTest extends AppHost {
	private ModifyActivity screen;

	@Before
	public void open() {
		loggedIn(COURIER);
		screen = Robolectric.buildActivity(ModifyActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private void submit(String toast) {
		screen.findViewById(R.id.btn_modify_submit).performClick();
		// Waits for the toast, since the answer comes after a round trip to the server.
		until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theSmsCodeLetsANewPasswordIn() {
		assertEquals(COURIER, ((EditText) screen.findViewById(R.id.et_modify_tel)).getText().toString());
		screen.findViewById(R.id.btn_modify_code).performClick();
		until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// server.sms holds the text sent to each phone. Delivering it as an incoming SMS fills in
		// the code, because the test never types one.
		sms(server.sms.get(COURIER));
		type(R.id.et_modify_psw, "newpass");
		submit("密码修改成功。");
		// A successful change closes the screen.
		assertTrue(screen.isFinishing());
		// The new password's MD5 now logs in and gets ok.
		assertEquals(Arrays.asList("ok", ""), ServiceContext.getServiceContext().login(COURIER, MD5.md5("newpass"), null, ""));
	}

	@Test
	public void badPhoneShortPasswordAndWrongCodeAreRefused() {
		type(R.id.et_modify_tel, "1380000");
		submit("手机号输入有误");
		type(R.id.et_modify_tel, COURIER);
		type(R.id.et_modify_psw, "short");
		submit("您输入的密码有误");
		type(R.id.et_modify_psw, "newpass");
		type(R.id.et_modify_code, "123456");
		// 123456 is not the code the server sent, so the change fails.
		submit("修改失败。");
		// The old password still works afterwards.
		assertEquals("ok", ServiceContext.getServiceContext().login(COURIER, MD5.md5("123456"), null, "").get(0));
	}
}
