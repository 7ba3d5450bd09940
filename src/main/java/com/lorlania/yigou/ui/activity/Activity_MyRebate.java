/*
 * Shows the signed-in user's rebate summary (a head count and an amount) and a list of referred
 * members, fetched from the "recommend" endpoint with the login_session and uid stored under
 * user_data. initUI binds the adapter to the shared data list and starts the first load. getData's
 * success handler fills the two summary views, appends one map per returned member and notifies
 * the adapter. Both pull gestures clear data before fetching again, so each load rebuilds the
 * list. Row taps pass that member's uid to the details screen, and the header row passes the
 * user's own uid.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.view.MyListView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.Utils.NoDoubleClickListener;
import com.lorlania.yigou.adapter.MyRebateAdapter;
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

/**
 * Function: 我的返利
 */
public class Activity_MyRebate extends BaseActivityWithSwipe {

	@Override
	public int getLayout() {

		return R.layout.activity_myrebate;
	}

	/**
	 * Pull-to-refresh container wrapping the list; getData's onFinish calls onRefreshComplete so
	 * the refresh spinner stops after every request ends.
	 */
	private PullToRefreshScrollView sc_category;
	private MyListView listview;
	private MyRebateAdapter adapter;

	private TextView tv_num, tv_money;
	/**
	 * Backing list shared with the adapter by reference; rows are maps keyed avatar, price, sum,
	 * name, xiaji and uid, and it is only mutated in place, never reassigned.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	@Override
	public void updateUI(Message msg) {


	}

	@Override
	public void initUI() {
		setTitle("我的返利");

		showRightImageButtonSec(R.drawable.ic_rebates_code, new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				goActivity(Activity_MyQrCode.class);
			}
		});

		// Must run before the adapter is built, because listview is only assigned inside setid.
		setid();
		adapter = new MyRebateAdapter(data, Activity_MyRebate.this);
		listview.setAdapter(adapter);

		getData();


	}

	private void setid() {
		listview = viewId(R.id.list_view);
		tv_num = viewId(R.id.tv_num);
		tv_money = viewId(R.id.tv_money);
		sc_category = viewId(R.id.scroll);

		// BOTH enables pull-down and pull-up; regUIEvent handles each direction with the same
		// clear-and-reload.
		sc_category.setMode(PullToRefreshBase.Mode.BOTH);
		sc_category
				.getLoadingLayoutProxy()
				.setLastUpdatedLabel(
						"下拉可以刷新");
		// The two-argument proxy call targets only the pull-up footer labels, while the
		// no-argument call above sets both header and footer.
		sc_category
				.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel(
						"上拉可以加载");
		sc_category.getLoadingLayoutProxy(false, true).setPullLabel(
				"松开立即加载");

	}

	private void getData() {

		RequestParams param = new RequestParams(new HashMap<String, String>());
		param.put("login_session",
				PreferenceUtil.getString_Json_Value(this, "user_data", "login_session"));
		param.put("uid", PreferenceUtil.getString_Json_Value(this, "user_data", "uid"));

		HttpRequest.get(AppContext.YiGouUserURL + "recommend",
				param, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在获取数据", true);
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						AppContext.LogInfo("返利++", response.toString());
						// A status of "0" returns early, leaving the summary views and the list as
						// they were.
						if ("0".equals(response.optString("status"))
								|| response == null) {
							return;
						}

						// Units are appended to the raw strings, so a sum of "3" shows as "3人".
						tv_num.setText(response.optString("sum")+"人");
						tv_money.setText(response.optString("price")+"元");
						JSONArray array = response.optJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject member=array.optJSONObject(i);
							HashMap<String, Object> map=new HashMap<String, Object>();
							map.put("avatar", member.optString("avatar"));
							map.put("price", member.optString("price"));
							map.put("sum", member.optString("sum"));
							map.put("name", member.optString("name"));
							// Stored as a JSONArray rather than a string, so the adapter gets the
							// raw array, or null when the key is absent.
							map.put("xiaji", member.optJSONArray("xiaji"));
							map.put("uid", member.optString("uid"));
							data.add(map);
						}

						adapter.notifyDataSetChanged();

					}

					@Override
					public void onFinish() {
						super.onFinish();
						dimissProgressDialog();
						sc_category.onRefreshComplete();
					}

				});

	}

	@Override
	public void regUIEvent() {

		sc_category.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clearing before the request makes the appended results replace the old rows
				// rather than duplicate them.
				if (data != null) {
					data.clear();
					adapter.notifyDataSetChanged();
				}

				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (data != null) {
					data.clear();
					adapter.notifyDataSetChanged();
				}

				getData();

			}
		});
		
		// The position indexes straight into data, so rows must stay in the same order as the
		// adapter's.
		adapter.setOnItemClickCallback(new OnItemClickCallback() {
			
			@Override
			public void onItemClick(int position) {
				goActivity(new Intent(context,MyRebateDetailsActivity.class)
				.putExtra("uid", data.get(position).get("uid").toString()));
			}
		});


		aq.id(R.id.myreba_ll_yiji).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//我的一级信息，直接拿自己UID
				goActivity(new Intent(context, MyRebateDetailsActivity.class)
						.putExtra("uid", PreferenceUtil.getString_Json_Value(context, "user_data", "uid")));
			}
		});
		
		// Opens the generic terms screen, passing the page URL and title as extras.
		aq.id(R.id.myreba_rl_fanli).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(new Intent(context, TermsActivity.class).putExtra
						("url", AppContext.YiGouURL + "re_info")
				.putExtra("title", "怎样获得返利"));
				
			}
		});

	}


}
