package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.easemob.chat.EMChatManager;
import com.easemob.easeuisimpledemo.ui.ChatActivity;
import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivity;
import com.lorlania.yigou.ui.customview.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The "My" tab page. It shows the stored profile, the fund, favourite and rebate totals from the
 * server and the unread chat count, and opens the order, address, rebate and service pages.
 */
public class MyActivity extends BaseActivity {

	private CircleImageView iv_user_head;
	private TextView tv_yidan, tv_username;
	private UILLoader imageLoader;
	private DisplayImageOptions options;
	private int msg_sum = 0;

	/**
	 * Set in initUI to the latest created page, so getMyActivity returns null until this page has
	 * been built once.
	 */
	private static MyActivity instance;
	TextView my_text_zijin, my_text_shoucang, my_text_fanli;

	public static MyActivity getMyActivity() {
		return instance;
	}

	@Override
	public int getLayout() {
		return R.layout.activity_my;
	}

	@Override
	public void initUI() {

		setTitle(string(R.string.tab_my));
		hiddenBack();
		// When this page is a tab inside MainActivity, the parent is told to mark the tab_my tab
		// as current.
		if (this.getParent() instanceof MainActivity) {
			((MainActivity) this.getParent()).goTab(R.id.tab_my);
		}
		instance = this;
		// An empty or missing uid means no one is logged in. finish() only schedules the close, so
		// findid and getmsg below still run.
		if ("".equals(PreferenceUtil.getString_Json_Value(this, "user_data",
				"uid"))
				|| PreferenceUtil.getString_Json_Value(this, "user_data", "uid") == null) {
			goActivity(LoginActivity.class);
			finish();
		}
		findid();
		getmsg();
	}

	public void getmsg() {
		// tv_yidan is bound in findid, so a null here means the views are not bound yet and the
		// badge is left alone.
		if (tv_yidan != null) {
			msg_sum = EMChatManager.getInstance().getUnreadMsgsCount();
			AppContext.LogInfo("msg_sum", msg_sum + "");
			// The badge is shown only for a positive count. Zero hides it.
			if (msg_sum > 0) {
				aq.id(R.id.my_tv_msgsum).visibility(View.VISIBLE).text(msg_sum + "");
			} else {
				aq.id(R.id.my_tv_msgsum).visibility(View.GONE);
			}
		}
	}

	/*获取数据*/
	private void getData() {
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("uid", PreferenceUtil.getString_Json_Value(context,
				"user_data", "uid"));
		params.put("login_session", PreferenceUtil.getString_Json_Value(
				context, "user_data", "login_session"));
		HttpRequest.get(AppContext.YiGouUserURL + "user_count", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response != null) {
							String fanli = response.optString("fanli");
							// A JSON null comes back from optString as the text "null", and it is
							// shown as 0 instead.
							if ("null".equals(fanli)) {
								fanli = "0";
							} else {
								fanli = response.optString("fanli");
							}
							my_text_fanli.setText(fanli + "元");
							Object collect = response.isNull("collect") ? null : response.optString("collect");
							my_text_shoucang.setText((collect == null ? 0
									: collect) + "件");
							Object money = response.isNull("money") ? null : response.optString("money");
							my_text_zijin.setText((money == null ? 0 : money)
									+ "元");
						}
					};
				});
	}

	private void findid() {
		tv_yidan = viewId(R.id.tv_yidan);
		tv_username = viewId(R.id.tv_username);
		my_text_fanli = viewId(R.id.my_text_fanli);
		my_text_shoucang = viewId(R.id.my_text_shoucang);
		my_text_zijin = viewId(R.id.my_text_zijin);
		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();
		iv_user_head = viewId(R.id.iv_user_head);
	}

	private void SetInfo() {

		tv_yidan.setText("蚁蛋 : "
				+ PreferenceUtil.getString_Json_Value(context, "user_data",
						"yidan"));
		tv_username.setText(PreferenceUtil.getString_Json_Value(context,
				"user_data", "name"));
		if (PreferenceUtil.getString_Json_Value(context, "user_data", "avatar") != null
				&& !PreferenceUtil.getString_Json_Value(context, "user_data",
						"avatar").equals("")) {
			ImageUtil.lodimg(context, iv_user_head,
					PreferenceUtil.getString_Json_Value(context, "user_data",
							"avatar"), 120, 120);
		}
	}

	/**
	 * Every order button opens Activity_MyOrder. Only the int "flag" extra differs, from 0 for
	 * tv_payment to 4 for tv_myorder.
	 */
	public void onClick(View v) {
		Intent myintent = new Intent(this, Activity_MyOrder.class);
		switch (v.getId()) {
		case R.id.tv_payment:
			SetStartActivity(myintent, 0);
			break;
		case R.id.tv_delivergoods:
			SetStartActivity(myintent, 1);
			break;
		case R.id.tv_receiving:
			SetStartActivity(myintent, 2);
			break;
		case R.id.tv_evaluate:
			SetStartActivity(myintent, 3);
			break;
		case R.id.tv_myorder:
			SetStartActivity(myintent, 4);
			break;
		}
	}

	private void SetStartActivity(Intent intent, int type) {
		intent.putExtra("flag", type);
		goActivity(intent);
	}

	/**
	 * The login check is repeated each time the page comes back, but this one sends the user to
	 * MainActivity rather than LoginActivity. The profile, server totals and badge are then
	 * refreshed on every resume.
	 */
	@Override
	protected void onResume() {

		//监测用户是否登陆的状态---------------
		if ("".equals(PreferenceUtil.getString_Json_Value(this, "user_data",
				"uid"))
				|| PreferenceUtil.getString_Json_Value(this, "user_data", "uid") == null) {
			goActivity(MainActivity.class);
			finish();
		}
		//----------------------------------
		SetInfo();
		getData();//获取资金管理的一系列值
		getmsg();

		super.onResume();
	}

	@Override
	public void regUIEvent() {

		//----- 推广二维码----------------------
		aq.id(R.id.rl_mytuijian).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("".equals(PreferenceUtil.getString_Json_Value(context,
						"user_data", "uid"))) {
					toastShort("请先登录");
					goActivityFinish(LoginActivity.class);
					finish();
					return;
				} else {
					goActivity(getIntent(Activity_MyQrCode.class));
				}
			}
		});

		// ---个人信息修改---------------------------------------------
		aq.id(R.id.rl_myinfo).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(PreferenceUtil.getString_Json_Value(context,
						"user_data", "uid"))) {
					toastShort("请先登录");
					goActivityFinish(LoginActivity.class);
					finish();
					return;
				} else {
					// Request code 100 is what onActivityResult checks to reload the avatar.
					startActivityForResult(
							getIntent(Activity_MyInfo.class), 100);
				}
			}
		});

		//---资金管理------------------------------------
		aq.id(R.id.zijinguanli).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fund page opens only when a network is available. Otherwise a long toast is
				// shown.
				if (!NetUtil.CheckNetworkAvailable(MyActivity.this)) {
					toastLong("网络异常，请重试！");
					return;
				} else {
					goActivity(Activity_FundManagement.class);
				}
			}
		});

		//-----返利管理---------------------------------------------
		aq.id(R.id.rl_myrebate).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(Activity_MyRebate.class);
			}
		});

		// ----收藏-----------------------------------------------
		aq.id(R.id.rl_myshoucang).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This page is added to AppContext's activity list before the favourites page
				// opens. The settings button does the same.
				AppContext.addActivity(MyActivity.this);
				goActivity(Activity_MyCollection.class);
			}
		});

		//-----设置----------------------------------
		aq.id(R.id.rl_setup).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext.addActivity(MyActivity.this);
				goActivity(SetupActivity.class);
			}
		});

		// ---收货地址管理---------------------------
		aq.id(R.id.layout_address).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here "flag" is a String ("1"), unlike the int flag sent to the order page, so it
				// must be read as a string extra.
				Intent intent = new Intent(context, ActivityAddr.class)
						.putExtra("flag", "1");
				goActivity(intent);
			}
		});

		//意见反馈客服-----------------------------
		aq.id(R.id.layout_kf).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The customer service chat always opens with the fixed peer id "service_agent".
				startActivity(new Intent(MyActivity.this, ChatActivity.class)
						.putExtra("userId", "service_agent"));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the profile page (code 100) reloads the avatar, and only when a
		// non-empty avatar URL is stored.
		if (100 == requestCode) {
			if (resultCode == RESULT_OK) {
				if (PreferenceUtil.getString_Json_Value(context, "user_data",
						"avatar") != null
						&& !PreferenceUtil.getString_Json_Value(context,
								"user_data", "avatar").equals("")) {
					imageLoader.web(PreferenceUtil.getString_Json_Value(
							context, "user_data", "avatar"), iv_user_head,
							options);
				}
			}
		}
	}

	@Override
	public void updateUI(Message msg) {
	}

	// 判断用户是否需要退出应用
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Two back presses within 2000 ms quit the app. With presses at 0 ms and 1500 ms the
			// app exits; at 0 ms and 2500 ms the toast shows again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit ends the whole process, not just this page.
				System.exit(0); // 否则退出整个应用程序
			}
			return true; // 返回true 拦截掉事件
		}
		return super.onKeyDown(keyCode, event);
	}
}
