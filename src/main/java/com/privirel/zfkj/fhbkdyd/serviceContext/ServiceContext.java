/*
 * Gives the app one shared entry point to the server operations declared by UserService. Every
 * public method passes its arguments unchanged to the matching UserService call and returns what
 * that call returns. Each call is wrapped so that no exception escapes. Instead a fixed fallback
 * is returned, and the fallback differs by method, so callers must check for null, "", "0",
 * "error", "系统错误" or an exception message, whichever that method uses. The one UserServiceImpl
 * sits in a static field that the private constructor sets.
 */
package com.privirel.zfkj.fhbkdyd.serviceContext;

import com.privirel.zfkj.fhbkdyd.entity.Employee;
import com.privirel.zfkj.fhbkdyd.entity.Express;
import com.privirel.zfkj.fhbkdyd.utils.UserService;
import com.privirel.zfkj.fhbkdyd.utils.UserServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The private constructor forces callers through getServiceContext, so the app uses one instance
 * and one UserServiceImpl.
 */
public class ServiceContext {
	/**
	 * Filled lazily by getServiceContext and null until the first call; every later call returns
	 * this same object.
	 */
	private static ServiceContext serviceContext;
	/**
	 * Assigned only in the constructor, and instances come only from getServiceContext, so any
	 * method reached through an instance finds it already set.
	 */
	private static UserService userService;

	private ServiceContext() {
		userService = new UserServiceImpl();
	}

	public static ServiceContext getServiceContext() {
		// The first caller builds the instance, and later callers get the one already stored.
		if (serviceContext == null) {
			serviceContext = new ServiceContext();
		}
		return serviceContext;
	}

	/**
	 * 请求附近快递点
	 */
	public ArrayList<Express> sendPlace(String place, String tel) {
		// Starts as null, so a failed request returns null rather than an empty list, and callers
		// must null-check it.
		ArrayList<Express> list = null;
		try {
			list = userService.sendPlace(place, tel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 发布信息：Jsonarray:[{"id":1031,"state":"scan_success"}]
	 */
	public String newExpress(String place, String tel) {
		String result;
		try {
			result = userService.newExpress(place, tel);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure returns the literal "error" instead of the JSON array text that a success
			// returns.
			result = "error";
		}
		return result;
	}

	/**
	 * 返回余额： Jsonarray:[{"mybalance":2}]
	 */
	public String getMoney(String phone) {
		String result;
		try {
			result = userService.getMoney(phone);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the balance comes back as "0", the same text a real zero balance would
			// give.
			result = "0";
		}
		return result;
	}

	/**
	 * 发送验证码：jsonarray:[{"result":"1__Ok"}]
	 */
	public String sendyzm(String phone) {
		// Stays empty if the call throws, so an empty string is how callers see a failure.
		String result = "";
		try {
			result = userService.sendyzm(phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 提交注册： jsonarray:[{"result":"1"}]
	 */
	public String sendmsg(String phone, String code, String password, String sid) {
		String result;
		try {
			result = userService.sendmsg(phone, code, password, sid);
		} catch (Exception e) {
			// This method logs nothing and returns the exception's message, which is null for
			// exceptions built without one.
			result = e.getMessage();
		}
		return result;
	}

	/**
	 * 提交登录信息：jsonarray:[{"default":1}]
	 */
	public List<String> login(String name, String pwd, String version, String imei) {
		List<String> list;
		try {
			list = userService.login(name, pwd, version, imei);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed login still returns a non-null list holding the single entry "系统错误", so a
			// caller reading element 0 gets that text.
			list = new ArrayList<String>();
			list.add("系统错误");
		}
		return list;
	}

	/**
	 * 提交注册快递员： jsonarray:[{"result":1}]
	 */
	public String sendMy(String name, String idcard, String firm, String tel, String city) {
		String result;
		try {
			result = userService.sendMy(name, idcard, firm, tel, city);
		} catch (Exception e) {
			// As in sendmsg, the exception message becomes the result and nothing is logged;
			// grabOrder below does the same.
			result = e.getMessage();
		}
		return result;
	}

	/**
	 * 抢单
	 */
	public String grabOrder(String grab) {
		String result;
		try {
			result = userService.grabOrder(grab);
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}

	/**
	 * 退出结果： jsonarray[{"result":"success"}]
	 */
	public String tuichu(String phone) {
		String result = "";
		try {
			result = userService.tuichu(phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 抢单列表请求
	 */
	public ArrayList<Express> getAfrwOrder(String tel) {
		ArrayList<Express> list;
		try {
			// Forwards to getordeAfrw; on failure the result is null, not an empty list.
			list = userService.getordeAfrw(tel);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	// 删除快递订单
	public String deleteDdxx(long id) {
		String result;
		try {
			// Forwards to deleteOrder under a different name.
			result = userService.deleteOrder(id);
		} catch (Exception e) {
			e.printStackTrace();
			result = "系统错误";
		}
		return result;
	}

	// 【用户】确认送快递成功
	public String afrwOrder(long id) {
		String result;
		try {
			result = userService.afrwOrder(id);
		} catch (Exception e) {
			e.printStackTrace();
			result = "系统错误";
		}
		return result;
	}

	// 【用户】再次让人取快递
	public String grabagain(long id) {
		String result;
		try {
			result = userService.grabagain(id);
		} catch (Exception e) {
			e.printStackTrace();
			result = "系统错误";
		}
		return result;
	}

	// 接单人数
	public String getempcoun() {
		String result;
		try {
			result = userService.getempcoun();
		} catch (Exception e) {
			e.printStackTrace();
			result = "系统错误";
		}
		return result;
	}

	/**
	 * Returns whatever getendphone gives for the order id, or "系统错误" if that call throws.
	 */
	public String getendphone(long id) {
		String result;
		try {
			result = userService.getendphone(id);
		} catch (Exception e) {
			e.printStackTrace();
			result = "系统错误";
		}
		return result;
	}

	// 获取快递员信息
	public ArrayList<Employee> getEmp(String place, String phone) {
		ArrayList<Employee> emp;
		try {
			emp = userService.getEmp(place, phone);
		} catch (Exception e) {
			e.printStackTrace();
			emp = null;
		}
		return emp;
	}

	/**
	 * 确认订单
	 */
	public String getConLand(int jifen, String tel) {
		String conLand;
		try {
			conLand = userService.getConLand(jifen, tel);
		} catch (Exception e) {
			e.printStackTrace();
			// Null on failure, as in getEmp and bindpaypal, so callers of these three must
			// null-check the result.
			conLand = null;
		}
		return conLand;
	}

	/**
	 * 绑定支付宝
	 */
	public String bindpaypal(String zhanghao, String phone) {
		String result;
		try {
			result = userService.bindpaypal(zhanghao, phone);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * 读取优惠券信息 expId:快递公司ID jsonarray:[{"false":"优惠券已过期或不存在"}]
	 * [{"success":"优惠券添加成功"}] [{"allready":"重复添加优惠券"}]
	 */
	public String getCouNum(String couNum, int expId) {
		String result;
		try {
			result = userService.getCouNum(couNum, expId);
		} catch (Exception e) {
			e.printStackTrace();
			result = "系统错误";
		}
		return result;
	}

	/**
	 * 订单评论
	 */
	public String appraisekd(float rating, String content, int expId, int jifen) {
		String result;
		try {
			result = userService.appraisekd(rating, content, expId, jifen);
		} catch (Exception e) {
			e.printStackTrace();
			result = "系统错误";
		}
		return result;
	}

	/**
	 * 修改密码（忘记密码） phone 手机号 code 验证码 password 新密码 string（1：成功 2：数据库未响应）
	 */
	public String modifyPsw(String phone, String code, String password) {
		String result;
		try {
			result = userService.modifyPsw(phone, code, password);
		} catch (Exception e) {
			e.printStackTrace();
			result = "系统错误";
		}
		return result;
	}

	/**
	 * 更新检测
	 */
	public String sendVersion(String versionName) {
		String result;
		try {
			result = userService.sendVersion(versionName);
		} catch (Exception e) {
			e.printStackTrace();
			// Failure returns "", the same fallback that sendyzm and tuichu use.
			result = "";
		}
		return result;
	}

}
