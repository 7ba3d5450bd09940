/*
 * Shows a paged list of orders fetched from the my_order endpoint with type 3, inside a
 * pull-to-refresh scroll view where pulling down reloads page 1 and pulling up loads the next
 * page. initUI must run before regUIEvent and SetData, because it creates the scroll view, the
 * list and the adapter they use. The refresh listener, getData and its response handler all share
 * page and mImageList. Tapping a row, or the adapter's click callback, opens OrderdetailsActivity
 * for a result with flag 3. A matching result removes that order from the list and calls SetPoi(4)
 * on a hosting Activity_MyOrder.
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

//待评论
public class Comments_Fragment extends BaseViewPagerFragment {
	private PullToRefreshScrollView sc_category;
	/**
	 * Request code for opening order details; onActivityResult acts only on results that carry
	 * this code.
	 */
	private static final int COMMENT_REQ =0x0011;
	private List<ImageInfo> mImageList = null;
	private MyListView mListView = null;
	private PullToListViewAdapter myListViewAdapter = null;
	/**
	 * 1-based page number sent with each request. Reloads reset it to 1 and each pull-up adds one.
	 */
	private int page = 1;

	public Comments_Fragment(FragmentManager fm) {
		super(fm);
	}

	/**
	 * headerVeiw is ignored, so both constructors build the same fragment.
	 */
	public Comments_Fragment(FragmentManager fm, View headerVeiw) {
		super(fm);
	}

	/**
	 * Does nothing until initUI has built the adapter. It reloads from page 1.
	 */
	public void SetData() {
		if (myListViewAdapter != null) {
			page = 1;
			getData();
		}
	}

	@Override
	public int setContentView() {
		return R.layout.pull_to_myorder_list;
	}

	@Override
	public void initUI() {
		mListView = (MyListView) findViewById(R.id.grid_view);
		sc_category = (PullToRefreshScrollView) findViewById(R.id.scroll);
		// BOTH turns on pull-down and pull-up, so both listener methods set in regUIEvent can
		// fire.
		sc_category.setMode(Mode.BOTH);
		sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
		sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"上拉可以加载");
		sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");
		// 图片信息
		mImageList = new ArrayList<ImageInfo>();
		// The adapter holds this same list instance. Rows are therefore changed in place and
		// followed by notifyDataSetChanged; assigning a new list would leave the adapter showing
		// the old one.
		myListViewAdapter = new PullToListViewAdapter(context, mImageList, 3);
		mListView.setAdapter(myListViewAdapter);
		getData();
	}

	@Override
	public void regUIEvent() {
		sc_category.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Empties the rows at once so they vanish before the reply arrives; onSuccess
				// clears them again for page 1 anyway.
				if (mImageList != null) {
					mImageList.clear();
					myListViewAdapter.notifyDataSetChanged();
				}
				page = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// onSuccess clears mImageList only for page 1, so the next page is added below the
				// shown rows. page is never stepped back, even when a page comes back empty.
				page++;
				getData();
			}
		});
		myListViewAdapter.setOnItemClickCallback(new OnItemClickCallback() {
			
			@Override
			public void onItemClick(int position) {
				// Without a network the row is not read and nothing is opened.
				if (!NetUtil.CheckNetworkAvailable(getActivity())) {
					showToatWithShort("网络异常，请连接网络后重试！");

				} else {
					// flag 3 and the row's order_id go to the details screen; the result later
					// comes back with an order_id to match against.
					Intent intent = new Intent(getActivity(),
							OrderdetailsActivity.class).putExtra("order_id",
							mImageList.get(position).getOrder_id()).putExtra("flag", 3);
					
					startActivityForResult(intent, COMMENT_REQ);	
				}
				
				
			}
		});
		
		myListViewAdapter.setOnClickCallback(new OnClickCallback() {

			@Override
			public void OnClick(int position) {
				if (!NetUtil.CheckNetworkAvailable(getActivity())) {
					showToatWithShort("网络异常，请连接网络后重试！");

				} else {
					Intent intent = new Intent(getActivity(),
							OrderdetailsActivity.class).putExtra("order_id",
							mImageList.get(position).getOrder_id()).putExtra("flag", 3);
					startActivityForResult(intent, COMMENT_REQ);
				}
			}
		});
	}

	@Override
	public void undateUI(Message msg) {

	}

	public void getData() {
		// An empty stored uid counts as logged out: the login screen opens and no request is sent.
		if ("".equals(PreferenceUtil.getString_Json_Value(getActivity(), "user_data", "uid"))) {
			showToatWithShort("请先登录");
			startActivity(LoginActivity.class);
		} else {
			RequestParams params = new RequestParams(new HashMap<String, String>());
			params.put("page", page + "");
			params.put("type", "3");
			params.put("uid",
					PreferenceUtil.getString_Json_Value(getActivity(), "user_data", "uid"));
			params.put("login_session", PreferenceUtil.getString_Json_Value(
					getActivity(), "user_data", "login_session"));
			HttpRequest.get(AppContext.YiGouUserURL + "my_order", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							AppContext.LogInfo("订单", response.toString());
							// Only status 1 counts as success; any other status shows the server's
							// message and leaves the list as it is.
							if (response.optInt("status") == 1) {
								List<ImageInfo> mNewImageList = parseJSON(response.toString());
								// Page 1 replaces the rows and later pages append. For example, 10
								// rows shown plus a page 2 of 10 gives 20 rows.
								if (page == 1) {
									mImageList.clear();
								}
								if (mNewImageList != null
										&& mNewImageList.size() > 0) {
									mImageList.addAll(mNewImageList);
								}
								// Runs even when the page is empty, so a page-1 reload that
								// returns no orders shows an empty list.
								myListViewAdapter.notifyDataSetChanged();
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
							// Runs after success or failure alike, so the dialog closes and the
							// pull indicator stops either way.
							super.onFinish();
							dimissProgressDialog();
							sc_category.onRefreshComplete();
						}
					});
		}

	}

	/**
	 * Builds one ImageInfo per element of "list", in order, but stops at the first order whose
	 * goods_title is empty or the text "null" and returns the rows before it. For example, five
	 * orders whose third has an empty title yield two rows. A missing "list" makes orders.length()
	 * throw, and the catch then leaves an empty result.
	 */
	public List<ImageInfo> parseJSON(String strJson) {
		List<ImageInfo> mImageList = new ArrayList<ImageInfo>();
		try {
			if (strJson != null) {
				JSONObject reply = new JSONObject(strJson);
				JSONArray orders = reply.optJSONArray("list");
				for (int i = 0; i < orders.length(); i++) {
					ImageInfo imageInfo = new ImageInfo();
					JSONObject order = orders.optJSONObject(i);

					if ("null".equals(order.optString("goods_title")) ||order.optString("goods_title")==null ||"".equals(order.optString("goods_title"))) {
						return mImageList;
					}
					// isNull is true for a missing key or a JSON null, and both become an empty
					// URL.
					imageInfo.setUrl(order.isNull("goods_img") ? ""
							: order.optString("goods_img"));
					imageInfo.setDes(order.optString("goods_title"));
					imageInfo.setOrder_sn(order
							.optString("order_sn"));
					imageInfo.setShop_price(order
							.optString("price"));
					imageInfo.setOrder_id(order
							.optString("order_id"));
					imageInfo.setGid(order.optString("gid"));
					imageInfo.setAttr(order.optString("attr"));
					imageInfo.setSum(order.optString("sum"));

					mImageList.add(imageInfo);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mImageList;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the details screen with DETAIL_RESULTCODE and a non-null order_id are
		// handled.
		if (requestCode==COMMENT_REQ&&resultCode== OrderdetailsActivity.DETAIL_RESULTCODE)
		{
			if (data.getStringExtra("order_id")!=null) {
				for (int i = 0; i < mImageList.size(); i++) {
					
					// Removes only the first row with this order_id, then returns at once, so the
					// loop never continues past a removed index.
					if (mImageList.get(i).getOrder_id().equals(data.getStringExtra("order_id")))
					{
						mImageList.remove(i);
						myListViewAdapter.notifyDataSetChanged();
						Activity activity = getActivity();
						
						if (activity instanceof Activity_MyOrder) {
							Activity_MyOrder myOrder=(Activity_MyOrder) activity;
							myOrder.SetPoi(4);
						}
						
						return;
					}
					
				}
				
			}
		}
		
		// Reached only when no row was removed, because the match branch returns first.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
