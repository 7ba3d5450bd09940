/*
 * Shows recommended goods from goods_recommend in a list inside a pull-to-refresh scroll view.
 * page and data are shared by the request and the refresh listener. Pulling down clears data and
 * asks for page 1, pulling up asks for the next page and appends to data. Tapping a row opens
 * ActivityProductDetail for that row's gid.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.view.MyListView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.adapter.TuijianAdapter;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRecommend extends BaseActivityWithSwipe {

	private MyListView listview;
	private TuijianAdapter adapter;
	private PullToRefreshScrollView sc_category;
	/**
	 * Pages start at 1; pull-down resets to 1 and pull-up adds one before each request.
	 */
	private int page = 1;
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	@Override
	public int getLayout() {
		return R.layout.activity_recommend;
	}

	@Override
	public void initUI() {
		setTitle("推荐");
		findid();
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams(new HashMap<String, String>());
		// Sent as a string, for example "2" after one pull-up.
		params.put("page", page + "");
		HttpRequest.get(AppContext.YiGouURL + "goods_recommend", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response != null) {
					JSONArray array = response.optJSONArray("list");
					// The null check means a response without "list" adds no rows.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("img", object.optString("is_recommend_img"));
						map.put("gid", object.optString("gid"));
						map.put("title", object.optString("title"));
						data.add(map);
					}
					// A new adapter is set over the whole data list on each success, so appended
					// pages show together with earlier ones.
					if (data != null) {
						adapter = new TuijianAdapter(context, data);
						listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish ends the refresh animation whether the request succeeded or failed.
				sc_category.onRefreshComplete();
			}
		});
	}

	private void findid() {
		listview = viewId(R.id.list_view);
		sc_category = viewId(R.id.scroll);
		sc_category.setMode(PullToRefreshBase.Mode.BOTH);
		sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
		sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉可以加载");
		sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");
	}

	@Override
	public void regUIEvent() {
		sc_category.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clearing and notifying before the request empties the list while page 1 reloads.
				if (data != null) {
					data.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				page = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				getData();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows map one-to-one onto data, so the position indexes that row's gid; this
				// activity is registered with AppContext before the detail opens.
				Intent intent = new Intent(ActivityRecommend.this, ActivityProductDetail.class)
						.putExtra("gid", data.get(position).get("gid"));
				AppContext.addActivity(ActivityRecommend.this);
				goActivity(intent);
			}
		});
	}

	@Override
	public void updateUI(Message msg) {

	}

}
