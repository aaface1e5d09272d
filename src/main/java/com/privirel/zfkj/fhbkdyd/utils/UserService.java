/*
 * Declares the server operations the app uses for customers and couriers. ServiceContext forwards
 * to every method except emailNum and turns any thrown exception into a fallback value. Only
 * emailNum declares a checked exception, so the others can fail only with unchecked ones.
 */
package com.privirel.zfkj.fhbkdyd.utils;

import com.privirel.zfkj.fhbkdyd.entity.Employee;
import com.privirel.zfkj.fhbkdyd.entity.Express;
import com.privirel.zfkj.fhbkdyd.entity.Flow;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method here is public and abstract, whether it is marked abstract, marked public, or not
 * marked at all.
 */
public interface UserService {
	// 【用户】请求附近的快递点
	abstract ArrayList<Express> sendPlace(String place, String tel);

	// 【用户】提交新的送件信息
	abstract String newExpress(String place, String tel);

	// 【用户】获得账户余额
	abstract String getMoney(String phone);

	// 【用户】注册时发送验证码
	abstract String sendyzm(String phone);

	// 【用户】提交注册信息
	abstract String sendmsg(String phone, String yzm, String pwd, String sid);

	// 【用户】请求修改密码
	abstract String modifyPsw(String phone, String code, String password);

	// 【用户】用户登录
	abstract List<String> login(String name, String pwd, String version, String imei);

	// 【快递员】注册
	abstract String sendMy(String name, String idcard, String firm, String tel, String city);

	// 【快递员】抢单
	abstract String grabOrder(String grab);

	// 请求退出程序
	abstract String tuichu(String phone);

	// 检测更新
	abstract String sendVersion(String version);

	// 【用户】获取我的抢单列表
	abstract ArrayList<Express> getordeAfrw(String tel);

	// 【用户】删除快递订单
	abstract String deleteOrder(long id);

	// 【用户】确认送快递成功
	abstract String afrwOrder(long id);

	// 【用户】再次让人取快递
	abstract String grabagain(long id);

	// 接单人数
	abstract String getempcoun();

	/**
	 * Called by ServiceContext.getendphone with an order id.
	 */
	abstract String getendphone(long id);

	// 根据快递请查询接单信息
	abstract ArrayList<Employee> getEmp(String place, String phone);

	// 确认订单
	abstract String getConLand(int jifen, String tel);

	// 绑定支付宝，根据用户手机号
	abstract String bindpaypal(String zhanghao, String phone);

	// 读取优惠券信息
	public String getCouNum(String couNum, int expId);

	// 评价快递员，或者给快递员意见
	abstract String appraisekd(float rating, String content, int expId, int jifen);

	/**
	 * The only method that declares throws Exception, and ServiceContext does not wrap it, so its
	 * callers must handle the exception themselves.
	 */
	abstract List<Flow> emailNum(String json) throws Exception;
}
