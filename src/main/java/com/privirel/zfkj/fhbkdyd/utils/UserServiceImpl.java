/*
 * Implements the UserService calls as form-encoded HTTP POSTs to endpoints under
 * GlobalConst.BASE_URL. Each method builds its parameter list, sends it through httpPostSend and
 * turns the JSON reply into a status string, a list or entity objects. Most methods return "ok",
 * the server's msg, or a fixed failure text when anything throws, so callers see no exceptions
 * except from emailNum. Order lists go through JsonForExpresse, which also computes each order's
 * distance from a reference point taken from a ';'-separated coordinate string. sendyzm stores the
 * session cookie in MainActivity.JSESSIONID and modifyPsw sends it back, so the code request must
 * succeed first.
 */
package com.privirel.zfkj.fhbkdyd.utils;

import com.privirel.zfkj.fhbkdyd.MainActivity;
import com.privirel.zfkj.fhbkdyd.entity.Employee;
import com.privirel.zfkj.fhbkdyd.entity.Express;
import com.privirel.zfkj.fhbkdyd.entity.Flow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields and creates a new HTTP client for every call, so the only state shared
 * between requests is the static MainActivity.JSESSIONID.
 */
public class UserServiceImpl implements UserService {
	/**
	 * Posts place and tel and converts the returned JSON array into orders. The place string must
	 * have at least four ';'-separated fields, with numbers at positions 2 and 3 that form the
	 * distance reference point. Any failure returns an empty list rather than null, including a
	 * short or non-numeric place, a network error or bad JSON.
	 */
	@Override
	public ArrayList<Express> sendPlace(String place, String tel) {

		ArrayList<Express> list;
		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/sendPlace.do");

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("place", place));
			params.add(new BasicNameValuePair("tel", tel));

			String json = (String) httpPostSend(httpPost, params).get(
					"resEntity");
			JSONArray ary = new JSONArray(json);
			// For place "a;b;31.2;121.5", parts[2]=31.2 goes to JsonForExpresse's wei parameter
			// and parts[3]=121.5 goes to its jing parameter.
			String[] parts = place.split(";");
			list = JsonForExpresse(ary, Double.parseDouble(parts[2]),
					Double.parseDouble(parts[3]));
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<Express>();
		}
		return list;
	}

	/**
	 * Sends the phone, code and password with sid as the raw Cookie header value, so sid must
	 * already be in name=value form, like the value sendyzm stores. Returns "ok", the server's
	 * msg, or the failure text.
	 */
	@Override
	public String sendmsg(String phone, String yzm, String pwd, String sid) {

		String result;

		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/regist1.do");

			httpPost.setHeader("Cookie", sid);
			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("tel", phone));
			params.add(new BasicNameValuePair("code", yzm));
			params.add(new BasicNameValuePair("psw", pwd));
			String resEntity = (String) httpPostSend(httpPost, params).get(
					"resEntity");

			// 得到返回的字符串
			JSONObject jsonObj = new JSONObject(resEntity);

			// getString throws when the result key is absent, so a reply without it reaches the
			// catch and is reported as a network failure even though the request completed.
			if (jsonObj.getString("result").equals("ok")) {
				result = "ok";
			} else {
				result = jsonObj.getString("msg");
			}
		} catch (Exception e) {

			// HttpPost连接异常
			e.printStackTrace();
			result = "网络连接失败！";
		}

		return result;
	}

	@Override
	public String sendyzm(String phone) {
		// The preset failure text is what gets returned after any exception, because the catch
		// below is empty.
		String result = "网络连接失败！";
		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/getyzm.do");

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("phone", phone));

			Map<String, Object> map = httpPostSend(httpPost, params);
			// resHeader holds only the Set-Cookie headers, so an empty array means the server set
			// no cookie and the body carries the refusal message.
			Header[] headers = (Header[]) map.get("resHeader");

			// 没有返回Cookie时,返回内容是错误信息
			if (headers.length == 0) {
				JSONObject jsonObj = new JSONObject((String) map.get("resEntity"));
				result = jsonObj.getString("msg");
			} else {
				// 保存会话ID,供后续请求使用
				String sid = headers[0].getValue().split(";")[0];
				// Only the first Set-Cookie header is used, and only its text before the first ';'
				// is kept, so "JSESSIONID=abc; Path=/" is stored as "JSESSIONID=abc". modifyPsw
				// later sends this value as its Cookie header.
				MainActivity.JSESSIONID = sid;
				result = "ok";
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns either ["ok", url] or a single element holding the server's msg or the failure text,
	 * so the first element decides the outcome.
	 */
	@Override
	public List<String> login(String name, String pwd, String version, String imei) {

		List<String> list;

		try {
			HttpPost myPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/login.do");

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("tel", name));
			params.add(new BasicNameValuePair("imei", imei));
			params.add(new BasicNameValuePair("psw", pwd));
			params.add(new BasicNameValuePair("version", version));
			list = new ArrayList<String>();
			String resEntity = (String) httpPostSend(myPost, params).get(
					"resEntity");

			JSONObject jsonObj = new JSONObject(resEntity);

			if (jsonObj.getString("result").equals("ok")) {

				list.add("ok");
				list.add(jsonObj.getString("url"));
			} else {
				list.add(jsonObj.getString("msg"));
			}
		} catch (Exception e) {
			// The list is replaced rather than appended to: if the url key is missing after "ok"
			// was added, the caller still gets only the failure text.
			list = new ArrayList<String>();
			list.add("网络连接失败！");
		}
		return list;
	}

	/**
	 * Posts the profile fields keyed by tel to regist2.do without a Cookie header and returns
	 * "ok", the server's msg, or the failure text.
	 */
	@Override
	public String sendMy(String name, String idcard, String firm,
			String tel, String city) {

		String result;
		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/regist2.do");

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("tel", tel));
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("idcard", idcard));
			params.add(new BasicNameValuePair("firm", firm));
			params.add(new BasicNameValuePair("city", city));

			String resEntity = (String) httpPostSend(httpPost, params).get(
					"resEntity");
			JSONObject jsonObj = new JSONObject(resEntity);

			if (jsonObj.getString("result").equals("ok")) {
				result = "ok";
			} else {
				result = jsonObj.getString("msg");
			}
		} catch (Exception e) {

			e.printStackTrace();
			result = "网络连接失败！";
		}

		return result;
	}

	/**
	 * Returns only "ok" or the failure text. The reply must be a JSON array that JsonForExpresse
	 * can parse, and MainActivity.coords must hold at least four ';'-separated fields; otherwise
	 * the failure text comes back even if the server accepted the grab.
	 */
	@Override
	public String grabOrder(String grab) {
		String json;
		try {
			HttpPost myPost;
			List<NameValuePair> params;

			myPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/grab.do");
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("grab", grab));
			String resEntity = (String) httpPostSend(myPost, params).get(
					"resEntity");
			JSONArray ary = new JSONArray(resEntity);

			// 对当前坐标分割处理得到经纬度
			String[] parts = MainActivity.coords.split(";");

			ArrayList<Express> express = JsonForExpresse(ary,
					Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
			// JsonForExpresse already reversed the list, so this second reverse restores the
			// server's order.
			Collections.reverse(express);
			json = "ok";
		} catch (Exception e) {

			e.printStackTrace();

			json = "网络连接失败！";
		}
		return json;
	}

	/**
	 * Same ok/msg/failure-text pattern as sendMy, keyed by phone.
	 */
	@Override
	public String tuichu(String phone) {
		String result;
		try {
			HttpPost myPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/tuichu.do");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", phone));
			String resEntity = (String) httpPostSend(myPost, params).get(
					"resEntity");

			JSONObject jsonObj = new JSONObject(resEntity);

			if (jsonObj.getString("result").equals("ok")) {

				result = "ok";
			} else {
				result = jsonObj.getString("msg");
			}
		} catch (Exception e) {
			result = "网络连接失败！";
		}
		return result;
	}

	/**
	 * Works like sendPlace, but takes the distance reference point from the static
	 * MainActivity.coords instead of an argument. That field must hold at least four ';'-separated
	 * fields before the call, or the result is an empty list.
	 */
	@Override
	public ArrayList<Express> getordeAfrw(String tel) {
		ArrayList<Express> list;
		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "exp/empOrder.do");

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("tel", tel));

			String json = (String) httpPostSend(httpPost, params).get(
					"resEntity");

			JSONArray ary = new JSONArray(json);

			// 对当前坐标分割处理得到经纬度
			String[] parts = MainActivity.coords.split(";");

			list = JsonForExpresse(ary, Double.parseDouble(parts[2]),
					Double.parseDouble(parts[3]));
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<Express>();

		}
		return list;

	}

	/**
	 * Sends the order id as decimal text. Returns "ok", the server's msg, or a failure text that
	 * lacks the trailing exclamation mark used by the registration and login methods, so exact
	 * comparisons must allow for both forms.
	 */
	@Override
	public String deleteOrder(long id) {
		String result;
		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "exp/orderFinish.do");

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("id", id + ""));

			String json = (String) httpPostSend(httpPost, params).get(
					"resEntity");

			JSONObject jsonObj = new JSONObject(json);

			if (jsonObj.getString("result").equals("ok")) {
				result = "ok";
			} else {
				result = jsonObj.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "网络连接失败";

		}

		return result;
	}

	/**
	 * Same id-only request and ok/msg/failure-text result as deleteOrder, sent to orderAfrw.do.
	 */
	@Override
	public String afrwOrder(long id) {

		String result;
		try {

			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "exp/orderAfrw.do");

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("id", id + ""));

			String resEntity = (String) httpPostSend(httpPost, params).get(
					"resEntity");

			JSONObject jsonObj = new JSONObject(resEntity);

			if (jsonObj.getString("result").equals("ok")) {
				result = "ok";
			} else {
				result = jsonObj.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "网络连接失败";
		}

		return result;
	}

	/**
	 * Same id-only request and result strings as deleteOrder, sent to grabagain.do.
	 */
	@Override
	public String grabagain(long id) {
		String result;

		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "exp/grabagain.do");

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("id", id + ""));

			String json = (String) httpPostSend(httpPost, params)
					.get("resEntity");

			JSONObject jsonObj = new JSONObject(json);

			if (jsonObj.getString("result").equals("ok")) {
				result = "ok";
			} else {
				result = jsonObj.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "网络连接失败";
		}

		return result;
	}

	/**
	 * Sends an empty form. Returns the count field as text on success, but "err" both when the
	 * server refuses and when anything throws, so callers cannot tell those cases apart.
	 */
	@Override
	public String getempcoun() {
		String result;
		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/getempcoun.do");

			// 无参数时传空列表
			String resEntity = (String) httpPostSend(httpPost,
					new ArrayList<NameValuePair>()).get("resEntity");

			// 得到返回的字符串
			JSONObject jsonObj = new JSONObject(resEntity);
			if (jsonObj.getString("result").equals("ok")) {
				result = jsonObj.getString("count");
			} else {
				result = "err";
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "err";
		}
		return result;
	}

	/**
	 * Reduces the reply to "ok" or "err" and discards any server message.
	 */
	@Override
	public String getendphone(long id) {
		String flag;
		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "exp/callphone.do");

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("id", id + ""));
			String json = (String) httpPostSend(httpPost, params).get(
					"resEntity");

			// 得到返回的字符串
			JSONObject jsonObj = new JSONObject(json);

			if (jsonObj.getString("result").equals("ok")) {
				flag = "ok";
			} else {
				flag = "err";
			}

		} catch (Exception e) {
			e.printStackTrace();

			flag = "err";
		}
		return flag;
	}

	// 根据送快递员所在的地点获取附近的快递员
	@Override
	public ArrayList<Employee> getEmp(String place, String phone) {
		// Unlike the order-list methods, failure here returns null rather than an empty list, so
		// callers must check for null; a reply of [] gives an empty list.
		try {
			HttpPost myPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/place.do");

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("place", place));
			params.add(new BasicNameValuePair("phone", phone));
			Employee emp;
			ArrayList<Employee> emps = new ArrayList<Employee>();

			String json = (String) httpPostSend(myPost, params).get("resEntity");
			JSONArray ary = new JSONArray(json);
			// Every field is required: one missing key or wrongly typed value aborts the loop, and
			// the method returns null rather than a partial list.
			for (int i = 0; i < ary.length(); i++) {
				JSONObject p = ary.getJSONObject(i);
				emp = new Employee();
				emp.setId(p.getInt("id"));
				emp.setTel(p.getString("tel"));
				emp.setName(p.getString("name"));
				emp.setCompany(p.getString("company"));
				emp.setJing(p.getDouble("jing"));
				emp.setWei(p.getDouble("wei"));
				emp.setPoint(p.getInt("point"));
				emps.add(emp);
			}
			return emps;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * Returns the raw response body without parsing it, so the caller handles the JSON.
	 */
	@Override
	public String getMoney(String phone) {
		String string;
		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/getmoney.do");

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("phone", phone));

			string = (String) httpPostSend(httpPost, params).get("resEntity");

		} catch (Exception e) {
			// 与ServiceContext.getMoney失败时相同,调用方解析出错后显示0
			string = "0";
			e.printStackTrace();

		}
		return string;
	}

	/**
	 * jifen is sent as decimal text. The result is only "ok" or "err"; the server's msg is
	 * dropped.
	 */
	@Override
	public String getConLand(int jifen, String tel) {
		String flag;
		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/ConLand.do");

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("jifen", jifen + ""));
			params.add(new BasicNameValuePair("tel", tel + ""));
			String json = (String) httpPostSend(httpPost, params).get(
					"resEntity");

			// 得到返回的字符串
			JSONObject jsonObj = new JSONObject(json);

			if (jsonObj.getString("result").equals("ok")) {
				flag = "ok";
			} else {
				flag = "err";
			}

		} catch (Exception e) {

			e.printStackTrace();

			flag = "err";
		}
		return flag;
	}

	/**
	 * Concatenating with "" turns a null argument into the text "null" instead of failing, and
	 * that text is posted as is.
	 */
	@Override
	public String bindpaypal(String zhanghao, String phone) {
		String flag;
		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "exp/bindpaypal.do");

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("zhanghao", zhanghao + ""));
			params.add(new BasicNameValuePair("phone", phone + ""));

			String json = (String) httpPostSend(httpPost, params).get(
					"resEntity");

			// 得到返回的字符串
			JSONObject jsonObj = new JSONObject(json);

			if (jsonObj.getString("result").equals("ok")) {
				flag = "ok";
			} else {
				flag = "err";
			}

		} catch (Exception e) {
			e.printStackTrace();

			flag = "err";
		}
		return flag;
	}

	/**
	 * Posts the code under the key CouNum and the express id under id, and returns "ok" or "err".
	 */
	@Override
	public String getCouNum(String counum, int expid) {
		String flag;
		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/CouNum.do");

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("CouNum", counum + ""));
			params.add(new BasicNameValuePair("id", expid + ""));

			String json = (String) httpPostSend(httpPost, params).get(
					"resEntity");

			// 得到返回的字符串
			JSONObject jsonObj = new JSONObject(json);

			if (jsonObj.getString("result").equals("ok")) {
				flag = "ok";
			} else {
				flag = "err";
			}

		} catch (Exception e) {
			e.printStackTrace();

			flag = "err";
		}
		return flag;
	}

	/**
	 * rating is sent through float-to-string conversion, so 4.5f is posted as "4.5" and 4f as
	 * "4.0"; content is posted as "null" if it is null.
	 */
	@Override
	public String appraisekd(float rating, String content, int expId, int jifen) {
		String flag;
		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/appraisekd.do");

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("rating", rating + ""));
			params.add(new BasicNameValuePair("id", expId + ""));
			params.add(new BasicNameValuePair("content", content + ""));
			params.add(new BasicNameValuePair("jifen", jifen + ""));

			String json = (String) httpPostSend(httpPost, params).get(
					"resEntity");

			// 得到返回的字符串
			JSONObject jsonObj = new JSONObject(json);

			if (jsonObj.getString("result").equals("ok")) {
				flag = "ok";
			} else {
				flag = "err";
			}

		} catch (Exception e) {
			e.printStackTrace();

			flag = "err";
		}
		return flag;
	}

	@Override
	public String modifyPsw(String phone, String code, String password) {
		// Relies on MainActivity.JSESSIONID having been set by an earlier successful sendyzm. The
		// preset system-error text is returned on any exception because the catch is empty.
		String flag = "系统异常";

		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/modify.do");

			httpPost.setHeader("Cookie", MainActivity.JSESSIONID);

			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加要传递的参数
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("code", code));
			params.add(new BasicNameValuePair("psw", password));

			String resEntity = (String) httpPostSend(httpPost, params).get(
					"resEntity");

			// 得到返回的字符串
			JSONObject jsonObj = new JSONObject(resEntity);

			if (jsonObj.getString("result").equals("ok")) {
				flag = "ok";
			} else {
				flag = jsonObj.getString("msg");
			}
		} catch (Exception e) {
			// HttpPost连接异常
		}
		return flag;
	}

	@Override
	public String sendVersion(String version) {
		// Returns the url field, or an empty string on any failure, including a reply without url,
		// so an empty result cannot be told apart from a network error.
		String result = "";
		try {
			HttpPost httpPost = new HttpPost(
					GlobalConst.BASE_URL + "emp/version.do");
			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 添加要传递的参数
			params.add(new BasicNameValuePair("version", version));
			String resEntity = (String) httpPostSend(httpPost, params).get(
					"resEntity");
			// 得到返回的字符串
			JSONObject jsonObj = new JSONObject(resEntity);

			result = jsonObj.getString("url");

		} catch (Exception e) {
		}
		return result;
	}

	// 将Json转化为ArrayList对象
	private ArrayList<Express> JsonForExpresse(JSONArray ary, double wei,
			double jing) throws JSONException {
		// wei and jing come from parts[2] and parts[3] of the caller's coordinate string. Each
		// order's len is the result of Distance.GetShortDistance for the order's lon and lat
		// against jing and wei, in that argument order. Any missing key throws JSONException,
		// which the callers turn into an empty list or the failure text.
		Express expresse;
		ArrayList<Express> express = new ArrayList<Express>();

		for (int i = 0; i < ary.length(); i++) {
			JSONObject p = ary.getJSONObject(i);
			double lon = p.getDouble("lon");
			double lat = p.getDouble("lat");
			expresse = new Express();
			expresse.setId(p.getInt("id"));
			expresse.setTel(p.getString("tel"));
			expresse.setAddress(p.getString("address"));
			expresse.setLon(lon);
			expresse.setLat(lat);
			expresse.setLen(Distance.GetShortDistance(lon, lat, jing, wei));
			expresse.setTime(p.getString("time"));
			expresse.setState(p.getInt("state"));
			expresse.setEmpUpload(p.getInt("empUpload"));
			expresse.setCusUpload(p.getInt("cusUpload"));
			expresse.setJiage(p.getString("pricesyso"));
			expresse.setFangshi(p.getString("payway"));
			expresse.setPaystate(p.getInt("paystate"));
			// The JSON keys and setters do not match by name: empExpnum feeds setCusExpnum,
			// pricesyso feeds setJiage and payway feeds setFangshi, so check both sides when
			// renaming either.
			expresse.setCusExpnum(p.getString("empExpnum"));
			expresse.setComment(p.getInt("comment"));
			expresse.setReceiverTel(p.getString("receiverTel"));
			express.add(expresse);
		}
		// Reversal puts the last array element first, so [A,B,C] from the server becomes [C,B,A].
		Collections.reverse(express);
		return express;
	}

	@Override
	public String newExpress(String place, String tel) {
		// Returns "ok" or "error"; the preset "error" also covers exceptions because the catch is
		// empty.
		String state = "error";

		try {
			String url = GlobalConst.BASE_URL + "emp/newExpress.do";
			HttpPost httpPost = new HttpPost(url);
			// Post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 添加要传递的参数
			params.add(new BasicNameValuePair("place", place));
			params.add(new BasicNameValuePair("tel", tel));
			String resEntity = (String) httpPostSend(httpPost, params).get(
					"resEntity");
			// 得到返回的字符串
			JSONObject jsonObj = new JSONObject(resEntity);
			if ("ok".equals(jsonObj.getString("result"))) {
				state = "ok";
			} else {
				state = "error";
			}
		} catch (Exception e) {
			// 异常
		}

		return state;
	}

	// HttpPost发送工具方法,返回响应内容和Set-Cookie头
	private Map<String, Object> httpPostSend(HttpPost httpPost,
			List<NameValuePair> params) throws ParseException, IOException {
		// 创建HttpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		// 每次请求一个客户端,用完即关闭其连接
		try {
			// 构造表单请求体
			HttpEntity requestEntity = new UrlEncodedFormEntity(params, "utf-8");
			// 设置请求参数
			httpPost.setEntity(requestEntity);
			// 设置请求头的格式
			httpPost.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			// 执行请求得到返回对象
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// 得到返回的实体
			HttpEntity resEntity = httpResponse.getEntity();
			// The headers and the whole body are read here, before the finally shuts down the
			// connection manager, so the entity must be consumed inside the try. The map carries
			// the body under resEntity as a String and the Set-Cookie headers under resHeader as a
			// Header array.
			Map<String, Object> map = new HashMap<String, Object>();
			// getHeaders gives an empty array rather than null when no Set-Cookie is present;
			// sendyzm's length check relies on this.
			Header[] returnheader = httpResponse.getHeaders("Set-Cookie");
			String responseText = EntityUtils.toString(resEntity);
			map.put("resEntity", responseText);
			map.put("resHeader", returnheader);
			return map;
		} finally {
			// Runs even when execute or body reading throws, so each per-call client is released.
			// The exception still propagates to the calling method's catch.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Parses a JSON string passed in instead of making a request, and lets exceptions propagate.
	 * When result.MSG is 1, the first Flow holds name, point, tel, company, id and money from
	 * list[0], followed by one Flow per expressList entry with only empExpnum set, so three
	 * entries give four Flows. Any other MSG returns null.
	 */
	@Override
	public List<Flow> emailNum(String json) throws Exception {
		JSONObject jasonObject = new JSONObject(json);
		JSONObject resultobj = jasonObject.getJSONObject("result");
		if (resultobj.getInt("MSG") == 1) {
			JSONArray listobj = resultobj.getJSONArray("list");
			List<Flow> papers = new ArrayList<Flow>();
			Flow paper = new Flow();
			// Only the first element of list is read; an empty list throws JSONException to the
			// caller.
			JSONObject expobj = listobj.getJSONObject(0);
			paper.setUserName(expobj.getString("name"));
			paper.setUserPiont(expobj.getString("point"));
			paper.setUserTel(expobj.getString("tel"));
			paper.setUserCompany(expobj.getString("company"));
			paper.setUserId(expobj.getString("id"));
			paper.setUserMoney(expobj.getInt("money"));
			papers.add(paper);
			JSONArray expresslistobj = expobj.getJSONArray("expressList");
			for (int i = 0; i < expresslistobj.length(); i++) {
				Flow pap = new Flow();
				JSONObject empExpnumobj = expresslistobj.getJSONObject(i);
				pap.setEmpExpnum(empExpnumobj.getString("empExpnum"));
				papers.add(pap);

			}
			return papers;
		}
		return null;
	}

	/**
	 * Reads the refusal text from the upper-case MSG key rather than msg, and returns "ok", that
	 * text, or the failure text.
	 */
	public String sendFlow(String Tel, String NumDan, String UserTel) {

		String result;
		try {
			HttpPost httpPost = new HttpPost(GlobalConst.BASE_URL + "emp/flowexpress.xxx");

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("RECEIVER_TEL", Tel));
			params.add(new BasicNameValuePair("EXPRESS_NO", NumDan));
			params.add(new BasicNameValuePair("COMPANY_TEL", UserTel));

			String resEntity = (String) httpPostSend(httpPost, params).get(
					"resEntity");
			JSONObject jsonObj = new JSONObject(resEntity);

			if (jsonObj.getString("result").equals("ok")) {
				result = "ok";
			} else {
				result = jsonObj.getString("MSG");
			}
		} catch (Exception e) {

			e.printStackTrace();
			result = "网络连接失败！";
		}
		return result;
	}
}
