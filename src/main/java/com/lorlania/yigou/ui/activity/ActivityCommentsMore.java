/*
 * Shows a goods item's rating scores and its comment list, fetched in one GET to the goods_comment
 * endpoint using the "gid" string extra from the starting intent. initUI binds the views, attaches
 * the adapter to the shared commentdata list and makes the first request. regUIEvent makes both
 * pull directions of the scroll container clear that list and fetch again. In the response, the
 * four score fields each fill a text view and a star image, and the "list" array becomes one
 * string map per comment for AdapterShopComment.
 */
package com.lorlania.yigou.ui.activity;

import android.annotation.SuppressLint;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.view.MyListView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.adapter.AdapterShopComment;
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

/**
 * 评论详情
 */
public class ActivityCommentsMore extends BaseActivityWithSwipe {

	private MyListView lvComments;
	private TextView tv_describes;
	private TextView tv_price;
	private TextView tv_quality;
	private TextView tv_zonghe;
	private ImageView iv_price;
	private ImageView iv_zonghe;
	private ImageView iv_quality;
	private ImageView iv_describes;
	private PullToRefreshScrollView sc_category;
	/**
	 * Backing list shared with conmentadapater: getData fills it and the pull handlers empty it,
	 * so the adapter has to be notified after either change.
	 */
	private ArrayList<HashMap<String,String>> commentdata = new ArrayList<HashMap<String,String>>();
	private AdapterShopComment conmentadapater;
	
	@Override
	public int getLayout() {
		return R.layout.activity_comment_more;
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("评论详情");
		lvComments = (MyListView) findViewById(R.id.lv_shop_comment);
		// findid must run before getData, because the response callback writes into the views and
		// into sc_category, which findid assigns.
		findid();
		conmentadapater = new AdapterShopComment(ActivityCommentsMore.this, commentdata);
		lvComments.setAdapter(conmentadapater);
		getData();
		
	}
	
	private void findid() {
		tv_describes = viewId(R.id.tv_describes);
		tv_price = viewId(R.id.tv_price);
		tv_quality = viewId(R.id.tv_quality);
		tv_zonghe = viewId(R.id.tv_zonghe);
		iv_price = viewId(R.id.iv_price);
		iv_zonghe = viewId(R.id.iv_zonghe);
		iv_quality = viewId(R.id.iv_quality);
		iv_describes = viewId(R.id.iv_describes);
		sc_category = viewId(R.id.sc_category);
		// BOTH enables pull-down and pull-up, and regUIEvent makes each of them do a full reload.
		sc_category.setMode(PullToRefreshBase.Mode.BOTH);
		sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
		// The no-argument proxy above covers both header and footer, while
		// getLoadingLayoutProxy(false, true) targets only the end (footer) layout, so these two
		// labels apply just to pull-up.
		sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉可以加载");
		sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");
	}

	@SuppressLint("NewApi")
	private void getData() {
		// The request carries only gid, with no page or offset value.
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("gid", getIntent().getStringExtra("gid"));
		HttpRequest.get(AppContext.YiGouURL + "goods_comment", params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在加载...", true);
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				tv_zonghe.setText(response.optString("zonghe"));
				// Each score is shown as text and then rounded to pick a star image. For example,
				// "4.6" parses to 4.6, and Math.round gives the long 5. That long is turned into
				// an int through its string form before MethodUtiles.getStar maps it to a drawable
				// resource.
				double zonghe = Double.valueOf(response.optString("zonghe"));
				int zongheStars = Integer.valueOf(Math.round(zonghe)+"");
				iv_zonghe.setBackgroundResource(MethodUtiles.getStar(zongheStars));
				tv_price.setText(response.optString("price"));
				double price = Double.valueOf(response.optString("price"));
				int priceStars = Integer.valueOf(Math.round(price)+"");
				iv_price.setBackgroundResource(MethodUtiles.getStar(priceStars));
				tv_quality.setText(response.optString("quality"));
				double quality =  Double.valueOf(response.optString("quality"));
				int qualityStars = Integer.valueOf(Math.round(quality)+"");
				iv_quality.setBackgroundResource(MethodUtiles.getStar(qualityStars));
				tv_describes.setText(response.optString("describes"));
				double describes = Double.valueOf(response.optString("describes"));
				int describesStars =Integer.valueOf(Math.round(describes)+"");
				iv_describes.setBackgroundResource(MethodUtiles.getStar(describesStars));
				
				// Each comment is copied into a map holding only strings: a computed "commentnum"
				// plus name, time, content and avatar.
				JSONArray array = response.optJSONArray("list");
				for(int i=0;i<array.length();i++){
					JSONObject comment = array.optJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// average of the three ratings
					map.put("commentnum", (comment.optInt("quality")+comment.optInt("describes")+comment.optInt("price"))/3+"");
					map.put("name", comment.optString("name"));
					map.put("time", comment.optString("time"));
					map.put("content", comment.optString("content"));
					map.put("avatar", comment.optString("avatar"));
					commentdata.add(map);
				}
				// An empty result skips the notify; before a reload, the pull handlers have
				// already cleared the list and notified the adapter.
				if(commentdata.size()>0){
					conmentadapater.notifyDataSetChanged();
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the progress dialog closes and the
				// pull header or footer retracts either way.
				super.onFinish();
				dimissProgressDialog();
				sc_category.onRefreshComplete();
			}

		});
	}

	@Override
	public void regUIEvent() {
		sc_category.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
						// Both directions behave the same: empty the list, refresh the adapter at
						// once so old rows vanish during the load, then refetch from scratch
						// instead of appending.
						if(commentdata!=null){
							commentdata.clear();
						}
						conmentadapater.notifyDataSetChanged();
						getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
						if(commentdata!=null){
							commentdata.clear();
						}
						conmentadapater.notifyDataSetChanged();
						getData();
			}
		});
	}

}
