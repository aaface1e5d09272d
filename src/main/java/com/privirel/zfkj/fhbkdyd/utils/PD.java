/*
 * Static format checks for a phone number, an 18-character ID number and a password. shefeizheng
 * returns false for a valid ID, the reverse of the other two checks.
 */
package com.privirel.zfkj.fhbkdyd.utils;

/**
 * 判断输入格式是否正确
 * 
 */
public class PD {
	/**
	 * 判断手机号码是否正确 有误。false
	 * 
	 * @param username 手机号
	 */
	public static boolean zhanghao(String username) {
		// Only the length is checked: any 11-character string passes, digits or not, and null
		// returns false.
		if (null != username && 11 == username.length()) {
			return true;
		}
		return false;
	}

	/**
	 * 判断身份证正确与否 仅18位且校验码正确时返回false，其余返回true
	 * 
	 * @param IDStr 身份证号
	 */
	public static boolean shefeizheng(String IDStr) {
		boolean flag = true;
		String[] ValCodeArr = { "1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2" };
		String[] Wi = { "7", "9", "10", "5", "8", "4", "2", "1", "6", "3", "7", "9", "10", "5", "8", "4", "2" };
		int[] Wi_edit = new int[Wi.length];
		String Ai = "";
		// ================ 只校验18位号码 ================
		switch (IDStr.length()) {
		case 18: // 判断最后一位(校验码)的正确性
			char[] c = IDStr.toCharArray();
			int sum = 0;
			for (int i = 0; i < c.length - 1; i++) {
				// Each of the first 17 characters becomes a digit by subtracting '0' and is
				// multiplied by its weight. For example, seventeen 1s give a sum of 100, and 100 %
				// 11 is 1, so the check code is "0" and 111111111111111110 returns false.
				Wi_edit[i] = (c[i] - 0x30) * Integer.parseInt(Wi[i]);
				sum += Wi_edit[i];
			}
			int remainder = sum % 11;
			String ValCode = ValCodeArr[remainder];
			String ValCode_edit = String.valueOf(IDStr.charAt(17));
			String vc = "x";
			// A lower-case x in the last place counts the same as X.
			if (vc.equals(ValCode_edit)) {
				ValCode_edit = "X";
			}
			if (ValCode.equals(ValCode_edit)) {
				flag = false;
				break;
			}
			Ai = new String(c, 0, 17);
			break;
		default:
			break;
		}
		return flag;
	}

	/**
	 * 判断密码 true。格式正确， false。有误
	 * 
	 * @param password1 密码
	 */
	public static boolean mima(String password1) {
		// Only the length counts, six or more characters; a null argument throws
		// NullPointerException.
		if (6 <= password1.length()) {
			return true;
		}
		return false;
	}

}
