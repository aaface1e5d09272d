/*
 * Keeps an unbound service (onBind returns null) reporting the stored coordinates through one
 * polling thread started in onCreate. Each poll posts the coordinates to the main-thread handler
 * as code 0; the handler hands them to a new worker thread that calls newExpress with the stored
 * phone and posts the reply back as code 1, which may trigger the chime. onDestroy interrupts the
 * poller and releases the SoundPool.
 */
package com.privirel.zfkj.fhbkdyd.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.privirel.zfkj.fhbkdyd.MainActivity;
import com.privirel.zfkj.fhbkdyd.R;
import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.Preference;

import java.util.HashMap;

/**
 * Every 15 seconds, while no call is active and until the service is destroyed, sends the stored
 * coordinates. A chime plays when the server answers "ok".
 */
public class LocalService extends Service {

	protected ServiceContext context = ServiceContext.getServiceContext();
	private SoundPool sp;// 声明一个SoundPool
	private HashMap<Integer, Integer> spMap;// 声明一个HashMap来存放声音ID
	private Preference preference;
	/**
	 * Kept so onDestroy can interrupt the poll loop.
	 */
	private Thread poller;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		// The preference and sound pool must exist before polling starts, because the first poll
		// posts at once and send reads the phone from preference.
		preference = new Preference(this);
		initSoundPool();
		sendLocation();
		super.onCreate();
	}

	private void sendLocation() {
		poller = new Thread() {
			public void run() {
				while (!isInterrupted()) {
					// MainActivity.mTelephonyMgr must already be set when the service is created;
					// if the phone is not idle, that tick is skipped and the loop sleeps again.
					if(MainActivity.mTelephonyMgr.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = MainActivity.coords;
						handle.sendMessage(msg);
					}
					try {
						// 1000 * 15 = 15000 ms between polls.
						sleep(1000*15);
					} catch (InterruptedException e) {
						// onDestroy interrupts the sleep: the polling ends.
						break;
					}
				}
			}
		};
		poller.start();
	}

	@Override
	public void onDestroy() {
		poller.interrupt();
		sp.release();
		super.onDestroy();
	}

	/**
	 * Code 0 carries the coordinates to send, and code 1 carries the server's reply string.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				send(msg.obj);
				break;
			case 1:
				String result = (String) msg.obj;
				if (result.equals("ok")) {
					playSound(1, 0);
				}
				break;
			}
		}

	};

	/**
	 * 发送信息
	 */
	private void send(final Object obj) {
		new Thread() {
			@Override
			public void run() {
				String coords = (String) obj;
				String result = context.newExpress(coords, 
						(String)preference.getPreference().get("phone"));
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handle.sendMessage(msg);
			}
		}.start();
	}
	
	
	/**
	 * 初始化声音
	 */
	public void initSoundPool() {
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);// 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
		spMap = new HashMap<Integer, Integer>();
		spMap.put(1, sp.load(this, R.raw.tishiyin, 1));// 把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
	}

	public void playSound(int sound, int number) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的最大音量值
		float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的音量值
		// The ratio makes the chime follow the media volume; for example, volume 6 of a maximum of
		// 15 gives 0.4 on both channels.
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		// number is the loop count, so playSound(1, 0) plays the sound loaded under key 1 once.
		sp.play(spMap.get(sound), volumnRatio, // 左声道音量
				volumnRatio, // 右声道音量
				1, // 优先级，0为最低
				number, // 循环次数，0为不循环，-1永远循环
				1); // 回放速度，范围0.5-2.0, 1为正常速度

	}
}
