/*
 * Tests the my centre reached from the my tab: where each shortcut leads, the favourites list with
 * paging and removal, and the settings screen's push switch, cache clearing and sign-out. Started
 * screens are checked through the intents Robolectric records, and the store holds the data the
 * screens load.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.*;
import static com.lorlania.yigou.ui.activity.LoginActivityTest.myTab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;

import com.easemob.easeuisimpledemo.ui.ChatActivity;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 17 (my centre), 20 (favourites) and 27 (settings), from the launcher's my tab. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	@BeforeClass
	public static void shop() {
		server();
	}

	@Test
	public void orderShortcutsOpenTheirTabAndMenuEntriesTheirScreens() {
		login("13800138000", "123456");
		MyActivity my = (MyActivity) myTab(tabs());
		// Thirteen ids, where the first five are order shortcuts and the remaining eight match
		// screens by position, so ids[i] maps to screens[i - 5]. For example, i = 6 is the address
		// entry and it maps to ActivityAddr.
		int[] ids = { R.id.tv_payment, R.id.tv_delivergoods, R.id.tv_receiving, R.id.tv_evaluate, R.id.tv_myorder,
				R.id.rl_myinfo, R.id.layout_address, R.id.zijinguanli, R.id.rl_myrebate, R.id.rl_mytuijian,
				R.id.rl_myshoucang, R.id.rl_setup, R.id.layout_kf };
		Class<?>[] screens = { Activity_MyInfo.class, ActivityAddr.class, Activity_FundManagement.class,
				Activity_MyRebate.class, Activity_MyQrCode.class, Activity_MyCollection.class, SetupActivity.class,
				ChatActivity.class };
		for (int i = 0; i < ids.length; i++) {
			my.findViewById(ids[i]).performClick();
			Intent to = shadowOf(my).getNextStartedActivity();
			assertEquals((i < 5 ? Activity_MyOrder.class : screens[i - 5]).getName(), to.getComponent().getClassName());
			// Order shortcuts pass their own index 0 to 4 as flag. The other entries pass no flag,
			// so the default of -1 is read.
			assertEquals(i < 5 ? i : -1, to.getIntExtra("flag", -1)); // the order tab
		}
		assertEquals(View.GONE, my.findViewById(R.id.my_tv_msgsum).getVisibility()); // nothing unread in chat
	}

	@Test
	public void favouritesListEightProductsInPagesAndOneRemovedOnItsPageLeavesSeven() throws Exception {
		String uid = LoginActivityTest.user("1303", "13013000003");
		for (int gid = 1; gid <= 8; gid++) {
			// Eight favourites with equal created_at, so paging alone decides which appear on each
			// page.
			store().insert("collects", new JSONObject().put("uid", uid).put("gid", "" + gid).put("created_at", 0));
		}
		login("13013000003", "abcdef");
		MainActivity main = tabs();
		MyActivity my = (MyActivity) myTab(main);
		until(() -> "8件".equals(text(my, R.id.my_text_shoucang)));
		my.findViewById(R.id.rl_myshoucang).performClick();
		Activity_MyCollection list = next(my, Activity_MyCollection.class);
		GridView grid = list.findViewById(R.id.grid_view);
		until(() -> grid.getAdapter().getCount() == 6); // a page
		View pull = list.findViewById(R.id.myconll_sc_category);
		// A pull with false loads the next page, which adds the two remaining items to the first
		// six.
		pull(pull, false);
		until(() -> grid.getAdapter().getCount() == 8); // the next page added to the first
		pull(pull, false);
		// The second extra pull returns nothing, so the count has to stay at 8.
		settle(); // an empty page past the end
		assertEquals(8, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_item_index_root).performClick();
		ActivityProductDetail product = next(list, ActivityProductDetail.class);
		View star = product.findViewById(R.id.ib_collect);
		until(star::isSelected);
		star.performClick();
		LoginActivityTest.toast("取消收藏成功");

		// A pull with true reloads from the first page. Seven favourites remain, so it shows six,
		// and the removed product must not be first.
		pull(pull, true);
		until(() -> grid.getAdapter().getCount() == 6);
		assertNotEquals(product.getIntent().getStringExtra("gid"), ((ImageInfo) grid.getAdapter().getItem(0)).getGid());
		((RadioButton) main.findViewById(R.id.tab_mall)).performClick();
		myTab(main);
		until(() -> "7件".equals(text(my, R.id.my_text_shoucang)));
	}

	@Test
	public void settingsSwitchPushClearTheCacheAndLogOutToTheLoginScreen() throws Exception {
		login("13700137000", "111111");
		MyActivity my = (MyActivity) myTab(tabs());
		// Writes 4096 bytes into the cache directory so the cache size shown cannot already read
		// 0K.
		Files.write(new File(my.getCacheDir(), "picture").toPath(), new byte[4096]);
		my.findViewById(R.id.rl_setup).performClick();
		SetupActivity setup = next(my, SetupActivity.class);
		CheckBox push = setup.findViewById(R.id.setchek);
		push.performClick();
		// Every click stores the new state. Two clicks store 0 and a third stores 1, and a new
		// SetupActivity shows 1 as checked.
		push.performClick();
		assertEquals(0, PreferenceUtil.getIntValue(setup, "setchek"));
		push.performClick();
		assertEquals(1, PreferenceUtil.getIntValue(setup, "setchek"));
		assertTrue(((CheckBox) Robolectric.buildActivity(SetupActivity.class).setup().get().findViewById(R.id.setchek)).isChecked());

		assertNotEquals("0K", text(setup, R.id.tv_set_cache));
		setup.findViewById(R.id.qingchuhuancun).performClick();
		// Advances the paused main looper two seconds, so delayed work posted by the clear can run
		// before the label is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("0K", text(setup, R.id.tv_set_cache));

		dialog(setup.findViewById(R.id.btn_sing_out)).findViewById(R.id.tv_out_confirm).performClick();
		assertTrue(setup.isFinishing());
		// the my centre it opens finds nobody logged in and, finishing in onCreate, goes no further
		MyActivity after = Robolectric.buildActivity(MyActivity.class, shadowOf(setup).getNextStartedActivity()).create().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());
		// the next start keeps the guide seen and shows the login screen in the my tab
		assertTrue(myTab(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof LoginActivity);
	}
}
