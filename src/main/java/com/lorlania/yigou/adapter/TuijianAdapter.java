/*
 * Each bind reuses the row's holder, sets the title and starts a picture load decoded at a wide
 * 500 by 200 size.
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
 * 推荐商品：推荐图（img）和标题（title）。行内不处理点击，点击由列表处理。
 */
public class TuijianAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> data;

	public TuijianAdapter(Context context, ArrayList<HashMap<String, String>> data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_tuijian, parent, false);
			holder.iv_tuijian_img = (ImageView) convertView.findViewById(R.id.iv_tuijian_img);
			holder.tv_tuijian_title = (TextView) convertView.findViewById(R.id.tv_tuijian_title);
			// The holder is kept in the tag so that recycled rows skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_tuijian_title.setText(data.get(position).get("title"));
		// lodimg reports 500 by 200 as the view's size, a 5:2 shape, so the decode size does not
		// depend on the ImageView's size at bind time.
		ImageUtil.lodimg(context, holder.iv_tuijian_img, data.get(position).get("img"), 500, 200);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_tuijian_img;
		TextView tv_tuijian_title;
	}
}
