/*
 * Password-change screen: the user requests an SMS code for a phone number, then enters the code
 * and a new password and submits. Network calls run on worker threads and report back through one
 * Handler using message codes; the Handler shows toasts, drives the code button and closes the
 * screen on success. A countdown thread updates the resend button once a second. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, fills the code field from an
 * incoming SMS. The phone field is prefilled from stored preferences.
 */
package com.privirel.zfkj.fhbkdyd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.MD5;
import com.privirel.zfkj.fhbkdyd.utils.PD;
import com.privirel.zfkj.fhbkdyd.utils.Preference;

import java.util.Map;

/**
 * 修改密码界面
 * 
 */
public class ModifyActivity extends Activity {
	private EditText etTel;
	private EditText etCode;
	private EditText etPsw;
	private Button btGetCode;
	private Button btSubmit;
	/**
	 * A shared instance taken from ServiceContext.getServiceContext and used by the worker
	 * threads, both to request a code and to change the password.
	 */
	private ServiceContext serverContext = ServiceContext.getServiceContext();
	private Map<String, Object> map;
	private SMSReceiver sMsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify);

		// 初始化控件
		setView();

		initReveicer();
		// 监听事件
		setListener();
	}

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread; all UI
	 * changes requested by the worker threads pass through here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GlobalConst.HANDLER_GET_CODE:

				String result = (String) msg.obj;
				// Only the exact reply "ok" counts as success; any other reply text is shown to
				// the user as the error message.
				if ("ok".equals(result)) {
					Toast.makeText(ModifyActivity.this, "验证码已发送", Toast.LENGTH_LONG).show();
					// The button stays unclickable until HANDLER_WHAT_TOW arrives at the end of
					// the countdown, which blocks repeated code requests.
					btGetCode.setClickable(false);
					daoJishi();
				} else {
					Toast.makeText(ModifyActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case GlobalConst.HANDLER_WHAT_ONE:
				btGetCode.setText(msg.obj + "秒");
				break;
			case GlobalConst.HANDLER_WHAT_TOW:
				btGetCode.setClickable(true);
				btGetCode.setText("重发");
				break;
            case GlobalConst.HANDLER_MODIFY_PSW:
                String modifyResult = (String) msg.obj;
                // On "ok" the screen closes; on any other reply it stays open so the user can try
                // again.
                if("ok".equals(modifyResult))
                {
                    Toast.makeText(ModifyActivity.this, "密码修改成功。", Toast.LENGTH_LONG).show();
                    finish();
                }else{
                    Toast.makeText(ModifyActivity.this, "修改失败。", Toast.LENGTH_SHORT).show();
                }
				default:
                    break;

			}

		}
	};

	/**
	 * Posts the remaining seconds once a second, from 60 down to 0, so the label reads "60秒"
	 * through "0秒". At 0 it also posts HANDLER_WHAT_TOW, which re-enables the button, and then
	 * stops, about 61 seconds after it started. An interruption is only logged and the count
	 * carries on.
	 */
	protected void daoJishi() {
		new Thread() {
			public void run() {
				for (int i = 60; i >= 0; i--) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message name_msg = Message.obtain(handler);
					name_msg.what = GlobalConst.HANDLER_WHAT_ONE;
					name_msg.obj = i;
					name_msg.sendToTarget();

					if (i == 0) {
						Message time_msg = Message.obtain(handler);
						time_msg.what = GlobalConst.HANDLER_WHAT_TOW;
						time_msg.obj = i;
						time_msg.sendToTarget();
						break;
					}
				}
			}
		}.start();
	}

	private void setView() {
		btGetCode = (Button) findViewById(R.id.btn_modify_code);
		btSubmit = (Button) findViewById(R.id.btn_modify_submit);
		etCode = (EditText) findViewById(R.id.et_modify_code);
		
		etPsw = (EditText) findViewById(R.id.et_modify_psw);

		etTel = (EditText) findViewById(R.id.et_modify_tel);
		Preference pf = new Preference(this);
		map = pf.getPreference();
		// Prefills the number stored under the "phone" preference key.
		etTel.setText((String) map.get("phone"));
	}

	private void setListener() {
		// 获取验证码
		btGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 效验手机
				if (!PD.zhanghao(etTel.getText().toString().trim())) {
					Toast.makeText(ModifyActivity.this, "手机号输入有误",
							Toast.LENGTH_SHORT).show();
					return;
				}

				new Thread() {
					public void run() {
						String result = serverContext.sendyzm(etTel.getText()
								.toString().trim());
						Message msg = new Message();
						msg.what = GlobalConst.HANDLER_GET_CODE;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}.start();

			}
		});

		// 提交密码修改信息
		btSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 效验手机
				if (!PD.zhanghao(etTel.getText().toString().trim())) {
					Toast.makeText(ModifyActivity.this, "手机号输入有误",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!PD.mima(etPsw.getText().toString().trim())) {
					Toast.makeText(ModifyActivity.this, "您输入的密码有误",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				//修改更新密码
				modifyPassWord();
				
			}
			
		});
	}
	
	/**
	 *     修改密码
	 */
	
	protected void modifyPassWord() {
		new Thread(){
			public void run() {
				// The password is trimmed and MD5-hashed before it is sent; the code is only
				// trimmed, and an empty code is passed on to the server.
				String result = serverContext.modifyPsw(etTel.getText()
						.toString().trim(), etCode.getText().toString().trim(),
						MD5.md5(etPsw.getText().toString().trim()));
				Message msg = new Message();
				msg.what = GlobalConst.HANDLER_MODIFY_PSW;
				msg.obj = result;
				handler.sendMessage(msg);
			};
		}.start();
	}

	// 广播监听短信接受
		private void initReveicer() {
			sMsReceiver = new SMSReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			registerReceiver(sMsReceiver, filter);
		}

		@Override
		protected void onDestroy() {
			unregisterReceiver(sMsReceiver);
			super.onDestroy();
		}

		class SMSReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only SMS_RECEIVED broadcasts are handled, and each PDU in the "pdus" extra is
				// decoded on its own.
				if (intent.getAction().equals(
						"android.provider.Telephony.SMS_RECEIVED")) {
					// 获取消息体
					Object[] pdus = (Object[]) intent.getExtras().get("pdus");
					SmsMessage[] message = new SmsMessage[pdus.length];
					for (int i = 0; i < pdus.length; i++) {
						message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						// 获取消息内容
						String value = message[i].getDisplayMessageBody().trim();

						// For a message that contains the keyword, this takes the six characters
						// that end one before the last character; for a 30-character body that is
						// substring(23, 29). A body shorter than 7 characters makes substring
						// throw.
						if (value.indexOf("发货宝") != -1) {
							etCode.setText(value.substring(
									value.length() - 7, value.length() - 1));
						}
					}
				}
			}
	}
}
