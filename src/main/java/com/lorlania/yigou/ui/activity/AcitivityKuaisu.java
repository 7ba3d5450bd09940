/*
 * Registers a phone account and binds it to an external identity passed in the launching intent,
 * then creates and logs in a chat account before opening MainActivity. The user first requests an
 * SMS code through getcode, then confirms; zhuce validates the form and sendUser posts phone,
 * password and code to the "regedit" endpoint. On success the returned uid is kept in a field and
 * bangding sends it with the openid, nick, parameter key and endpoint path from the intent. A
 * successful bind sets a push alias, saves the user data to preferences and runs register, which
 * creates the chat account on a worker thread and then calls goChat to log in.
 */
package com.lorlania.yigou.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.constant.MyCountTimer;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.customview.CleanableEditText;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * Fun : 快速登录
 */

public class AcitivityKuaisu extends BaseActivityWithSwipe implements View.OnClickListener {
    private CleanableEditText bangding_et_phone;
    private CleanableEditText et_check_code, bangding_et_pwd;
    private TextView tv_get_code;
    private Button bangding_btn_makesure;
    /**
     * Set by sendUser from the registration response and read by bangding, so bangding must only
     * run after a successful registration.
     */
    private String uid;
    /**
     * Message code the handler acts on; the alias callback reuses it to reschedule a failed call.
     */
    private int SET_ALIAS = 100;

    @SuppressLint("HandlerLeak")
    private Handler handlers = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SET_ALIAS) {
                JPushInterface.setAliasAndTags(AcitivityKuaisu.this, (String) msg.obj, null, mAliasCallback);
            }
            super.handleMessage(msg);
        }

        ;
    };
    // 设置别名
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            Log.e("Tag", code + alias);
            // Only code 6002 is retried; 0 is logged as success and any other code is logged and
            // dropped.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.e("Tag", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.e("Tag", logs);
                    // 1000 * 60 = 60000 ms; the message carries the alias handed to the callback,
                    // so the retry asks for the same alias again.
                    handlers.sendMessageDelayed(handlers.obtainMessage(SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("Tag", logs);
            }
        }

    };


    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("绑定账号");
        setid();
    }

    private void setid() {
        bangding_et_phone = viewId(R.id.bangding_et_phone);
        et_check_code = viewId(R.id.et_check_code);
        bangding_et_pwd = viewId(R.id.bangding_et_pwd);
        tv_get_code = viewId(R.id.tv_get_code);
        bangding_btn_makesure = viewId(R.id.bangding_btn_makesure);
    }

    @Override
    public void regUIEvent() {
        tv_get_code.setOnClickListener(this);
        bangding_btn_makesure.setOnClickListener(this);
    }

    /**
     * @Description 注册
     */
    private void zhuce() {
        // Checks run in a fixed order and stop at the first failure, focusing the field at fault:
        // phone present, password present, phone format, password length, code present.
        if (!TextUtil.checkIsInput(bangding_et_phone)) {
            toastShort("请输入手机号码");
            bangding_et_phone.requestFocus();
        } else if (!TextUtil.checkIsInput(bangding_et_pwd)) {
            toastShort("请输入密码");
            bangding_et_pwd.requestFocus();
        } else if (!TextUtil.isMobileNumber(getEditTextString(bangding_et_phone))) {
            toastShort("请输入正确的手机号码");
            bangding_et_phone.requestFocus();
        } else if (getEditTextString(bangding_et_pwd).length() < 5) {
            toastShort("密码必须大于5位");
            bangding_et_pwd.requestFocus();
        } else if (!TextUtil.checkIsInput(et_check_code)) {
            toastShort("请输入验证码");
            et_check_code.requestFocus();
        } else {
            // the server checks the typed code (mmscode) against the one it sent to the phone
            sendUser();
        }
    }

    private void sendUser() {
        RequestParams params = new RequestParams(new HashMap<String, String>());
        params.put("phone", getEditTextString(bangding_et_phone));
        params.put("password", getEditTextString(bangding_et_pwd));
        params.put("mmscode", getEditTextString(et_check_code));
        HttpRequest.post(AppContext.YiGouURL + "regedit", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showProgressDialog("正在登录...", true);
                super.onStart();
            }

            @Override
            public void onFinish() {
                dimissProgressDialog();
                super.onFinish();
            }

            @Override
            public void onSuccess(JSONObject response) {
                eLogs("注册+" + response.toString());
                // status is read as an int here; a missing status gives 0 and falls through to the
                // server message toast.
                if (response.optInt("status") == 1) {
                    JSONObject userData = response.optJSONObject("data");
                    // Requires a "data" object when status is 1: optJSONObject returns null for a
                    // missing key and optString is then called on it.
                    uid = userData.optString("uid");
                    // The bind request needs the uid just stored, so it starts only from this
                    // success branch.
                    bangding();
                } else {
                    toastShort(response.optString("message"));
                }
            }
        });
    }

    private void bangding() {
        // key, url, openid and nick all come from the launching intent; the openid is sent under
        // the parameter name held in key, and url is the endpoint path appended to the base URL.
        String key = getIntent().getStringExtra("key");
        String url = getIntent().getStringExtra("url");
        RequestParams params = new RequestParams(new HashMap<String, String>());
        params.put(key, getIntent().getStringExtra("openid"));
        params.put("uid", uid);
        params.put("nick", getIntent().getStringExtra("nick"));
        AppContext.LogInfo("params", params.toString());
        // Unlike registration, the bind call is a GET.
        HttpRequest.get(AppContext.YiGouURL + url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("正在登录...", true);
            }

            @Override
            public void onFinish() {
                dimissProgressDialog();
                super.onFinish();
            }

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                eLogs("用户信息+" + response.toString());
                // Here status is compared as a string; org.json's optString renders an int 1 as
                // "1", so either form matches.
                if ("1".equals(response.optString("status"))) {
                    JSONObject userData = response.optJSONObject("data");
                    // This local uid, taken from the bind response, shadows the field and is what
                    // the push alias uses.
                    String uid = userData.optString("uid");
                    init(uid);//推送注册

                    // The bound user's JSON is stored under "user_data" before the chat account is
                    // created.
                    PreferenceUtil.setStringValue(AcitivityKuaisu.this, "user_data", userData.toString());
                    register();
                } else {
                    toastShort("登录失败");
                }
            }
        });


    }

    //推送注册
    private void init(String uid) {
        // The push SDK is initialized before the alias message is queued; the handler then
        // performs the call.
        JPushInterface.init(getApplicationContext());
        handlers.sendMessage(handlers.obtainMessage(SET_ALIAS, uid));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                getcode();
                break;
            case R.id.bangding_btn_makesure:
                zhuce();
                break;
            default:
                break;
        }
    }

    /**
     * @Description 发送验证码
     */
    private void getcode() {
        // An empty or malformed number shows the same prompt and sends no request.
        if (!TextUtil.checkIsInput(bangding_et_phone) || !TextUtil.isMobileNumber(getEditTextString(bangding_et_phone))) {
            toastShort("请输入手机号码");
        } else {
            RequestParams params = new RequestParams(new HashMap<String, String>());
            params.put("phone", getEditTextString(bangding_et_phone));
            HttpRequest.get(AppContext.YiGouURL + "regedit_phone_code", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response.optInt("status") == 1) {
                        // The countdown on tv_get_code starts only after the server reports status
                        // 1; MyCountTimer gets the text view and two color resources.
                        MyCountTimer timeCount = new MyCountTimer(tv_get_code, R.color.title_clor,
                                com.lorlania.library.R.color.qianhuise);
                        timeCount.start();
                        toastShort("验证码发送成功");
                    } else {
                        toastShort(response.optString("message"));
                    }
                }
            });
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_bangding;
    }

    // 注册
    private void register() {
        // The dialog stays up across account creation and login; goChat dismisses it on either
        // outcome.
        showProgressDialog("", true);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk注册方法
                    EMChatManager.getInstance().createAccountOnServer(getEditTextString(bangding_et_phone), "IM_PASSWORD_PLACEHOLDER");
                    // Account creation blocks, hence the worker thread; the preference write goes
                    // back to the UI thread, while goChat is called straight from the worker.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Records "zhuce" = "1" once the chat account has been created.
                            PreferenceUtil.setStringValue(context, "zhuce", "1");

                            AppContext.LogInfo("环信注册", "+++++");
                        }
                    });
                    goChat();
                    AppContext.LogInfo("环信登录", "+++++");

                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Errors are matched by substrings of the message: a
                            // network-unconnected text shows a network toast, "conflict" or
                            // "(405)" go on to login as if the account exists, and anything else
                            // shows the message.
                            if (e != null && e.getMessage() != null) {
                                String errorMsg = e.getMessage();
                                if (errorMsg.indexOf("EMNetworkUnconnectedException") != -1) {
                                    toastShort("网络异常，请检查网络！");
                                } else if (errorMsg.indexOf("conflict") != -1) {

                                    goChat();
                                } else if (errorMsg.indexOf("(405)") != -1) {
                                    goChat();
                                } else {
                                    toastShort("IM注册失败: " + e.getMessage());
                                }
                            } else {
                                toastShort("IM注册失败,未知异常 " + e.getMessage());
                            }
                            return;
                        }
                    });
                }
            }
        }).start();

    }

    protected void goChat() {
        // Logs in with the phone number as the chat user name and the same fixed password used in
        // register; the two must stay identical.
        EMChatManager.getInstance().login(getEditTextString(bangding_et_phone), "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {
            @Override
            public void onSuccess() {
                dimissProgressDialog();
                // On success the dialog is dismissed and goActivityFinish(MainActivity.class) is
                // called.
                goActivityFinish(MainActivity.class);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(final int code, final String error) {
                // Error handling is moved onto the UI thread before it touches the dialog and
                // shows the toast.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dimissProgressDialog();
                        toastShort("登录失败");
                    }
                });
            }
        });
    }
}
