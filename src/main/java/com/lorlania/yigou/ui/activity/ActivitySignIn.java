/*
 * Shows a sign-in calendar for the logged-in user and lets them sign in for today. findid builds a
 * two-page ViewPager: page 0 holds the current month's grid and page 1 the previous month's. When
 * no uid is stored, a login prompt is shown instead. initUI reads today's date, and getDatas then
 * requests the signed days of the chosen month and hands them to a new CalendarAdapter on the
 * matching grid; swiping between pages calls getDatas again for that page's month. qiandao sends
 * today's sign-in, stores the reply as the user data, shows the new yidan count and reloads the
 * current month.
 */
package com.lorlania.yigou.ui.activity;

import android.annotation.SuppressLint;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.view.MyGridView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.widget.wheel.spinnerwheel.adapters.CalendarAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 签到
 */
public class ActivitySignIn extends BaseActivityWithSwipe {
	
	//====
	//当前年份
	private int mYear_c = 0;
	//当前月数
	private int mMonth_c = 0;
	//当前天数
	private int mDay_c = 0;
	//当前日期
	private String currentDate = "";
	/** 跳转月数 默认0 初始为当前显示月*/
    private static int mJumpMonth = 0; 
    /** 跳转年数 默认0 */
    private static int mJumpYear = 0;
    //当前年份
	private int myyear;
	//当前月份
	private  int mymonth;
	//main布局
	private LinearLayout ll_sign;
	//登录布局
	private LinearLayout ll_login;
	//跳转登陆按钮
	private TextView sign_tv_login;
	//复选框
	private CheckBox chek;
	//---------
	private TextView mTopText = null;
	private ViewPager view_page;
	/**
	 * A new adapter replaces this one on each getDatas call, and the request callback notifies
	 * whichever adapter is current then.
	 */
	private CalendarAdapter mCalV;
	private MyGridView mMy_richeng_gridview;
	private MyGridView mMy_richeng_gridviews;
	//获取当前天数
	private int myday;
	//网络请求的日期
	private String month;
	/**
	 * month and year hold the request values as strings; month is always two digits.
	 */
	private String year;
	private TextView sign_tv_yidan;
	
	/**
	 * Days of the shown month that the server marks as signed, as two-digit strings such as "05";
	 * cleared before each request and handed to each new adapter.
	 */
	private ArrayList<String> data =new ArrayList<String>();
	
	/**
	 * The two pager pages, in order: current month, then previous month.
	 */
	private List<View> list = null; // 存放的是页面的集合

	@Override
	public int getLayout() {
		return R.layout.activity_sign_in;
	}

	@Override
	public void initUI() {
		findid();
		setDate();
		// Sets myyear and mymonth, which getDatas reads, so it has to run before the first
		// request.
		today(); // 跳转到今天
		showProgressDialog("正在获取签到数据", true);
		// false selects the current month and page 0's grid.
		getDatas(false);
	}
	
	/**
	 * With IsLast true it requests the month before mymonth and fills page 1's grid; with false it
	 * requests mymonth itself for page 0.
	 */
	private void getDatas(boolean IsLast) {
		
		// Worked cases: mymonth 3 gives "03", or "02" for the previous month; mymonth 11 gives
		// "11", or "10" for the previous month.
		if (mymonth < 10) {
			if (IsLast) {
				month = "0" + (mymonth - 1);
			} else {
				month = "0" + mymonth;	
			}
		} else {
			if (IsLast) {
				month = (mymonth - 1 < 10 ? "0" : "") + (mymonth - 1);
			} else {
				month = "" + mymonth;	
			}
		}
		//处理月份减一后每一年的第一个月份
		year = myyear + "";
		// For January the previous month is December of the year before; this replaces the "00"
		// computed above.
		if (IsLast && mymonth == 1) {
			year =  myyear - 1 + "";
			month = "12";
		} 
		if (mCalV != null) {
			mCalV = null;
		}
		//刷新前清空数据
		if (data != null) {
			data.clear();
		}
		//传递上个月的日期
		if (IsLast) {
			// Page 1's adapter gets a jump of mJumpMonth - 1, one month back from the shown month.
			mCalV = new CalendarAdapter(ActivitySignIn.this, getResources(),
					mJumpMonth - 1, mJumpYear, mYear_c, mMonth_c, mDay_c,
					data);
			mMy_richeng_gridviews.setAdapter(mCalV);
		} else {
			mCalV = new CalendarAdapter(ActivitySignIn.this, getResources(),
					mJumpMonth, mJumpYear, mYear_c, mMonth_c, mDay_c, data);
			mMy_richeng_gridview.setAdapter(mCalV);
		}
		
		RequestParams params=new RequestParams(new HashMap());
		params.put("year", year);
		params.put("month",month);
		// Session and uid come from the stored "user_data" JSON; qiandao sends the same two
		// fields.
		params.put("login_session", PreferenceUtil.getString_Json_Value(ActivitySignIn.this, "user_data", "login_session"));
		params.put("uid", PreferenceUtil.getString_Json_Value(ActivitySignIn.this, "user_data", "uid")); 
		
		AppContext.LogInfo("params",params.toString());
		HttpRequest.get(AppContext.YiGouUserURL+"qiandao_list_lishi", params, new JsonHttpResponseHandler(){

			@Override
			public void onFinish() {
				dimissProgressDialog();
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dimissProgressDialog();
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dimissProgressDialog();
				if (response != null) {
					AppContext.LogInfo("response", response.toString());
					// Only status "1" counts as success; any other status shows the server's
					// message as a toast.
					if ("1".equals(response.optString("status"))) {
						JSONObject dayList = response.optJSONObject("list");
						if (dayList != null && dayList.length() > 0) {
							
							// Checks days 1 to 31, zero-padding keys one to nine, so day 5 is
							// looked up and stored as "05" and day 12 as "12". A missing key
							// yields an empty string and is skipped.
							for (int i = 0; i < 31; i++) {
								String isqianday = "";
								String quanxiday = "";
								if (i < 9) {
									quanxiday = "0"+ (i + 1);
									isqianday = dayList.optString(quanxiday);
								} else {
									quanxiday = (i + 1) +"";
									isqianday = dayList.optString((i + 1) +"");
								}
								if ("1".equals(isqianday)) {
									data.add(quanxiday);
								}
							}
							// The adapter is notified only when at least one day was signed.
							if (data.size() > 0) {
								AppContext.LogInfo("datas.toString()", data.toString());
								mCalV.notifyDataSetChanged();
							}
						}
					} else {
						toastShort(response.optString("message"));
					}
					
				}
			}
		});
		
	}
	/**
	 *日历区域设置 
	 */
	@SuppressLint("SimpleDateFormat")
	private void setDate() {
		Date date = new Date(); // 取时间
		// The pattern "yyyy-M-d" has no padding, so splitting on "-" yields year, month (1 to 12)
		// and day as plain numbers.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		mYear_c = Integer.parseInt(currentDate.split("-")[0]);
		mMonth_c = Integer.parseInt(currentDate.split("-")[1]);
		mDay_c = Integer.parseInt(currentDate.split("-")[2]);
		mTopText = (TextView) findViewById(R.id.tv_month);
	}

	/**
	 * 跳转到今天
	 */
	public void today() {
		int gvFlag = 0;
		// Both jump offsets reset to zero so that the adapters start from the current month.
		mJumpMonth = 0;
		mJumpYear = 0;
		mYear_c = Integer.parseInt(currentDate.split("-")[0]);
		mMonth_c = Integer.parseInt(currentDate.split("-")[1]);
		mDay_c = Integer.parseInt(currentDate.split("-")[2]);
        // Reads the current time in the zone named by the id "GMT+8".
        Time time = new Time("GMT+8");
        time.setToNow();
        myyear = time.year;
        if (time.month == 12) {
        	mymonth = 1;
        } else {
        	// Time.month counts from 0, so one is added to get the month number used for requests
        	// and the header.
        	mymonth = time.month + 1;
        }
        myday = time.monthDay;
		// The header shows year-month-day without padding.
		mTopText.setText(myyear + "-" + mymonth + "-" + myday);
		gvFlag++;
	}
	
	private void findid() {
		mTopText = viewId(R.id.tv_month);
		view_page = viewId(R.id.view_page);
		sign_tv_login= viewId(R.id.sign_tv_login);
		chek = viewId(R.id.chek);
		ll_sign = viewId(R.id.ll_sign);
		ll_login = viewId(R.id.ll_login);
		sign_tv_yidan = viewId(R.id.sign_tv_yidan);
		list=new ArrayList<View>();
		View grid = inflater.inflate(R.layout.page_grid_sigin, null);
		View gridtwo = inflater.inflate(R.layout.page_grid_sigintwo, null);
		mMy_richeng_gridview = (MyGridView) grid.findViewById(R.id.my_richeng_gridview1);
		mMy_richeng_gridviews = (MyGridView) gridtwo.findViewById(R.id.my_richeng_gridview);
		list.add(grid);
		list.add(gridtwo);
		view_page.setAdapter(new MyAdapter());
		// A missing or empty stored uid counts as logged out, and only the login prompt is shown.
		if ("".equals(PreferenceUtil.getString_Json_Value(context, "user_data", "uid")) || PreferenceUtil.getString_Json_Value(context, "user_data", "uid") == null) {
			ll_login.setVisibility(View.VISIBLE);
			ll_sign.setVisibility(View.GONE);
		} else {
			ll_login.setVisibility(View.GONE);
			ll_sign.setVisibility(View.VISIBLE);
		}
		
		// The yidan count comes from the stored user data as it stood when the screen opened;
		// qiandao refreshes it later.
		sign_tv_yidan.setText("我的蚁蛋 :" +PreferenceUtil.getString_Json_Value(this, "user_data", "yidan"));
		// The checkbox state persists under "chek" as 1 or 0, written by the listener in
		// regUIEvent.
		if (PreferenceUtil.getIntValue(context, "chek") == 1) {
			chek.setChecked(true);
		} else {
			chek.setChecked(false);
		}
		
	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.sign_iv_qiandao).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				qiandao();
			}
		});
		chek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					PreferenceUtil.setIntValue(context, "chek", 1);
				} else {
					PreferenceUtil.setIntValue(context, "chek", 0);
				}
			}
		});
		sign_tv_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This screen closes after opening login, so it is built again with the new login
				// state the next time it opens.
				goActivity(LoginActivity.class);
				finish();
			}
		});
		view_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Page 1 shows the previous month, so selecting it requests that month; any other
				// page reloads the current one.
				if (position == 1) {
					getDatas(true);
				} else {
					getDatas(false);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
		
	}

	@Override
	public void updateUI(Message msg) {
		
	}
	
	/**
	 * Serves the two prebuilt views from list; each page's object is the view itself, so
	 * isViewFromObject compares by identity.
	 */
	public class MyAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(list.get(position));
		}
		@Override
		public Object instantiateItem(View container, int position) {										
			((ViewPager)container).addView(list.get(position));
			return list.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
	}
	protected void qiandao() {
		showProgressDialog("正在签到", true);
		RequestParams params = new RequestParams(new HashMap());
		params.put("login_session", PreferenceUtil.getString_Json_Value(this, "user_data", "login_session")); 
		params.put("uid", PreferenceUtil.getString_Json_Value(this, "user_data", "uid")); 
		HttpRequest.get(AppContext.YiGouUserURL + "add_qiandao", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				AppContext.LogInfo("数据", response.toString());
				if (response.optInt("status") == 1) {
					// Returns to page 0 before reloading, because getDatas(false) fills page 0's
					// grid with the current month.
					view_page.setCurrentItem(0);
					getDatas(false);
					// The whole reply replaces the stored "user_data", so the yidan value read
					// next comes from this reply.
					PreferenceUtil.setStringValue(ActivitySignIn.this, "user_data", response.toString());
					sign_tv_yidan.setText("我的蚁蛋 :" +PreferenceUtil.getString_Json_Value(ActivitySignIn.this, "user_data", "yidan"));
					toastShort(response.optString("message"));
				} else {
					toastShort(response.optString("message"));
				}
			} 
			@Override
			public void onFinish() {
				super.onFinish();
				dimissProgressDialog();
			}
		});
	}

}
