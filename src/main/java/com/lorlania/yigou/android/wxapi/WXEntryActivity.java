/*
 * An empty subclass; all behavior comes from WXCallbackActivity.
 */
package com.lorlania.yigou.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
