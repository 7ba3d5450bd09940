/*
 * Lists the user's orders in a pull-to-refresh scroll view. Each page comes from the "my_order"
 * endpoint with type 1 and is appended to mImageList, which backs the adapter. Pulling down, or
 * calling SetData, clears the list and reloads page 1; pulling up fetches the next page. Tapping a
 * row opens the order details screen for that row's order id. The adapter's other click callback
 * stores the row's order id in oderid and calls tixing, which sends that id to the "tixing"
 * endpoint and toasts the server's message. Both requests send uid and login_session read from the
 * "user_data" preference.
 */
package com.lorlania.yigou.ui.fragment;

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

public class Delivergoods_Fragment extends BaseViewPagerFragment {

	private MyListView mListView = null;
	/**
	 * The adapter receives this list at construction. The code updates the screen by clearing or
	 * appending to this same list and then calling notifyDataSetChanged.
	 */
	private List<ImageInfo> mImageList = null; // 数据源
	private PullToListViewAdapter myListViewAdapter = null; // 适配器
	/**
	 * One-based page number sent as "page". It is reset to 1 on pull-down and in SetData, and
	 * incremented before each pull-up request.
	 */
	private int page = 1;// 分页
	private PullToRefreshScrollView sc_category;
/**
 * Written by the adapter's click callback just before tixing reads it as the "order_id" parameter.
 */
private String oderid;
	public Delivergoods_Fragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	public Delivergoods_Fragment(FragmentManager fragmentManager,
			View headerVeiw) {
		super(fragmentManager);
	}

		@Override
	public void initUI() {
			mListView = (MyListView) findViewById(R.id.grid_view);

		mImageList = new ArrayList<ImageInfo>();

		myListViewAdapter = new PullToListViewAdapter(context, mImageList, 1);   //进入  代发货 方法

		sc_category = (PullToRefreshScrollView) findViewById(R.id.scroll);
		// BOTH enables pulling from the top and from the bottom, which drive onPullDownToRefresh
		// and onPullUpToRefresh in regUIEvent.
		sc_category.setMode(PullToRefreshBase.Mode.BOTH);
		sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");

		// The no-argument proxy call above labels both ends. This (false, true) proxy addresses
		// only the bottom loading layout, so the bottom gets its own labels.
		sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"上拉可以加载");
		sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");

		mListView.setAdapter(myListViewAdapter);

		// Initial load of page 1 right after the adapter is attached.
		getData();
	}
	//重新加载数据
	public void SetData(){
		// The adapter is null until initUI has run, so before that SetData does nothing.
		// Afterwards it empties the list, resets to page 1 and refetches.
		if(myListViewAdapter!=null){
		mImageList.clear();
		myListViewAdapter.notifyDataSetChanged();
		page = 1;
		getData();
		}
	}
	@Override
	public void regUIEvent() {
		sc_category
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The old rows are cleared before the request because getData only
						// appends. Without this, page 1 would be added again after the rows
						// already shown.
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
						// Advanced before the request so getData sends the next number. For
						// example, with page 1 shown, pulling up requests page 2.
						page++;
						getData();
					}

				});

		myListViewAdapter.setOnItemClickCallback(new OnItemClickCallback() {

			@Override
			public void onItemClick(int position) {
				if (!NetUtil.CheckNetworkAvailable(getActivity())) {
					showToatWithShort("网络异常，请连接网络后重试！");
				}else{
				
				// The position indexes mImageList directly, so the row order must match the list
				// order. The flag 1 goes to the details screen along with the order id.
				Intent intent=new Intent(getActivity(), OrderdetailsActivity.class)
				.putExtra("order_id", mImageList.get(position).getOrder_id())
				.putExtra("flag", 1);
				startActivity(intent);
			}
			}
		});

		
	myListViewAdapter.setOnClickCallback(new OnClickCallback() {
		
		@Override
		public void OnClick(int position) {
			oderid = mImageList.get(position).getOrder_id();
		tixing();	
		}
	});
	}
	protected void tixing() {
		// An empty stored uid is treated as not logged in. Here only a toast is shown, whereas
		// getData also opens the login screen.
		if ("".equals(PreferenceUtil.getString_Json_Value(getActivity(),
				"user_data", "uid"))) {
			showToatWithShort("请先登录");
		} else {
			RequestParams requestParams = new RequestParams(new HashMap<String, String>());
			requestParams.put("order_id", oderid);
			requestParams.put("login_session", PreferenceUtil
					.getString_Json_Value(getActivity(), "user_data",
							"login_session"));
			requestParams.put("uid", PreferenceUtil.getString_Json_Value(
					getActivity(), "user_data", "uid"));
			HttpRequest.get(AppContext.YiGouUserURL + "tixing", requestParams,
					new JsonHttpResponseHandler() {
						// Only shows the server's "message" text; the order list is left
						// unchanged.
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							if (response != null) {
								showToatWithShort(response.optString("message"));
							}
						}
					});
		}
	}
	public void getData() {
		if ("".equals(PreferenceUtil.getString_Json_Value(getActivity(),
				"user_data", "uid"))) {
			showToatWithShort("请先登录");
			startActivity(LoginActivity.class);
		} else {
			RequestParams requestParams = new RequestParams(new HashMap<String, String>());
			requestParams.put("page", page + "");
			// This class always sends type 1; MyOrderWhole_Fragment sends 0 to the same endpoint.
			requestParams.put("type", "1");
			requestParams.put("login_session", PreferenceUtil
					.getString_Json_Value(getActivity(), "user_data",
							"login_session"));
			requestParams.put("uid", PreferenceUtil.getString_Json_Value(
					getActivity(), "user_data", "uid"));
			HttpRequest.get(AppContext.YiGouUserURL + "my_order", requestParams,
					new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							
							// A status of 1 means the page is parsed and appended to the rows
							// already shown. Any other status only toasts the server message.
							if (response.optInt("status") == 1) {
								List<ImageInfo> mNewImageList = parseJSON(response.toString());
							// An empty page leaves the list and the adapter untouched.
							if (mNewImageList != null && mNewImageList.size() > 0) {
								mImageList.addAll(mNewImageList);
								myListViewAdapter.notifyDataSetChanged();
							}
							}else{
								showToatWithShort(response.optString("message"));
							}
						};
						
					

						public void onStart() {
							// The dialog is dismissed in onFinish, which the handler runs after
							// either success or failure.
							showProgressDialog("正在加载数据", true);
							super.onStart();

						}
						
						public void onFinish() {
							super.onFinish();
							dimissProgressDialog();
							// Ends the pull animation of either direction once the request is
							// over.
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

	/**
	 * Reads the "list" array into a local list, creating one ImageInfo per entry. If "list" is
	 * missing, optJSONArray gives null and length() throws. The catch then returns whatever was
	 * parsed so far, which in that case is an empty list.
	 */
	public List<ImageInfo> parseJSON(String json) {
		List<ImageInfo> mImageList = new ArrayList<ImageInfo>();
		if (json != null) {
			try {
				JSONObject reply = new JSONObject(json);
				JSONArray orders = reply.optJSONArray("list");
				for (int i = 0; i < orders.length(); i++) {
					ImageInfo imageInfo = new ImageInfo();
					JSONObject order = orders.optJSONObject(i);
					// The loop breaks rather than skipping. For titles "A", "", "B", only "A" is
					// returned and every later entry is dropped.
					if("null".equals(order.optString("goods_title")) || order.optString("goods_title") == null || "".equals(order.optString("goods_title"))){
						break;
					}
					// A JSON null image becomes "" instead of the text "null" that optString would
					// return.
					imageInfo.setUrl(order.isNull("goods_img") ? ""
							: order.optString("goods_img"));
					imageInfo.setDes(order
							.optString("goods_title"));
					imageInfo.setOrder_sn(order
							.optString("order_sn"));
					imageInfo.setShop_price(order
							.optString("price"));
					imageInfo.setOrder_id(order
							.optString("order_id"));
					imageInfo.setAttr(order.optString("attr"));
					imageInfo.setSum(order.optString("sum"));
					mImageList.add(imageInfo);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mImageList;
	}
}
