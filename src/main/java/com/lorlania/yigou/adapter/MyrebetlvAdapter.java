/*
 * The adapter is backed directly by a JSONArray of member objects. Each bind reads the name, "sum"
 * and "price" with fallbacks and gives the "avatar" URL to the app's UILLoader; row views keep
 * their holders in tags.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.customview.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The second level of the rebate team: the members a direct referral brought in ("xiaji"), each
 * with avatar, name, team size and the rebate earned through them.
 */
public class MyrebetlvAdapter extends BaseAdapter {

	private Context context;
	private JSONArray data;
	private UILLoader imageLoader;
	private DisplayImageOptions options;

	public MyrebetlvAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
		// These are fetched once here rather than per row, so every row uses one loader and one
		// options object.
		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject returns null for an index out of range or an element that is not an
		// object, instead of throwing.
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_myrebate_lv, parent, false);
			holder.iv_head = (CircleImageView) convertView.findViewById(R.id.myrebatelv_iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.myrebatelv_tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.myrebatelv_tv_num);
			holder.tv_money = (TextView) convertView.findViewById(R.id.myrebatelv_tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each element must be a JSON object, because a null item would fail at the first
		// optString.
		JSONObject item = data.optJSONObject(position);
		holder.tv_name.setText(item.optString("name"));
		// Missing values fall back to defaults: no "sum" shows "0人", no "price" shows "0.00元", and
		// no "name" shows empty text.
		holder.tv_num.setText(item.optString("sum", "0") + "人");
		holder.tv_money.setText(item.optString("price", "0.00") + "元");
		imageLoader.web(item.optString("avatar"), holder.iv_head, options);
		return convertView;
	}

	static class ViewHolder {
		CircleImageView iv_head;
		TextView tv_name, tv_num, tv_money;
	}
}
