/*
 * Shows rebate detail rows of order amount, money and date, each read from a string map. The
 * "time" value is treated as seconds since the epoch and formatted as yyyy-MM-dd by the static
 * helper. Row views are reused through a Holder cached in the view's tag.
 */
package com.lorlania.yigou.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.yigou.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyrebatDetailsAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public MyrebatDetailsAdapter(ArrayList<HashMap<String, String>> ListData,
			Context context) {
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
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(
					R.layout.list_item_myrebatedetails, null);
			holder.reba_tv_one = (TextView) convertView
					.findViewById(R.id.reba_tv_one);
			holder.reba_tv_two = (TextView) convertView
					.findViewById(R.id.reba_tv_two);
			holder.reba_tv_three = (TextView) convertView
					.findViewById(R.id.reba_tv_three);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 转化时间字符串
		String datePattern = "yyyy-MM-dd";
		HashMap<String, String> map = ListData.get(position);
		// "time" must be present and parse as a long. A missing key throws NullPointerException at
		// toString, and non-numeric text throws NumberFormatException.
		long time = Long.valueOf(map.get("time").toString());
		// 订单金额
		holder.reba_tv_one.setText(map.get("order_price"));
		holder.reba_tv_two.setText(map.get("money"));
		holder.reba_tv_three.setText(getFormatedDateTime(datePattern, time));
		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getFormatedDateTime(String pattern, long dateTime) {
		// A new formatter is made per call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared. The default time zone and locale apply.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
		// Seconds are multiplied by 1000 to get the milliseconds Date expects. For example, 86400
		// becomes 86400000 ms, which is 1970-01-02 in UTC.
		return sDateFormat.format(new Date(dateTime * 1000));
	}

	static class Holder {
		TextView reba_tv_one;
		TextView reba_tv_two;
		TextView reba_tv_three;
	}
}
