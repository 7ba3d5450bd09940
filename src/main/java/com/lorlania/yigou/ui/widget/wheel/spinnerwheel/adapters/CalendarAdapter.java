/*
 * Lays out one month as GridView cells, seven to a row from Sunday. The constructor counts the
 * blank cells before day 1 and the month's length, and getCount adds the two. getItem maps a cell
 * position to a zero-padded day string, and getView colours that string by whether the signed list
 * holds it or it is today. The list reference is kept as passed, so later changes by the caller
 * show on the next getView.
 */
package com.lorlania.yigou.ui.widget.wheel.spinnerwheel.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.yigou.android.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 签到日历：一个月的网格（每行7天，周日开头，月初前留空）。已签到的日子（"01".."31"）标为选中，
 * 今天用另一种颜色。签到列表由调用方持有，填好后调用notifyDataSetChanged。
 */
public class CalendarAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> signedDays;
	private int today;
	/** 月初前的空格数 */
	private int firstDay;
	private int daysInMonth;

	/**
	 * Shows month month_c + jumpMonth of year year_c + jumpYear (month_c counts from 1; month 0
	 * is December of the year before). day_c is today when that month is the current one.
	 */
	public CalendarAdapter(Context context, Resources res, int jumpMonth, int jumpYear, int year_c, int month_c,
			int day_c, ArrayList<String> signedDays) {
		this.context = context;
		this.signedDays = signedDays;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() first so no time-of-day fields remain; Calendar rolls the month over, so month_c
		// 12 with jumpMonth 1 lands on 1 January of the next year.
		calendar.set(year_c + jumpYear, month_c - 1, 1);
		calendar.add(Calendar.MONTH, jumpMonth);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so a month starting on a Wednesday
		// gets 3 blanks.
		firstDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Any other month gets 0, which matches no day, so no cell takes the today colour.
		today = (jumpMonth == 0 && jumpYear == 0) ? day_c : 0;
	}

	@Override
	public int getCount() {
		return firstDay + daysInMonth;
	}

	/** 该格的日期（"01".."31"），月初前的空格为"" */
	@Override
	public Object getItem(int position) {
		// With firstDay 3, position 3 gives day 1, "01", and positions 0 to 2 give "".
		int day = position - firstDay + 1;
		return day < 1 ? "" : (day < 10 ? "0" : "") + day;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_calendar, parent, false);
		}
		TextView tvDay = (TextView) convertView.findViewById(R.id.tv_calendar_day);
		String day = (String) getItem(position);
		// Matched as the padded string, so the list must hold "05", not "5".
		boolean signed = !"".equals(day) && signedDays != null && signedDays.contains(day);
		tvDay.setText("".equals(day) ? "" : String.valueOf(Integer.parseInt(day)));
		tvDay.setSelected(signed);
		tvDay.setBackgroundColor(signed ? 0xFFE8364A : Color.TRANSPARENT);
		// A signed day keeps white text even when it is also today.
		if (signed) {
			tvDay.setTextColor(Color.WHITE);
		} else if (!"".equals(day) && Integer.parseInt(day) == today) {
			tvDay.setTextColor(0xFFE8364A);
		} else {
			tvDay.setTextColor(0xFF333333);
		}
		return convertView;
	}
}
