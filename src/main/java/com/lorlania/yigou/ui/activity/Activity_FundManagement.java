/*
 * Funds screen: it shows the account balance and a pull-to-refresh list of fund records fetched
 * page by page. getData requests one page with the stored uid and login_session and appends the
 * mapped records to data, which backs the list adapter. Pulling down clears data and reloads page
 * 1, while pulling up requests the next page. getMoney reloads the balance on each resume, and the
 * withdraw button passes the shown balance text on.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.library.view.MyListView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.adapter.MyFundAdapter;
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

/****
 * 资金管理
 */
public class Activity_FundManagement extends BaseActivityWithSwipe {
	private PullToRefreshScrollView sc_category;
	private MyFundAdapter adapter;
	private MyListView listview;
	/**
	 * Rows shown by the adapter; each map has money, status, time and, for known codes, a readable
	 * type label.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private TextView tv_money;
	/**
	 * Next page to request; reset to 1 on pull down and raised by one on pull up.
	 */
	private int page = 1;

	@Override
	public int getLayout() {
		return R.layout.activity_fundmanagement;
	}

	@Override
	public void initUI() {
		this.setTitle("资金管理");
		setid();
		adapter = new MyFundAdapter(data, this);
		listview.setAdapter(adapter);
		getData();
	}

	private void setid() {
		tv_money = viewId(R.id.tv_money);
		listview = viewId(R.id.list_view);
		listview.setDivider(null);
		sc_category = viewId(R.id.sc_category);
		// BOTH enables pull down to refresh and pull up to load more, which are handled by the
		// listener set in regUIEvent.
		sc_category.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉产生的事件
		sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
		// 上拉产生的事件
		sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉可以加载");
		// 上拉到底部松开产生的事件
		sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");
	}

	/**
	 * 获取交易记录数据
	 */
	private void getData() {
		RequestParams params = new RequestParams(new HashMap<String, String>());
		// The page number, uid and session are sent as query parameters; uid and session come from
		// the stored "user_data" JSON.
		params.put("page", page + "");
		params.put("login_session",
				PreferenceUtil.getString_Json_Value(this, "user_data",
						"login_session"));
		params.put("uid",
				PreferenceUtil.getString_Json_Value(this, "user_data", "uid"));
		HttpRequest.get(AppContext.YiGouUserURL + "account_list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// A status of "0" is taken as a failed request and nothing is added;
						// onFinish still ends the refresh spinner.
						if (response == null
								|| "0".equals(response.optString("status"))) {
							return;
						}
						JSONArray array = response.optJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject record = array.optJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("money", record.optString("money"));
							map.put("status", record.optString("status"));
							map.put("time", record.optString("time"));
							// 资金类型：1充值，2返利，3提现，4消费
							switch (record.optInt("type")) {
							case 1:
								map.put("type", "充值");
								break;
							case 2:
								map.put("type", "返利");
								break;
							case 3:
								map.put("type", "提现");
								break;
							case 4:
								map.put("type", "消费记录");
								break;

							default:
								break;
							}
							// 交易状态：0操作中，1失败，2成功
							switch (record.optInt("status")) {
							case 0:
								map.put("status", "操作中");
								break;
							case 1:
								map.put("status", "失败");
								break;
							case 2:
								map.put("status", "成功");
								break;

							default:
								break;
							}
							data.add(map);
						}
						if (data != null) {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the pull animation whether the request succeeded or not, so the
						// list can be pulled again.
						sc_category.onRefreshComplete();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading the balance on each resume shows its new value after returning from recharge
		// or withdrawal.
		getMoney();
	}

	/***
	 * 获取余额数据
	 */
	private void getMoney() {
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("uid",
				PreferenceUtil.getString_Json_Value(context, "user_data", "uid"));
		params.put("login_session", PreferenceUtil.getString_Json_Value(
				context, "user_data", "login_session"));

		HttpRequest.get(AppContext.YiGouUserURL + "user_count", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							Object money = response.optString("money");
							// Shows the balance text returned by the server, which may be empty if
							// the field is missing.
							tv_money.setText((money == null ? 0 : money) + "");
						}
					}
				});

	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.rl_chongzhi).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(RechargeActivity.class);

			}
		});
		aq.id(R.id.ll_tixian).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetUtil.CheckNetworkAvailable(Activity_FundManagement.this)) {
					toastLong("网络异常，请重试！");
				} else if ("".equals(tv_money.getText().toString())) {
					toastLong("余额出现异常，请重新进入本页面！");
					Activity_FundManagement.this.finish();
				} else {
					goActivity(new Intent(Activity_FundManagement.this,
							TiXianAcitivity.class).putExtra("money", tv_money
							.getText().toString()));
				}
			}
		});
		sc_category.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// Clears the rows before reloading page 1 so the first page is not appended after
				// the old rows.
				if (data.size() > 0)
					data.clear();
				page = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				getData();
			}
		});
	}

	@Override
	public void updateUI(Message message) {
	}
}
