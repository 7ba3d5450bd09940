/*
 * Hosts five order-status tabs in a ViewPager with a tab strip. Each entry of datas holds a tab
 * title and, once the adapter's getItem has built it, that tab's fragment. The adapter keeps the
 * same list, so SetPoi finds the fragments getItem stored there. The starting tab comes from
 * intent extras, and back navigation depends on the "intent" extra.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daimajia.slider.library.tricks.ViewPagerEx;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivity;
import com.lorlania.yigou.ui.customview.PagerSlidingTabStrip;
import com.lorlania.yigou.ui.fragment.Comments_Fragment;
import com.lorlania.yigou.ui.fragment.ConmeGoods_Fragment;
import com.lorlania.yigou.ui.fragment.Delivergoods_Fragment;
import com.lorlania.yigou.ui.fragment.OverGoods_Fragment;
import com.lorlania.yigou.ui.fragment.Payment_Fragment;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_MyOrder extends BaseActivity implements
		ViewPagerEx.OnPageChangeListener {

	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	/**
	 * One map per tab, in tab order. "title" is set in setPager, and "fragment" is filled lazily
	 * by MyAdapter.getItem.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	private int position;

	@Override
	public void initUI() {
		setTitle("我的订单");
		setPager();
	}

	private void setPager() {
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "待付款");
		datas.add(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "待发货");
		datas.add(map2);
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "待收货");
		datas.add(map3);
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("title", "待评价");
		datas.add(map4);
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("title", "已完成");
		datas.add(map5);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		tabs.setTextColor(color(com.lorlania.library.R.color.black));
		tabs.setTextSize(14);
		pager.setAdapter(new MyAdapter(getSupportFragmentManager(), datas));
		// The limit is size minus one, 4 here, so once created every page is kept alive and the
		// fragments cached in datas stay in use.
		pager.setOffscreenPageLimit(datas.size() - 1);
		tabs.setViewPager(pager);
		
		// The "flag" int extra picks the first tab and defaults to 0. A string extra "intent"
		// equal to "1" then overrides it with tab 1.
		position=getIntent().getIntExtra("flag", 0);
		pager.setCurrentItem(position);
		if("1".equals(getIntent().getStringExtra("intent"))){
			pager.setCurrentItem(1);
		}

	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * Shows tab poi and asks its fragment to reload. poi must be 0 to 4: for any other index
	 * datas.get throws, after the page has already been switched.
	 */
	public void SetPoi(int poi) {
		pager.setCurrentItem(poi);
		// This is null until getItem has built the tab. In that case every instanceof check fails
		// and nothing is reloaded.
		Fragment fragment=(Fragment) datas.get(poi).get("fragment");
		
		switch (poi) {
		case 0:
			if(fragment instanceof Payment_Fragment) {
				((Payment_Fragment) datas.get(poi).get("fragment")).SetData();
			}
			break;
		case 1:
			if(fragment instanceof Delivergoods_Fragment) {
				((Delivergoods_Fragment) datas.get(poi).get("fragment")).SetData();
			}
			break;
		case 2:
			if(fragment instanceof ConmeGoods_Fragment) {
				((ConmeGoods_Fragment) datas.get(poi).get("fragment")).SetData();
			}
			break;
		case 3:
			if(fragment instanceof Comments_Fragment) {
				((Comments_Fragment) datas.get(poi).get("fragment")).SetData();
			}
			break;
		case 4:
			if(fragment instanceof OverGoods_Fragment) {
				((OverGoods_Fragment) datas.get(poi).get("fragment")).SetData();
			}
			break;

		default:
			break;
		}
			

	}

	@Override
	public void updateUI(Message msg) {

	}

	/**
	 * An inner, non-static class, so getItem can use the activity's support fragment manager when
	 * building fragments.
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		ArrayList<HashMap<String, Object>> datas;

		public MyAdapter(FragmentManager fm,
				ArrayList<HashMap<String, Object>> datas) {
			super(fm);
			this.datas = datas;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return (String) datas.get(position).get("title");
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Builds each tab's fragment once and caches it in the shared map, so later calls and
			// SetPoi see the same instance. A position above 4 creates nothing and returns null.
			if(datas.get(position).get("fragment")==null) {
				switch (position) {
				case 0:
					datas.get(position).put("fragment", new Payment_Fragment(getSupportFragmentManager()));
					break;
				case 1:
					datas.get(position).put("fragment", new Delivergoods_Fragment(getSupportFragmentManager()));
					break;
				case 2:
					datas.get(position).put("fragment", new ConmeGoods_Fragment(getSupportFragmentManager()));
					break;
				case 3:
					datas.get(position).put("fragment", new Comments_Fragment(getSupportFragmentManager()));
					break;
				case 4:
					datas.get(position).put("fragment", new OverGoods_Fragment(getSupportFragmentManager()));
					break;
					
				}
			}
			return (Fragment) datas.get(position).get("fragment");

		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_myorder;
	}
	@Override
	public void back(View v) {
		// When opened with "intent" equal to "1", back opens MainActivity with flag "1" and calls
		// AppContext.exit instead of only finishing.
		if("1".equals(getIntent().getStringExtra("intent"))){
			goActivityFinish(new Intent(this, MainActivity.class).putExtra("flag", "1"));
			AppContext.exit();
		}else{
			finish();
		}
	}

}
