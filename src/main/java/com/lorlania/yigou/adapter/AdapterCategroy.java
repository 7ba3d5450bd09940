/*
 * Binds one text row per category map and colours the row whose index equals positon; setPositon
 * moves that mark and redraws the rows.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.yigou.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一级分类（竖向标签）：每个分类一行，显示"name"；positon行为选中行（默认第一行）。
 */
public class AdapterCategroy extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * No range check is made, so a value past the end highlights no row.
	 */
	private int positon = 0;

	public AdapterCategroy(Context context, ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	public void setPositon(int positon) {
		this.positon = positon;
		// Needed so that rows already on screen are bound again with the new colours.
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_categroy, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_categroy_name);
		tvName.setText(data.get(position).get("name"));
		// Each bind sets the colour either way, because a recycled row may still carry the
		// highlight of another position.
		tvName.setTextColor(position == positon ? 0xFFE8364A : 0xFF333333);
		return convertView;
	}
}
