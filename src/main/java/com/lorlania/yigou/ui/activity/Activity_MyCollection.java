/*
 * "My favourites" screen: it shows favourite goods in a grid inside a pull-to-refresh scroll view.
 * refreshTask requests one page of collect_list with the stored uid and session, parseJSON turns
 * the response into ImageInfo items, and these are added to mImageList, the list shared with the
 * grid adapter. page selects which page is fetched: pull down resets it to 1 and pull up adds one.
 * Tapping an item opens the product detail screen for that item's gid.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.view.MyGridView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.adapter.AdapterActivityShop;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 我的收藏
 */
public class Activity_MyCollection extends BaseActivityWithSwipe {
	private PullToRefreshScrollView sc_category;
	private MyGridView gridview;
	private AdapterActivityShop adapter = null;
	/**
	 * Backs the grid adapter; positions from item clicks index into this list.
	 */
	private List<ImageInfo> mImageList = null;
	private int page = 1;

	@Override
	public int getLayout() {
		return R.layout.activity_mycollection;
	}

	@Override
	public void initUI() {
		this.setTitle("我的收藏");
		sc_category = viewId(R.id.myconll_sc_category);
		sc_category.setMode(PullToRefreshBase.Mode.BOTH);
		sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
		sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉可以加载");
		sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");
		gridview = (MyGridView) findViewById(R.id.grid_view);
		mImageList = new ArrayList<>();
		adapter = new AdapterActivityShop(this, mImageList);
		gridview.setAdapter(adapter);
		refreshTask();
	}

	@Override
	public void regUIEvent() {
		sc_category.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clears the list and refreshes the grid before the request, so old items vanish
				// at once and page 1 then starts from empty.
				if (mImageList != null)
					mImageList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				refreshTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				refreshTask();
			}
		});
		adapter.setOnItemClickCallback(new AdapterActivityShop.OnItemClickCallback() {

			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(Activity_MyCollection.this,
						ActivityProductDetail.class).putExtra("gid",
						mImageList.get(position).getGid());
				AppContext.addActivity(Activity_MyCollection.this);
				goActivity(intent);
			}
		});
	}

	public void refreshTask() {
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("page", page + "");
		params.put("login_session",
				PreferenceUtil.getString_Json_Value(this, "user_data",
						"login_session"));
		params.put("uid",
				PreferenceUtil.getString_Json_Value(this, "user_data", "uid"));

		HttpRequest.get(AppContext.YiGouUserURL + "collect_list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog is closed in onFinish, which runs after both success
						// and failure.
						showProgressDialog("正在获取数据", true);
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response == null
								|| "0".equals(response.optString("status"))) {
							return;
						}
						// The response is turned back into a string and parsed again by parseJSON.
						List<ImageInfo> mNewImageList = parseJSON(response
								.toString());
						if (page == 1) {
							mImageList.clear(); // a later page adds to the ones shown
						}
						if (mNewImageList != null && mNewImageList.size() > 0) {
							mImageList.addAll(mNewImageList);
						}
						// Notifies even when the page came back empty, so a cleared first page
						// still refreshes the grid.
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						sc_category.onRefreshComplete();
						dimissProgressDialog();
					}
				});

	}

	@Override
	public void updateUI(Message message) {

	}

	// 解析封装
	public List<ImageInfo> parseJSON(String json) {
		// Any parse error is caught below, and the items parsed before the error are still
		// returned; a null input gives an empty list.
		List<ImageInfo> mImageList = new ArrayList<>();
		try {
			if (json != null) {
				JSONObject root = new JSONObject(json);
				JSONArray listJson = root.optJSONArray("list");
				for (int i = 0; i < listJson.length(); i++) {
					ImageInfo imageInfo = new ImageInfo();
					JSONObject itemJson = listJson
							.optJSONObject(i);
					// A JSON null image becomes an empty URL instead of the text that optString
					// would return.
					imageInfo.setUrl(itemJson.isNull("img") ? ""
							: itemJson.optString("img"));
					imageInfo.setDes(itemJson.optString("title"));
					imageInfo.setGid(itemJson.optString("gid"));
					imageInfo.setShop_price(itemJson.optString("shop_price"));
					imageInfo.setMarket_price(itemJson.optString("market_price"));
					mImageList.add(imageInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mImageList;
	}

}
