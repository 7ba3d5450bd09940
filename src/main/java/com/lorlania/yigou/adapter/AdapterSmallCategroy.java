/*
 * Fills a category grid in which each cell shows the "name" text and passes the "image" value to
 * ImageUtil.lodimg with 150 and 150 for its icon. Views are reused through a ViewHolder tag.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterSmallCategroy extends BaseAdapter {
	private Context context;

	/**
	 * Replaced by the constructor's list, so this empty list is dropped on construction.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private UILLoader imageLoader;
	private DisplayImageOptions options;

	public AdapterSmallCategroy(Context context,
			ArrayList<HashMap<String, String>> data) {
		super();
		this.context = context;
		this.data = data;
		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();
	}

	@Override
	public int getCount() {

		// The list passed in must not be null, since its size is read without a check.
		return data.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item_categroy, parent, false);
			viewHolder.iv_categroy_img = (ImageView) convertView
					.findViewById(R.id.iv_categroy_img);

			viewHolder.tv_categroy_name = (TextView) convertView
					.findViewById(R.id.tv_categroy_name);
			// The tag keeps the holder, so recycled cells skip the view lookups above.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_categroy_name.setText(data.get(position).get("name"));
		// Both views are rewritten on every bind, so a recycled cell never keeps the previous
		// category.
		ImageUtil.lodimg(context, viewHolder.iv_categroy_img, data.get(position).get("image"), 150, 150);

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_categroy_img;
		TextView tv_categroy_name;

	}
}
