package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.widget.ListView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.adapter.MyrebatDetailsAdapter;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.yigou.ui.widget.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 返利明细
 */

public class MyRebateDetailsActivity extends BaseActivityWithSwipe {
	private PullToRefreshListView listview;
	private ArrayList<HashMap<String, String>> list;
	private MyrebatDetailsAdapter adapter;
	@Override
	public int getLayout() {
		return R.layout.activity_rebatedetails;
	}

	@Override
	public void initUI() {
		setTitle("返利明细");
		setid();
		// The request runs in the background. The list already exists from setid, and the adapter
		// below wraps that same list, so rows added later appear after notifyDataSetChanged.
		getData();
		adapter = new MyrebatDetailsAdapter(list,MyRebateDetailsActivity.this);
		listview.getRefreshableView().setAdapter(adapter);
	}
	/*获取数据*/
	private void getData() {
		RequestParams params = new RequestParams(new HashMap<String,String>());
		params.put("from_uid", getIntent().getStringExtra("uid"));
		params.put("uid", PreferenceUtil.getString_Json_Value(context,"user_data", "uid"));
		params.put("login_session", PreferenceUtil.getString_Json_Value(context,"user_data", "login_session"));
		HttpRequest.get(AppContext.YiGouUserURL+"recommend_list", params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在加载...",true);
			}
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
					if(response != null && !"".equals(response)){
						JSONArray array = response.optJSONArray("list");
						// A missing "list" array adds no rows. Each row keeps money, time and
						// order_price as strings.
						for (int i = 0; array != null && i < array.length(); i++) {
							HashMap<String,String> map = new HashMap<String, String>();
							JSONObject rebate = array.optJSONObject(i);
							map.put("money", rebate.optString("money"));
							map.put("time", rebate.optString("time"));
							map.put("order_price", rebate.optString("order_price"));
							list.add(map);
						}
						if (list !=null) {
							adapter.notifyDataSetChanged();
						}
					}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success or failure, so the progress dialog always closes.
				dimissProgressDialog();
			}
		});
	}
	private void setid() {
		listview = viewId(R.id.grid_view);
		list = new ArrayList<HashMap<String,String>>();
	}
	@Override
	public void updateUI(Message msg) {
	}
	@Override
	public void regUIEvent() {
		// Pulling never reloads data. Both gestures just end the refresh indicators, and pull-up
		// also marks that there is no more data.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				listview.onPullDownRefreshComplete();
				listview.onPullUpRefreshComplete();
				listview.setHasMoreData(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listview.onPullDownRefreshComplete();
				listview.onPullUpRefreshComplete();
				listview.setHasMoreData(false);
			}
		});
	}
}
