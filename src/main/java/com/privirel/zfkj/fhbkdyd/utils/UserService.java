package com.privirel.zfkj.fhbkdyd.utils;

import com.privirel.zfkj.fhbkdyd.entity.Employee;
import com.privirel.zfkj.fhbkdyd.entity.Express;
import com.privirel.zfkj.fhbkdyd.entity.Flow;

import java.util.ArrayList;
import java.util.List;

public interface UserService {
	// 【用户】请求附近的快递点
	abstract ArrayList<Express> sendPlace(String jwd, String kdgs);

	// 【用户】提交新的送件信息
	abstract String newExpress(String user, String order);

	// 【用户】获得账户余额
	abstract String getMoney(String phone);

	// 【用户】注册时发送验证码
	abstract String sendyzm(String phone);

	// 【用户】提交注册信息
	abstract String sendmsg(String phone, String password, String json, String usrname);

	// 【用户】请求修改密码
	abstract String modifyPsw(String phone, String cod, String password);

	// 【用户】用户登录
	abstract List<String> login(String usrname, String json, String phoneVersion, String type);

	// 【快递员】注册
	abstract String sendMy(String json, String id, String firm, String pwd, String usrname);

	// 【快递员】抢单
	abstract String grabOrder(String json);

	// 请求退出程序
	abstract String tuichu(String json);

	// 检测更新
	abstract String sendVersion(String json);

	// 【用户】获取我的抢单列表
	abstract ArrayList<Express> getordeAfrw(String usrname);

	// 【用户】删除快递订单
	abstract String deleteOrder(long id);

	// 【用户】确认送快递成功
	abstract String afrwOrder(long id);

	// 【用户】再次让人取快递
	abstract String grabagain(long agaid);

	// 接单人数
	abstract String getempcoun();

	abstract String getendphone(long id);

	// 根据快递请查询接单信息
	abstract ArrayList<Employee> getEmp(String eid, String phone);

	// 确认订单
	abstract String getConLand(int type, String tel);

	// 绑定支付宝，根据用户手机号
	abstract String bindpaypal(String wechat, String phone);

	// 读取优惠券信息
	public String getCouNum(String couNum, int expId);

	// 评价快递员，或者给快递员意见
	abstract String appraisekd(float startnum,String json, int id, int id2);

	abstract List<Flow> emailNum(String email) throws Exception;
}
