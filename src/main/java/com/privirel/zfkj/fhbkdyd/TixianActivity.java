/*
 * Lets a logged-in user send a cash request for a whole-yuan amount against their account.
 * onCreate binds the views, then setData reads stored preferences. If the user is logged in,
 * getEmpInfo fetches the account record on a background thread and posts it as message 0.
 * Otherwise the screen shows placeholder labels and opens a login dialog, which replies with
 * HANDLER_LOGIN_MSG. The one Handler brings every result back to the main thread: 0 fills the
 * account fields and labels, 1 and 2 report how the cash request ended, and a successful login
 * reruns setData.
 */
package com.privirel.zfkj.fhbkdyd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privirel.zfkj.fhbkdyd.R;
import com.privirel.zfkj.fhbkdyd.controls.DialogLogin;
import com.privirel.zfkj.fhbkdyd.entity.Flow;
import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.HttpUtil;
import com.privirel.zfkj.fhbkdyd.utils.Preference;
import com.privirel.zfkj.fhbkdyd.utils.UserService;
import com.privirel.zfkj.fhbkdyd.utils.UserServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class TixianActivity extends Activity {

	private Button button;
	private EditText editText;
	private TextView tvMoney, tvUserId;
	private String tel;
	private Preference preference;
	private Map<String, Object> map;
	/**
	 * These are set only by handler message 0, from the first fetched Flow. UserId stays null
	 * until then, and the click handler refuses to send while it is null.
	 */
	String UserTel;
	String UserId;
	int UserMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tixian);
		// init has to run first because setData may write to tvUserId and tvMoney straight away.
		init();
		setData();
		bindWithdrawButton();
	}

	private void bindWithdrawButton() {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whole yuan only: empty, decimal or over nine digits asks for the amount again.
				if (!editText.getText().toString().matches("[0-9]{1,9}")) {
					Toast.makeText(TixianActivity.this, "请输出提现金额", Toast.LENGTH_SHORT).show();
				} else if (Integer.parseInt(editText.getText().toString()) < 50) {
					Toast.makeText(TixianActivity.this, "金额不能小于50", Toast.LENGTH_SHORT).show();
				} else if (UserId == null) {
					Toast.makeText(TixianActivity.this, "未取得账户信息，无法提现", Toast.LENGTH_SHORT).show();
				} else {

					// The request runs off the main thread. Its result comes back only through
					// handler messages 1 (reply parsed) or 2 (any failure).
					new Thread() {
						@Override
						public void run() {
							// parseInt strips leading zeros: with input "080" and UserId "12", the
							// query ends in cash.courierId=12&cash.cashAmount=80.
							String ss = GlobalConst.SERVER_URL + "fahuobao" + "/goto!url?url="
									+ "cash!tixian.action&cash.courierId="
									+ UserId + "&cash.cashAmount="
									+ Integer.parseInt(editText.getText().toString());
							JSONObject jsonr;
							try {
								String jsonStr = HttpUtil.getJsonContent(ss);
								JSONObject jsonObject = new JSONObject(jsonStr);
								// A network error, a body that is not JSON or a missing "result"
								// object all end in the catch and post message 2.
								jsonr = jsonObject.getJSONObject("result");
								Message msg = new Message();
								msg.what = 1;
								msg.obj = jsonr;
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}

						}

					}.start();

				}
			}
		});
	}

	private void init() {
		editText = (EditText) findViewById(R.id.editText11);
		button = (Button) findViewById(R.id.button11);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvUserId = (TextView) findViewById(R.id.tv_userId);
	}

	private void setData() {
		preference = new Preference(this);
		map = preference.getPreference();
		// When logged in, the account is fetched. When not, the labels are cleared and the login
		// dialog reports back through the same handler.
		if ((Boolean)map.get("isLogin")) {
			getEmpInfo();
		} else {
			tvUserId.setText("用户:");
			tvMoney.setText("余额:0");
			DialogLogin dialog = new DialogLogin(this, handler);
			dialog.login();
		}
	}

	/**
	 * Written by getEmpInfo's thread and read by handler case 0 after the message arrives.
	 */
	List<Flow> result;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// An empty list leaves UserId null, so requests stay blocked.
				if (result.size() != 0) {
					UserTel = result.get(0).getUserTel();
					UserId = result.get(0).getUserId();
					UserMoney = result.get(0).getUserMoney();
					Toast.makeText(TixianActivity.this,"提现请求成功"+ UserMoney, Toast.LENGTH_SHORT).show();
					tvUserId.setText("用户:" + UserTel);
					tvMoney.setText("余额:" + UserMoney);
				}
				break;
			case 1:
				JSONObject jsonr = (JSONObject) msg.obj;
				try {
					// Only MSG equal to 1 counts as success and clears the input. If the MSG key
					// is missing, the JSONException is only printed and no toast is shown.
					if(jsonr.getInt("MSG")==1){
						Log.e("jsonr",jsonr+"");
						Toast.makeText(TixianActivity.this, "提现请求成功", Toast.LENGTH_SHORT).show();
						editText.setText("");
					}else{
						Toast.makeText(TixianActivity.this, "提现请求失败，请检查是否有余额", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				Toast.makeText(TixianActivity.this, "提现请求失败", Toast.LENGTH_SHORT).show();
				break;
			case GlobalConst.HANDLER_LOGIN_MSG:// 登录回应
				List<String> s = (List<String>) msg.obj;
				// The first element is either "ok" or the text shown in the failure dialog.
				if (s.get(0).equals("ok")) {
					loginResult();
				} else {
					new AlertDialog.Builder(TixianActivity.this).setMessage(s.get(0)).setTitle("失败").show();
				}
				break;
			default:
				break;
			}
		}
	};

	private void getEmpInfo() {
		tel = (String) map.get("phone");
		new Thread() {
			public void run() {
				result = new ArrayList<Flow>();
				UserService service = new UserServiceImpl();
				String path = GlobalConst.BASE_URL
						+ "emp/getcourierexp.action?COURIER_TEL=" + tel;
				try {
					String json = HttpUtil.getJsonContent(path);
					result = new ArrayList<Flow>();
					result = service.emailNum(json);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	// 登录成功
	protected void loginResult() {
		Toast.makeText(TixianActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
		// Marking the login and rerunning setData takes the logged-in branch, which starts the
		// account fetch.
		preference.saveIsLogin(true);
		map = preference.getPreference();
		setData();
	}

}
