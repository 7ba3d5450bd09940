/*
 * Each bind reuses the row's holder and copies four map values into its text views. Only the time
 * is changed, and only when it is a plain digit string.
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
 * Account records of the fund screen: type text, money, date and status text, from maps with the
 * keys "type", "money", "time" (Unix seconds) and "status". Rows draw their own separator.
 */
public class MyFundAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> data;
	private Context context;

	public MyFundAdapter(ArrayList<HashMap<String, String>> data, Context context) {
		this.data = data;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_myfund, parent, false);
			holder.tv_fund_type = (TextView) convertView.findViewById(R.id.tv_fund_type);
			holder.tv_fund_money = (TextView) convertView.findViewById(R.id.tv_fund_money);
			holder.tv_fund_time = (TextView) convertView.findViewById(R.id.tv_fund_time);
			holder.tv_fund_status = (TextView) convertView.findViewById(R.id.tv_fund_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = data.get(position);
		holder.tv_fund_type.setText(map.get("type"));
		// The money text gets a yuan suffix: "12.50" shows as "12.50元", and a missing value shows
		// as "null元".
		holder.tv_fund_money.setText(map.get("money") + "元");
		holder.tv_fund_status.setText(map.get("status"));
		String time = map.get("time");
		// Only all-digit values are converted, so null, empty or already formatted times are shown
		// as they are and never reach Long.valueOf; a digit string longer than a long can hold
		// still makes Long.valueOf throw.
		if (time != null && time.matches("\\d+")) {
			// Formatting goes to MyrebatDetailsAdapter's static helper, with the same pattern
			// MessageAdapter uses.
			time = MyrebatDetailsAdapter.getFormatedDateTime("yyyy-MM-dd HH:mm", Long.valueOf(time));
		}
		holder.tv_fund_time.setText(time);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_fund_type, tv_fund_money, tv_fund_time, tv_fund_status;
	}
}
