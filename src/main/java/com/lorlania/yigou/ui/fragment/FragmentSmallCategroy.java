/*
 * Shows the subcategories of one category id in a grid. initUI requests the "category" endpoint
 * with cid and copies each entry's cid, parent_id, name and image into a map in fenleidatas. The
 * adapter is built only once data has arrived. Tapping a cell opens the category list screen for
 * that cell's cid, but only when the network is available; otherwise a toast is shown.
 */
package com.lorlania.yigou.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorlania.library.fragment.BaseFragment;
import com.lorlania.library.http.HttpRequest;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.adapter.AdapterSmallCategroy;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.activity.ActivityCategoryList;
import com.lorlania.yigou.ui.customview.GridViewWithHeaderAndFooter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类，分类列表
 */
public class FragmentSmallCategroy extends BaseFragment {

	// 分类下的子分类
	private GridViewWithHeaderAndFooter gvCategroy;

	// 分类数据
	ArrayList<HashMap<String, String>> fenleidatas = new ArrayList<HashMap<String, String>>();

	// 适配器
	private AdapterSmallCategroy adapter = null;
	/**
	 * Set only by the two-argument constructor. The no-argument constructor leaves it null, and
	 * that value is still sent as the request's "cid".
	 */
	String cid;

	// 默认构造方法，未传递参数
	public FragmentSmallCategroy() {
		super(null);
	}

	public FragmentSmallCategroy(FragmentManager fragmentManager, String cid) {
		super(fragmentManager);
		this.cid = cid;
	}

	@Override
	public int setContentView() {
		return R.layout.layout_categroy_detail;
	}

	@Override
	public void undateUI(Message msg) {

	}

	@SuppressLint("InflateParams")
	@Override
	public void initUI() {
		gvCategroy = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_categroys);

		// The grid must be looked up before this call because the response handler sets its
		// adapter. regUIEvent also attaches its listener to the same field.
		getfenleidata();
	}

	public void getfenleidata() {

		RequestParams requestParams = new RequestParams(new HashMap<String, String>());
		requestParams.put("cid", cid);

		HttpRequest.get(AppContext.YiGouURL + "category", requestParams,

		new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject response) {

				if (response != null) {
					HashMap<String, String> hashMap;
					JSONArray array = response.optJSONArray("list");
					// The null check in the loop condition makes a missing "list" yield no entries
					// instead of throwing.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						hashMap = new HashMap<String, String>();
						hashMap.put("cid", object.optString("cid"));
						hashMap.put("parent_id", object.optString("parent_id"));
						hashMap.put("name", object.optString("name"));
						hashMap.put("image", object.optString("image"));
						// Entries are only ever appended to fenleidatas, so each further call to
						// getfenleidata adds its results after the existing ones.
						fenleidatas.add(hashMap);

					}
				// With an empty result no adapter is created, and the grid stays blank.
				if (fenleidatas.size() > 0) {
					adapter = new AdapterSmallCategroy(context, fenleidatas);
					gvCategroy.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Failures are only logged, so the grid stays empty and nothing is shown to the
				// user.
				Log.e("状态", "onFailure:" + error.getMessage());
			}
		});

	}

	@Override
	public void regUIEvent() {
		// 分类点击事件
		gvCategroy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!MethodUtiles.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();

				} else {
					Intent intent = new Intent(getActivity(),
							ActivityCategoryList.class);
					// The clicked position is used as an index into fenleidatas, so the grid's
					// item order must match the list's order.
					intent.putExtra("cid",
							fenleidatas.get(position).get("cid"));

					AppContext.addActivity(getActivity());
					startActivity(intent);
				}

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
