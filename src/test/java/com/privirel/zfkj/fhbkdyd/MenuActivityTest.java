/*
 * Tests how the home screen buttons open MenuActivity on a chosen page, and how its tab buttons
 * switch the page, the title and the tab icons. The num extra picks the first page: im_send gives
 * 1 and im_receive gives 0.
 */
package com.privirel.zfkj.fhbkdyd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends AppHost {
	private static int icon(MenuActivity menu, int id) {
		// Reads which drawable resource the button's image was made from, so a selected tab icon
		// can be told from a plain one by id.
		return shadowOf(((ImageButton) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homeButtonsOpenTheTabsAndTabButtonsSwitchPages() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.im_send).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(1, started.getIntExtra("num", -1));
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, started).setup().get();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.menu_pager);
		Button title = (Button) menu.findViewById(R.id.menu_bt_title);
		// The pager has four pages, at positions 0 to 3.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("我的订单", title.getText().toString());
		assertEquals(R.drawable.menu_shoudan1, icon(menu, R.id.bt_list));

		menu.findViewById(R.id.bt_topic).performClick();
		// idle lets the page change settle before the title and icons are checked.
		idle(50);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("发送单号", title.getText().toString());
		assertEquals(R.drawable.menu_shuoba1, icon(menu, R.id.bt_topic));
		// Once another tab is chosen, the orders tab goes back to its plain icon.
		assertEquals(R.drawable.menu_shoudan, icon(menu, R.id.bt_list));

		menu.findViewById(R.id.bt_find).performClick();
		assertEquals("发现", title.getText().toString());
		home.findViewById(R.id.im_receive).performClick();
		MenuActivity send = Robolectric.buildActivity(MenuActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The receive button sends num 0, so this MenuActivity opens on the first page.
		assertEquals(0, ((ViewPager) send.findViewById(R.id.menu_pager)).getCurrentItem());
	}
}
