/*
 * Shows a login dialog built from an inflated layout, pre-filled from saved preferences, and sends
 * the login request off the UI thread. The constructor loads the preference map and inflates the
 * view, so it must run before login(), which wires the widgets and shows the dialog. A valid
 * positive click saves the entry through Preference, hashes the password with MD5 and calls
 * loginEmp, whose worker thread posts the server's reply to the caller's Handler. setNoExit and
 * setYesExit flip the dialog's mShowing flag through reflection, keeping the dialog open or
 * letting it close.
 */
package com.privirel.zfkj.fhbkdyd.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privirel.zfkj.fhbkdyd.ModifyActivity;
import com.privirel.zfkj.fhbkdyd.R;
import com.privirel.zfkj.fhbkdyd.Regisiter1Activity;
import com.privirel.zfkj.fhbkdyd.serviceContext.ServiceContext;
import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.JPushUtil;
import com.privirel.zfkj.fhbkdyd.utils.MD5;
import com.privirel.zfkj.fhbkdyd.utils.PD;
import com.privirel.zfkj.fhbkdyd.utils.Preference;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * 登陆的对话框
 */
public class DialogLogin {
	private Context context;
	private EditText etName;	
	private EditText etPsw;	
	/**
	 * Reflection handle to mShowing; setNoExit and setYesExit look it up again on every call and
	 * only store it here between calls.
	 */
	private Field field;
	private Preference preference;
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * Read once in the constructor; login() pre-fills the phone, password and checkbox from this
	 * map.
	 */
	private Map<String,Object> map;
	private Boolean isChecked;
	/**
	 * Inflated once here and reused by login(), which looks its widgets up from it on each call.
	 */
	private View dialogview;
	public DialogLogin(Context context, Handler handler) {
		this.handler=handler;
		this.context=context;
		preference=new Preference(context);
		map=preference.getPreference();
		inflater=LayoutInflater.from(context);
		dialogview=inflater.inflate(R.layout.dialog_login, null);
	}
	public void login(){
		
		TextView tvForget=(TextView) dialogview.findViewById(R.id.tv_login_forget);
		 etName=(EditText) dialogview.findViewById(R.id.et_login_name);
		 etPsw=(EditText) dialogview.findViewById(R.id.et_login_psw);
		CheckBox cbRember=(CheckBox) dialogview.findViewById(R.id.cb_rember);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context)
				.setView(dialogview);
		etName.setText((String) map.get("phone"));
		// The map must hold a Boolean under isChecked, because the cast value is unboxed by the if
		// below; it also sets the checkbox, so the box and the pre-filled password agree.
		isChecked=(Boolean) map.get("isChecked");
		if (isChecked) {
			etPsw.setText((String) map.get("password"));
		}else{
			etPsw.setText("");
		}
		cbRember.setChecked(isChecked);
		dialog.setPositiveButton("登陆",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String tel=etName.getText().toString();
				String psw=etPsw.getText().toString();
				//输入正则判断
				if(!PD.zhanghao(tel)) {
					Toast.makeText(context,"手机号输入有误", Toast.LENGTH_LONG).show();
					setNoExit(dialog);
				}else if(!PD.mima(psw)){
					Toast.makeText(context,"密码输入有误",Toast.LENGTH_LONG).show();
					setNoExit(dialog);
				}else{
					setYesExit(dialog);
				//将用户名保存，密码只在选了记住密码时保存
				preference.save(tel, cbRember.isChecked() ? psw : "");
				// Hashing comes after the save, so the saved value is the typed entry that login()
				// puts back in the field next time, while only the MD5 digest goes to the server.
				psw = MD5.md5(psw);	
				// setYesExit above set mShowing back to true, so this cancel closes the dialog
				// even after an earlier failed attempt left it false.
				dialog.cancel();
				//向服务器验证
				loginEmp(tel, psw);			
				}
			}
		}).setNeutralButton("注册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(context,Regisiter1Activity.class);
				context.startActivity(intent);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A failed login leaves mShowing false; setting it back to true here lets the
				// dialog close after this click.
				setYesExit(dialog);				
			}
		}).create();
		dialog.setCancelable(true);
		tvForget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ModifyActivity.class);
				context.startActivity(intent);
			}
		});
		cbRember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saves the remember flag as soon as the box changes, before and regardless of any
				// login attempt.
				preference.save(isChecked);				
			}
		});
		dialog.show();
	}
	protected void setYesExit(DialogInterface dialog) {
    	// 该方法表示确定对话框消失。即，可以让对话框消失。   
		try {
			// getSuperclass() looks the field up on the dialog's parent class, where mShowing is
			// declared; any failure is only printed, and the dialog's closing behavior is left as
			// it was.
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);  
			// 将可见性标识符 设置为 true，表示可见，则可以消失。其中dialog  为AlertDialog对话框    
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * 当用户输入信息有误时，调用该方法，使对话框不会消失
     */
	 protected void setNoExit(DialogInterface dialog) {
	  	// 该方法表示确定对话框不消失。    
		try {
		   field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
		   field.setAccessible(true);  
		   // 将可见性标识符 设置为 false，表示不可见，则不可以消失。其中dialog  为AlertDialog对话框    
	    	field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * 登陆的方法
	  */
	 protected void loginEmp(final String tel, final String psw) {
		new Thread(){
			@Override
			public void run(){
				ServiceContext servicecontext = ServiceContext.getServiceContext();
				// Whatever login returns goes unchanged into msg.obj; the Handler that receives
				// HANDLER_LOGIN_MSG is left to interpret the list.
				List<String> result=servicecontext.login(tel, psw,null,JPushUtil.getImei(context.getApplicationContext(), ""));
				Log.i("resulet", "----"+result);
				Message msg = new Message();
				msg.what = GlobalConst.HANDLER_LOGIN_MSG;
				msg.obj = result;
				// sendMessage hands the result to the Handler's own thread, so the caller can
				// update the UI there rather than from this worker thread.
				handler.sendMessage(msg);
			}
		}.start();
		
		
	}
}
