/*
 * Shows a paged list of goods in a pull-to-refresh scroll view, loaded from one of two server
 * endpoints chosen by the "title" intent extra. initUI picks the endpoint and adapter mode, then
 * loads page 1. Each getData call appends that page's items to the shared data list, which the
 * adapter renders. Pulling down clears the list and reloads page 1, pulling up requests the next
 * page, and tapping a row opens product details for that row's gid.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.adapter.AdapterPreferential;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：特惠 热门
 * <p/>
 */
public class ActivityPreferential extends BaseActivityWithSwipe {

    private MyListView lv_preferebtial;
    private AdapterPreferential adapterPreferential;
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    /**
     * Page number sent to the server; initUI and pull-down reset it to 1, pull-up increments it.
     */
    private int page = 0;
    private PullToRefreshScrollView sc_category;
    private String url;
    /**
     * Set to 0 for the "特惠" title and 1 otherwise, then passed unchanged to the adapter.
     */
    private int flag = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_preferential;
    }

    @Override
    public void initUI() {
        setTitle(getIntent().getStringExtra("title"));
        // Only an exact match selects the preferential endpoint; any other title, including a
        // missing extra, selects home_hot_goods with flag 1.
        if ("特惠".equals(getIntent().getStringExtra("title"))) {
            url = "goods_preferential";
            flag = 0;
        } else {
            url = "home_hot_goods";
            flag = 1;
        }
        // Views must be bound here, before the adapter is attached and before the first request
        // touches sc_category.
        findid();
        adapterPreferential = new AdapterPreferential(data, ActivityPreferential.this, flag);
        lv_preferebtial.setAdapter(adapterPreferential);
        page = 1;
        getData();
    }

    private void getData() {
        showProgressDialog("正在加载...", true);
        HashMap<String, String> params = new HashMap<String, String>();
        // Sent as text, so page 3 becomes "3".
        params.put("page", page + "");
        aq.ajax(AppContext.YiGouURL + url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                dimissProgressDialog();
                // Runs for every response, including a null one, so the pull gesture's loading
                // state is always ended.
                sc_category.onRefreshComplete();
                if (json != null) {
                    JSONArray array = json.optJSONArray("list");
                    // The null check in the loop condition makes a response without a "list" array
                    // add no rows.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        // optString yields an empty string for absent keys, so every map holds all
                        // five keys.
                        map.put("gid", jsonObject.optString("gid"));
                        map.put("title", jsonObject.optString("title"));
                        map.put("market_price", jsonObject.optString("market_price"));
                        map.put("shop_price", jsonObject.optString("shop_price"));
                        map.put("img", jsonObject.optString("img"));
                        data.add(map);
                    }
                    // An empty result skips the refresh; a pull-down has already notified after
                    // clearing.
                    if (data.size() > 0) {
                        adapterPreferential.notifyDataSetChanged();
                    }
                } else {
                    return;
                }
            }
        });
    }

    private void findid() {
        lv_preferebtial = viewId(R.id.lv_preferebtial);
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
                // Rows are cleared and the adapter notified before the request, so stale items
                // disappear immediately while page 1 reloads.
                if (data != null)
                    data.clear();
                adapterPreferential.notifyDataSetChanged();
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Results of the next page are appended after the existing rows, not replacing
                // them.
                page++;
                getData();
            }
        });
        lv_preferebtial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!MethodUtiles.isNetworkAvailable(ActivityPreferential.this)) {
                    toastShort("当前网络不可用");
                } else {
                    AppContext.addActivity(ActivityPreferential.this);
                    // The click position is used directly as the index into data to read the gid.
                    goActivity(new Intent(context, ActivityProductDetail.class).
                            putExtra("gid", data.get(position).get("gid")));

                }

            }
        });
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    protected void onDestroy() {
        // Drops the list reference on destroy; a response arriving later would then find data
        // null.
        if (data != null) {
            data = null;
        }
        super.onDestroy();
    }
}
