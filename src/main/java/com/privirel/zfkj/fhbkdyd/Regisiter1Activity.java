/*
 * First registration step: phone, SMS code and password. The ensure button requests a code on a
 * worker thread, and an "ok" reply starts a 60-second countdown that keeps the button disabled.
 * The next button checks the three fields and submits them together with MainActivity.JSESSIONID.
 * A successful submit opens Regisiter2Activity with the phone number, and the same worker thread
 * then fetches a count, which the Handler shows in a toast near the top. An SMS receiver,
 * registered in onCreate and unregistered in onDestroy, fills the code field.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.MD5;
import com.privirel.zfkj.fhbkdyd.utils.PD;

public class Regisiter1Activity extends Activity implements View.OnClickListener {
	private EditText mEditTel;
	private EditText mCode;
	private EditText mPassWord;
	private Button mBtn_Enture;
	private Button mBtn_Next;
	private ServiceContext serviceContext = ServiceContext.getServiceContext();
	/**
	 * Written both by the code-request thread and by sendmsg, and read by the Handler when it
	 * passes the number to the next screen, so it holds whichever number was set last.
	 */
	private String phone;
	private SMSReceiver sMsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regisiter1);
		initView();
		mBtn_Enture.setOnClickListener(this);
		mBtn_Next.setOnClickListener(this);
		//自动读取短信验证码
		initReveicer();
	}

	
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
	
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GlobalConst.HANDLER_GET_EMP:
				String count = (String) msg.obj;
				// The reply "err" means there is no count; any other reply must parse as an int,
				// or the toast is skipped.
				if(!count.equals("err")){
					int rank;
					try {
						rank= Integer.parseInt((String) msg.obj);
						Toast toast = Toast.makeText(Regisiter1Activity.this,	"您是发货宝平台第"+rank+"位注册快递员。", Toast.LENGTH_LONG);
					//设置提示条的位置
					toast.setGravity(Gravity.TOP, 0, 50);
					toast.show();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				break;
			case GlobalConst.HANDLER_MSG_WHAT_HUO:
                String msgss = (String) msg.obj;
				if (msgss.equals("ok")) {
					Toast.makeText(Regisiter1Activity.this, "验证码已发送", Toast.LENGTH_LONG).show();
					
					// 倒计时期间不可点击
					mBtn_Enture.setClickable(false);
					
					// 倒计时
					daojishi();
				} else {
					Toast.makeText(Regisiter1Activity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			case GlobalConst.HANDLER_WHAT_ONE:
				mBtn_Enture.setText(msg.obj + "秒");
				break;
			case GlobalConst.HANDLER_WHAT_TOW:
				mBtn_Enture.setClickable(true);
				mBtn_Enture.setText("重发");
				break;
			case GlobalConst.HANDLER_REGIST_MSG:
				String msgPhone = (String) msg.obj;
				// On "ok" the next screen receives the number under "phone" and this one closes;
				// any other reply text is shown as the error.
				if (msgPhone.equals("ok")) {
					Toast.makeText(Regisiter1Activity.this, "注册第一步成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("phone", phone);
					intent.setClass(Regisiter1Activity.this, Regisiter2Activity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(Regisiter1Activity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts the remaining seconds once a second, from 60 down to 0; at 0 it also posts
	 * HANDLER_WHAT_TOW to re-enable the button and then stops.
	 */
	protected void daojishi() {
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
	

	private void initView() {
		mEditTel = (EditText) findViewById(R.id.edit_tel);
		mCode = (EditText) findViewById(R.id.edit_code);
		mPassWord = (EditText) findViewById(R.id.edit_password);
		mBtn_Enture = (Button) findViewById(R.id.btn_ensure);
		mBtn_Next = (Button) findViewById(R.id.btn_next);

	}
	
	
	/**
	 *     注册-点击获取验证码
	 */
	protected void huoyzm() {
		new Thread(){
			public void run() {
				// Not trimmed or format-checked here, unlike in sendmsg; the server's reply text
				// is what the user sees when the request fails.
				phone = mEditTel.getText().toString();
				String result = serviceContext.sendyzm(phone);
				Message msg = handler.obtainMessage();
				msg.what = GlobalConst.HANDLER_MSG_WHAT_HUO;
				msg.obj = result;
				handler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ensure:
			huoyzm();
			break;
		case R.id.btn_next:
			sendmsg();
			break;
		default:
			break;
		}
	}

	/**
	 *     注册-提交手机号、验证码和密码
	 */
	private void sendmsg() {
		phone = mEditTel.getText().toString().trim();
		// The checks run in order (phone, then code, then password); the first failure shows its
		// toast and nothing is sent.
		if (!PD.zhanghao(phone)) {
			Toast.makeText(this, "手机号输入有误", Toast.LENGTH_SHORT).show();
		} else{
			final String yzm = mCode.getText().toString().trim();
			if(yzm.isEmpty()){
				Toast.makeText(this, "您输入的验证码有误", Toast.LENGTH_SHORT).show();
			} else {
				final String pwd = mPassWord.getText().toString().trim();
				if(!PD.mima(pwd)){
					Toast.makeText(this, "您输入的密码有误", Toast.LENGTH_SHORT).show();
				}else{
				new Thread() {
					public void run() {
						//获取后台发送过来的sessionID
						String sid = MainActivity.JSESSIONID;

						
						String result = serviceContext.sendmsg(phone, yzm, MD5.md5(pwd), sid);
						Message msg = new Message();
						msg.what = GlobalConst.HANDLER_REGIST_MSG;
						msg.obj = result;
						handler.sendMessage(msg);
						// 注册成功后显示第几位注册的快递员
						if ("ok".equals(result)) {
							handler.obtainMessage(GlobalConst.HANDLER_GET_EMP, serviceContext.getempcoun()).sendToTarget();
						}
					};
				}.start();
				}
			}
		}
	}
	
	
    class SMSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				//获取消息体
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				SmsMessage[] message = new SmsMessage[pdus.length];    
				for (int i = 0; i < pdus.length; i++) {
					message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					// 获取消息内容
					String value = message[i].getDisplayMessageBody().trim();

					// Same extraction as elsewhere: the six characters that end one before the
					// last character of any message containing the keyword; a body shorter than 7
					// characters makes substring throw.
					if (value.indexOf("发货宝") != -1) {

                        mCode.setText(value.substring(value.length() - 7, value.length() - 1));

					}
				}
			}
		}

    }
}
