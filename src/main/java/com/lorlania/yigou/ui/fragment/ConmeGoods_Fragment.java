/*
 * Shows a paged list of orders fetched from my_order with type 2, together with each order's
 * express data, and lets the user view tracking or confirm receipt. Tapping a row opens
 * OrderdetailsActivity for a result with flag 2 and the express fields. One adapter callback opens
 * LogisticsActivity, and the other posts confirm_receipt. A successful confirmation, or a matching
 * details result, goes through SetResultSouce, which removes the row and calls SetPoi(3) on a
 * hosting Activity_MyOrder. The response handler here only appends rows, so every reload clears
 * the list before requesting page 1.
 */
package com.lorlania.yigou.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ScrollView;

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
import com.lorlania.yigou.ui.activity.Activity_MyOrder;
import com.lorlania.yigou.ui.activity.LoginActivity;
import com.lorlania.yigou.ui.activity.LogisticsActivity;
import com.lorlania.yigou.ui.activity.OrderdetailsActivity;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//待收货
public class ConmeGoods_Fragment extends BaseViewPagerFragment {
	private PullToRefreshScrollView sc_category;
	/**
	 * Request code for the details screen; onActivityResult compares against it before handling a
	 * result.
	 */
	public static final int CONMEGOODS = 0x1113;
	private List<ImageInfo> mImageList = null;
	private MyListView mListView = null;
	private PullToListViewAdapter myListViewAdapter = null;
	/**
	 * 1-based page sent with each my_order request; reset to 1 on reload and raised by one on
	 * pull-up.
	 */
	private int page = 1;
	private String kuaidi,oderid;

	public ConmeGoods_Fragment(FragmentManager fm) {
		super(fm);
	}

	public ConmeGoods_Fragment(FragmentManager fm, View headerVeiw) {
		super(fm);
	}

	@Override
	public int setContentView() {
		return R.layout.pull_to_myorder_list;
	}

	@Override
	public void initUI() {
		mListView = (MyListView) findViewById(R.id.grid_view);
		sc_category = (PullToRefreshScrollView) findViewById(R.id.scroll);
		sc_category.setMode(Mode.BOTH);
		sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
		sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"上拉可以加载");
		sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");
		// 图片信息
		mImageList = new ArrayList<ImageInfo>();
		// Same list instance as mImageList, so later changes are made in place and announced with
		// notifyDataSetChanged.
		myListViewAdapter = new PullToListViewAdapter(context, mImageList, 2);
		mListView.setAdapter(myListViewAdapter);
		getData();
	}

	/**
	 * onSuccess only appends, so the rows are cleared and page is reset before page 1 is fetched
	 * again.
	 */
	public void SetData() {
		// Clearing here is required: onSuccess never clears, so without it page 1 would be
		// appended after the old rows.
		if (myListViewAdapter != null) {
			mImageList.clear();
			myListViewAdapter.notifyDataSetChanged();
			page = 1;
			getData();
		}
	}

	@Override
	public void regUIEvent() {
		sc_category.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Clearing before the request is the only thing that keeps a pull-down from
				// duplicating rows, since onSuccess appends.
				if (mImageList.size() > 0) {
					mImageList.clear();
					myListViewAdapter.notifyDataSetChanged();
				}
				page = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The next page's rows are appended below the current ones; page is not lowered
				// when a page comes back empty.
				page++;
				getData();
			}
		});

		myListViewAdapter.setOnItemClickCallback(new OnItemClickCallback() {

			@Override
			public void onItemClick(int position) {
				if (!NetUtil.CheckNetworkAvailable(getActivity())) {
					showToatWithShort("网络异常，请连接网络后重试！");

				} else {
					// express_sn, code and name come from parseJSON and stay empty when the order
					// had no express object.
					Intent intent = new Intent(getActivity(),
							OrderdetailsActivity.class)
							.putExtra("order_id",
									mImageList.get(position).getOrder_id())
							.putExtra("flag", 2)
							.putExtra("express_sn",
									mImageList.get(position)
											.getExpress_sn())
							.putExtra("code",
									mImageList.get(position)
											.getExpress_jian())
											.putExtra("name",
									mImageList.get(position)
											.getExpress_name());
					startActivityForResult(intent, CONMEGOODS);
				}

			}
		});

		myListViewAdapter.setOnClickCallback(new OnClickCallback() {

			@Override
			public void OnClick(int position) {
				// Opens the tracking screen with the row's express number, code and name, without
				// waiting for a result.
				Intent intent = new Intent(getActivity(),
						LogisticsActivity.class)
						.putExtra("express_sn",
								mImageList.get(position).getExpress_sn())
						.putExtra("code",
								mImageList.get(position).getExpress_jian())
								.putExtra("name",
										mImageList.get(position)
												.getExpress_name());
				startActivity(intent);
			}
		});
		myListViewAdapter.setOnClickCallbacks(new OnClickCallback() {

			@Override
			public void OnClick(int position) {
				shouhuo(position);
			}

		
			// position is captured for the response, and the row at that index is read again on
			// success to get the order to remove.
			private void shouhuo(final int position) {
				RequestParams params = new RequestParams(
						new HashMap<String, String>());
				params.put("order_id", mImageList.get(position).getOrder_id());
				params.put("uid", PreferenceUtil.getString_Json_Value(getActivity(), "user_data", "uid"));
				params.put("login_session", PreferenceUtil.getString_Json_Value(
						getActivity(), "user_data", "login_session"));
				HttpRequest
						.get(AppContext.YiGouUserURL + "confirm_receipt",
								params, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										AppContext.LogInfo("确认收货",
												response.toString());
										// Success is judged by the exact message text, not by
										// status; any other message is shown as a toast and the
										// list is left as it is.
										if ("确认收货成功".equals(response.optString("message"))) {
											showToatWithShort("确认收货成功");
											
											// On success the row is removed from this list and the
											// host switches via SetPoi(3).
											SetResultSouce(mImageList.get(position).getOrder_id());
											
										} else {
											showToatWithShort(response.optString("message"));
										}
									}
								});
			}

		});
	}

	@Override
	public void undateUI(Message msg) {

	}

	public void getData() {
		if ("".equals(PreferenceUtil.getString_Json_Value(getActivity(), "user_data", "uid"))) {
			showToatWithShort("请先登录");
			startActivity(LoginActivity.class);
		} else {
			RequestParams params = new RequestParams(
					new HashMap<String, String>());
			params.put("page", page + "");
			params.put("type", "2");
			params.put("uid", PreferenceUtil.getString_Json_Value(getActivity(), "user_data", "uid"));
			params.put("login_session", PreferenceUtil.getString_Json_Value(
					getActivity(), "user_data", "login_session"));
			HttpRequest.get(AppContext.YiGouUserURL + "my_order", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);

							AppContext.LogInfo("订单", response.toString());
							if (response.optInt("status") == 1) {
								// Unlike the sibling list fragment, the parsed JSONObject is
								// passed straight through without a string round trip.
								List<ImageInfo> mNewImageList = parseJSON(response);
								// An empty or null page leaves the rows and adapter untouched, so
								// there is nothing to remove here.
								if (mNewImageList != null
										&& mNewImageList.size() > 0) {
									mImageList.addAll(mNewImageList);
									myListViewAdapter.notifyDataSetChanged();
								}
							} else {
								showToatWithShort(response
										.optString("message"));
							}
						}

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

	/**
	 * Returns an empty list for a null reply or a missing "list" array. Every element becomes a
	 * row; no order is skipped for a missing title.
	 */
	public List<ImageInfo> parseJSON(JSONObject reply) {
		List<ImageInfo> mImageList = new ArrayList<ImageInfo>();
		if (reply != null) {

			JSONArray orders = reply.optJSONArray("list");
			for (int i = 0; orders != null && i < orders.length(); i++) {
				ImageInfo imageInfo = new ImageInfo();
				JSONObject order = orders.optJSONObject(i);
				// express is optional; without it the express code and name are never set on the
				// ImageInfo.
				JSONObject express = order.optJSONObject("express");
				imageInfo
						.setUrl(order.isNull("goods_img") ? ""
								: order.optString("goods_img"));
				imageInfo.setDes(order.optString("goods_title"));
				imageInfo.setOrder_sn(order.optString("order_sn"));
				imageInfo.setShop_price(order.optString("price"));
				imageInfo
						.setOrder_id(order.optString("order_id"));
				// 点击传值使用
				if (express != null) {
					imageInfo.setExpress_jian(express.optString("code"));
					
					imageInfo.setExpress_name(express.optString("name"));
					
				}
				imageInfo.setExpress_sn(order
						.optString("express_sn"));// 快递单号
				imageInfo.setAttr(order.optString("attr")); // 订单配置
				imageInfo.setSum(order.optString("sum")); // 订单的件数
				mImageList.add(imageInfo);
			}
		}
		return mImageList;
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only DETAIL_RESULTCODE results for this request code that carry a non-null
		// order_id.
		if (requestCode==CONMEGOODS&&resultCode== OrderdetailsActivity.DETAIL_RESULTCODE)
		{
			if (data.getStringExtra("order_id")!=null) {
				
				SetResultSouce(data.getStringExtra("order_id"));
				
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Removes the first row whose order_id equals orderId, refreshes the adapter and calls
	 * SetPoi(3) on a hosting Activity_MyOrder. With no match, nothing changes. Both the
	 * confirm-receipt and the details-result paths use it.
	 */
	private void SetResultSouce(String orderId) {
		for (int i = 0; i < mImageList.size(); i++) {
			
			// Returning right after the removal keeps the loop from using a shifted index.
			if (mImageList.get(i).getOrder_id().equals(orderId))
			{
				mImageList.remove(i);
				myListViewAdapter.notifyDataSetChanged();
				Activity activity = getActivity();
				
				if (activity instanceof Activity_MyOrder) {
					Activity_MyOrder myOrder=(Activity_MyOrder) activity;
					myOrder.SetPoi(3);
				}
				
				return;
			}
			
		}
	}

}
