/*
 * Withdrawal screen. It shows the balance passed in the "money" extra, loads the user's bank cards
 * from the brank_list endpoint into a list, and Tixian posts the amount and chosen card to
 * withdrawals. The chosen card is tracked in two places: pos holds the tapped index, and that
 * row's "select" value is "1" while the other rows are "0". Tixian checks both. Pulling down
 * reloads the cards; pulling up only ends the refresh.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.view.MyListView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.adapter.AdapterTixian;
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

public class TiXianAcitivity extends BaseActivityWithSwipe {

	private EditText et_money;
	private TextView tv_money;
	/**
	 * Balance parsed from the "money" extra in setid; it is the upper limit Tixian accepts.
	 */
	private double mymoney;
	private PullToRefreshScrollView scroll;
	private MyListView listviwe;
	private AdapterTixian adapter;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Index of the last tapped card, starting at 0; it counts only if that row also carries a
	 * non-empty "select".
	 */
	private int pos=0;
	@Override
	public int getLayout() {
		return R.layout.actitvity_tixian;
	}

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle("提现");
		showRightTextView("添加银行卡", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(BankCardActivity.class);
			}
		});
		setid();
		getdata();
	}

	private void getdata() {
		
		RequestParams params=new RequestParams(new HashMap<String, String>());
		// Session and uid come from the stored user_data JSON.
		params.put("login_session", PreferenceUtil.getString_Json_Value(this, "user_data", "login_session"));
		params.put("uid", PreferenceUtil.getString_Json_Value(this, "user_data", "uid"));
		HttpRequest.get(AppContext.YiGouUserURL+"brank_list", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response != null){
					// Each response builds a new list and adapter, so earlier "select" marks are
					// dropped.
					data = new ArrayList<>();
					JSONArray array = response.optJSONArray("list");
					// A missing "list" array yields an empty card list.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject card = array.optJSONObject(i);
						HashMap<String, String> map=new HashMap<>();
						map.put("card_number", card.optString("card_number"));
						map.put("card_name", card.optString("card_name"));
						map.put("name", card.optString("name"));
						map.put("status", card.optString("status"));
						map.put("brank_id", card.optString("brank_id"));
						data.add(map);
					}
					if(data != null){
						adapter=new AdapterTixian(context, data);
						listviwe.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish ends the pull-to-refresh animation after success or failure.
				scroll.onRefreshComplete();
			}
		});
	}

	private void setid() {
		et_money = viewId(R.id.et_money);
		tv_money = viewId(R.id.tv_money);
		mymoney = Double.valueOf(getIntent().getStringExtra("money"));
		tv_money.setText(mymoney+"");
		listviwe = viewId(R.id.list_view);
		scroll = viewId(R.id.scroll);
		// Both pull directions are enabled, though only pull-down loads data.
		scroll.setMode(PullToRefreshBase.Mode.BOTH);
		scroll.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
		scroll.getLoadingLayoutProxy(false,true).setLastUpdatedLabel("上拉可以加载");
		scroll.getLoadingLayoutProxy(false,true).setPullLabel("松开立即加载");
	}

	/**
	 * Example: with a balance of 50, "80" gets the balance toast, while "30" passes if a card is
	 * selected. The pattern accepts "100", "100.", "100.5" and ".5" and rejects "1.2.3", "-5" and
	 * "abc".
	 */
	public void Tixian(View v){
		
		// Checks run in order: the amount is present and a number, it does not exceed the balance,
		// then a card is chosen. The amount is sent as typed.
		if("".equals(getEditTextString(et_money)) || !getEditTextString(et_money).matches("\\d+\\.?\\d*|\\.\\d+")){
			toastShort("请输入提现金额");
		}else if(Double.valueOf(getEditTextString(et_money)) > mymoney){
			toastShort("可提现余额不足");
		}else if(data == null || pos >= data.size() || "".equals(data.get(pos).get("select")) || data.get(pos).get("select")==null){
			toastShort("请选择银行卡");
		}else{
			AppContext.LogInfo("brank_id", data.get(pos).get("brank_id"));
			RequestParams params=new RequestParams(new HashMap<String, String>());
			params.put("money", getEditTextString(et_money));
			params.put("brank_id", data.get(pos).get("brank_id"));
			params.put("login_session", PreferenceUtil.getString_Json_Value(this, "user_data", "login_session"));
			params.put("uid", PreferenceUtil.getString_Json_Value(this, "user_data", "uid"));
			HttpRequest.get(AppContext.YiGouUserURL+"withdrawals", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					AppContext.LogInfo("提现", response.toString());
					// Status "1" means the request was accepted, and the screen closes; any other
					// status shows the server's message.
					if("1".equals(response.optString("status"))){
						toastShort("提现申请已经提交，请耐心等候");
						finish();
					}else{
						toastShort(response.optString("message"));
					}
				}
			});
		}
	}
	
	

	@Override
	public void regUIEvent() {
		scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Clears the old rows before the reload.
				if(data != null){
					data.clear();
				}
				getdata();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Nothing is loaded on pull-up; the spinner is just dismissed.
				scroll.onRefreshComplete();
			}
		});
		listviwe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped row "1" and every other row "0", so at most one card is
				// selected.
				pos = position;
				for(int i = 0; i < data.size(); i++){
					if(position == i){
						data.get(i).put("select", "1");
					}else{
						data.get(i).put("select", "0");
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		
	}
	
	
	
}
