/*
 * A bottom-anchored birthday picker built from three PickerViews. Each picker's select listener
 * keeps the current year, month and day as text in y, m and d. onCreate fills the years from 1900
 * to the current year, the months 1 to 12 and the days 1 to 31; picking a month rebuilds the day
 * list to that month's length. Confirm joins the picks as y.m.d, parses them with yyyy.MM.dd and
 * refuses a date later than now. Otherwise setBirthday sends the date to the birthday endpoint,
 * and on success saves the response as user_data and posts what 4 to Activity_MyInfo's handler.
 */
package com.lorlania.yigou.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.activity.Activity_MyInfo;
import com.lorlania.yigou.ui.customview.PickerView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**修改生日*/
public class DialogModifyYMD extends Dialog{

	private Context context;
	/**
	 * y, m and d hold the picked year, month and day as text; m and d start as "01" until the user
	 * picks.
	 */
	private String y,m,d;
	PickerView year_ny,month_pv,day_pv;
	/**
	 * year is the current calendar year. selectedYear is the picked year as a number, used only to
	 * decide February's length.
	 */
	private int year,selectedYear;
	private TextView tv_cancel,tv_determine;
	private List<String> data_year;
	private String birthday;
	public DialogModifyYMD(Context context) {
		super(context, R.style.my_dialog_style);
		this.context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modify_ymd);
		Log.e("DATA", PreferenceUtil.getString_Json_Value(context, "user_data", "uid"));
		// Calendar.getInstance uses the device's default time zone, so the year is the local one.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// The year entries are filled by initYears before they are handed to year_ny.
		data_year = new ArrayList<String>();
		List<String>data_month = new ArrayList<String>();
		findid();
		// initYears must run after year is set, because year is the loop's upper bound.
		initYears();
		year_ny.setData(data_year);
		year_ny.setSelected(year);
		y = year+"";
		selectedYear = year;
		List<String> data_day = new ArrayList<String>();
		// 月数据初始化
		for (int i = 1; i < 13; i++) {
			data_month.add(""+i);
		}
		// 日数据初始化
		for (int i = 1; i < 32; i++) {
			// Both branches add the plain number, so the day labels run from "1" to "31" with no
			// padding.
			if(i < 10){
				data_day.add("" + i);
			} else{
				data_day.add("" + i);
			}
		}
		month_pv.setData(data_month);
		month_pv.setSelected(1);
		m= "01";
		year_ny.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				y=null;
				y=text;
				// A new year changes selectedYear only. The day list is rebuilt the next time a
				// month is picked.
				selectedYear = Integer.parseInt(text);
			}
		});
		month_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				Toast.makeText(DialogModifyYMD.this.context, text, Toast.LENGTH_SHORT).show();
				m=null;
				m=text;
				// Month values are the unpadded strings 1 to 12. data_day is the same list object
				// passed to day_pv, so its entries are rebuilt in place. February gets 29 or 28
				// days, months 4, 6, 9 and 11 get 30, and all others get 31.
				if ("2".equals(text)) {
					data_day.clear();
					// A year is a leap year if it divides by 4 but not by 100, or, in the next
					// branch, if it divides by 400. For example, 2000 fails here because 2000 %
					// 100 is 0, passes the 400 test and gets 29 days; 1900 fails both and gets 28.
					if (selectedYear % 4 == 0 && selectedYear % 100 != 0) {
						for (int i = 1; i < 30; i++) {
							if(i < 10){
								data_day.add("" + i);
							} else{
								data_day.add("" + i);
							}
						}
					} else if (selectedYear % 400 == 0) {
						for (int i = 1; i < 30; i++) {
							if(i < 10){
								data_day.add("" + i);
							} else{
								data_day.add("" + i);
							}
						}
					} else {
						// The loop stops before 29, so a common year's February lists 1 to 28.
						for (int i = 1; i < 29; i++) {
							if (i < 10) {
								data_day.add("" + i);
							} else {
								data_day.add("" + i);
							}
						}
					}

				} else if ("4".equals(text) || "6".equals(text)
						|| "9".equals(text) || "11".equals(text)) {
					data_day.clear();
					for (int i = 1; i < 31; i++) {
						if (i < 10) {
							data_day.add("" + i);
						} else {
							data_day.add("" + i);
						}
					}
				} else {
					data_day.clear();
					for (int i = 1; i < 32; i++) {
						if (i < 10) {
							data_day.add("" + i);
						} else {
							data_day.add("" + i);
						}
					}
				}
				// d is always numeric text here, because it is set to "01" before any pick.
				// Example: day "31" then month "4" leaves 30 entries; 31 > 30, so d becomes "30".
				if (Integer.parseInt(d) > data_day.size()) {
					d = data_day.size() + ""; // the picked day past the month's end: its last day
				}
			}
		});
		// day_pv receives the same list object that the month listener later clears and refills.
		day_pv.setData(data_day);
		day_pv.setSelected(1);
		d= "01";
		day_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				d=null;
				d=text;
			}
		});
		setlistenner();
	}
	
	private void setlistenner() {
		tv_cancel.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View v) {
				DialogModifyYMD.this.dismiss();
			}
			
		});
		
		tv_determine.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Example: y "1990", m "2", d "28" gives "1990.2.28". SimpleDateFormat still
				// parses the unpadded month and day because the dots separate the fields.
				birthday = y + "." + m + "." + d;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
				// If parsing fails, the value stays 0, which is never later than now, so the text
				// is still sent.
				long millionSeconds = 0;
				try {
					millionSeconds = sdf.parse(birthday).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Only a date after the current moment is refused; today's date passes.
				if (System.currentTimeMillis()<millionSeconds) {
					Toast.makeText(context, "生日不能大于当前时间", Toast.LENGTH_SHORT).show();
				}else {
					Log.e("qqq", birthday.toString());
					setBirthday(birthday);
				}			
			}
		
		});
	}
	private void initYears() {
		// Years run from 1900 up to and including the current year, as strings.
		for (int i = 1900; i < year + 1; i++) {
			data_year.add(""+i);
		}
	}
	private void findid() {
		tv_cancel = (TextView) findViewById(R.id.tv_ymd_cancel);
		tv_determine = (TextView) findViewById(R.id.tv_ymd_determine);
		year_ny = (PickerView) findViewById(R.id.year_ny);
		month_pv = (PickerView) findViewById(R.id.month_pv);
		day_pv = (PickerView) findViewById(R.id.day_pv);	
	}
	
	private void setBirthday(String date) {
		Log.e("aaa", date.toString());
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("birthday", date);
		// login_session and uid are read from the stored user_data JSON that a successful reply
		// overwrites.
		params.put("login_session", PreferenceUtil.getString_Json_Value(context, "user_data", "login_session"));
		params.put("uid", PreferenceUtil.getString_Json_Value(context, "user_data", "uid"));
		HttpRequest.get(AppContext.YiGouUserURL+"birthday", params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("MSG", response.toString());
				if (response.optString("status").equals("1")) {
					PreferenceUtil.setStringValue(context, "user_data", response.toString());
					Message msg = new Message();
					msg.what = 4;
					Activity_MyInfo.handler.sendMessage(msg);
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so the picker closes either way.
				DialogModifyYMD.this.dismiss();
			}		
		}
		);
	}
	
	@Override
	public void show() {  
		super.show();
		// Gravity is set after super.show(), so every showing anchors the window to the bottom.
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
	
}
