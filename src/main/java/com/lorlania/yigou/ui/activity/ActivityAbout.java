/*
 * Shows an about page with a version label, an update check and a rating entry that only shows a
 * not-yet-open toast. initUI raises the stored "v_sn" preference to at least 101, then setid shows
 * the stored "title" followed by the release suffix, or the default "1.1" when the stored title is
 * empty.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.gdsww.activity.updata.UpDataVersion;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;

/**
 * Fun : 版本
 */
public class ActivityAbout extends BaseActivityWithSwipe {

    private String V_sn = "101";
    private String title = "1.1";
    private TextView tv_shop_des;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("关于我们");
        // A stored value of 100 becomes 101; 101 or higher is left as it is.
        if (PreferenceUtil.getIntValue(context, "v_sn") < 101) {
            PreferenceUtil.setIntValue(context, "v_sn", 101);
        }
        setid();
    }

    private void setid() {
        tv_shop_des = viewId(R.id.tv_shop_des);

        if ("".equals(PreferenceUtil.getStringValue(context, "title"))) {
            tv_shop_des.setText(title + "正式版");
        } else {
            tv_shop_des.setText(PreferenceUtil.getStringValue(context, "title") + "正式版");
        }
    }

    @Override
    public void regUIEvent() {
        aq.id(R.id.about_rl_updata).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVersion();
            }
        });
        aq.id(R.id.about_tv_dafen).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toastShort("该功能尚未开放");
            }
        });
    }

    protected void getVersion() {
        // Hands the page's aq helper and the base URL plus "version" to UpDataVersion for the
        // check.
        new UpDataVersion(this).version(aq, AppContext.YiGouURL + "version");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_about;
    }

}
