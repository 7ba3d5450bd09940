/*
 * Each bind reuses the cell's ViewHolder, sets the title and price text, and starts an image load
 * decoded for a small square.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 猜你喜欢：图片、标题、价格（键 img、title、shop_price）。列表为null时没有条目。
 */
public class AdapterLike extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> data;

	public AdapterLike(Context context, ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_like, parent, false);
			holder.iv_like_img = (ImageView) convertView.findViewById(R.id.iv_like_img);
			holder.tv_like_title = (TextView) convertView.findViewById(R.id.tv_like_title);
			holder.tv_like_price = (TextView) convertView.findViewById(R.id.tv_like_price);
			// The holder is kept in the tag so that recycled cells skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = data.get(position);
		holder.tv_like_title.setText(map.get("title"));
		// A missing "shop_price" is concatenated as the text "null" after the yuan sign.
		holder.tv_like_price.setText("￥" + map.get("shop_price"));
		// The picture is decoded at about 150 by 150 pixels, and the load starts on every bind, so
		// a recycled cell is given the URL of its new position.
		ImageUtil.lodimg(context, holder.iv_like_img, map.get("img"), 150, 150);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_like_img;
		TextView tv_like_title;
		TextView tv_like_price;
	}
}
