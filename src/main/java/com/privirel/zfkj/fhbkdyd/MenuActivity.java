/*
 * Hosts four pages in a ViewPager with a row of four image buttons that act as tabs, and keeps the
 * title text and the highlighted button in step with the current page. The integer "num" extra
 * chooses the starting page, so onCreate reads it before initViews builds the fragment list,
 * attaches the adapter and jumps to that page. A button tap maps the view id to a page index and
 * calls setCurrentItem. Page changes come back through onPageSelected, the one place that repaints
 * the title and icons.
 */
package com.privirel.zfkj.fhbkdyd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.privirel.zfkj.fhbkdyd.adapter.FragmentAdapter;
import com.privirel.zfkj.fhbkdyd.fragment.FindFragment;
import com.privirel.zfkj.fhbkdyd.fragment.FlowFragment;
import com.privirel.zfkj.fhbkdyd.fragment.ReceiveFragment;
import com.privirel.zfkj.fhbkdyd.fragment.SendFragment;

import java.util.ArrayList;

public class MenuActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private Button btTitle;
	/**
	 * Indexed in the same order as the pager pages, so btMenu[i] is the tab for page i;
	 * onPageSelected relies on this match.
	 */
	ImageButton btMenu[] = new ImageButton[4];
	private ViewPager viewPager;
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		// The cast unboxes directly, so the launching intent must carry an Integer under "num";
		// the value is then used as a page index.
		num = (Integer) getIntent().getSerializableExtra("num");
		initViews();
		setListeners();
	}

	private void initViews() {
		btTitle = (Button) findViewById(R.id.menu_bt_title);
		viewPager = (ViewPager) findViewById(R.id.menu_pager);
		if (num == 0) {
			btTitle.setText(R.string.send);
		} else if (num == 1) {
			btTitle.setText(R.string.receive);
		}
		// 存放Fragment的集合
		ArrayList<Fragment> list = new ArrayList<Fragment>();

		// 创建Fragment对象
		SendFragment sendFragment = new SendFragment();
		FindFragment findFragment = new FindFragment();
		ReceiveFragment listFragment = new ReceiveFragment();
		FlowFragment flowFragment = new FlowFragment();

		// 添加
		list.add(sendFragment);
		// The order of the adds fixes the page indices: 0 send, 1 receive, 2 flow, 3 find,
		// matching bt_send, bt_list, bt_topic and bt_find.
		list.add(listFragment);
		list.add(flowFragment);
		list.add(findFragment);

		btMenu[0] = (ImageButton) findViewById(R.id.bt_send);
		btMenu[1] = (ImageButton) findViewById(R.id.bt_list);
		btMenu[2] = (ImageButton) findViewById(R.id.bt_topic);
		btMenu[3] = (ImageButton) findViewById(R.id.bt_find);

		// The page-change listener is attached only later, in setListeners, so the first highlight
		// is applied by calling onPageSelected by hand; for any num other than 0 or 1, the title
		// and icons keep their layout defaults.
		if (num == 0) {
			btMenu[num].setImageResource(R.drawable.menu_fating1);
			// 触发页面选中处理
			onPageSelected(num);

		} else if (num == 1) {
			btMenu[num].setImageResource(R.drawable.menu_shoudan1);
			// 触发页面选中处理
			onPageSelected(num);
		}

		// 注意这里用的是getsupport不要用getFragmentManager
		FragmentAdapter adapter = new FragmentAdapter(
				getSupportFragmentManager(), list);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(num);

	}

	private void setListeners() {
		for (ImageButton btn : btMenu) {
			btn.setOnClickListener(MenuActivity.this);
		}
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays -1 only if the clicked view is none of the four tab ids; setListeners registers
		// only those four buttons.
		int currnetPager = -1;
		switch (v.getId()) {
		case R.id.bt_send:
			currnetPager = 0;
			break;
		case R.id.bt_list:
			currnetPager = 1;
			break;
		case R.id.bt_topic:
			currnetPager = 2;
			break;
		case R.id.bt_find:
			currnetPager = 3;
			break;
		}

		viewPager.setCurrentItem(currnetPager);
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int position) {

		// Example for position 2: the title becomes topic, button 2 gets its active icon, and
		// buttons 0, 1 and 3 get their plain icons, so exactly one tab is highlighted.
		for (int i = 0; i < btMenu.length; i++) {
			if (position == i) {
				switch (i) {
				case 0:
					btTitle.setText(R.string.send);
					btMenu[i].setImageResource(R.drawable.menu_fating1);
					break;
				case 1:
					btTitle.setText(R.string.receive);
					btMenu[i].setImageResource(R.drawable.menu_shoudan1);
					break;
				case 2:
					btTitle.setText(R.string.topic);
					btMenu[i].setImageResource(R.drawable.menu_shuoba1);
					break;
				case 3:
					btTitle.setText(R.string.find);
					btMenu[i].setImageResource(R.drawable.menu_chaxun1);
					break;
				}
			} else {
				switch (i) {
				case 0:
					btMenu[i].setImageResource(R.drawable.menu_fating);
					break;
				case 1:
					btMenu[i].setImageResource(R.drawable.menu_shoudan);
					break;
				case 2:
					btMenu[i].setImageResource(R.drawable.menu_shuoba);
					break;
				case 3:
					btMenu[i].setImageResource(R.drawable.menu_chaxun);
					break;
				}
			}
		}

	}

}
