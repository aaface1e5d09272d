/*
 * Stores login details, the auto-login choice, two integers, a date string and an account in the
 * private SharedPreferences file "ssun", and reads them all back as one map. Each save opens the
 * file, writes its keys and commits synchronously, so the values are on disk when it returns.
 */
package com.privirel.zfkj.fhbkdyd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类是对保存帐号密码的SharedPreferences的封装
 */
public class Preference {
	private Context context;

	public Preference(Context context) {
		this.context = context;
	}

	/**
	 * 保存手机号和密码
	 */
	public void save(String username, String password) {
		SharedPreferences sp = context.getSharedPreferences("ssun", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("phone", username);
		edit.putString("password", password);
		edit.commit();

	}

	/**
	 * 保存用户选择的自动登录
	 * 
	 * @param isChecked 是否自动登录
	 */
	public void save(boolean isChecked) {
		SharedPreferences sp = context.getSharedPreferences("ssun", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isChecked", isChecked);
		edit.commit();
	}

	/**
	 * 保存积分和天数
	 */
	public void savedlzt(int jifen, int j) {
		SharedPreferences sp = context.getSharedPreferences("ssun", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("jifen", jifen);
		edit.putInt("tian", j);

		edit.commit();

	}

	/**
	 * 读取
	 */
	public Map<String, Object> getPreference() {
		SharedPreferences sp = context.getSharedPreferences("ssun", Context.MODE_PRIVATE);
		Map<String, Object> data = new HashMap<String, Object>();
		// Keys never saved still get defaults: "" for text, false for the flags, "0-0" for time, 5
		// for jifen and 1 for tian.
		data.put("phone", sp.getString("phone", ""));
		data.put("password", String.valueOf(sp.getString("password", "")));
		data.put("isChecked", sp.getBoolean("isChecked", false));
		// isLogin is written only by saveIsLogin.
		data.put("isLogin", sp.getBoolean("isLogin", false));
		data.put("time", sp.getString("time", "0-0"));
		data.put("jifen", sp.getInt("jifen", 5));
		data.put("tian", sp.getInt("tian", 1));
		data.put("accont", sp.getString("accont", ""));
		return data;
	}

	// 保存优惠券的日期
	public void save(String currData) {
		// Three overloads share the name save. One String argument writes "time", two Strings
		// write "phone" and "password", and a boolean writes "isChecked".
		SharedPreferences sp = context.getSharedPreferences("ssun", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("time", currData);
		edit.commit();

	}

	// 保存账号
	public void saveaccount(String accont) {
		SharedPreferences sp = context.getSharedPreferences("ssun", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The key is spelled accont here and in getPreference, and the two must stay identical.
		edit.putString("accont", accont);
		edit.commit();

	}

	// 用来保存当前用户是否已登录
	public void saveIsLogin(boolean isLogin) {
		SharedPreferences sp = context.getSharedPreferences("ssun", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isLogin", isLogin);
		edit.commit();
	}
}
