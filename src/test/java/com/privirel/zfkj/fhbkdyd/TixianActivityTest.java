/*
 * Tests the withdrawal screen, TixianActivity. Logged in, it shows the user and a balance of 120
 * and checks the amount on the screen before asking the server. Logged out, it opens a login
 * dialog and fills the same fields once the login succeeds.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TixianActivityTest extends AppHost {
	private TixianActivity screen;

	private void withdraw(String amount) {
		((EditText) screen.findViewById(R.id.editText11)).setText(amount);
		screen.findViewById(R.id.button11).performClick();
	}

	private String shown(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void withdrawsFiftyOrMoreWithinTheBalance() throws Exception {
		loggedIn(COURIER);
		screen = Robolectric.buildActivity(TixianActivity.class).setup().get();
		until(() -> "余额:120".equals(shown(R.id.tv_money)));
		assertEquals("用户:" + COURIER, shown(R.id.tv_userId));
		// Empty input is refused at once with a toast asking for an amount.
		withdraw("");
		assertEquals("请输出提现金额", ShadowToast.getTextOfLatestToast());
		withdraw("50.5");
		// 50.5 gets the same toast as empty input.
		assertEquals("请输出提现金额", ShadowToast.getTextOfLatestToast());
		withdraw("49");
		// Amounts below 50 are refused on the screen, with no server call.
		assertEquals("金额不能小于50", ShadowToast.getTextOfLatestToast());
		withdraw("200");
		// 200 passes the screen's checks but exceeds the balance of 120, so the server refuses it.
		until(() -> "提现请求失败，请检查是否有余额".equals(ShadowToast.getTextOfLatestToast()));
		withdraw("50");
		until(() -> "提现请求成功".equals(ShadowToast.getTextOfLatestToast()));
		// 120 − 50 leaves 70 under "money".
		assertEquals(70, new JSONObject(ServiceContext.getServiceContext().getMoney(COURIER)).getInt("money"));
	}

	@Test
	public void loggedOutItAsksForTheLoginThenShowsTheData() {
		screen = Robolectric.buildActivity(TixianActivity.class).setup().get();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) login.findViewById(R.id.et_login_name)).setText(COURIER);
		((EditText) login.findViewById(R.id.et_login_psw)).setText("123456");
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "用户:13800000001".equals(shown(R.id.tv_userId)));
		assertEquals("余额:120", shown(R.id.tv_money));
	}
}
