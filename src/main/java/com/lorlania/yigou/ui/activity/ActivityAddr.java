/*
 * Lists shipping addresses fetched page by page from address_list into a shared list shown by
 * AdapterAddr. It opens ActivityAddEditAddr to add an address (request 1) or edit one (request 2).
 * Server fields are renamed to the local keys the edit screen reads and returns. Pulling down
 * clears the list and reloads page 1, and pulling up requests the next page and appends it.
 * Tapping a row returns it unless the flag extra is "1", and each way of leaving sets a result
 * through BackMethod.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.view.MyListView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.adapter.AdapterAddr;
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

public class ActivityAddr extends BaseActivityWithSwipe
{

    private AdapterAddr adapterAddr;
    /**
     * Backs the adapter directly, so notifyDataSetChanged must run after each change for the list
     * to redraw.
     */
    private ArrayList<HashMap<String, String>> addrs = new ArrayList<HashMap<String, String>>();
    private PullToRefreshScrollView sc_category;
    private MyListView lvAddr;
    /**
     * Next page to request; pull down resets it to 1 and pull up adds 1, so two pulls up after a
     * fresh load request pages 2 and 3.
     */
    private int page = 1;
    private ScrollView scrollView;

    @Override
    public void updateUI(Message msg)
    {
    }

    @Override
    public void initUI()
    {
	setTitle("收货地址");
	// Starts the first load from an empty list.
	if (addrs.size() > 0)
	{
	    addrs.clear();
	}
	findid();
	getAddrData();
    }

    private void findid()
    {
	lvAddr = viewId(R.id.lv_addr);
	sc_category = viewId(R.id.scroll);
	// BOTH lets the pull-down and pull-up callbacks registered in regUIEvent fire.
	sc_category.setMode(PullToRefreshBase.Mode.BOTH);
	sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
	sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
		"上拉可以加载");
	sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");
	adapterAddr = new AdapterAddr(context, addrs,
		new AdapterAddr.EditCallback()
		{

		    @Override
		    public void onClick(int position)
		    {
			// Passes the row map as addr and its id separately; request code 2 is the one
			// onActivityResult reloads on after an edit or delete.
			startActivityForResult(
				getIntent(ActivityAddEditAddr.class)
					.putExtra(ActivityAddEditAddr.EXTRA_TYPE,
						ActivityAddEditAddr.TYPE_EDIT)
					.putExtra("addr", addrs.get(position))
					.putExtra("id",
						addrs.get(position).get("id")), 2);

		    }
		});
	lvAddr.setAdapter(adapterAddr);
    }

    private void getAddrData()
    {
	RequestParams params = new RequestParams(new HashMap<String, String>());
	params.put("page", page + "");
	params.put("login_session", PreferenceUtil.getString_Json_Value(this,
		"user_data", "login_session"));
	params.put("uid", PreferenceUtil.getString_Json_Value(this, "user_data",
		"uid"));
	HttpRequest.get(AppContext.YiGouUserURL + "address_list", params,
		new JsonHttpResponseHandler()
		{
		    @Override
		    public void onStart()
		    {
			super.onStart();
			showProgressDialog("正在加载", true);
		    }

		    @Override
		    public void onSuccess(JSONObject response)
		    {
			super.onSuccess(response);
			// Any status other than the string "0" is taken as a list reply; entries are appended,
			// so pages build up in order.
			if (!"0".equals(response.optString("status"))
				&& response != null)
			{
			    AppContext.LogInfo("收货地址", response.toString());
			    JSONArray array = response.optJSONArray("list");
			    for (int i = 0; i < array.length(); i++)
			    {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject address = array.optJSONObject(i);
				// Renames phone to tel, dist to detail_addr and address to area, the keys
				// ActivityAddEditAddr reads and writes.
				map.put("tel", address.optString("phone"));
				map.put("name", address.optString("name"));
				map.put("default", address.optString("default"));
				map.put("id", address.optString("id"));
				map.put("jiedao", address.optString("jiedao"));
				map.put("detail_addr", address.optString("dist"));
				map.put("area", address.optString("address"));
				map.put("sheng", address.optString("sheng"));
				map.put("shi", address.optString("shi"));
				map.put("zhen", address.optString("zhen"));
				addrs.add(map);
			    }
			    adapterAddr.notifyDataSetChanged();
			}
		    }

		    @Override
		    public void onFinish()
		    {
			super.onFinish();
			dimissProgressDialog();
			// Runs after success and failure, ending the pull animation in either direction.
			sc_category.onRefreshComplete();
		    }

		});
    }

    @Override
    protected void onResume()
    {
	super.onResume();
	scrollView = sc_category.getRefreshableView();
	// Each resume scrolls back to the top, including returns from the edit screen.
	scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void regUIEvent()
    {
	aq.id(R.id.btn_add_addr).clicked(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		startActivityForResult(
			getIntent(ActivityAddEditAddr.class).putExtra(
				ActivityAddEditAddr.EXTRA_TYPE,
				ActivityAddEditAddr.TYPE_ADD), 1);
	    }
	});
	lvAddr.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    final int position, long id)
	    {
		// A flag extra of "1" leaves taps without effect; any other or missing value returns the
		// tapped map and closes.
		if (!"1".equals(getIntent().getStringExtra("flag")))
		{
		    setResult(
			    RESULT_OK,
			    getIntent().putExtra("addr",
				    addrs.get(position)));
		    finish();
		}
	    }
	});

	sc_category
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
		{

		    @Override
		    public void onPullDownToRefresh(
			    PullToRefreshBase<ScrollView> refreshView)
		    {
			if (addrs != null)
			{
			    addrs.clear();
			    adapterAddr.notifyDataSetChanged();
			}
			page = 1;
			getAddrData();
		    }

		    @Override
		    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
		    {
			page += 1;
			getAddrData();
		    }
		});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	super.onActivityResult(requestCode, resultCode, data);
	// Both request codes end by clearing the rows and calling getAddrData, so the shown list comes
	// from the server, not from the returned map.
	if (1 == requestCode && resultCode == RESULT_OK)
	{
	    HashMap<String, String> addr = (HashMap<String, String>) data
		    .getSerializableExtra("addr");
	    addrs.add(addr);
	    if (addrs.size() > 0)
	    {
		addrs.clear();
		adapterAddr.notifyDataSetChanged();
	    }
	    getAddrData();
	}
	else if (2 == requestCode && resultCode == RESULT_OK)
	{
	    if (addrs.size() > 0)
	    {
		addrs.clear();
		adapterAddr.notifyDataSetChanged();
	    }
	    getAddrData();
	}
    }

    @Override
    public void scrollToFinishActivity()
    {
	// The result is set before super finishes the screen on a swipe.
	BackMethod();
	super.scrollToFinishActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
	if (keyCode == KeyEvent.KEYCODE_BACK
		&& event.getAction() == KeyEvent.ACTION_DOWN)
	{
	    // Sets the result on back key down; super then handles the key itself.
	    BackMethod();
	}
	return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back(View v)
    {
	BackMethod();
	super.back(v);
    }

    private void BackMethod()
    {

	// With an empty list no result is set here.
	if (addrs != null && addrs.size() > 0)
	{
	    boolean noDefault = true;
	    for (int i = 0; i < addrs.size(); i++)
	    {
		AppContext.LogInfo("addrs.get(i)", addrs.get(i).toString());
		// Picks the first row whose default string is non-empty: defaults "", "1", "" return the
		// second row, and if all are empty the first row is returned.
		if (!"".equals(addrs.get(i).get("default")))
		{
		    setResult(
			    RESULT_OK,
			    getIntent().putExtra("addr", addrs.get(i)));
		    noDefault = false;
		    break;
		}
	    }
	    if (noDefault)
	    {
		setResult(RESULT_OK, getIntent().putExtra("addr", addrs.get(0)));
	    }
	}

    }

    @Override
    public int getLayout()
    {
	return R.layout.activity_user_addr;
    }

}
