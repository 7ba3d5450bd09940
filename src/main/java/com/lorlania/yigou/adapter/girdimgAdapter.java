/*
 * Grid cells are read straight from a JSONArray: each bind looks up the element's "img" and loads
 * it at about 150 by 150 pixels into the grid_item_image cell.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;

import org.json.JSONArray;

/**
 * 晒单图片网格：数组元素为{"img": 图片地址}。数组为null时没有条目。
 */
public class girdimgAdapter extends BaseAdapter {

	private Context context;
	private JSONArray data;

	public girdimgAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_image, parent, false);
		}
		ImageView ivImg = (ImageView) convertView.findViewById(R.id.iv_grid_img);
		// Elements must be JSON objects; a missing "img" key gives an empty URL string from
		// optString.
		ImageUtil.lodimg(context, ivImg, data.optJSONObject(position).optString("img"), 150, 150);
		return convertView;
	}
}
