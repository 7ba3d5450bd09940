/*
 * Shows a paged list of type "4" orders from the my_order endpoint, where a pull-down reloads page
 * 1 and a pull-up asks for the next page. initUI creates mImageList, hands it to the adapter and
 * loads page 1. regUIEvent then attaches the refresh and click listeners, and it relies on initUI
 * having run first because it dereferences sc_category and the adapter. The page counter, the
 * shared list and the oderid field pass state between those listeners and the network callbacks. A
 * row leaves the list when delete_order succeeds, or when the order details screen returns
 * DETAIL_RESULTCODE with that row's order id.
 */
package com.lorlania.yigou.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.daimajia.swipe.interfaces.OnClickCallback;
import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.lorlania.library.fragment.BaseViewPagerFragment;
import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.library.view.MyListView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.adapter.PullToListViewAdapter;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.activity.LoginActivity;
import com.lorlania.yigou.ui.activity.OrderdetailsActivity;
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

public class OverGoods_Fragment extends BaseViewPagerFragment {
    /**
     * Request code for the order details screen; onActivityResult acts only on results that carry
     * this code.
     */
    public final static int OVERGOODS = 276;

    /**
     * Page number sent to the server, starting at 1. A pull-down or SetData resets it to 1, and
     * each pull-up adds one, whether or not the earlier load succeeded.
     */
    private int page = 1;

    /**
     * The same instance the adapter shows, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<ImageInfo> mImageList = null;
    private MyListView mListView = null;
    private PullToListViewAdapter myListViewAdapter = null;

    private PullToRefreshScrollView sc_category;
    /**
     * Order id handed from the delete click to canceloder.
     */
    private String oderid;

    public OverGoods_Fragment(FragmentManager mFragmentManager) {
        super(mFragmentManager);
    }

    public OverGoods_Fragment(FragmentManager fragmentManager, View headerVeiw) {
        super(fragmentManager);
    }

    /**
     * Does nothing until initUI has built the adapter, so calling it before the view exists cannot
     * start a load. It reloads from page 1.
     */
    public void SetData() {
        if (myListViewAdapter != null) {
            page = 1;
            getData();
        }
    }

    @Override
    public void initUI() {
        mListView = (MyListView) findViewById(R.id.grid_view);
        sc_category= (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH turns on pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh below.
        sc_category.setMode(PullToRefreshBase.Mode.BOTH);
        sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
        // The no-argument proxy set labels on both ends; the (false, true) proxy covers only the
        // bottom loading layout, so this overrides the bottom label.
        sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉可以加载");
        sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");
        mImageList = new ArrayList<ImageInfo>();
        // Passing mImageList itself means rows added or removed later show up after
        // notifyDataSetChanged without building a new adapter.
        myListViewAdapter = new PullToListViewAdapter(context, mImageList,4);
        mListView.setAdapter(myListViewAdapter);
        getData();

    }

    @Override
    public void regUIEvent() {
        sc_category.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Clearing here empties the screen at once, before the page 1 response arrives.
                if (mImageList!=null) {
                    mImageList.clear();
                    myListViewAdapter.notifyDataSetChanged();
                }
                page = 1;
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // getData clears the list only for page 1, so a pull-up adds the next page after
                // the earlier rows.
                page++;
                getData();
            }
        });
        // Opens the details screen with flag 4 through startActivityForResult, so onActivityResult
        // can drop the row if the order is removed there.
        myListViewAdapter.setOnClickCallback(new OnClickCallback() {
            @Override
            public void OnClick(int position) {
                if (!NetUtil.CheckNetworkAvailable(getActivity())) {
                    showToatWithShort("网络异常，请连接网络后重试！");
                } else {
                    Intent intent = new Intent(getActivity(), OrderdetailsActivity.class).putExtra("order_id", mImageList.get(position).getOrder_id()).putExtra("flag",4);
                    startActivityForResult(intent, OVERGOODS);
                }
            }
        });
        myListViewAdapter.setOnClickCallbacks(new OnClickCallback() {
            @Override
            public void OnClick(int position) {

                    // oderid must be set before canceloder runs, because the request reads the
                    // field and not a parameter. The row is removed only when the server confirms
                    // the delete.
                    oderid = mImageList.get(position).getOrder_id();
                    canceloder();
            }
        });
    }
/**
 * Sends delete_order with oderid, uid and login_session. An empty stored uid counts as logged out
 * and opens the login screen with no request sent.
 */
protected void canceloder() {
    if ("".equals(PreferenceUtil.getString_Json_Value(getActivity(),
            "user_data", "uid"))) {
        showToatWithShort("请先登录");
        startActivity(LoginActivity.class);
    }else {
        RequestParams params = new RequestParams(new HashMap<String, String>());
        params.put("order_id", oderid);
        // Copies the id so that a second delete click, which overwrites oderid before this
        // response arrives, cannot change which row the callback removes.
        final String id = oderid;
        params.put("login_session", PreferenceUtil.getString_Json_Value(getActivity(),
                "user_data", "login_session"));
        params.put("uid", PreferenceUtil.getString_Json_Value(getActivity(), "user_data", "uid"));

        HttpRequest.get(AppContext.YiGouUserURL + "delete_order", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // A status of "0" means failure, and the server's message is shown. Any
                        // other status counts as success.
                        if ("0".equals(response.optString("status"))|| response == null) {
                            showToatWithShort(response.optString("message"));
                        } else {

                            // The whole response replaces the stored user_data value, which this
                            // class reads uid and login_session from on later requests.
                            PreferenceUtil.setStringValue(getActivity(),
                                    "user_data", response.toString());
                            // Removes only the first row whose order id matches. If a refresh has
                            // already dropped that row, nothing is removed, but the success toast
                            // still shows.
                            for (int i = 0; i < mImageList.size(); i++) {
                                if (mImageList.get(i).getOrder_id().equals(id)) {
                                    mImageList.remove(i);
                                    break;
                                }
                            }
                            myListViewAdapter.notifyDataSetChanged();
                            showToatWithShort("取消成功");
                        }
                    }
                });
    }
}

    /**
     * Requests the current page of type "4" orders with the stored uid and login_session. An empty
     * uid opens the login screen and sends no request.
     */
    public void getData() {
        if ("".equals(PreferenceUtil.getString_Json_Value(getActivity(),
                "user_data", "uid"))) {
            showToatWithShort("请先登录");
            startActivity(LoginActivity.class);
        }else {
            RequestParams params = new RequestParams(new HashMap<String, String>());
            params.put("page", page + "");
            params.put("type", "4");
            params.put("uid", PreferenceUtil.getString_Json_Value(getActivity(),"user_data","uid"));
            params.put("login_session", PreferenceUtil.getString_Json_Value(getActivity(),
                    "user_data", "login_session"));
            HttpRequest.get(AppContext.YiGouUserURL + "my_order", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            // Only status 1 is treated as a list. Any other status shows the
                            // server's message and leaves the rows as they were.
                            if (response.optInt("status") == 1&&!"".equals(response)) {
                                List<ImageInfo> mNewImageList = parseJSON(response.toString());
                                // The list is cleared when page 1 loads, so a page 1 with no
                                // entries leaves no rows; later pages are added after it.
                                if (page == 1) {
                                    mImageList.clear();
                                }
                                if (mNewImageList != null&&mNewImageList.size()>0) {
                                    mImageList.addAll(mNewImageList);
                                }
                                myListViewAdapter.notifyDataSetChanged();
                                // The item click callback is registered again after each
                                // successful load, replacing the earlier one, so item clicks do
                                // nothing here until a first load succeeds.
                                myListViewAdapter.setOnItemClickCallback(new OnItemClickCallback() {
                                    @Override
                                    public void onItemClick(int position) {
                                        if (!NetUtil.CheckNetworkAvailable(getActivity())) {
                                            showToatWithShort("网络异常，请连接网络后重试！");
                                        } else {
                                            Intent intent = new Intent(getActivity(), OrderdetailsActivity.class).putExtra("order_id", mImageList.get(position).getOrder_id()).putExtra("flag",4);
                                            startActivityForResult(intent, OVERGOODS);
                                        }
                                    }
                                });
                            } else {
                                showToatWithShort(response.optString("message"));
                            }

                        }

                        // The progress dialog opens when the request starts. onFinish closes it
                        // and ends the refresh animation on success or failure, so the pull
                        // gesture never stays stuck.
                        @Override
                        public void onStart() {
                            showProgressDialog("正在加载数据", true);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dimissProgressDialog();
                            sc_category.onRefreshComplete();
                        }
                    });
        }
    }

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public int setContentView() {
        return R.layout.pull_to_myorder_list;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a new list from the response's list array, copying each order's fields into an
     * ImageInfo.
     */
    public List<ImageInfo> parseJSON(String json) {
        List<ImageInfo> mImageList = new ArrayList<ImageInfo>();
        ImageInfo imageInfo = null;
        try {
            if (json != null) {
                JSONObject jsonObj = new JSONObject(json);
                JSONArray orders = jsonObj.optJSONArray("list");
                for (int i = 0; i < orders.length(); i++) {
                    imageInfo = new ImageInfo();
                    JSONObject order = orders.optJSONObject(i);
                    // The first order whose title is empty or reads "null" ends the parse. Only
                    // the orders before it are returned, so for titles ["a", "", "c"] the result
                    // holds just "a".
                    if("null".equals(order.optString("goods_title"))
                            ||order.optString("goods_title")==null
                            ||"".equals(order.optString("goods_title"))) {//防止有空商品
                        return mImageList;
                    }else {
                        // A JSON null or absent goods_img becomes an empty string rather than the
                        // text "null".
                        imageInfo.setUrl(order.isNull("goods_img") ? "" : order.optString("goods_img"));
                        imageInfo.setDes(order.optString("goods_title"));
                        imageInfo.setOrder_sn(order.optString("order_sn"));
                        imageInfo.setShop_price(order.optString("price"));
                        imageInfo.setOrder_id(order.optString("order_id"));
                        imageInfo.setAttr(order.optString("attr"));
                        imageInfo.setSum(order.optString("sum"));
                        mImageList.add(imageInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mImageList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a return from the details screen that carries DETAIL_RESULTCODE. The row
        // whose order id matches the returned one is removed.
        if (requestCode== OVERGOODS&&resultCode== OrderdetailsActivity.DETAIL_RESULTCODE) {//订单详情返回的结果
            if (data.getStringExtra("order_id")!=null) {
                for (int i = 0; i <mImageList.size() ; i++) {
                    if (mImageList.get(i).getOrder_id().equals(data.getStringExtra("order_id"))) {
                        mImageList.remove(i);
                        myListViewAdapter.notifyDataSetChanged();
                        // Returning here skips the super call, which runs only when no row was
                        // removed.
                        return;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
