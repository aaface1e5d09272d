/*
 * Checks the courier's own-orders page, the fragment at index 1 of MenuActivity. The setup grabs
 * orders 1 to 3, gives numbers to orders 1 and 2 through the service layer, then waits until the
 * list adapter holds all three. The ids used later show that row 0 is order 3, row 1 order 2 and
 * row 2 order 1. Each test acts on rows built straight from the adapter and checks the dialogs,
 * started intents or server requests that follow.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReceiveFragmentTest extends AppHost {
	private MenuActivity menu;
	private Fragment mine;
	private ListView list;

	/** The courier holds order 3 (no number yet), order 2 (online, numbered) and order 1 (cash, numbered). */
	@Before
	public void openMyOrders() {
		// Logging in first keeps the page from asking for a login, as it does in
		// SendFragmentTest's logged-out case.
		loggedIn(COURIER);
		located();
		ServiceContext service = ServiceContext.getServiceContext();
		for (int id = 1; id <= 3; id++) {
			assertEquals("ok", service.grabOrder(COURIER + ";" + id));
		}
		assertEquals("ok", service.getCouNum("SF1001", 1));
		assertEquals("ok", service.getCouNum("SF1002", 2));
		menu = openTab(1);
		mine = page(menu, 1);
		list = (ListView) view(mine, R.id.lv_qd);
		// The adapter is set asynchronously, so the wait covers both its arrival and its holding
		// all three orders.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
	}

	private View row(int position) {
		// A null convertView makes the adapter inflate a fresh row on each call, so the row shows
		// the adapter's current data, not the views on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsMyOrdersWithStateAndTheNextStep() {
		// Row 0, with no number yet, offers number entry; row 1, numbered and paid online, offers
		// price entry; row 2, the finished cash order, hides its button.
		assertEquals("处理中", text(row(0), R.id.tv_receive_state));
		assertEquals("输入单号", text(row(0), R.id.btn_receive_info));
		assertEquals("正在处理", text(row(1), R.id.tv_receive_state));
		assertEquals("输入价格", text(row(1), R.id.btn_receive_info));
		assertEquals("订单完成", text(row(2), R.id.tv_receive_state));
		assertEquals(View.INVISIBLE, row(2).findViewById(R.id.btn_receive_info).getVisibility());
		assertEquals("快递单号：SF1001", text(row(2), R.id.tv_receive_num));
		// Balance and points load apart from the list, so the balance needs its own wait; the
		// points are read once it has arrived.
		until(() -> "账户余额:120元".equals(((TextView) view(mine, R.id.tv_money)).getText().toString()));
		assertEquals("积分:12", ((TextView) view(mine, R.id.tv_rule)).getText().toString());

		// The price button starts NumActivity through the application context, so the intent is
		// read from the app's shadow, not the activity's.
		row(1).findViewById(R.id.btn_receive_info).performClick();
		Intent price = shadowOf(app).getNextStartedActivity();
		assertEquals(NumActivity.class.getName(), price.getComponent().getClassName());
		assertEquals(2, price.getIntExtra("expID", 0));
	}

	@Test
	public void callingTheCustomerDialsAndMarksTheCall() {
		// A plain item click asks whether to call the customer; confirming dials order 3's
		// customer.
		list.performItemClick(row(0), 0, list.getAdapter().getItemId(0));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(20);
		Intent dial = shadowOf(menu).getNextStartedActivity();
		// ACTION_CALL places the call directly rather than only filling in the dialler.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13900000003", dial.getData().toString());
		until(() -> server.requests.contains("/kdb_server/exp/callphone.do {id=3}"));
		// A call made keeps the order when the five minutes are up.
		assertEquals("ok", ServiceContext.getServiceContext().grabagain(3));
	}

	@Test
	public void longPressDeletesOnlyAFinishedOrder() {
		// The latest dialog is kept so the test can show that no new one appears.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A long press is consumed, so no call dialog follows it.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 3));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		// Row 2 is order 1, the finished order; the last argument is its id.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(2), 2, 1));
		// A cash order also opens the dialler.
		assertEquals("tel:010", shadowOf(menu).getNextStartedActivity().getData().toString());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion finishes asynchronously; afterwards both the list and the server hold only
		// orders 2 and 3 for the courier.
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, ServiceContext.getServiceContext().getAfrwOrder(COURIER).size());
	}
}
