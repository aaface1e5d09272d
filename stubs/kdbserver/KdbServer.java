/*
 * Runs one loopback HTTP server whose single handler is synchronized, so requests run one at a
 * time against shared maps of couriers, orders and cookie sessions; start creates the server once,
 * and every call reloads that state from the data file. handle merges query and body fields (the
 * body of upload.do stays raw file bytes), records the request, and lets answer choose the reply
 * by exact path: a Map or List goes out as JSON, a String as HTML, bytes as is, and null as 404.
 * Orders go from state 1 (waiting) to 2 on grab and 3 through orderAfrw.
 */
package kdbserver;

import com.privirel.zfkj.fhbkdyd.utils.Distance;
import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the app's own server (kdb_server/... and fahuobao/...), which can't be had here: a small
 * working server on the JDK's HTTP server, on loopback port 8080, answering what shared/SERVER.md lists.
 * It keeps its state while it runs and computes every answer from it: couriers (seeded from data.txt beside
 * this file, then registered through the app), their sessions and SMS codes, positions, balances and points,
 * and the customer orders, which customers place through another app and data.txt holds. The SMS gateway is
 * outside too: each code is printed as the SMS would read, and kept in {@link #sms}.
 */
public class KdbServer implements HttpHandler {
	public static final int PORT = 8080;
	/** The app version this server offers for download. */
	static final String VERSION = "1.1";
	/** Couriers and orders within this many metres of a fix are near it. */
	static final double NEAR = 5000;

	private static KdbServer running;

	/** Each request handled: its path and form fields. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** The last SMS text sent to each phone. */
	public final Map<String, String> sms = new HashMap<String, String>();
	private final Map<String, Courier> couriers = new LinkedHashMap<String, Courier>();
	private final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
	/** JSESSIONID to {phone, code}. */
	private final Map<String, String[]> sessions = new HashMap<String, String[]>();
	private final Random random = new Random();

	static class Courier {
		int id;
		String tel, psw, name = "", company = "", idcard = "", city = "", paypal = "";
		double lon, lat;
		boolean located, online;
		int point, money, portrait, idPhoto;
	}

	static class Order {
		int id, state = 1, empUpload, cusUpload, paystate, comment;
		String tel, address, time, payway, receiverTel, price = "", expnum = "", courier, appraisal;
		double lon, lat;
		boolean called;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : "stubs/kdbserver/data.txt");
		System.out.println("kdb_server replacement on http://127.0.0.1:" + PORT + "/");
	}

	/** Starts the server, or, when it runs already, sets its state back to the data file's. */
	public static synchronized KdbServer start(String dataFile) throws IOException {
		if (running == null) {
			running = new KdbServer();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			server.createContext("/", running);
			server.start();
		}
		running.load(dataFile);
		return running;
	}

	private synchronized void load(String dataFile) throws IOException {
		couriers.clear();
		orders.clear();
		sessions.clear();
		sms.clear();
		requests.clear();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] f = line.split(";");
			if (f[0].equals("courier")) {
				Courier c = register(f[1], MD5.md5(f[2]));
				c.name = f[3];
				c.company = f[4];
				c.lon = Double.parseDouble(f[5]);
				c.lat = Double.parseDouble(f[6]);
				c.located = true;
				c.point = Integer.parseInt(f[7]);
				c.money = Integer.parseInt(f[8]);
			} else if (f[0].equals("order")) {
				Order o = new Order();
				o.id = orders.size() + 1;
				o.tel = f[1];
				o.address = f[2];
				o.lon = Double.parseDouble(f[3]);
				o.lat = Double.parseDouble(f[4]);
				o.time = f[5];
				o.payway = f[6];
				o.receiverTel = f[7];
				orders.put(o.id, o);
			}
		}
	}

	private Courier register(String tel, String psw) {
		Courier c = new Courier();
		c.id = couriers.size() + 1;
		c.tel = tel;
		c.psw = psw;
		couriers.put(tel, c);
		return c;
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		if (!path.endsWith("/upload.do")) {
			p.putAll(form(new String(body, StandardCharsets.UTF_8)));
		}
		requests.add(path + " " + p);
		Object answer = answer(ex, path, p, body);
		if (answer == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] bytes = answer instanceof byte[] ? (byte[]) answer
				: (answer instanceof String ? (String) answer : json(answer)).getBytes(StandardCharsets.UTF_8);
		String type = answer instanceof Map || answer instanceof List ? "application/json" : "text/html";
		ex.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private Object answer(HttpExchange ex, String path, Map<String, String> p, byte[] body) throws IOException {
		Courier c;
		Order o;
		switch (path) {
		case "/kdb_server/emp/getyzm.do": {
			String phone = p.get("phone");
			if (phone == null || !phone.matches("\\d{11}")) {
				return msg("手机号有误");
			}
			String sid = Long.toHexString(random.nextLong());
			String code = String.format("%06d", random.nextInt(1000000));
			sessions.put(sid, new String[] { phone, code });
			String text = "【发货宝】您的验证码是" + code + "。";
			sms.put(phone, text);
			System.out.println("SMS to " + phone + ": " + text);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/kdb_server");
			return ok();
		}
		case "/kdb_server/emp/regist1.do":
			if (!codeMatches(ex, p.get("tel"), p.get("code"))) {
				return msg("验证码错误");
			}
			if (couriers.containsKey(p.get("tel"))) {
				return msg("该手机号已注册");
			}
			register(p.get("tel"), p.get("psw"));
			return ok();
		case "/kdb_server/emp/regist2.do":
			if ((c = couriers.get(p.get("tel"))) == null) {
				return msg("请先完成第一步注册");
			}
			c.name = p.get("name");
			c.idcard = p.get("idcard");
			c.company = p.get("firm");
			c.city = p.get("city");
			return ok();
		case "/kdb_server/emp/upload.do": {
			String name = p.getOrDefault("fileName", "");
			c = name.length() > 5 ? couriers.get(name.substring(0, name.length() - 5)) : null;
			if (c == null || body.length == 0) {
				return "error";
			}
			if ("2".equals(p.get("type"))) {
				c.portrait = body.length;
			} else if ("3".equals(p.get("type"))) {
				c.idPhoto = body.length;
			} else {
				return "error";
			}
			return "ok";
		}
		case "/kdb_server/emp/login.do":
			c = couriers.get(p.get("tel"));
			if (c == null || !c.psw.equals(p.get("psw"))) {
				return msg("手机号或密码错误");
			}
			c.online = true;
			return map("result", "ok", "url", "");
		case "/kdb_server/emp/tuichu.do":
			if ((c = couriers.get(p.get("phone"))) == null) {
				return msg("没有该快递员");
			}
			c.online = false;
			return ok();
		case "/kdb_server/emp/modify.do":
			if (!codeMatches(ex, p.get("phone"), p.get("code"))) {
				return msg("验证码错误");
			}
			if ((c = couriers.get(p.get("phone"))) == null) {
				return msg("该手机号未注册");
			}
			c.psw = p.get("psw");
			return ok();
		case "/kdb_server/emp/getempcoun.do":
			return map("result", "ok", "count", couriers.size());
		case "/kdb_server/emp/getmoney.do":
			if ((c = couriers.get(p.get("phone"))) == null) {
				return msg("没有该快递员");
			}
			return map("result", "ok", "money", c.money, "point", c.point);
		case "/kdb_server/emp/place.do": {
			double[] at = place(p.get("place"), p.get("phone"));
			List<Object> near = new ArrayList<Object>();
			for (Courier other : couriers.values()) {
				if (other.located && !other.tel.equals(p.get("phone")) && near(at, other.lat, other.lon)) {
					near.add(map("id", other.id, "tel", other.tel, "name", other.name, "company", other.company,
							"jing", other.lon, "wei", other.lat, "point", other.point));
				}
			}
			return near;
		}
		case "/kdb_server/emp/newExpress.do":
			return waiting(place(p.get("place"), p.get("tel"))).isEmpty() ? msg("附近没有新订单") : ok();
		case "/kdb_server/emp/sendPlace.do":
			return waiting(place(p.get("place"), p.get("tel")));
		case "/kdb_server/emp/grab.do": {
			String[] grab = p.getOrDefault("grab", "").split(";");
			c = couriers.get(grab[0]);
			o = grab.length > 1 ? order(grab[1]) : null;
			if (c == null || o == null || o.state != 1) {
				return msg("订单已被抢");
			}
			o.state = 2;
			o.courier = c.tel;
			o.called = false;
			return ordersOf(c.tel);
		}
		case "/kdb_server/exp/empOrder.do":
			return ordersOf(p.get("tel"));
		case "/kdb_server/exp/callphone.do":
			if ((o = order(p.get("id"))) == null || o.courier == null) {
				return msg("没有该订单");
			}
			o.called = true;
			return ok();
		case "/kdb_server/exp/grabagain.do":
			if ((o = order(p.get("id"))) == null) {
				return msg("没有该订单");
			}
			if (o.called) {
				return ok();
			}
			o.state = 1;
			o.courier = null;
			return msg("未在五分钟内联系客户，订单已退回");
		case "/kdb_server/exp/orderFinish.do":
			return orders.remove(parseInt(p.get("id"))) == null ? msg("没有该订单") : ok();
		case "/kdb_server/exp/orderAfrw.do":
			if ((o = order(p.get("id"))) == null || o.state != 2) {
				return msg("订单不在派送中");
			}
			o.state = 3;
			return ok();
		case "/kdb_server/emp/CouNum.do": {
			String number = p.get("CouNum");
			if ((o = order(p.get("id"))) == null || o.courier == null || number == null || number.trim().isEmpty()) {
				return msg("单号上传失败");
			}
			o.expnum = number.trim();
			o.empUpload = 1;
			return ok();
		}
		case "/kdb_server/exp/setExpPrice.do":
			o = order(p.get("EXP_ID"));
			try {
				if (o == null || o.courier == null || Double.parseDouble(p.get("EXP_PRICE")) <= 0) {
					return result(0);
				}
			} catch (RuntimeException e) {
				return result(0);
			}
			o.price = p.get("EXP_PRICE");
			o.paystate = 2;
			return result(1);
		case "/kdb_server/emp/getcourierexp.action": {
			if ((c = couriers.get(p.get("COURIER_TEL"))) == null) {
				return result(0);
			}
			List<Object> numbers = new ArrayList<Object>();
			for (Order mine : orders.values()) {
				if (c.tel.equals(mine.courier) && !mine.expnum.isEmpty()) {
					numbers.add(map("empExpnum", mine.expnum));
				}
			}
			return map("result", map("MSG", 1, "list", Arrays.asList(map("id", c.id, "name", c.name, "point", c.point,
					"tel", c.tel, "company", c.company, "money", c.money, "expressList", numbers))));
		}
		case "/kdb_server/emp/flowexpress.xxx": {
			boolean get = ex.getRequestMethod().equals("GET");
			String why = flow(p.get("RECEIVER_TEL"), p.get("EXPRESS_NO"), p.get(get ? "COURIER_TEL" : "COMPANY_TEL"));
			if (get) {
				return result(why == null ? 1 : 0);
			}
			return why == null ? ok() : map("result", "error", "MSG", why);
		}
		case "/kdb_server/emp/ConLand.do":
			if ((c = couriers.get(p.get("tel"))) == null) {
				return msg("没有该快递员");
			}
			c.point += parseInt(p.get("jifen"));
			return ok();
		case "/kdb_server/exp/bindpaypal.do": {
			String account = p.get("zhanghao");
			if ((c = couriers.get(p.get("phone"))) == null || account == null || account.isEmpty()) {
				return msg("绑定失败");
			}
			c.paypal = account;
			return ok();
		}
		case "/kdb_server/emp/appraisekd.do":
			if ((o = order(p.get("id"))) == null) {
				return msg("没有该订单");
			}
			o.appraisal = p.get("rating") + ";" + p.get("content");
			o.comment = 1;
			if ((c = couriers.get(String.valueOf(o.courier))) != null) {
				c.point += parseInt(p.get("jifen"));
			}
			return ok();
		case "/kdb_server/emp/version.do":
			return map("url", VERSION.equals(p.get("version")) ? ""
					: "http://" + ex.getRequestHeaders().getFirst("Host") + "/kdb_server/download/app-" + VERSION + ".apk");
		case "/kdb_server/download/app-" + VERSION + ".apk":
			return ("app " + VERSION).getBytes(StandardCharsets.UTF_8);
		case "/fahuobao/goto!url": {
			int amount = parseInt(p.get("cash.cashAmount"));
			for (Courier each : couriers.values()) {
				if (String.valueOf(each.id).equals(p.get("cash.courierId")) && "cash!tixian.action".equals(p.get("url"))
						&& amount > 0 && each.money >= amount) {
					each.money -= amount;
					return result(1);
				}
			}
			return result(0);
		}
		case "/kdb_server/price.html": {
			StringBuilder page = new StringBuilder("<html><body><h3>各地价格(首重/续重，元)</h3><table>");
			for (int i = 0; i < GlobalConst.country.length; i++) {
				page.append("<tr><td>").append(GlobalConst.country[i]).append("</td><td>").append(GlobalConst.gedijiage[i][0])
						.append("</td><td>").append(GlobalConst.gedijiage[i][1]).append("</td></tr>");
			}
			return page.append("</table></body></html>").toString();
		}
		case "/kdb_server/huodong.html":
			return "<html><body><h3>新活动</h3><p>当前有 " + waiting(null).size() + " 个订单等待接单。</p></body></html>";
		case "/kdb_server/huodong.jsp":
			ex.getResponseHeaders().add("Location", "/kdb_server/huodong.html");
			ex.sendResponseHeaders(302, -1);
			ex.close();
			return null;
		default:
			return null;
		}
	}

	private boolean codeMatches(HttpExchange ex, String phone, String code) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String[] session = cookie == null ? null : sessions.get(cookie.replaceFirst("^JSESSIONID=", ""));
		return session != null && session[0].equals(phone) && session[1].equals(code);
	}

	/** Reads "time;poi;lat;lon" as {lat, lon}, and keeps it as the courier's position; null when unreadable. */
	private double[] place(String place, String tel) {
		double[] at;
		try {
			String[] parts = place.split(";");
			at = new double[] { Double.parseDouble(parts[2]), Double.parseDouble(parts[3]) };
		} catch (RuntimeException e) {
			return null;
		}
		Courier c = couriers.get(tel);
		if (c != null) {
			c.lat = at[0];
			c.lon = at[1];
			c.located = true;
		}
		return at;
	}

	/** Anything is near a null position; otherwise within NEAR metres. */
	private static boolean near(double[] at, double lat, double lon) {
		return at == null || Distance.GetShortDistance(at[1], at[0], lon, lat) <= NEAR;
	}

	private List<Object> waiting(double[] at) {
		List<Object> list = new ArrayList<Object>();
		for (Order o : orders.values()) {
			if (o.state == 1 && near(at, o.lat, o.lon)) {
				list.add(fields(o));
			}
		}
		return list;
	}

	private List<Object> ordersOf(String tel) {
		List<Object> list = new ArrayList<Object>();
		for (Order o : orders.values()) {
			if (o.courier != null && o.courier.equals(tel)) {
				list.add(fields(o));
			}
		}
		return list;
	}

	private String flow(String receiver, String number, String courierTel) {
		if (receiver == null || !receiver.matches("\\d{11}")) {
			return "收件人手机号有误";
		}
		for (Order o : orders.values()) {
			if (courierTel != null && courierTel.equals(o.courier) && o.expnum.equals(number)) {
				return null;
			}
		}
		return "没有该单号";
	}

	private Order order(String id) {
		return orders.get(parseInt(id));
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static Map<String, Object> fields(Order o) {
		return map("id", o.id, "tel", o.tel, "address", o.address, "lon", o.lon, "lat", o.lat, "time", o.time,
				"state", o.state, "empUpload", o.empUpload, "cusUpload", o.cusUpload, "pricesyso", o.price,
				"payway", o.payway, "paystate", o.paystate, "empExpnum", o.expnum, "comment", o.comment,
				"receiverTel", o.receiverTel);
	}

	private static Map<String, Object> ok() {
		return map("result", "ok");
	}

	private static Map<String, Object> msg(String why) {
		return map("result", "error", "msg", why);
	}

	/** The answer {"result":{"MSG":n}} of the GET addresses. */
	private static Map<String, Object> result(int msg) {
		return map("result", map("MSG", msg));
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				form.put(key, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(b.length() == 0 ? "" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return "{" + b + "}";
		}
		if (o instanceof List) {
			for (Object item : (List<?>) o) {
				b.append(b.length() == 0 ? "" : ",").append(json(item));
			}
			return "[" + b + "]";
		}
		if (o instanceof String) {
			return "\"" + ((String) o).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		}
		return String.valueOf(o);
	}
}
