/*
 * The order-taking tab shows the courier's phone, balance and points and lists their orders.
 * Tapping an order offers to call the customer, and a long press may offer to delete it. Data
 * comes from the ServiceContext singleton on background threads or an AsyncTask. Replies reach the
 * handler keyed by GlobalConst codes, or reach onPostExecute for the list. The list is reloaded on
 * onStart and onResume, after a login, and after an "ok" delete or processed reply. Every fetch
 * reads the phone from map, so map must be loaded before getEmpOrder runs.
 */
package com.privirel.zfkj.fhbkdyd.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privirel.zfkj.fhbkdyd.R;
import com.privirel.zfkj.fhbkdyd.adapter.ReceiveAdapter;
import com.privirel.zfkj.fhbkdyd.controls.DialogLogin;
import com.privirel.zfkj.fhbkdyd.entity.Express;
import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.NetManager;
import com.privirel.zfkj.fhbkdyd.utils.Preference;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接单界面
 */
public class ReceiveFragment extends Fragment {
	private TextView tvID, tvMoney, tvRule;
	private ListView lv; // ListView
	private Map<String, Object> map;

	private String tel; // 手机
	private Preference preference; // 偏好设置
	private NetManager netManager;
	private ServiceContext serviceContext = ServiceContext.getServiceContext();
	/**
	 * Rebuilt on every list load; the click listeners look rows up through whichever adapter is
	 * current.
	 */
	private ReceiveAdapter receiveAdapter;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GlobalConst.HANDLER_LOGIN_MSG:// 登录回应
			{
				List<String> s = (List<String>) msg.obj;
				// Same reply shape as the login dialog uses elsewhere: the first element is "ok"
				// or the error text.
				if (s.get(0).equals("ok")) {
					Log.i("ok", "==" + s.get(0));
					loginResult();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage(s.get(0)).setTitle("失败").show();
				}
			}
				break;
			case GlobalConst.HANDLER_GET_MONEY: {// 余额和积分
				setEmpInfo((String) msg.obj);
			}
				break;
			case GlobalConst.HANDLER_SHANCHU: {// 删除结果
				// "ok".equals tolerates a null reply; any other reply leaves the list as it is.
				if ("ok".equals(msg.obj)) {
					getEmpOrder();
				}
			}
				break;
			case GlobalConst.HANDLER_YICHULI: {
				String res = (String) msg.obj;
				// Any reply other than "ok" means the order cannot be marked yet, and the user is
				// asked to place the call first.
				if ("ok".equals(res)) {
					getEmpOrder();
				} else

					Toast.makeText(
							getActivity(),
							"请先点击拨打电话",
							Toast.LENGTH_LONG).show();
			}
				break;
			default:
				break;

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_receive, null);
		setViews(view);
		netManager = new NetManager(getActivity());
		// When offline, neither data nor listeners are set up, so taps on the list do nothing for
		// this view.
		if (netManager.isOpenNetwork()) {
			setData();
			setListener();
		} else {
			netManager.isOpenDialog();
		}
		return view;
	}

	private void setViews(View view) {
		lv = (ListView) view.findViewById(R.id.lv_qd);
		tvID = (TextView) view.findViewById(R.id.tv_id);
		tvMoney = (TextView) view.findViewById(R.id.tv_money);
		tvRule = (TextView) view.findViewById(R.id.tv_rule);
	}

	/** 加载用户数据 */
	private void setData() {
		preference = new Preference(getActivity());
		map = preference.getPreference();
		if ((Boolean) map.get("isLogin")) {
			getEmpInfo();
		} else {
			// When logged out, zeros are shown until the login reply triggers loginResult.
			tvMoney.setText("账户余额:" + 0 + "元");
			tvRule.setText("积分:" + 0);
			DialogLogin dialog = new DialogLogin(getActivity(), handler);
			dialog.login();
		}
	}

	/** 监听 */
	private void setListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, final long id) {
						// The phone is read at tap time and captured so the dialog's confirm
						// button can dial it later.
						final String tel = receiveAdapter.getItem(index).getTel();

						AlertDialog.Builder add = new AlertDialog.Builder(
								getActivity());
						add.setTitle("是否拨打电话")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														Intent.ACTION_CALL,
														Uri.parse("tel:" + tel));
												getActivity().startActivity(
														intent);

												// setData re-reads preferences and fetches the
												// balance and points again after the call starts.
												setData();// 刷新金额和积分

												// 设置服务器端已经拨打电话
												new Thread() {

													@Override
													public void run() {
														try {
															// The ListView row id is sent as the order id to
															// mark the call on the server; failures are only
															// printed.
															String res = serviceContext
																	.getendphone(id);
															Message msg = new Message();
															msg.what = GlobalConst.HANDLER_CALL_PHONE;
															msg.obj = res;
															handler.sendMessage(msg);
														} catch (Exception e) {
															e.printStackTrace();
														}

													}
												}.start();
											}
										})
								.setNegativeButton("取消", null).create().show();
						
						// This broadcast is sent on every tap, right after the dialog is shown,
						// whichever button the user later picks.
						Intent i = new Intent();
						i.setAction("detethread");
						getActivity().sendBroadcast(i);
						
					}
				}); 

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				Express express = receiveAdapter.getItem(position);
				longClick(express);

				// Consumed, so the release does not also open the call dialog.
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		// Preferences are re-read here because the login state may have changed while the page was
		// away.
		preference = new Preference(getActivity());
		map = preference.getPreference();
		if ((Boolean) map.get("isLogin")) {
			getEmpOrder();
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		// Together with onResume, a fresh start issues two list requests, and whichever reply
		// arrives last sets the adapter.
		preference = new Preference(getActivity());
		map = preference.getPreference();
		if ((Boolean) map.get("isLogin")) {
			getEmpOrder();
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/** 设置信息显示 */
	protected void setEmpInfo(String res) {
		// These defaults show when the reply is not "ok" or parsing fails. For example,
		// {"result":"ok","money":"12.5","point":30} shows 12.5 and 30. If "money" parses but
		// "point" throws, the parsed money is still shown, with 0 points.
		String money = "0";
		int point = 0;
		try {
			JSONObject obj = new JSONObject(res);
			if (obj.getString("result").equals("ok")) {
				money = obj.getString("money");
				point = obj.getInt("point");
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		// tel was set in getEmpInfo before the request thread started.
		tvID.setText("用户:" + tel); // 设置手机号
		tvMoney.setText("账户余额:" + money + "元"); // 设置余额
		tvRule.setText("积分:" + point); // 设置积分
	}

	private void getEmpInfo() {

		tel = (String) map.get("phone");
		new Thread() {
			public void run() {
				try {
					String res1 = serviceContext.getMoney(tel);
					Message msg1 = new Message();
					msg1.what = GlobalConst.HANDLER_GET_MONEY;
					msg1.obj = res1;
					handler.sendMessage(msg1);

				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/** 登录结果 */
	protected void loginResult() {
		Toast.makeText(getActivity(), "登陆成功", Toast.LENGTH_LONG).show();
		// setData now takes the logged-in branch for the balance, and getEmpOrder loads the list
		// straight away.
		preference.saveIsLogin(true);
		map = preference.getPreference();
		setData();
		getEmpOrder();
	}

	/** 接单 */
	private void getEmpOrder() {
		new AsyncTask<String, Integer, List<Express>>() {

			@Override
			protected List<Express> doInBackground(String... params) {
				// params[0] is the phone passed to execute below.
				List<Express> list = serviceContext.getAfrwOrder(params[0]);
				return list;
			}

			@Override
			protected void onPostExecute(List<Express> result) {
				// Once the user has left the page, the list has no screen to show on.
				if (getActivity() == null) {
					return;
				}
				Log.i("telephone", "tel=" + map.get("phone"));
				// The adapter is replaced instead of updated, so the list view is reset on each
				// load.
				receiveAdapter = new ReceiveAdapter(getActivity(), result);
				lv.setAdapter(receiveAdapter);

			}

		}.execute((String) map.get("phone"));
	}

	protected void longClick(Express express) {
		// Only states 2 and 3 can lead to deletion; long presses on other states do nothing.
		switch (express.getState()) {
		case 2:
		case 3:
			// Orders of the "网上" way need both paystate 1 and empUpload 1; all others need only
			// empUpload 1.
			if (express.getFangshi().equals("网上")) {

				if (express.getPaystate() == 1 && express.getEmpUpload() == 1) {
					delete(express.getId());
				}
			} else {
				if (express.getEmpUpload() == 1) {
					// delete only shows a confirmation dialog, so the dialer below opens at once
					// without waiting for the user's answer.
					delete(express.getId());
					Uri uri = Uri.parse("tel:010");
					// 调用系统的拨号服务实现电话拨打功能
					// 封装一个拨打电话的intent，并且将电话号码包装成一个Uri对象传入
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
			}

			break;

		default:
			break;
		}
	}

	private void delete(final int id) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("是否删除")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						new Thread() {
							@Override
							public void run() {
								// The delete runs off the UI thread, and an "ok" result makes the
								// handler reload the order list.
								String r = serviceContext.deleteDdxx(id);
								Message msg = new Message();
								msg.what = GlobalConst.HANDLER_SHANCHU;
								msg.obj = r;
								handler.sendMessage(msg);
							}
						}.start();

					}
				}).setNegativeButton("取消", null).create().show();
	}




}
