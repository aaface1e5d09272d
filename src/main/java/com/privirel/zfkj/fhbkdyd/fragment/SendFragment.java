/*
 * Lists the orders the server returns for MainActivity.coords and, when a row is tapped, asks a
 * logged-in user to confirm grabbing it or opens a login dialog for a logged-out one. Network
 * calls run off the main thread on an AsyncTask, executor pools or a plain thread, and every reply
 * returns through the single handler, which edits the list, shows dialogs or fills in the balance
 * and points. The click listener saves point, express and expId, and grabOrder saves againId; the
 * handler and again() read these later, so a tap made before a reply arrives replaces them.
 * setupView must run before setData, because setData writes the text views, and setData creates
 * preference, which the listener and loginResult read.
 */
package com.privirel.zfkj.fhbkdyd.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.privirel.zfkj.fhbkdyd.MainActivity;
import com.privirel.zfkj.fhbkdyd.R;
import com.privirel.zfkj.fhbkdyd.adapter.SendAdapter;
import com.privirel.zfkj.fhbkdyd.controls.DialogLogin;
import com.privirel.zfkj.fhbkdyd.entity.Express;
import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.NetManager;
import com.privirel.zfkj.fhbkdyd.utils.Preference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists orders for MainActivity.coords and lets a logged-in user grab one. Handler codes:
 * HANDLER_GET_AMRW_ORDER grab result, HANDLER_AGAIN five-minute recheck, HANDLER_LOGIN_MSG login
 * result, HANDLER_GET_MONEY balance JSON.
 */
public class SendFragment extends Fragment {
	private ListView lvSend;
	private ArrayList<Express> list;
	private SendAdapter sendAdapter;
	private Express express;
	private long expId;
	private DialogLogin login;
	private TextView tvTel;
	private TextView tvMoney;
	private TextView tvRule;
	private Preference preference;
	private String res;
	private String tel;
	private Long againId;
	private ServiceContext serviceContext = ServiceContext.getServiceContext();
	private int point;
	private NetManager manager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout params are not applied against a
		// container.
		View view = inflater.inflate(R.layout.fragment_send, null);
		setupView(view);
		manager = new NetManager(getActivity());
		// With no network only the dialog appears: setData and addListener never run, so the list
		// has no adapter and taps are not handled.
		if (manager.isOpenNetwork()) {
			setData();
			addListener();
		} else {
			manager.isOpenDialog();
		}
		return view;
	}

	/**
	 * Runs after a successful grab: one pool thread waits five minutes, asks the server about the
	 * same order, and posts the answer as HANDLER_AGAIN.
	 */
	protected void again() {
		Log.i("info", "5分钟定时开始");
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		// The loop body runs exactly once, so one task is submitted.
		for (int i = 0; i < 1; i++) {
			cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					// Copying againId into a local before the wait keeps the grabbed order's id
					// even if a later grab changes the field.
					long id = againId;
					Log.i("info", "5分钟定时---线程启动id= " + id);
					try {
						// 1000 * 60 * 5 = 300000 ms; an interrupt only prints the trace, and the
						// request is still sent.
						Thread.sleep(1000 * 60 * 5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.i("info", "5分钟定时---完成");
					// Case HANDLER_AGAIN tests this result.
					String result = serviceContext.grabagain(id);
					Log.i("info", "5分钟定时---获取是否打电话= "+result);
					Message msg = new Message();
					msg.what = GlobalConst.HANDLER_AGAIN;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			});
		}

	}

	/**
	 * Saving the id in againId lets again() recheck the same order after a successful grab.
	 */
	private void grabOrder(Long id) {
		againId = id;
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The request is the saved phone and id joined by ";", e.g. "abc" and id 42 give "abc;42".
				String result = serviceContext.grabOrder(preference.getPreference().get("phone") + ";" + id);
				Message msg = new Message();
				msg.what = GlobalConst.HANDLER_GET_AMRW_ORDER;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * A no-argument Handler is bound to the Looper of the thread that constructs the fragment, so
	 * worker threads reach the views only through the messages it receives.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GlobalConst.HANDLER_GET_AMRW_ORDER:
				try {
					// The tapped row is removed before the reply is read, so it leaves the list
					// whether or not the grab succeeded; a failure here, such as a null list or a
					// stale index, is only printed.
					list.remove(point);
					sendAdapter.changeData(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
				res = (String) msg.obj;
				// Once the user has left the page, the reply has no screen to show on.
				if (getActivity() == null) {
					break;
				}
				// On "ok", the "yhxs" broadcast carries the tapped order's lon, lat and tel (as
				// yId), then the five-minute notice is shown and again() starts the recheck.
				if (res.equals("ok")) {
					double lon = express.getLon();
					double lat = express.getLat();
					String yId = express.getTel();
					Intent intent = new Intent();
					intent.setAction("yhxs");
					intent.putExtra("lon", lon);
					intent.putExtra("lat", lat);
					intent.putExtra("yId", yId);
					getActivity().sendBroadcast(intent);
					new AlertDialog.Builder(getActivity()).setTitle("接单成功,请在五分钟内与客户联系,否则接单失效。").setPositiveButton("确定", null).create().show();
					again();
				} else {
					Toast.makeText(getActivity(), "亲，下手晚了哦！！！\n请再接再厉！", Toast.LENGTH_LONG).show();
					sendAdapter.changeData(list);
				}
				break;
			case GlobalConst.HANDLER_CALL_PHONE:
				res = (String) msg.obj;
				res.equals("ok");
				break;
			case GlobalConst.HANDLER_AGAIN:
				res = (String) msg.obj;
				if(res.equals("ok")) {
					sendAdapter.changeData(list);
				}
				break;
			case GlobalConst.HANDLER_LOGIN_MSG:
				
				// The login dialog's first string is "ok" on success; any other value becomes the
				// text of the failure dialog.
				List<String> s = (List<String>) msg.obj;
				if (s.get(0).equals("ok")) {
					loginResult();
				} else {
						new AlertDialog.Builder(getActivity())
					.setMessage(s.get(0))
					.setTitle("失败")
					.show();
				}
				break;
			case GlobalConst.HANDLER_GET_MONEY:
				String result = (String) msg.obj;
				setEmpInfo(result);
				break;
			default:
				break;
			}
		};
	};

	
	
	private void setupView(View view) {
		tvTel = (TextView) view.findViewById(R.id.tv_id);
		tvMoney = (TextView) view.findViewById(R.id.tv_money);
		tvRule = (TextView) view.findViewById(R.id.tv_rule);
		lvSend = (ListView) view.findViewById(R.id.lv_send);
	}

	private void setData() {
		preference = new Preference(getActivity());
		Map<String, Object> map = preference.getPreference();
		// isLogin must be stored as a Boolean, since the cast unboxes it and a missing value would
		// throw.
		if ((Boolean) map.get("isLogin")) {
			tel = (String) map.get("phone");
			getEmpInfo((String) map.get("phone"));
		} else {
			tel = null;
			tvMoney.setText("账户余额:0元");
			tvRule.setText("积分:0");
		}
		// The coordinates and tel, which is null when logged out, arrive as params[0] and
		// params[1]; list is assigned on the worker thread and later edited by the handler.
		new AsyncTask<String, Integer, ArrayList<Express>>() {
			@Override
			protected ArrayList<Express> doInBackground(String... params) {
				list = serviceContext
						.sendPlace(params[0], params[1]);
				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<Express> result) {
				// The adapter exists only once this task completes, and only while the page is shown.
				if (getActivity() == null) {
					return;
				}
				// sendAdapter stays null until this point, so the handler's list updates depend on
				// this task having completed.
				sendAdapter = new SendAdapter(getActivity(), result);
				lvSend.setAdapter(sendAdapter);
			}
		}.execute(MainActivity.coords, tel);
	}

	private void addListener() {
		lvSend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, final long id) {
				// id comes from the adapter's getItemId for the row, not from the position; it is
				// saved in expId for the confirm button.
				point = position;
				express = sendAdapter.getItem(position);
				expId = id;
				// isLogin is read again on each tap, so a login completed through loginResult
				// applies from the next tap.
				if ((Boolean) preference.getPreference().get("isLogin")) {
					AlertDialog alert = new AlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setMessage("确定要接单么？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											grabOrder(expId);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).create();
					alert.show();
				} else {
					// Gets this handler so a login result comes back as HANDLER_LOGIN_MSG.
					login = new DialogLogin(getActivity(), handler);
					login.login();
				}
			}
		});
	}

	/**
	 * Marks the user as logged in, reads back the stored phone and requests the balance for it.
	 */
	protected void loginResult() {
		Toast.makeText(getActivity(), "登陆成功", Toast.LENGTH_LONG).show();
		preference.saveIsLogin(true);
		tel = (String) preference.getPreference().get("phone");
		Log.i("tel", "==="+tel);
		getEmpInfo(tel);
	}

	private void getEmpInfo(final String tel) {
		// The number shows at once; balance and points fill in when HANDLER_GET_MONEY arrives.
		tvTel.setText("用户:"+tel);
		new Thread() {
			public void run() {
				try {
					String result = serviceContext.getMoney(tel);
					Message msg = new Message();
					msg.what = GlobalConst.HANDLER_GET_MONEY;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Expects JSON such as {"result":"ok","money":"12.5","point":30}, which shows "账户余额:12.5元" and
	 * "积分:30"; any other result leaves the text unchanged, and malformed JSON is only printed. The
	 * local point shadows the row-index field.
	 */
	protected void setEmpInfo(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getString("result").equals("ok")) {
				String money = obj.getString("money");
				int point = obj.getInt("point");
				tvMoney.setText("账户余额:" + money + "元");
				tvRule.setText("积分:" + point);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction().equals("detethread");
		}

	}

	/**
	 * The lifecycle overrides below only delegate to super; the worker threads started above keep
	 * running after the view is destroyed.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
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
}
