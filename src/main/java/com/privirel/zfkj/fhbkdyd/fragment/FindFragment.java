/*
 * Builds the find tab's button menu and routes each tap by view id, either to another activity or,
 * for sharing, through a network check to a one-key share sheet. onCreateView inflates the layout,
 * wires the buttons, then creates the NetManager that the share branch reads. The manager is only
 * used inside a click, so it already exists before any tap can reach it.
 */
package com.privirel.zfkj.fhbkdyd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.privirel.zfkj.fhbkdyd.AboutActivity;
import com.privirel.zfkj.fhbkdyd.FindActivity;
import com.privirel.zfkj.fhbkdyd.R;
import com.privirel.zfkj.fhbkdyd.RuleActivity;
import com.privirel.zfkj.fhbkdyd.TixianActivity;
import com.privirel.zfkj.fhbkdyd.utils.GlobalConst;
import com.privirel.zfkj.fhbkdyd.utils.NetManager;

public class FindFragment extends Fragment {
	private Button bt_email, bt_rule, bt_share, bt_about,bt_tixian;
	private View view;
	private NetManager manager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in a field because setViews looks every button up through it.
		view = inflater.inflate(R.layout.fragment_find, null);
		setViews();
		manager = new NetManager(getActivity());
		return view;
	}
	
	 
	private void setViews() {
		bt_email = (Button) view.findViewById(R.id.bt_email);
		bt_rule = (Button) view.findViewById(R.id.bt_rule);
		bt_share = (Button) view.findViewById(R.id.bt_share);
		bt_about = (Button) view.findViewById(R.id.bt_about);
		bt_tixian=(Button) view.findViewById(R.id.bt_dunhuan);
		// Each button gets its own listener object, but all of them run the same onClick that
		// switches on the view id, so a new button needs both a lookup here and a case below.
		bt_email.setOnClickListener(new OnclickListeners());
		bt_rule.setOnClickListener(new OnclickListeners());
		bt_share.setOnClickListener(new OnclickListeners());
		bt_about.setOnClickListener(new OnclickListeners());
		// The empty anonymous subclass adds nothing, so this button is dispatched exactly like the
		// others.
		bt_tixian.setOnClickListener(new OnclickListeners() {
		});	
	}
	
	private class OnclickListeners implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The dunhuan layout id routes to TixianActivity, so the field name and the layout id
			// differ for that button.
			switch(v.getId()) {
			case R.id.bt_email:
				Intent intentEmail = new Intent(getActivity(), FindActivity.class);
				startActivity(intentEmail);
				break;
			case R.id.bt_rule:
				Intent intentRule = new Intent(getActivity(), RuleActivity.class);
				startActivity(intentRule);
				break;
			case R.id.bt_share:
				// Sharing needs the network; when it is closed, isOpenDialog is called instead and
				// no share sheet is built.
				if (manager.isOpenNetwork()) {
					showShare();
				}else {
					manager.isOpenDialog();
				}
				break;
			case R.id.bt_about:
				Intent intentAbout = new Intent(getActivity(), AboutActivity.class);
				startActivity(intentAbout);
				break;
			case R.id.bt_dunhuan:
				Intent intent= new Intent(getActivity(),TixianActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
			
		}
		
		private void showShare() {
			// The SDK is initialised on every share tap, just before the share sheet is built.
			ShareSDK.initSDK(getActivity());
			 // The title link and the share url both point to the same page under BASE_URL, so
			 // changing that page means changing both calls.
			 OnekeyShare oks = new OnekeyShare();
			 //关闭sso授权
			 oks.disableSSOWhenAuthorize(); 
			// 分享时Notification的图标和文字
			 oks.setNotification(R.drawable.kdlogo, getString(R.string.app_name));
			 // title标题
			 oks.setTitle("示例-发货宝(快递员端)");
			 // text是分享文本
			 oks.setText("发快递只用发货宝，发货宝一键发快递");
			 // titleUrl标题跳转链接
			 oks.setTitleUrl(GlobalConst.BASE_URL + "huodong.html");
			 // imageUrl是图片的网络路径
			 oks.setImageUrl("http://203.0.113.10/upload/download/kdlogo.png");
			 // url是分享链接
			 oks.setUrl(GlobalConst.BASE_URL + "huodong.html");
			 // site是分享此内容的网站名称
			 oks.setSite("发货宝(快递员端)");
			 // 启动分享GUI
			 oks.show(getActivity());
		}
	}

}
