/*
 * Shows a map of nearby couriers around the user's live position and drives periodic uploads and
 * version checks. Each location fix from MyMapLocationListener stores coords, latlng and city,
 * then posts HANDLER_NETWORK_COORDS to mainhandler. mainhandler starts send(), whose worker thread
 * fetches an Employee list for those coords and the stored phone number. The reply redraws the
 * markers and, on some replies, starts sendVersion. A version reply longer than five characters
 * opens an upgrade dialog that downloads the package, checks its signature against this app's own
 * and starts the installer.
 */
package com.privirel.zfkj.fhbkdyd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.tencent.bugly.crashreport.CrashReport;
import com.privirel.zfkj.fhbkdyd.entity.Employee;
import com.privirel.zfkj.fhbkdyd.service.LocalService;
import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.GetApk;
import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.Preference;
import com.privirel.zfkj.fhbkdyd.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends Activity implements OnInfoWindowClickListener, InfoWindowAdapter {

	private ImageButton img_location;
	/**
	 * Written by the location listener as "<time>;<poiId>;<latitude>;<longitude>", for example
	 * "<time>;<poiId>;34.25;108.94", and read by mainhandler when the coords message arrives.
	 */
	public static String coords;
	private Button img_receive;
	private Button img_send;
	private PackageInfo packageInfo;
	private static final int HANDLER_NETWORK_EMP = 107;
	private static final int HANDLER_NETWORK_COORDS = 111;
	private static final int HANDLER_NETWORK_VER = 124;
	public static TelephonyManager mTelephonyMgr; // 得到手机的电话管理器
	private int count;
	/**
	 * Kept so a new version reply does not open a second dialog while one is still showing.
	 */
	AlertDialog versionDiaLog ;
	private MapView mapView;
	private Intent servi;
	private String tel;
	/**
	 * Download location from the latest version reply; downLoadApk reads it when the user
	 * confirms.
	 */
	private String path;
	/**
	 * Holds the default set in init until the first fix, then "province;city;district" from each
	 * fix.
	 */
	public static String city = null;
	private Preference preference;
	public static String JSESSIONID = null;

	private AMap aMap;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private MyLocationSource myLocationSource;
	private MyMapLocationListener myMapLocationListener;
	private boolean bmyLocal = true;
	private ArrayList<Employee> res;
	/**
	 * Address of the latest fix; a fix without an address still moves the map but is not uploaded.
	 */
	String add = "";
	protected ServiceContext serviceContext = ServiceContext.getServiceContext();
	/**
	 * All three message kinds are handled on the main thread, so the worker threads never touch
	 * the map or dialogs directly.
	 */
	Handler mainhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_NETWORK_COORDS:
				send(coords);
				break;
			case HANDLER_NETWORK_EMP:
				// count goes up on every reply, null or not. The first non-null reply at 60 or
				// past it (a null reply may skip 60) resets it to 0, and the next reply makes it 1
				// again, so the version check runs on replies 1, 60, 61, 120, 121 and so on.
				count++;
				// A null reply still counts in count but leaves the current markers as they are.
				res = (ArrayList<Employee>) msg.obj;
				if (res != null) {
					if (count == 1 || count >= 60) {
						sendVersion();
						if (count >= 60) {
							count = 0;
						}
					}
					drawMarkers(res);
					// setUpMap also resets the zoom to 16, so any zoom the user chose is undone on
					// every courier reply.
					setUpMap();
				}
				break;
			case HANDLER_NETWORK_VER:
				path = (String) msg.obj;
				// A reply of five characters or fewer is treated as no update. Because the dialog
				// is built only when none is showing, repeated checks every 60 replies never stack
				// dialogs.
				if (path.length() > 5&&(versionDiaLog==null||!versionDiaLog.isShowing())) {
					versionDiaLog = new AlertDialog.Builder(MainActivity.this).setTitle("版本升级...").setMessage("请升级...")
							.setInverseBackgroundForced(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									downLoadApk();
								}
							}).create();
					versionDiaLog.show();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Each call starts its own thread; the result, null included, is always posted back as
	 * HANDLER_NETWORK_EMP, which keeps count advancing.
	 */
	private void send(final String coords) {
		new Thread() {
			public void run() {
				ArrayList<Employee> result = serviceContext.getEmp(coords, tel);
				Message msg = new Message();
				msg.what = HANDLER_NETWORK_EMP;
				msg.obj = result;
				mainhandler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since a window feature cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		try {
			PackageManager manager = getPackageManager();
			// Needed later by sendVersion, which sends versionName to the server.
			packageInfo = manager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_main);
		mapView = (MapView) findViewById(R.id.bmapView);
		// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
		mapView.onCreate(savedInstanceState);
		// Runs after mapView.onCreate, because init takes the map from mapView.
		init();

		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		servi = new Intent(this, LocalService.class);
		// startService is called again in onPause; for a service already running, Android delivers
		// a new start command rather than creating a second instance.
		startService(servi);
		setViews();
		preference = new Preference(this);
		// Phone number used for every courier query in send().
		tel = (String) preference.getPreference().get("phone");
	}

	@Override
	public void onBackPressed() {
		Intent inte = new Intent(Intent.ACTION_MAIN);
		inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		inte.addCategory(Intent.CATEGORY_HOME);
		startActivity(inte);
	}

	private void sendVersion() {
		new Thread() {
			@Override
			public void run() {
				String r = serviceContext.sendVersion(packageInfo.versionName);
				Message msg = new Message();
				msg.what = HANDLER_NETWORK_VER;
				msg.obj = r;
				mainhandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Default region until the first fix. The null checks let init run more than once without
		// creating new listeners or attaching the map callbacks twice.
		city = "陕西省;西安市;碑林区";
		if (myLocationSource == null) {
			myLocationSource = new MyLocationSource();
		}
		if (myMapLocationListener == null) {
			myMapLocationListener = new MyMapLocationListener();
		}
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
			aMap.setInfoWindowAdapter(this);// 设置自定义
			setUpMap();
		}
	}

	/**
	 * Styles the own-position icon with a transparent accuracy circle, enables the location layer
	 * (which makes the map call MyLocationSource.activate) and sets zoom 16.
	 */
	private void setUpMap() {
		MyLocationStyle mylocationstyle = new MyLocationStyle();
		mylocationstyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_my));// 设置小蓝点的图标
		mylocationstyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
		mylocationstyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
		mylocationstyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(mylocationstyle);
		aMap.setLocationSource(myLocationSource);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
	}

	private void setViews() {
		img_receive = (Button) findViewById(R.id.im_receive);
		img_send = (Button) findViewById(R.id.im_send);
		img_location = (ImageButton) findViewById(R.id.img_location);
		// Each button gets its own listener instance; OnclickListener tells them apart by view id.
		img_receive.setOnClickListener(new OnclickListener());
		img_send.setOnClickListener(new OnclickListener());
		img_location.setOnClickListener(new OnclickListener());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the cases handled in onOptionsItemSelected.
		menu.add(0, 1, 1, "我的位置").setIcon(R.drawable.ic_launcher);
		menu.add(0, 2, 1, "退出");
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		// Shared foreground flag: true while this screen is resumed, false from onPause on.
		GlobalConst.isForeground = true;
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		GlobalConst.isForeground = false;
		super.onPause();
		// Makes sure the background service is running each time the screen leaves the foreground.
		servi = new Intent(this, LocalService.class);
		startService(servi);
		mapView.onPause();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Map state goes into the same bundle that onCreate later passes to mapView.onCreate.
		mapView.onSaveInstanceState(outState);
		// 实现地图生命周期管理
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Shows a horizontal progress dialog, then on a worker thread downloads the package from path,
	 * waits one second, hands the file to installApk and dismisses the dialog, also when an
	 * exception is thrown.
	 */
	@SuppressLint("NewApi")
	private void downLoadApk() {
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为横向进度条
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {

				try {
					File file = GetApk.getFileFromServer(path, pd);
					sleep(1000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			// 安装apk
			private void installApk(File file) {
				// A null download or a package that fails matchesAppSignature ends here without
				// starting any installer.
				if (file == null || !matchesAppSignature(file)) {
					return;
				}
				Intent intent = new Intent();
				// 执行动作
				intent.setAction(Intent.ACTION_VIEW);
				// 执行的数据类型
				intent.setDataAndTypeAndNormalize(Uri.fromFile(file), "application/vnd.android.package-archive");
				startActivity(intent);
			}
		}.start();

	}

	/**
	 * Rejects an archive that cannot be parsed, has no signatures or declares another package
	 * name. Otherwise Arrays.equals compares the installed and downloaded signature arrays, which
	 * needs equal length and equal signatures in the same order; an installed app with no
	 * signatures never matches.
	 */
	private boolean matchesAppSignature(File file) {
		PackageManager manager = getPackageManager();
		PackageInfo archive = manager.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && installed.signatures.length > 0 && Arrays.equals(installed.signatures, archive.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Before the first fix latlng is null, so "my position" does nothing.
			if (latlng != null) {
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
				aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
			}
			break;
		case 2:
			// The login flag is cleared locally first. The server is then notified in the
			// background with the stored phone number, and the exit waits up to 5 s for it.
			if ((Boolean) preference.getPreference().get("isLogin")) {
				preference.saveIsLogin(false);
				Thread logout = new Thread() {
					public void run() {
						serviceContext.tuichu((String) preference.getPreference().get("phone"));
					};
				};
				logout.start();
				try {
					logout.join(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The service is stopped before leaving, so the restart in onPause does not keep it
			// alive after the process is killed.
			stopService(servi);

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			// Ends the whole app process once the home screen is launched.
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 监听实现
	 */
	class MyLocationSource implements LocationSource {
		/**
		 * The map calls this when its location layer is enabled. The manager is created once and
		 * asks for network fixes with a 10000 ms interval and a 100 m minimum distance.
		 */
		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			/**
			 * 启动定位
			 */
			mListener = listener;
			if (mAMapLocationManager == null) {
				mAMapLocationManager = LocationManagerProxy.getInstance(MainActivity.this);
				// 此方法为每隔固定时间会发起一次定位请求
				mAMapLocationManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 10000, 100, myMapLocationListener);
			}
		}

		@Override
		public void deactivate() {
			/**
			 * 停止定位
			 */
			mListener = null;
			if (mAMapLocationManager != null) {
				mAMapLocationManager.removeUpdates(myMapLocationListener);
			}
			// Clearing the manager lets the next activate create a new one and register again.
			mAMapLocationManager = null;
		}
	}

	private ArrayList<LatLng> list = new ArrayList<LatLng>();

	/**
	 * Latest fix; null until the first one, and used for centering and for the own-position
	 * marker.
	 */
	private LatLng latlng = null;

	/**
	 * 定位实现
	 */
	class MyMapLocationListener implements AMapLocationListener {

		/**
		 * The plain Location callback does nothing; only the AMapLocation overload below acts on
		 * fixes.
		 */
		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Fixes arriving after deactivate are ignored because mListener is then null.
			if (mListener != null && amapLocation != null) {
				add = amapLocation.getAddress();
				coords = Utils.getCurrentTime() + ";" + amapLocation.getPoiId() + ";" + amapLocation.getLatitude() + ";" + amapLocation.getLongitude();
				latlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
				city = amapLocation.getProvince() + ";" + amapLocation.getCity() + ";" + amapLocation.getDistrict();
				// Passes the fix to the map so the own-position icon moves.
				mListener.onLocationChanged(amapLocation);

				/************ 上传坐标 *************/
				if (add != null) {
					// The message carries coords, but the handler reads the field coords, which a
					// later fix may already have replaced.
					Message msg = new Message();
					msg.what = HANDLER_NETWORK_COORDS;
					msg.obj = coords;
					mainhandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * "Receive" opens MenuActivity with num 0 and "send" with num 1; the location button recenters
	 * at zoom 16 once a fix exists.
	 */
	private class OnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.im_receive:
				Intent intent = new Intent(MainActivity.this, MenuActivity.class);
				intent.putExtra("num", 0);
				startActivity(intent);
				break;
			case R.id.im_send:
				Intent intent1 = new Intent(MainActivity.this, MenuActivity.class);
				intent1.putExtra("num", 1);
				startActivity(intent1);
				break;
			case R.id.img_location:
				if (latlng != null) {
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
					aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Fills the courier info window: the title in red in tv_getorder, the snippet in green in
	 * tv_gongsi, and an empty text when either is null.
	 */
	public void render(Marker marker, View view) {

		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.tv_getorder));
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, titleText.length(), 0);
			titleUi.setText(titleText);

		} else {
			titleUi.setText("");
		}
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.tv_gongsi));
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(new ForegroundColorSpan(Color.GREEN), 0, snippetText.length(), 0);
			snippetUi.setText(snippetText);
		} else {
			snippetUi.setText("");
		}
	}

	/**
	 * clear removes every marker and the location style, so setUpMap reapplies them. Each Employee
	 * gets a marker at latitude getWei and longitude getJing, titled with the name and with the
	 * company as snippet; the user's own marker goes last, with no title.
	 */
	public void drawMarkers(ArrayList<Employee> l) {
		aMap.clear();
		setUpMap();
		for (int i = 0; i < l.size(); i++) {
			LatLng latlng = new LatLng(l.get(i).getWei(), l.get(i).getJing());
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_kuaidiyuan)).title(l.get(i).getName())
					.position(latlng).snippet(l.get(i).getCompany()));
		}
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_my)).position(this.latlng));
	}

	@Override
	public View getInfoContents(Marker arg0) {
		View infoContent = getLayoutInflater().inflate(R.layout.courier, null);
		render(arg0, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		if (arg0 != null) {
			arg0.hideInfoWindow();
		}
	}
}
