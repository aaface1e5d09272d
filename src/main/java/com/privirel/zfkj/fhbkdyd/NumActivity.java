/*
 * Lets the user enter a price for the item named by the "expID" extra (0 if the extra is absent)
 * and sends it to the server in a GET request on a worker thread. The "result" object of the JSON
 * reply goes to the Handler, which on MSG equal to 1 opens MenuActivity on page 1 and closes this
 * screen.
 */
package com.privirel.zfkj.fhbkdyd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NumActivity extends Activity implements View.OnClickListener{
	private EditText editText;
	private int expid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_num);
		expid = getIntent().getIntExtra("expID", 0);
		setview();
	}

	private void setview() {
		editText = (EditText) findViewById(R.id.et_num);
		findViewById(R.id.button_sub).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sub:
			// Only empty input is rejected; any other text, even if it is not a number, is sent.
			if(editText.getText().toString().isEmpty()){
				Toast.makeText(this, "请输入价格", Toast.LENGTH_SHORT).show();
				return;
			}
			new Thread(){
				public void run() {
					// The price is URL-encoded with Uri.encode; the id is an int and needs no
					// encoding. For example, expid 12 and price "5" give ?EXP_ID=12&EXP_PRICE=5.
					String path = GlobalConst.BASE_URL + "exp/setExpPrice.do"
							+ "?" + "EXP_ID" + "="+expid + "&" +"EXP_PRICE" + "="+Uri.encode(editText.getText().toString());
					Log.e("editText.getText().toString()=====", editText.getText().toString());
					try {
						String jsonStr = HttpUtil.getJsonContent(path);
						JSONObject jsonObject = new JSONObject(jsonStr);
						JSONObject jsonObject2 = jsonObject.getJSONObject("result");
						Message msg = new Message();
						msg.what = 520;
						msg.obj = jsonObject2;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(521);
					}
				};
			}.start();
			break;

		default:
			break;
		}
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 520:
				JSONObject json = (JSONObject) msg.obj;
				try {
					int msg2 = json.getInt("MSG");
					if(msg2==1){
						showShortToast("提交成功");
						Intent intent = new Intent(
								NumActivity.this,MenuActivity.class);
						// A "num" of 1 makes MenuActivity start on its receive page.
						intent.putExtra("num", 1);
						startActivity(intent);
						finish();
					}else{
						showShortToast("提交失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 521:
				showShortToast("提交失败");
			default:
				break;
			}
		};
	};
	public void showShortToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
		
	}
}
