/*
 * Lets the user type or scan a courier number and submit it under the expId passed in by the
 * caller. The image button opens CaptureActivity for a result, and onActivityResult copies the
 * scanned text into the input field. Submit sends the number on a worker thread through
 * ServiceContext.getCouNum and hands the reply to handler1 on the main thread. Only an "ok" reply
 * shows a toast, opens MenuActivity with num 1 and finishes this screen.
 */
package com.privirel.zfkj.fhbkdyd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;

public class InquireActivity extends Activity {
	private ImageView bianma;
	private Button bt_submit;
	private int expId;

	private ServiceContext scontext = ServiceContext.getServiceContext();
	private EditText courier_number;
	private static final int HANDLER_BAR_CODE = 1011;
	public static String number;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing "expID" extra gives 0; whatever value is read here is sent with every submit.
		expId=getIntent().getIntExtra("expID", 0);
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_inquire);
		setViews();
		setListener();
	}

	/**
	 * True for null, empty or blank input: "  " trims to length 0, so it counts as empty and
	 * submit shows the prompt toast instead of calling the server.
	 */
	public static boolean isEmpty(String str) {
		if (str == null || str.trim().length() == 0) {
			return true;
		}
		return false;
	}
	private void setListener() {
		bianma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),CaptureActivity.class);
				// The scanner is always given expID 0, not this screen's expId.
				intent.putExtra("expID", 0);
				// SCAN_CODE is the only request code that onActivityResult handles.
				startActivityForResult(intent, GlobalConst.SCAN_CODE);
			}
		});
		bt_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each submit's thread keeps the number typed for it.
				final String number=courier_number.getText().toString();
				if(isEmpty(number)){
					Toast.makeText(InquireActivity.this, "请输入单号", Toast.LENGTH_SHORT).show();
				}else{
					new Thread() {
						public void run() {
							try {
								// Blocking server call kept off the main thread. An exception is
								// only printed, so no message reaches handler1 and the user sees
								// no feedback.
								String res=scontext.getCouNum(number, expId);
								Message msg=new Message();
								msg.what=HANDLER_BAR_CODE;
								msg.obj=res;
								handler1.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
			}

		});
	}
	/**
	 * Created while the activity is constructed on the main thread, so it runs on the main looper
	 * and may touch views and start activities. Any reply other than "ok", null included, is
	 * dropped without notice.
	 */
	private Handler handler1=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_BAR_CODE:
				String ss=(String) msg.obj;
				if("ok".equals(ss)){
					Toast.makeText(InquireActivity.this, "上传成功", Toast.LENGTH_LONG).show();
					Intent intent=new Intent(InquireActivity.this,MenuActivity.class);
					intent.putExtra("num", 1);
					startActivity(intent);
					finish();
				}
				break;

			default:
				break;
			}
		};
	};
	private void setViews() {
		bianma = (ImageView) findViewById(R.id.bianma);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		courier_number = (EditText) findViewById(R.id.courier_number1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GlobalConst.SCAN_CODE://condition为刚刚二维码扫描结束的condition=1
			if (resultCode == RESULT_OK) {
				// The scanned text replaces whatever was typed; the user still has to press submit
				// to send it.
				String result = data.getStringExtra("scan_result");
				courier_number.setText(result);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "扫描有误，请重新扫描", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
