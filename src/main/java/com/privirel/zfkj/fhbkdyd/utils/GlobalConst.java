/*
 * Holds constants the whole app shares: server URLs, Handler message codes, broadcast and extra
 * key names, and parallel lookup tables for courier companies and regions. BASE_URL is SERVER_URL
 * with a path appended directly, so a server address given through the system property must end
 * with a slash. isForeground is the only value that can change.
 */
package com.privirel.zfkj.fhbkdyd.utils;

public class GlobalConst {
	/**
	 * 服务器地址，可由系统属性 fhbkdyd.server 指定
	 */
	public static final String SERVER_URL = System.getProperty("fhbkdyd.server", "http://203.0.113.10:8080/");
	/**
	 * 本软件的根url
	 */
	public static final String BASE_URL = SERVER_URL + "kdb_server/";


	/**
	 * Ends with an empty type= parameter, so the caller appends the value straight onto the
	 * string.
	 */
	public static final String KUAIDI_URL = "http://m.kuaidi100.com/index_all.html?type=";
	// 从相册取图片
	public static final int PHOTOALBUM = 2;
	// 相机拍照
	public static final int PHOTOHRAPH = 1;
	// 无图片
	public static final int NONE = 0;
	// 扫描二维码
	public static final int SCAN_CODE = 1;
	// 各地价格，与 country 一一对应
	public static final int[][] gedijiage = { { 10, 3 }, { 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 },
			{ 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 },
			{ 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 }, { 15, 5 },
			{ 15, 8 }, { 15, 8 }, { 15, 8 }, { 15, 8 }, { 20, 15 }, { 20, 15 }, { 20, 15 }, { 20, 15 } };
	/**
	 * The Handler codes run from 0x67 to 0x7F with no gaps, and 128 (0x80) comes right after them,
	 * so every what value here is distinct; a new code must not reuse any of them.
	 */
	public static final int HANDLER_FLOW = 128;
	public static final int HANDLER_AGAIN = 0x67;
	public static final int HANDLER_APPRAISE_INFO = 0x68;
	public static final int HANDLER_BANGDING_ZHIFUBAO = 0x69;
	public static final int HANDLER_BAR_CODE = 0x6a;
	public static final int HANDLER_BIAOZHU = 0x6b;
	public static final int HANDLER_CALL_PHONE = 0x6c;
	public static final int HANDLER_CANCELORDER = 0x6d;
	public static final int HANDLER_CHXUN_JIEGUO = 0x6e;
	public static final int HANDLER_DINGWEI = 0x6f;
	public static final int HANDLER_GET_AGAIN = 0x70;

	public static final int HANDLER_GET_AMRW_ORDER = 0x71;

	public static final int HANDLER_GET_CODE = 0x72;
	public static final int HANDLER_GET_EMP = 0x73;
	public static final int HANDLER_GET_RESPONS = 0x74;
	public static final int HANDLER_LOGIN_MSG = 0x75;
	public static final int HANDLER_REGIST_MSG = 0x76;
	public static final int HANDLER_GET_MONEY = 0x77;
	public static final int HANDLER_MODIFY_PSW = 0x78;
	public static final int HANDLER_MSG_WHAT_HUO = 0x79;
	public static final int HANDLER_SHANCHU = 0x7a;
	public static final int HANDLER_UPLOAD = 0x7b;
	public static final int HANDLER_VERSION = 0x7c;
	public static final int HANDLER_WHAT_ONE = 0x7d;
	public static final int HANDLER_WHAT_TOW = 0X7E;
	public static final int HANDLER_YICHULI = 0x7F;

	/**
	 * The only non-final field, so any code can change it; it starts as false.
	 */
	public static boolean isForeground = false;

	// 接收自定义消息
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	/**
	 * Shared key names; the code that writes a value and the code that reads it must both use the
	 * same constant.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	// *****qq分享*****
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * Index 0 holds the prompt 请选择快递公司 and not a company, so the companies take indices 1 to 15.
	 */
	public static final String[] m = { "请选择快递公司", "EMS", "顺丰快递", "申通快递", "圆通快递", "中通快递", "汇通快递",
			"韵达快递", "黄马甲快递", "喜来快递", "宅急送", "国通快递", "全峰快递", "快捷快递", "增益快递", "天天快递" };
	/**
	 * Has 32 entries, the same count as the rows of gedijiage, and index i here picks row i there.
	 * For example, index 0, 同城, gives {10, 3}, and index 28, 内蒙古, gives {20, 15}. Adding or
	 * removing a region means changing both arrays together.
	 */
	public static final String[] country = { "同城", "北京", "上海", "江苏", "浙江", "陕西", "天津", "重庆", "山东", "河南", "湖北", "安徽", "广东",
			"四川", "辽宁", "河北", "山西", "湖南", "江西", "贵州", "云南", "甘肃", "青海", "宁夏", "吉林", "黑龙江", "广西", "福建", "内蒙古", "新疆", "西藏",
			"海南" };
	// 短信广播的 Action
	public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

}
