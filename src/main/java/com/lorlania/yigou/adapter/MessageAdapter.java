/*
 * Each bind reuses the row holder kept in the tag, shows "msg" and turns the seconds in "time"
 * into text through MethodUtiles.getFormatedDateTime.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows each message with its time; "time" is in seconds.
 */
public class MessageAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, so its edits show after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public MessageAdapter(ArrayList<HashMap<String, String>> ListData, Context context) {
		this.ListData = ListData;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_msg, parent, false);
			holder.tv_content = (TextView) convertView.findViewById(R.id.msg_tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.msg_tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		HashMap<String, String> map = ListData.get(position);
		holder.tv_content.setText(map.get("msg"));
		// Long.valueOf throws NumberFormatException when "time" is missing or not a number, so
		// every map needs a numeric "time"; "1500000000" is formatted from 1500000000000 ms.
		holder.tv_time.setText(MethodUtiles.getFormatedDateTime("yyyy-MM-dd HH:mm",
				Long.valueOf(map.get("time"))));
		return convertView;
	}

	static class Holder {
		TextView tv_content;
		TextView tv_time;
	}
}
