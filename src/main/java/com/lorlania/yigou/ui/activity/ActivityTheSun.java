/*
 * Shows a paged list of posts (晒单) fetched from the server. initUI binds the views, attaches
 * AdapterTheSun to the shared list and loads page 1. Pulling down clears the list and reloads page
 * 1; pulling up asks for the next page and appends its items to the same list. Each reply item is
 * flattened into a String map, and tapping a row passes that map to ActivityTheSunDetails.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.ScrollView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.adapter.AdapterTheSun;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类说明：晒单页面
 */
public class ActivityTheSun extends BaseActivityWithSwipe {
	
	private MyListView lv_thesun; //晒单列表 
	private AdapterTheSun adapterTheSun; //适配器
	private PullToRefreshScrollView sc_category; //刷新
	/**
	 * One map per post, in load order across pages; the adapter and the click handler both index
	 * into this list.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
	/**
	 * Page number sent with the next request; it starts at 1.
	 */
	private int page = 1;
	
	@Override
	public int getLayout() {
		return R.layout.activity_the_sun;
	}

	@Override
	public void initUI() {
		setTitle("晒单");
		AppContext.LogInfo("晒单", "initUI");
		findid();
		adapterTheSun = new AdapterTheSun(list, this);
		lv_thesun.setAdapter(adapterTheSun);
		page = 1;
		getData();
	}
	
	private void getData() {
		showProgressDialog("正在加载...", true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		aq.ajax(AppContext.YiGouURL + "shaidan", params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject response, AjaxStatus status) {
				dimissProgressDialog();
				// Called on every reply, including a null one, so the pull indicator always stops.
				sc_category.onRefreshComplete();
				if (response != null && !"".equals(response.toString())) {
					AppContext.LogInfo("response", response.toString());
					JSONArray array = response.optJSONArray("list");
					// Because the loop condition checks for null, a reply without a "list" array
					// adds nothing.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("content", object.optString("content"));
						map.put("time", object.optString("time"));
						map.put("describes", object.optString("describes"));
						map.put("price", object.optString("price"));
						map.put("quality", object.optString("quality"));
						map.put("attr", object.optString("attr"));
						map.put("price", object.optString("price"));
						// Nested objects and arrays are kept as JSON text, so each item stays a
						// String-to-String HashMap that can be passed to the detail screen. A
						// missing one is kept as an empty object or array.
						map.put("goods_info", object.optString("goods_info", "{}"));
						map.put("img_list", object.optString("img_list", "[]"));
						map.put("user_info", object.optString("user_info", "{}"));
						list.add(map);
					}
					if (list .size() > 0) {
						adapterTheSun.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void findid() {
		lv_thesun = viewId(R.id.lv_thesun);
		sc_category = viewId(R.id.scroll);
		// BOTH enables both pull-down refresh and pull-up loading.
		sc_category.setMode(PullToRefreshBase.Mode.BOTH);
		sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
		sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉可以加载");
		sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");
	}
	
	@Override
	public void regUIEvent() {
		sc_category.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The list is cleared and the adapter notified before the request, so the old rows
				// disappear while page 1 loads.
				if (list != null) {
					list.clear();
				}
				adapterTheSun.notifyDataSetChanged();
				page = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The next page's items are appended after the existing rows rather than replacing
				// them.
				page = page + 1;
				getData();
			}
		});
		adapterTheSun.setOnItemCallback(new AdapterTheSun.OnItemCallback() {
			
			@Override
			public void onItemClick(int position) {
				// The row's map is a HashMap, so it can be passed as a Serializable extra under
				// the key "list".
				Intent it = new Intent(ActivityTheSun.this,ActivityTheSunDetails.class).putExtra("list", (Serializable) list.get(position));
				AppContext.addActivity(ActivityTheSun.this);
				goActivity(it);
			}
		});
	}

	@Override
	public void updateUI(Message msg) {
		
	}
	
}
