/*
 * Tests the login dialog that MenuActivity shows when it opens logged out. Bad input keeps the
 * dialog open, a wrong password brings up a failure dialog, and a right one stores the login and
 * refreshes the orders page. Each test starts from a fresh MenuActivity on page 0 and takes the
 * newest AlertDialog as the login.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.privirel.zfkj.fhbkdyd.utils.MD5;
import com.privirel.zfkj.fhbkdyd.utils.Preference;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogLoginTest extends AppHost {
	private MenuActivity menu;
	/**
	 * The dialog shown during setup. It is taken right after setup, before any later dialog can
	 * replace it.
	 */
	private AlertDialog login;

	@Before
	public void openTheTabsLoggedOut() {
		// Tab 0 shows, and tab 1 (my orders) beside it asks for the login.
		menu = Robolectric.buildActivity(MenuActivity.class, new Intent(app, MenuActivity.class).putExtra("num", 0)).setup().get();
		login = ShadowAlertDialog.getLatestAlertDialog();
	}

	private void submit(String phone, String password) {
		((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_psw)).setText(password);
		// The positive button runs the dialog's own checks. idle then runs any work they posted
		// before the caller asserts.
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(20);
	}

	@Test
	public void goodLoginSetsTheFlagAndReloadsTheScreen() {
		((CheckBox) login.findViewById(R.id.cb_rember)).setChecked(true);
		submit(COURIER, "123456");
		// Waiting for the success toast covers the round trip to the server.
		until(() -> "登陆成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> saved = new Preference(app).getPreference();
		assertEquals(true, saved.get("isLogin"));
		assertEquals(true, saved.get("isChecked"));
		assertEquals("123456", saved.get("password"));
		// The request carries the phone as tel and MD5.md5 of the password as psw.
		assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/kdb_server/emp/login.do")
				&& r.contains("tel=" + COURIER) && r.contains("psw=" + MD5.md5("123456"))));
		Fragment myOrders = menu.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.menu_pager + ":1");
		// The balance of 120 comes from the seed data, so this text shows the orders page reloaded
		// for the courier who logged in.
		until(() -> "账户余额:120元".equals(((TextView) view(myOrders, R.id.tv_money)).getText().toString()));
	}

	@Test
	public void badInputKeepsTheDialogAndAWrongPasswordShowsTheFailure() {
		// A seven-digit phone is refused, and the toast is checked at once with no until.
		submit("1380000", "123456");
		assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isShowing());
		// A five-character password is refused the same way, and the dialog stays open.
		submit(COURIER, "12345");
		assertEquals("密码输入有误", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isShowing());

		submit(COURIER, "654321");
		// The server's refusal arrives as a new AlertDialog, so the test waits for the latest
		// dialog to change from the login.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != login);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("失败", shadowOf(failed).getTitle().toString());
		assertEquals("手机号或密码错误", shadowOf(failed).getMessage().toString());
		// The login flag stays false after the failure.
		assertEquals(false, new Preference(app).getPreference().get("isLogin"));
		// Not asked to remember it, the password is not kept.
		assertEquals("", new Preference(app).getPreference().get("password"));
	}
}
