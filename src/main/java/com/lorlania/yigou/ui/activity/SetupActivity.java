/*
 * Settings screen that turns push notifications on or off, shows and clears the cache size, opens
 * the password, feedback and about screens, and logs out. The notification checkbox mirrors the
 * int preference "setchek": setid reads it to set the box, and the listener writes 1 or 0 while
 * resuming or stopping push. Clearing the cache runs at once, and a delayed task on handler then
 * refreshes the displayed size.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.Utils.DataCleanManager;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.entity.OnLogoutCallnack;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.dialog.DialogSingOut;

public class SetupActivity extends BaseActivityWithSwipe {
	private DialogSingOut dialogSingOut;
	private CheckBox setchek; // 设置新消息通知
	private TextView tv_set_cache;
	/**
	 * Created with the activity on the main thread, so posted tasks run on the UI thread where
	 * they can touch views.
	 */
	private Handler handler = new Handler();
	
	@Override
	public int getLayout() {
		return R.layout.activity_setup;
	}

	@Override
	public void initUI() {
		setTitle("设置");
		setid();
	}

	private void setid() {
		setchek = viewId(R.id.setchek);
		tv_set_cache = viewId(R.id.tv_set_cache);
		// Only a stored 1 checks the box. Any other value leaves it unchecked.
		if (PreferenceUtil.getIntValue(context, "setchek") == 1) {
			setchek.setChecked(true);
		} else {
			setchek.setChecked(false);
		}
		try {
			// If reading the size throws, the exception is printed and the view keeps its layout
			// text.
			tv_set_cache.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		// Views whose ids are not listed here fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.xiugaimima:
			// 密码修改
			goActivity(PasswordModifyActivity.class);
			break;
		case R.id.qingchuhuancun:
			// 清除缓存
			DataCleanManager.clearAllCache(this);
			showProgressDialog("正在清除", true);

			// After 2000 ms the dialog closes, the size is read again so the view shows the
			// cleared total, and a success toast appears.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dimissProgressDialog();
					try {
						tv_set_cache
								.setText(DataCleanManager
										.getTotalCacheSize(SetupActivity.this));
					} catch (Exception e) {
						e.printStackTrace();
					}
					toastShort("清除成功");
				}
			}, 2000);
			break;
		case R.id.yijianfankui:
			// 意见反馈
			goActivity(FeekbackActivity.class);
			break;
		case R.id.guanyuwomen:
			// 关于我们
			goActivity(ActivityAbout.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void updateUI(Message msg) {

	}

	/**
	 * listener
	 */

	@Override
	public void regUIEvent() {
		// 退出登陆按钮
		aq.id(R.id.btn_sing_out).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSingOut = new DialogSingOut(SetupActivity.this,
						new OnLogoutCallnack() {

							@Override
							public void onbacklogout() {
								// On confirmation in the dialog, all preferences are cleared
								// before exit and the jump to MyActivity, so no login state
								// remains.
								PreferenceUtil.clearAllPrefer();
								AppContext.exit();
								goActivityFinish(MyActivity.class);
								finish();
							}
						});
				dialogSingOut.show();
			}
		});
		setchek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Push is switched and the preference saved together, so the box matches the
					// push state the next time this screen opens.
					JPushInterface.resumePush(getApplicationContext());
					PreferenceUtil.setIntValue(context, "setchek", 1);

				} else {
					JPushInterface.stopPush(getApplicationContext());
					PreferenceUtil.setIntValue(context, "setchek", 0);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler = null;
		}
		super.onDestroy();
	}
}
