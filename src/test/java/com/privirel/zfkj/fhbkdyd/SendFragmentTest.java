/*
 * Tests the pool of waiting orders, the fragment at index 0 of MenuActivity, and grabbing from it.
 * The setup logs COURIER in, sets the location and opens the tab; openPool then waits for the list
 * adapter. grab() clicks a row, checks the confirm dialog and accepts it. The tests then check
 * what follows: the row leaving the list, the success dialog and a "yhxs" broadcast with the
 * customer's position, a race lost to another courier, a grab that completes after the activity is
 * destroyed, and a login made from the page's dialog.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privirel.zfkj.fhbkdyd.entity.Express;
import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendFragmentTest extends AppHost {
	private Fragment pool;
	private ListView list;

	@Before
	public void openThePool() {
		loggedIn(COURIER);
		located();
		openPool(openTab(0));
	}

	private void openPool(MenuActivity menu) {
		pool = page(menu, 0);
		list = (ListView) view(pool, R.id.lv_send);
		// Only the adapter's arrival is awaited; each test checks counts for itself.
		until(() -> list.getAdapter() != null);
	}

	private String text(int position, int id) {
		// A null convertView builds a fresh row, so the text is what the adapter binds for that
		// position.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private void grab(int position) {
		// No row view is passed; the click is keyed by position and id alone.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog asks whether to take the order.
		assertEquals("确定要接单么？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void listsTheWaitingOrdersNearTheFixWithBalanceAndPoints() {
		// Three orders are waiting near the fix; row 2 is order 1, a cash order about 91 metres
		// away.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("地址：碑林区南大街12号", text(2, R.id.tv_send_address));
		assertEquals("本单为现金支付", text(2, R.id.tv_send_dingdan));
		assertEquals("距离：91米", text(2, R.id.tv_send_lengh));
		assertEquals("2026-12-15 09:10:00", text(2, R.id.tv_send_time));
		until(() -> "账户余额:120元".equals(((TextView) view(pool, R.id.tv_money)).getText().toString()));
		assertEquals("积分:12", ((TextView) view(pool, R.id.tv_rule)).getText().toString());
	}

	@Test
	public void grabTakesTheOrderAndTellsTheCustomerPosition() {
		grab(2);
		until(() -> list.getAdapter().getCount() == 2);
		// The success title tells the courier to reach the customer within five minutes or the
		// grab lapses.
		until(() -> "接单成功,请在五分钟内与客户联系,否则接单失效。".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// The customer's phone and position go out in a broadcast with action "yhxs"; the first
		// such broadcast the app sent is taken.
		Intent told = shadowOf(app).getBroadcastIntents().stream().filter(i -> "yhxs".equals(i.getAction())).findFirst().get();
		assertEquals("13900000001", told.getStringExtra("yId"));
		assertEquals(108.947, told.getDoubleExtra("lon", 0), 1e-9);
		assertEquals(34.26, told.getDoubleExtra("lat", 0), 1e-9);
		Express mine = ServiceContext.getServiceContext().getAfrwOrder(COURIER).get(0);
		assertEquals(1, mine.getId());
		// A grab leaves the order in state 2; ServiceCallsTest shows afrwOrder moving it on to 3.
		assertEquals(2, mine.getState());
	}

	@Test
	public void anOrderTakenFirstIsLost() {
		// Another courier takes order 1 first, so clicking its still-listed row must lose, with a
		// toast saying the courier was too late.
		assertEquals("ok", ServiceContext.getServiceContext().grabOrder("13800000002;1"));
		grab(2);
		until(() -> "亲，下手晚了哦！！！\n请再接再厉！".equals(ShadowToast.getTextOfLatestToast()));
		// The lost order leaves the list as well.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(ServiceContext.getServiceContext().getAfrwOrder(COURIER).isEmpty());
	}

	@Test
	public void aGrabAnsweredAfterThePageIsLeftIsStillTaken() {
		// A separate MenuActivity is built so its controller can destroy it while the grab is
		// still in flight.
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class,
				new Intent(app, MenuActivity.class).putExtra("num", 0)).setup();
		openPool(menu.get());
		grab(2);
		// Destroying the screen right after confirming must not cancel the grab: the request still
		// reaches the server and the order ends up held.
		menu.pause().stop().destroy();
		until(() -> server.requests.stream().anyMatch(r -> r.startsWith("/kdb_server/emp/grab.do")));
		idle(200);
		assertEquals(1, ServiceContext.getServiceContext().getAfrwOrder(COURIER).size());
	}

	@Test
	public void aLoginFromTheNextPagesDialogGrabsWithThePhone() {
		// Logged out, opening the tab shows a login dialog before the pool.
		new Preference(app).saveIsLogin(false);
		MenuActivity menu = openTab(0);
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) login.findViewById(R.id.et_login_name)).setText(COURIER);
		((EditText) login.findViewById(R.id.et_login_psw)).setText("123456");
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "登陆成功".equals(ShadowToast.getTextOfLatestToast()));
		openPool(menu);
		grab(2);
		until(() -> list.getAdapter().getCount() == 2);
		// The grab carries the phone typed into the dialog, in the form "phone;orderId".
		assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/kdb_server/emp/grab.do") && r.contains(COURIER + ";1")));
		assertEquals("接单成功,请在五分钟内与客户联系,否则接单失效。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
