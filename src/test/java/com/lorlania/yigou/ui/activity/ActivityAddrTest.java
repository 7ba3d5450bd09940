/*
 * Drives the address list and the add/edit form against the test shop server, checking both what
 * the screens show and what the store holds. Each test logs a user in, opens the list with a flag
 * extra, and moves between screens with ShopHarness.next and back, so a form's result reaches the
 * list as it would on a device. The helpers find rows by receiver name, tap region lists, swipe
 * rows open and read addresses straight from the store.
 */
package com.lorlania.yigou.ui.activity;

import static com.lorlania.yigou.ShopHarness.back;
import static com.lorlania.yigou.ShopHarness.next;
import static com.lorlania.yigou.ShopHarness.store;
import static com.lorlania.yigou.ShopHarness.text;
import static com.lorlania.yigou.ShopHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.daimajia.swipe.SwipeLayout;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.ShopHarness;
import com.lorlania.yigou.android.R;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityAddrTest {

	@BeforeClass
	public static void server() {
		ShopHarness.server();
	}

	/**
	 * Waits for at least one row, so it cannot open the list for a user with no addresses.
	 */
	private static ActivityAddr openList(String flag) {
		ActivityAddr list = Robolectric.buildActivity(ActivityAddr.class,
				new Intent().putExtra("flag", flag)).setup().get();
		ShopHarness.until(() -> rows(list) > 0);
		return list;
	}

	private static int rows(Activity a) {
		// Counts the ListView's child views, the rows laid out, not the adapter's items.
		return ((ListView) a.findViewById(R.id.lv_addr)).getChildCount();
	}

	/** The list row showing this receiver name, or null. */
	private static View row(Activity a, String name) {
		ListView lv = a.findViewById(R.id.lv_addr);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (name.equals(text(row, R.id.tv_addr_username))) {
				return row;
			}
		}
		return null;
	}

	/** Picks province, city and district in the region dialog, as a user taps them. */
	private static void pickRegion(Activity form, String pro, String city, String area) {
		// ShopHarness.dialog waits until the region dialog is showing and laid out, so its lists
		// can be tapped.
		Dialog d = ShopHarness.dialog(form.findViewById(R.id.adrr_tv_city));
		tap(d.findViewById(R.id.lv_province), pro);
		tap(d.findViewById(R.id.lv_city), city);
		tap(d.findViewById(R.id.lv_district), area);
		// The district pick closes the dialog by itself.
		assertFalse(d.isShowing());
	}

	private static void tap(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (text.equals(lv.getAdapter().getItem(i))) {
				// The row view is built from the adapter, so the item need not be on screen; fails
				// below if no item equals text.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		}
		throw new AssertionError(text + " not offered");
	}

	/** Drags the row's surface from right to left, revealing its edit button. */
	private static void swipeOpen(View row) {
		SwipeLayout swipe = row.findViewById(R.id.swipe);
		long t = SystemClock.uptimeMillis();
		float y = swipe.getHeight() / 2f, x = swipe.getWidth() - 10;
		// Down 10 px from the right edge, ten moves of 30 px each, then up 300 px further left: a
		// 300 px drag over 120 ms.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
		// Runs the looper until the layout reports Open.
		ShopHarness.until(() -> swipe.getOpenStatus() == SwipeLayout.Status.Open);
	}

	private static JSONObject stored(String uid, String name) {
		// Reads the store directly, so the check does not rest on what the list shows; returns the
		// first match by name.
		for (JSONObject a : store().where("addresses", "uid", uid)) {
			if (name.equals(a.optString("name"))) {
				return a;
			}
		}
		return null;
	}

	private static int defaults(String uid) {
		int n = 0;
		for (JSONObject a : store().where("addresses", "uid", uid)) {
			// Counts rows whose default is the string "1"; any other value, "" included, is not a
			// default.
			n += "1".equals(a.optString("default")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void addressIsAddedWithARegionEditedMadeDefaultAndDeletedBySwipe() {
		String uid = ShopHarness.login("13700137000", "111111").optString("uid");
		ActivityAddr list = openList("1");

		// add, not as default
		list.findViewById(R.id.btn_add_addr).performClick();
		ActivityAddEditAddr form = next(list, ActivityAddEditAddr.class);
		type(form, R.id.et_name, "王五");
		type(form, R.id.et_tel, "13512345678");
		type(form, R.id.et_adrr_jiedao, "粤海街道");
		type(form, R.id.et_detail_addr, "高新南一道6号");
		((CheckBox) form.findViewById(R.id.ck_amount)).setChecked(false);
		pickRegion(form, "广东省", "深圳市", "福田区");
		assertEquals("广东省深圳市福田区", text(form, R.id.adrr_tv_city));
		form.findViewById(R.id.btn_add_or_edit).performClick();
		back(list, form);
		JSONObject added = stored(uid, "王五");
		// The district picked in the dialog is stored as zhen.
		assertEquals("福田区", added.optString("zhen"));
		assertEquals("", added.optString("default"));
		ShopHarness.until(() -> row(list, "王五") != null);
		// The list line joins region, street and detail with no separator.
		assertEquals("广东省深圳市福田区粤海街道高新南一道6号", text(row(list, "王五"), R.id.tv_addr_place));
		assertEquals(View.GONE, row(list, "王五").findViewById(R.id.add_tv_moren).getVisibility());

		// edit it: new street, default box left ticked
		swipeOpen(row(list, "王五"));
		row(list, "王五").findViewById(R.id.iv_edit).performClick();
		form = next(list, ActivityAddEditAddr.class);
		assertEquals("13512345678", text(form, R.id.et_tel));
		((CheckBox) form.findViewById(R.id.ck_amount)).setChecked(true);
		type(form, R.id.et_adrr_jiedao, "华富街道");
		form.findViewById(R.id.btn_add_or_edit).performClick();
		back(list, form);
		assertEquals("华富街道", stored(uid, "王五").optString("jiedao"));
		assertEquals("1", stored(uid, "王五").optString("default"));
		// No other address of this user stays marked default.
		assertEquals(1, defaults(uid));
		ShopHarness.until(() -> row(list, "王五") != null
				&& text(row(list, "王五"), R.id.tv_addr_place).contains("华富街道"));
		// Counts default badges over the rows laid out; exactly one may show.
		int shown = 0;
		for (int i = 0; i < rows(list); i++) {
			shown += ((ListView) list.findViewById(R.id.lv_addr)).getChildAt(i).findViewById(R.id.add_tv_moren)
					.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);
		assertEquals(View.VISIBLE, row(list, "王五").findViewById(R.id.add_tv_moren).getVisibility());

		// delete it from the row swiped open
		swipeOpen(row(list, "王五"));
		row(list, "王五").findViewById(R.id.iv_edit).performClick();
		form = next(list, ActivityAddEditAddr.class);
		// The edit form's top-right button deletes the address being edited.
		form.findViewById(R.id.top_right_button).performClick();
		back(list, form);
		assertNull(stored(uid, "王五"));
		ShopHarness.until(() -> rows(list) > 0 && row(list, "王五") == null);
	}

	@Test
	public void deletingTheLastAddressEmptiesTheList() throws Exception {
		// A fresh user whose only address is the default, so the delete leaves none.
		store().insert("users", new JSONObject().put("uid", "501").put("phone", "13000000501").put("password", "501501"));
		store().insert("addresses", new JSONObject().put("uid", "501").put("name", "钱七").put("phone", "13000000501")
				.put("address", "北京市北京市海淀区").put("jiedao", "").put("dist", "中关村大街1号").put("default", "1"));
		ShopHarness.login("13000000501", "501501");
		ActivityAddr list = openList("1");
		swipeOpen(row(list, "钱七"));
		row(list, "钱七").findViewById(R.id.iv_edit).performClick();
		ActivityAddEditAddr form = next(list, ActivityAddEditAddr.class);
		form.findViewById(R.id.top_right_button).performClick();
		back(list, form);
		assertTrue(store().where("addresses", "uid", "501").isEmpty());
		ShopHarness.until(() -> rows(list) == 0);
	}

	@Test
	public void aPullRefusedLeavesNoRowsToTap() {
		JSONObject stale = ShopHarness.login("13800138000", "123456");
		ActivityAddr list = openList("0");
		// signed in on another phone meanwhile: the reload is refused
		ShopHarness.login("13800138000", "123456");
		// The older data, with its older session, goes back into user_data, so the pull's request
		// is refused.
		PreferenceUtil.setStringValue(RuntimeEnvironment.getApplication(), "user_data", stale.toString());
		ShopHarness.pull(list.findViewById(R.id.scroll), true);
		// A refused reload gives nothing to wait for, so the looper just runs for a while before
		// the count.
		ShopHarness.settle();
		assertEquals(0, rows(list));
	}

	@Test
	public void wrongPhoneOrNoRegionIsRefused() {
		String uid = ShopHarness.login("13700137000", "111111").optString("uid");
		int before = store().where("addresses", "uid", uid).size();
		ActivityAddEditAddr form = Robolectric.buildActivity(ActivityAddEditAddr.class,
				new Intent().putExtra(ActivityAddEditAddr.EXTRA_TYPE, ActivityAddEditAddr.TYPE_ADD)).setup().get();
		type(form, R.id.et_name, "赵六");
		// Ten digits, refused.
		type(form, R.id.et_tel, "1351234567");
		form.findViewById(R.id.btn_add_or_edit).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		type(form, R.id.et_tel, "13512345678");
		form.findViewById(R.id.btn_add_or_edit).performClick();
		// A valid phone but no region picked: still refused.
		assertEquals("请选择省市区信息", ShadowToast.getTextOfLatestToast());
		ShopHarness.settle();
		assertFalse(form.isFinishing());
		// Even after pending HTTP replies could arrive, nothing was saved.
		assertEquals(before, store().where("addresses", "uid", uid).size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pickedAddressIsReturnedToTheOrder() {
		String uid = ShopHarness.login("13800138000", "123456").optString("uid");
		ActivityAddr list = openList("0");
		// Waits until every stored address is laid out, so the last child is the last row.
		ShopHarness.until(() -> rows(list) == store().where("addresses", "uid", uid).size());
		ListView lv = list.findViewById(R.id.lv_addr);
		int last = rows(list) - 1;
		String name = text(lv.getChildAt(last), R.id.tv_addr_username);
		// With flag "0" a tap picks the address and finishes with RESULT_OK.
		lv.performItemClick(lv.getChildAt(last), last, last);

		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		HashMap<String, String> addr = (HashMap<String, String>) shadowOf(list).getResultIntent()
				.getSerializableExtra("addr");
		// The returned map's id names a store row, which must belong to this user and match the
		// tapped name and the phone given as tel.
		JSONObject row = store().find("addresses", "id", addr.get("id"));
		assertNotNull(row);
		assertEquals(uid, row.optString("uid"));
		assertEquals(name, row.optString("name"));
		assertEquals(row.optString("phone"), addr.get("tel"));

		// leaving without a tap hands back the default address
		ActivityAddr again = openList("0");
		// Sent straight to onKeyDown; the list sets its result from there without a tap.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		addr = (HashMap<String, String>) shadowOf(again).getResultIntent().getSerializableExtra("addr");
		assertEquals("1", store().find("addresses", "id", addr.get("id")).optString("default"));
	}
}
