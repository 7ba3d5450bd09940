/*
 * Shows a paged list of type "0" orders, the ones awaiting payment, from the my_order endpoint.
 * Pull-down and SetData clear the rows and reload page 1, while a pull-up appends the next page.
 * Each row has three actions: a pay action that hands the order to PayModeActivity, a cancel
 * action that calls cancel_order, and an item tap that opens order details. A row leaves the
 * shared mImageList when a cancel succeeds or when the details screen returns DETAIL_RESULTCODE
 * with its order id. initUI must run before regUIEvent, because regUIEvent dereferences
 * sc_category and the adapter that initUI creates.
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
import com.lorlania.yigou.ui.activity.PayModeActivity;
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

public class Payment_Fragment extends BaseViewPagerFragment {
    /**
     * Request code for the details screen; onActivityResult acts only on results that carry it.
     */
    private static final int PAY_CODE = 17;
    /**
     * Page number for my_order, starting at 1. Pull-down and SetData reset it, and each pull-up
     * raises it by one whatever the result of the load.
     */
    private int page = 1;
    private List<ImageInfo> mImageList;
    private MyListView mListView;
    private PullToListViewAdapter myListViewAdapter;
    private String oderid;
    private PullToRefreshScrollView sc_category;

    public Payment_Fragment(FragmentManager mFragmentManager) {
        super(mFragmentManager);
    }
    public Payment_Fragment(FragmentManager fragmentManager, View headerVeiw) {
        super(fragmentManager);
    }
    @Override
    public void initUI() {
        mListView = (MyListView) findViewById(R.id.grid_view);
        sc_category = (PullToRefreshScrollView) findViewById(R.id.scroll);
        sc_category.setMode(PullToRefreshBase.Mode.BOTH);
        sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
        sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉可以加载");
        sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");
        mImageList = new ArrayList<ImageInfo>();
        // The adapter holds this same list, so changes to mImageList need notifyDataSetChanged to
        // appear.
        myListViewAdapter = new PullToListViewAdapter(context, mImageList,0);
        mListView.setAdapter(myListViewAdapter);
        getData();
    }

    /**
     * Does nothing before initUI has created the adapter. Because getData only appends, the clear
     * here is what keeps page 1 from being added twice.
     */
    public void SetData() {
        if (myListViewAdapter != null) {
            mImageList.clear();
            myListViewAdapter.notifyDataSetChanged();
            page = 1;
            getData();
        }
    }

    @Override
    public void regUIEvent() {
        sc_category.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override   //下拉刷新
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // getData never clears, so this clear is what stops a refresh from showing page 1
                // twice. The reload runs even when the list is already empty.
                if (mImageList.size()>0){
                    mImageList.clear();
                    myListViewAdapter.notifyDataSetChanged();
                }
                page = 1;
                getData();
            }
            @Override   //上拉加载
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                page++;
                getData();
            }
        });

        // Passes the order number under the key "oder_sn", along with price, title as "name",
        // order id and quantity as "num". It then finishes the hosting activity right after
        // starting the payment screen.
        myListViewAdapter.setOnClickCallback(new OnClickCallback() {
            @Override
            public void OnClick(int position) {
                Intent intent = new Intent(getActivity(), PayModeActivity.class).putExtra("oder_sn", mImageList.get(position).getOrder_sn()).
                        putExtra("price",mImageList.get(position).getShop_price()).putExtra("name",mImageList.get(position).getDes()).
                        putExtra("order_id",mImageList.get(position).getOrder_id()).
                putExtra("num",mImageList.get(position).getSum());
                startActivity(intent);
                getActivity().finish();
            }
        });
        // Cancel action: the id must be stored before canceloder runs.
        myListViewAdapter.setOnClickCallbacks(new OnClickCallback() {
            @Override
            public void OnClick(int position) {
                // The id must be stored before canceloder, which reads oderid. The row is
                // removed only when the server confirms the cancel.
                oderid = mImageList.get(position).getOrder_id();
                canceloder();
            }
        });
        // Registered once here, so item taps work before any load finishes. Flag 0 and PAY_CODE
        // tie the returned result to onActivityResult.
        myListViewAdapter.setOnItemClickCallback(new OnItemClickCallback() {
            @Override
            public void onItemClick(int position) {
                if (!NetUtil.CheckNetworkAvailable(getActivity())) {
                    showToatWithShort("网络异常，请连接网络后重试！");
                } else {
                    Intent intent = new Intent(getActivity(), OrderdetailsActivity.class).putExtra("order_id", mImageList.get(position).getOrder_id()).putExtra("flag",0);
                    startActivityForResult(intent, PAY_CODE);
                }
            }
        });
    }

    /**
     * Sends cancel_order for oderid with uid and login_session. An empty stored uid opens the
     * login screen and sends no request.
     */
    protected void canceloder() {
        if ("".equals(PreferenceUtil.getString_Json_Value(getActivity(),
                "user_data", "uid"))) {
            showToatWithShort("请先登录");
            startActivity(LoginActivity.class);
        } else {
            RequestParams params = new RequestParams(new HashMap<String, String>());
            params.put("order_id", oderid);
            // Keeps this request's id, so a later click that changes oderid cannot change which
            // row the callback removes.
            final String id = oderid;
            params.put("login_session", PreferenceUtil.getString_Json_Value(getActivity(),
                    "user_data", "login_session"));
            params.put("uid", PreferenceUtil.getString_Json_Value(
                    getActivity(), "user_data", "uid"));

            HttpRequest.get(AppContext.YiGouUserURL + "cancel_order", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            // A status of "0" shows the server message and keeps the row. Any
                            // other status is treated as success.
                            if ("0".equals(response.optString("status"))||response ==null ) {
                                showToatWithShort(response.optString("message"));
                            } else {
                                // Removes at most one row, the first whose id matches. If none
                                // matches, the list stays the same and the success toast still
                                // shows.
                                for (int i = 0; i < mImageList.size(); i++) {
                                    if (mImageList.get(i).getOrder_id().equals(id)) {
                                        mImageList.remove(i);
                                        break;
                                    }
                                }
                                myListViewAdapter.notifyDataSetChanged();
                                // The full response replaces the stored user_data value, from
                                // which later requests read uid and login_session.
                                PreferenceUtil.setStringValue(getActivity(), "user_data", response.toString());
                                showToatWithShort("取消成功");
                            }
                        }
                    });
        }
    }
    /**
     * Loads page `page` of my_order with type "0" and adds the entries to the end of the list.
     * Unlike the other fragment, it does not clear the list first; only a pull-down or SetData
     * does.
     */
    private void getData() {
        if ("".equals(PreferenceUtil.getString_Json_Value(getActivity(),
                "user_data", "uid"))) {
            showToatWithShort("请先登录");
            startActivity(LoginActivity.class);
        } else {
            RequestParams params = new RequestParams(
                    new HashMap<String, String>());
            params.put("page", page + "");
            params.put("type", "0");
            params.put("login_session", PreferenceUtil.getString_Json_Value(
                    getActivity(), "user_data", "login_session"));
            params.put("uid", PreferenceUtil.getString_Json_Value(
                    getActivity(), "user_data", "uid"));
            HttpRequest.get(AppContext.YiGouUserURL + "my_order", params, new
                    JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            AppContext.LogInfo("订单",response.toString());
                            // Only status 1 is parsed. Anything else shows the server's message
                            // and leaves the rows unchanged.
                            if (response.optInt("status") == 1&&!"". equals(response)) {
                                List<ImageInfo> mNewImageList = parseJSON(response.toString());
                                // An empty page adds nothing and skips the refresh. A pull-up past
                                // the last page leaves the rows as they are, while page has still
                                // gone up.
                                if (mNewImageList != null&&mNewImageList.size()>0) {
                                    mImageList.addAll(mNewImageList);
                                    myListViewAdapter.notifyDataSetChanged();
                                }
                            } else {
                                showToatWithShort(response.optString("message"));
                            }
                        }

                        @Override
                        public void onStart() {
                            showProgressDialog("正在加载数据", true);
                            super.onStart();
                        }

                        // Runs after success or failure, so the dialog always closes and the pull
                        // gesture is always released.
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dimissProgressDialog();
                            sc_category.onRefreshComplete();
                        }
                    });
        }
    }

    /**
     * Copies each order in the response's list array into a new ImageInfo. The parse stops at the
     * first order whose title is empty or reads "null": titles ["a", "null", "b"] yield only "a".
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
                    if("null".equals(order.optString("goods_title"))
                            ||order.optString("goods_title")==null
                            ||"".equals(order.optString("goods_title"))) {//防止有空商品
                        return mImageList;
                    }else {
                        // A null or absent image URL becomes an empty string.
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
    public void undateUI(Message msg) {

    }

    @Override
    public int setContentView() {
        return R.layout.pull_to_myorder_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a DETAIL_RESULTCODE return, removes the first row whose id equals the returned
        // order_id. It returns early, skipping super, only when a row is removed.
        if (requestCode== PAY_CODE&&resultCode== OrderdetailsActivity.DETAIL_RESULTCODE) {//订单详情返回的结果
            if (data.getStringExtra("order_id")!=null) {
                for (int i = 0; i <mImageList.size() ; i++) {
                    if (mImageList.get(i).getOrder_id().equals(data.getStringExtra("order_id"))) {
                        mImageList.remove(i);
                        myListViewAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
