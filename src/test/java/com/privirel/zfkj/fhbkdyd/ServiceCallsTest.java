/*
 * Calls ServiceContext and UserServiceImpl directly, with no screen, and checks the server's
 * answers and state. The first test sets up a held, numbered order 1 and then changes points and
 * order state; the second shows refused calls coming back as error strings rather than exceptions.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertEquals;

import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.UserServiceImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest extends AppHost {
	private final ServiceContext service = ServiceContext.getServiceContext();

	private int points() throws Exception {
		// getMoney answers with JSON; the points are under "point".
		return new JSONObject(service.getMoney(COURIER)).getInt("point");
	}

	@Test
	public void callsWithNoScreenChangeTheServerState() throws Exception {
		located();
		assertEquals("ok", service.grabOrder(COURIER + ";1"));
		assertEquals("ok", service.getCouNum("SF1001", 1));

		assertEquals("ok", service.getConLand(5, COURIER));
		// getConLand(5, ...) raises the points to 17, five above the 12 the other tests show, and
		// the rating call then raises them to 20.
		assertEquals(17, points());
		assertEquals("ok", service.appraisekd(4.5f, "准时", 1, 3));
		assertEquals(20, points());
		assertEquals("ok", service.bindpaypal("courier@example.org", COURIER));
		assertEquals("ok", service.afrwOrder(1));
		// afrwOrder moves order 1 from state 2, set by the grab, to 3.
		assertEquals(3, service.getAfrwOrder(COURIER).get(0).getState());
		assertEquals("ok", new UserServiceImpl().sendFlow("13700000001", "SF1001", COURIER));
	}

	@Test
	public void refusalsComeBackAsTheCodesErrorStrings() {
		assertEquals("err", service.getConLand(5, "13000000000"));
		assertEquals("err", service.bindpaypal("", COURIER));
		assertEquals("err", service.appraisekd(5f, "", 99, 1));
		// Order 1 was never grabbed here, so the server answers that the order is not out for
		// delivery; sendFlow answers that there is no such number.
		assertEquals("订单不在派送中", service.afrwOrder(1));
		assertEquals("没有该单号", new UserServiceImpl().sendFlow("13700000001", "SF1001", COURIER));
	}
}
