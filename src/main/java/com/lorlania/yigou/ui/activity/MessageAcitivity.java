/*
 * Lists the user's messages page by page inside a pull-to-refresh scroll view. getData sends page,
 * login_session and uid from the stored user_data to the mms endpoint and, when status is 1,
 * appends each entry's time, msg and type to msgdata and attaches a fresh MessageAdapter over it.
 * Pull-down clears msgdata and loads page 1; pull-up advances page and appends.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.widget.ScrollView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.view.MyListView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.adapter.MessageAdapter;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageAcitivity extends BaseActivityWithSwipe {

	private MyListView listview;
	private PullToRefreshScrollView sc_category;
	/**
	 * Shared by every request; pages are appended here and only a pull-down empties it.
	 */
	private ArrayList<HashMap<String, String>> msgdata = new ArrayList<HashMap<String, String>>();
	/**
	 * Page sent with the next request; a failed request moves it back one, never below 1.
	 */
	private int page =1;
	private MessageAdapter adapter ; 

	@Override
	public int getLayout() {
		return R.layout.activity_msg;
	}

	@Override
	public void initUI() {
		setTitle("消息");
		setid();
		getData();
	}

	private void setid() {
		listview = viewId(R.id.msg_listview);
		
		sc_category =viewId(R.id.msg_sc_category);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page), handled in
		// regUIEvent.
		sc_category.setMode(PullToRefreshBase.Mode.BOTH);
		sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
		sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉可以加载");
		sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");
	}

	private void getData() {
		showProgressDialog("正在获取数据...", true);
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("page", page+"");
		params.put("login_session",
				PreferenceUtil.getString_Json_Value(this,
						"user_data", "login_session"));
		params.put("uid",
				PreferenceUtil.getString_Json_Value(this,
						"user_data", "uid"));
		HttpRequest.get(AppContext.YiGouUserURL + "mms", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dimissProgressDialog();
						sc_category.onRefreshComplete();
						// With any other status the list is left unchanged while page keeps its
						// new value.
						if (response.optInt("status")==1) {
							JSONArray array = response.optJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.optJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("time", item.optString("time"));
								map.put("msg", item.optString("msg"));
								map.put("type", item.optString("type"));
								msgdata.add(map);
							}
							// A new adapter is built over the same msgdata on every success and
							// replaces the previous one.
							adapter =new MessageAdapter(msgdata, MessageAcitivity.this);
							listview.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						dimissProgressDialog();
						sc_category.onRefreshComplete();
						// Example: a pull-up from page 2 sets page 3; if that fails page returns
						// to 2, so the next pull-up requests 3 again.
						if (page > 1) {
							page--; // the same page is asked for again on the next pull
						}
					}

					@Override
					public void onFinish() {

						super.onFinish();
					}
				});
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void regUIEvent() {
		sc_category.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Clearing before page 1 is fetched keeps a reload from appending onto the old
				// messages.
				if (msgdata!=null) {
					msgdata.clear();
				}
				page=1;
				getData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				page++;
				getData();

			}

		});
		
		
	}

}
