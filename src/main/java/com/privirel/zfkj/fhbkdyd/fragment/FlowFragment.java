/*
 * Shows the logged-in courier's profile and lets them send a tracking number to a receiver's
 * phone. onCreateView wires the views, and only when the network is open does it load data and
 * attach listeners. setData either fetches the profile on a background thread or opens a login
 * dialog whose reply comes back through the same handler. Every network call runs on a plain
 * thread and posts a Message to handler, which is the only place the widgets are updated. useTel,
 * filled in by the profile reply, gates sending.
 */
package com.privirel.zfkj.fhbkdyd.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.privirel.zfkj.fhbkdyd.R;
import com.privirel.zfkj.fhbkdyd.controls.DialogLogin;
import com.privirel.zfkj.fhbkdyd.entity.Flow;
import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.HttpUtil;
import com.privirel.zfkj.fhbkdyd.utils.NetManager;
import com.privirel.zfkj.fhbkdyd.utils.Preference;
import com.privirel.zfkj.fhbkdyd.utils.UserService;
import com.privirel.zfkj.fhbkdyd.utils.UserServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowFragment extends Fragment {
	private ImageView imageView;
	private TextView tvName;
	private TextView tvID;
	private TextView tvRule;
	private TextView company;
	private EditText editTel;
	private EditText editDan;
	private Preference preference;
	/**
	 * Preference snapshot read for the keys "isLogin" and "phone", and reloaded after a successful
	 * login.
	 */
	private Map<String, Object> map;
	private String tel;
	private Button buttonSub;
	/**
	 * Written by the thread in getEmpInfo and read by the handler once the HANDLER_GET_USER
	 * message arrives.
	 */
	List<Flow> result;
	private NetManager manager;

	protected static final int HANDLER_GET_USER = 0x0a;
	/**
	 * Stays null until a profile reply with at least one entry arrives, and the submit button
	 * refuses to send while it is null.
	 */
	String useTel;
	 /**
	  * Created when the fragment object is built, so its messages run on the thread that built it,
	  * and the widget updates below happen there.
	  */
	 private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_GET_USER:
					// Only the first entry is shown; an empty list leaves the labels and useTel
					// unchanged.
					if (result.size()!=0) {
						tvID.setText("电话:"+result.get(0).getUserTel());
						tvName.setText("姓名:"+result.get(0).getUserName());
						tvRule.setText("积分:"+result.get(0).getUserPiont());
						company.setText("公司名称:"+result.get(0).getUserCompany());
						useTel=result.get(0).getUserTel();
					}
					break;
				case GlobalConst.HANDLER_FLOW:// 发送结果
					JSONObject jsonr = (JSONObject) msg.obj;
					try {
						// A MSG of 1 counts as sent. Both branches clear the two fields, so after
						// a failure the user must type them again.
						if (jsonr.getInt("MSG") == 1) {
							Log.e("jsonr", "" + jsonr)	;
							showShortToast("发送成功");
							editTel.setText("");
							editDan.setText("");
							
						} else {
							Log.e("jsonr", "" + jsonr)	;
							showShortToast("发送失败,请确认单号或者手机号码是否输入有误");
							editTel.setText("");
							editDan.setText("");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// 129 is posted by the submit thread's catch whenever the request or the JSON
				// parsing throws.
				case 129:// 发送出错
					showShortToast("发送失败");
					break;
				case GlobalConst.HANDLER_LOGIN_MSG:// 登录回应
					// The login dialog replies with a list whose first element is either "ok" or
					// the error text shown in the failure dialog.
					List<String> s= (List<String>) msg.obj;
					if (s.get(0).equals("ok")) {
						loginResult();	
					}else {
						AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
						builder.setMessage(s.get(0)).setTitle("失败").show();
					}
					break;
				}
			}
		};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_flow, null);
		setViews(view);
		manager = new NetManager(getActivity());
		// When offline, neither data nor listeners are set up, so the scan image and submit button
		// do nothing until the view is created again.
		if (manager.isOpenNetwork()) {
			setData();
			setlisten();
		} else {
			manager.isOpenDialog();
		}
		
		return view;
	}

	private void setViews(View view) {
		tvID = (TextView) view.findViewById(R.id.tv_userId);
		tvRule = (TextView) view.findViewById(R.id.tvRule);
		company = (TextView) view.findViewById(R.id.tv_company);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		editTel = (EditText) view.findViewById(R.id.flow_edit);
		editDan = (EditText) view.findViewById(R.id.courier_number1);
		buttonSub = (Button) view.findViewById(R.id.btn_flow_submit);
		imageView = (ImageView) view.findViewById(R.id.bianma2);
	}
	
	public void showShortToast(String string) {
		// A reply that comes after the user has left the page has no screen to show on.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
		}
	}
	private void setlisten() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),CaptureActivity.class);
				// expID 0 is passed to the scanner, and its reply comes back in onActivityResult
				// under SCAN_CODE.
				intent.putExtra("expID", 0);
				startActivityForResult(intent,GlobalConst.SCAN_CODE);
			}
		});
		buttonSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: phone, then tracking number, then account. Only the first
				// failing check shows its toast.
				if (editTel.getText().toString().equals("")) {
					showShortToast("请输出手机号码");
					
				}else if (editDan.getText().toString().equals("")) {
					showShortToast("请输入单号");
				}else if (useTel == null) {
					showShortToast("未取得账户信息，无法发送");
				}else {
					new Thread(){
						 public void run() {
					// The receiver phone and tracking number are Uri.encode'd, so a space or '&'
					// cannot split the query; useTel is appended unencoded.
					final String path = GlobalConst.BASE_URL + "emp/flowexpress.xxx?RECEIVER_TEL=" + Uri.encode(editTel.getText().toString())
							+ "&EXPRESS_NO="+ Uri.encode(editDan.getText().toString())+"&COURIER_TEL="+useTel;
					try {
						
						Log.e("sss++++", path)	;
						String jsonStr = HttpUtil.getJsonContent(path);
						// The reply must be an object holding a "result" object; otherwise the
						// exception path posts 129.
						JSONObject result = new JSONObject(jsonStr).getJSONObject("result");
						
						Message msg = new Message();
						msg.what = GlobalConst.HANDLER_FLOW;
						msg.obj = result;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(129);
					}
						 };
					}.start();
				}
		}});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case GlobalConst.SCAN_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// The scanned text replaces whatever is in the tracking-number field; a cancelled
				// scan leaves it as it was.
				String result = data.getStringExtra("scan_result");
				editDan.setText(result);
			}else if(resultCode==Activity.RESULT_CANCELED){
				Toast.makeText(getActivity(),"扫描有误，请重新扫描",Toast.LENGTH_SHORT).show();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 加载用户数据 */
	private void setData() {
		preference = new Preference(getActivity());
		map = preference.getPreference();
		// The value is cast straight to Boolean, so the preference map is expected to always
		// contain "isLogin".
		if ((Boolean) map.get("isLogin")) {
			getEmpInfo();
		}else {
			tvRule.setText("积分:"+0);
			// The dialog is given this handler, so its reply lands in the HANDLER_LOGIN_MSG case.
			DialogLogin dialog = new DialogLogin(getActivity(), handler);
			dialog.login();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	private void getEmpOrder() {
		getEmpInfo();
	}

	private void getEmpInfo() {
		tel = (String) map.get("phone");
		new Thread() {
			public void run() {
				// result is replaced again before the request; only the list returned by emailNum
				// reaches the handler. On failure nothing is posted, so the labels keep their
				// previous text.
				result = new ArrayList<Flow>();
				UserService service = new UserServiceImpl();
				final String path = GlobalConst.BASE_URL + "emp/getcourierexp.action?COURIER_TEL=" + tel;
								
				try {
					String json = HttpUtil.getJsonContent(path);
					result = new ArrayList<Flow>();
					result = service.emailNum(json);
					Message msg1 = new Message();
					msg1.what = HANDLER_GET_USER;
					msg1.obj = result;
					handler.sendMessage(msg1);

				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}
	protected void loginResult() {
		Toast.makeText(getActivity(), "登陆成功", Toast.LENGTH_LONG).show();
		// After the flag is saved and the map is reloaded, setData takes the logged-in branch and
		// fetches the profile.
		preference.saveIsLogin(true);
		map = preference.getPreference();
		setData();
	}
}
