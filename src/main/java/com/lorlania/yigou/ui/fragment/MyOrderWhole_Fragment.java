/*
 * Lists orders with type 0 in a pull-to-refresh list view. refreshTask resets to page 1 and
 * replaces the list contents with the response. loadMoreTask increments currentPage and appends
 * the next page. Both call the "my_order" endpoint through this fragment's own AsyncHttpClient
 * with uid and login_session from the "user_data" preference. Both also close the pull indicators,
 * set the has-more flag and update the last-updated label. Tapping a row opens the order details
 * screen; the adapter's other click callback opens the payment mode screen and finishes the host
 * activity.
 */
package com.lorlania.yigou.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.daimajia.swipe.interfaces.OnClickCallback;
import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.lorlania.library.fragment.BaseViewPagerFragment;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.adapter.PullToListViewAdapter;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.activity.OrderdetailsActivity;
import com.lorlania.yigou.ui.activity.PayModeActivity;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;
import com.lorlania.yigou.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.yigou.ui.widget.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderWhole_Fragment extends BaseViewPagerFragment {

	private List<ImageInfo> mImageList = null; // 数据源
	private PullToRefreshListView mListView = null; // 下拉刷新ListView
	private PullToListViewAdapter myListViewAdapter = null; // 适配器

	private int currentPage = 1; // 当前页数
	/**
	 * Set to 0 in refreshTask and never changed, so every request from this class sends type 0.
	 */
	private int type = 0;
	/**
	 * Formats the last-updated label as month-day followed by 24-hour hours and minutes.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm"); // 日期格式化

	/**
	 * Requests go through this fragment's own client rather than the HttpRequest helper used by
	 * the other fragments.
	 */
	AsyncHttpClient http = new AsyncHttpClient(); // 网络请求
	private View headerView;

	public MyOrderWhole_Fragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	public MyOrderWhole_Fragment(FragmentManager fragmentManager,View headerVeiw) {
		super(fragmentManager);
		// Kept until initUI, which adds it above the rows only when it is non-null.
		this.headerView=headerVeiw;
	}

	@Override
	public void initUI() {
		mListView = (PullToRefreshListView) findViewById(R.id.grid_view);
		mListView.setPullLoadEnabled(false); // 初始化是否允许上拉加载
		mListView.setScrollLoadEnabled(true); // 初始化是否允许滚动到底部自动加载
		mImageList = new ArrayList<ImageInfo>();
		myListViewAdapter = new PullToListViewAdapter(context, mImageList,5);
	// The header is added before setAdapter because a ListView needs its headers attached before
	// the adapter is set.
	if(headerView!=null){
		// 添加头部内容
		mListView.getRefreshableView().addHeaderView(headerView);
	}
		mListView.getRefreshableView().setAdapter(myListViewAdapter);
		mListView.doPullRefreshing(true, 50);

		refreshTask();
	}

	@Override
	public void regUIEvent() {
		// 下拉刷新 监听
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshTask();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						loadMoreTask();
					}
				});

			myListViewAdapter.setOnClickCallback(new OnClickCallback() {
				
				@Override
				public void OnClick(int position) {
					// The clicked position is not used. Finishing the host activity means Back
					// does not return to this list.
					startActivity(PayModeActivity.class);
					getActivity().finish();
				}
			});
			
			myListViewAdapter.setOnItemClickCallback(new OnItemClickCallback() {
				
				@Override
				public void onItemClick(int position) {
					if (!NetUtil.CheckNetworkAvailable(getActivity())) {
						showToatWithShort("网络异常，请连接网络后重试！");
					} else {
						// No order id is passed to the details screen, unlike the item click in
						// Delivergoods_Fragment.
						startActivity(OrderdetailsActivity.class);
					}
				}
			});
	}

	// 刷新时间
	private void setLastUpdateTime() {
		mListView.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()));
	}

	private String formatDateTime(long time) {
		// A time of 0 yields an empty label; any other value is formatted with mDateFormat.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 *  下拉，刷新之后读取的数据
	 * */
	public void refreshTask() {
		// Both values are reset before the parameters are built, so a refresh always asks for page
		// 1 of type 0.
		currentPage = 1;
		type = 0;
		RequestParams requestParams = new RequestParams(new HashMap<String, String>());
		requestParams.put("page", currentPage + "");
		requestParams.put("type", type + "");
		requestParams.put("login_session", PreferenceUtil.getString_Json_Value(getActivity(), "user_data", "login_session"));
		requestParams.put("uid", PreferenceUtil.getString_Json_Value(getActivity(), "user_data", "uid"));
		http.get(AppContext.YiGouUserURL + "my_order", requestParams,
				new JsonHttpResponseHandler() {
					/**
					 * 返回多条数据的JSON
					 */
					public void onSuccess(JSONObject response) {

						super.onSuccess(response);
						
						Log.e("Oder+++", response.toString());
						
						List<ImageInfo> mNewImageList = parseJSON(response.toString());
						// Clear-then-add replaces the rows. The adapter is notified even when the
						// new page is empty, so an empty response empties the list.
						mImageList.clear();

						if (mNewImageList != null && mNewImageList.size() > 0) {
							mImageList.addAll(mNewImageList);
						}
						myListViewAdapter.notifyDataSetChanged();

						mListView.onPullDownRefreshComplete();
						mListView.onPullUpRefreshComplete();
						// Passes true after each refresh, while loadMoreTask passes false after
						// each load. The next refresh switches it back to true.
						mListView.setHasMoreData(true);
						setLastUpdateTime();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mListView.onPullDownRefreshComplete();
					}

		});

	}

	/**
	 * 获取更多 
	 * */
	public void loadMoreTask() {
		// Incremented before the request so the next page is asked for. For example, after a
		// refresh currentPage goes from 1 to 2.
		currentPage++;
		RequestParams requestParams = new RequestParams(new HashMap<String, String>());
		requestParams.put("page", currentPage + "");
		requestParams.put("type", type + "");
		requestParams.put("login_session", PreferenceUtil.getString_Json_Value(getActivity(), "user_data", "login_session"));
		requestParams.put("uid", PreferenceUtil.getString_Json_Value(getActivity(), "user_data", "uid"));
		http.get(AppContext.YiGouUserURL + "my_order", requestParams, new JsonHttpResponseHandler() {

			public void onStart() {
				
			}

			public void onSuccess(JSONObject response) {
				
				// No status field is checked here; whatever "list" holds is appended after the
				// current rows.
				List<ImageInfo> mNewImageList = parseJSON(response.toString());

				if (mNewImageList != null && mNewImageList.size() > 0) {
					mImageList.addAll(mNewImageList);
					myListViewAdapter.notifyDataSetChanged();
				}

				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
				mListView.setHasMoreData(false);
				setLastUpdateTime();
			}

		});

	}

	/** JSON解析 */
	public List<ImageInfo> parseJSON(String json) {
		// Works like Delivergoods_Fragment.parseJSON but reads only image, title, order_sn and
		// price, and does not stop at empty titles. A missing "list" throws inside the try and
		// yields an empty list.
		List<ImageInfo> mImageList = new ArrayList<ImageInfo>();

		if (json != null) {
			try {
				JSONObject reply = new JSONObject(json);
				JSONArray orders = reply.optJSONArray("list");
				for (int i = 0; i < orders.length(); i++) {
					ImageInfo imageInfo = new ImageInfo();
					JSONObject order = orders.optJSONObject(i);
					// A JSON null image becomes "" instead of the text "null" that optString would
					// return.
					imageInfo.setUrl(order.isNull("goods_img") ? "" : order
							.optString("goods_img"));
					imageInfo.setDes(order
							.optString("goods_title"));
					imageInfo.setOrder_sn(order
							.optString("order_sn"));
					imageInfo.setShop_price(order
							.optString("price"));
					mImageList.add(imageInfo);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Log.e("测试+++", mImageList.toString());
		return mImageList;
	}

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public int setContentView() {

		return R.layout.pull_to_myorder_list;
	}
}
