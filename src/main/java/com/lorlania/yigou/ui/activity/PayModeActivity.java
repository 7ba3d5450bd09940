/*
 * Lets the user pick how to pay for one order and then starts that payment. initUI reads price,
 * oder_sn and num from the launching intent and shows the price. It also starts an asynchronous
 * user_count request that later fills in the balance text and yu_e. Tapping a payment row checks
 * its radio button through setradiobutton and records a numeric payType. The submit button then
 * passes the price and order number to AliPay or WxPay, or calls yuezhifu, which pays from the
 * balance through money_pay and opens the order list when that succeeds.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlania.alipay.AliPay;
import com.lorlania.library.http.HttpRequest;
import com.lorlania.wxpay.WxPay;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

public class PayModeActivity extends BaseActivityWithSwipe implements View.OnClickListener {

    private RadioButton rb_zfb_pay;
    private RadioButton rb_yl_pay;
    private RadioButton rb_wx_pay;
    private RadioButton rb_balance;
    private TextView pay_tv_money;
    private RelativeLayout layout_zfbpay, layout_balance, layout_ylpay, layout_wxpay;
    private Button btn_submit_roder;
    private TextView tv_orders_amount_price;
    /**
     * Built while the view fields are still null, so every slot starts null. initUI fills each
     * slot by looking up the id at the same index in radioButton_id, and setradiobutton relies on
     * the two arrays staying aligned.
     */
    private RadioButton[] radioButton = {rb_zfb_pay, rb_yl_pay, rb_wx_pay, rb_balance};
    private int[] radioButton_id = {R.id.rb_zfb_pay, R.id.rb_yl_pay, R.id.rb_wx_pay, R.id.rb_balance};
    /**
     * Payment choice: 1 for the rb_yl_pay row, 2 for AliPay, 3 for WxPay, 4 for balance. It starts
     * at 4 to agree with rb_balance being checked in initUI.
     */
    private int payType = 4;
    private String priceText;
    private double price;
    private String oder_sn;
    private String num;
    /**
     * Balance parsed from the user_count response; it stays 0 until that request succeeds.
     */
    private double yu_e;
    private String money = null;

    @Override
    public int getLayout() {
        return R.layout.activity_pay_mode;
    }

    @Override
    public void initUI() {
        setTitle("支付");
        findid();
        // Only starts the request; the balance text and yu_e are filled in later, when the
        // response arrives.
        getData();
        priceText = getIntent().getStringExtra("price");

        // An empty price extra is shown and charged as 0.00 instead of being parsed.
        if ("".equals(priceText)) {
            priceText = "0.00";
        }

        price = Double.valueOf(priceText);
        tv_orders_amount_price.setText(price + "元");

        // oder_sn and num stay null unless their extra is present and non-empty.
        if (getIntent().getStringExtra("oder_sn") != null && !"".equals(getIntent().getStringExtra("oder_sn"))) {
            oder_sn = getIntent().getStringExtra("oder_sn");
        }
        if (getIntent().getStringExtra("num") != null && !"".equals(getIntent().getStringExtra("num"))) {
            num = getIntent().getStringExtra("num");
        }

        for (int i = 0; i < radioButton.length; i++) {
            radioButton[i] = getRadioButton(radioButton_id[i]);
        }
        // Checks the balance option to match the initial payType of 4.
        rb_balance.setChecked(true);

    }

    private void getData() {
        RequestParams params = new RequestParams(new HashMap<String, String>());
        params.put("uid", PreferenceUtil.getString_Json_Value(context, "user_data", "uid"));
        params.put("login_session", PreferenceUtil.getString_Json_Value(context, "user_data", "login_session"));
        HttpRequest.get(AppContext.YiGouUserURL + "user_count", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response != null) {
                    // The text is displayed exactly as sent, while yu_e takes a numeric parse that
                    // falls back to 0 when the field is missing or not a number.
                    money = response.optString("money");
                    pay_tv_money.setText(money);
                    yu_e = response.optDouble("money", 0);
                }
            }
        });
    }

    private void findid() {
        rb_zfb_pay = viewId(R.id.rb_zfb_pay);
        rb_yl_pay = viewId(R.id.rb_yl_pay);
        rb_wx_pay = viewId(R.id.rb_wx_pay);
        rb_balance = viewId(R.id.rb_balance);
        pay_tv_money = viewId(R.id.pay_tv_money);
        layout_zfbpay = viewId(R.id.layout_zfbpay);
        layout_balance = viewId(R.id.layout_balance);
        layout_ylpay = viewId(R.id.layout_ylpay);
        layout_wxpay = viewId(R.id.layout_wxpay);
        btn_submit_roder = viewId(R.id.btn_submit_roder);
        tv_orders_amount_price = viewId(R.id.tv_orders_amount_price);
    }

    @Override
    public void regUIEvent() {
        layout_wxpay.setOnClickListener(this);
        layout_balance.setOnClickListener(this);
        layout_ylpay.setOnClickListener(this);
        layout_zfbpay.setOnClickListener(this);
        btn_submit_roder.setOnClickListener(this);
    }

    @Override
    public void updateUI(Message msg) {

    }

    /**
     * Checks the button whose id matches and unchecks every other one, which keeps a single choice
     * across buttons that sit in separate layouts. An id that is not in radioButton_id unchecks
     * all of them.
     */
    public void setradiobutton(int id) {
        for (int i = 0; i < radioButton_id.length; i++) {
            if (id == radioButton_id[i]) {
                radioButton[i].setChecked(true);
            } else {
                radioButton[i].setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_zfbpay:
                setradiobutton(R.id.rb_zfb_pay);
                payType = 2;
                break;
            case R.id.layout_ylpay:
                setradiobutton(R.id.rb_yl_pay);
                payType = 1;
                break;
            case R.id.layout_wxpay:
                setradiobutton(R.id.rb_wx_pay);
                payType = 3;
                break;
            case R.id.layout_balance:
                setradiobutton(R.id.rb_balance);
                payType = 4;
                break;
            case R.id.btn_submit_roder:
                // Stores zftype as 1 for WeChat payment and 0 for any other choice before paying.
                if (payType == 3) {
                    PreferenceUtil.setStringValue(this, "zftype", "1");
                } else {
                    PreferenceUtil.setStringValue(this, "zftype", "0");
                }

                switch (payType) {
                    case 1:

                        break;
                    case 2:
                        AppContext.LogInfo("AliPay", num + "件" + "商品" + price + oder_sn);
                        AliPay pay = new AliPay(this, "2");
                        pay.pay(num + "件", "商品", price, oder_sn);
                        break;
                    case 3:
                        WxPay wxpay = new WxPay(this);
                        // WxPay takes the amount in cents, and rounding absorbs float error: 19.99
                        // * 100 is 1998.9999..., which rounds to 1999.
                        wxpay.pay((int) Math.round(price * 100), num + "件", oder_sn);
                        break;
                    case 4:
                        yuezhifu();
                        break;
                }
                break;
        }
    }

    protected void yuezhifu() {
        // Compared against yu_e, so if the balance response has not arrived yet, any positive
        // price is refused here. Otherwise the request sends order_id from the launching intent
        // together with the stored uid and session.
        if (price > yu_e) {
            toastShort("您的余额不足以支付");
        } else {
            RequestParams params = new RequestParams(new HashMap<String, String>());
            params.put("order_id", getIntent().getStringExtra("order_id"));
            params.put("login_session", PreferenceUtil.getString_Json_Value(this, "user_data", "login_session"));
            params.put("uid", PreferenceUtil.getString_Json_Value(this, "user_data", "uid"));
            HttpRequest.get(AppContext.YiGouUserURL + "money_pay", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    AppContext.LogInfo("余额支付", response.toString());
                    // Status "1" means paid: this opens the order list with extra intent=1 and
                    // closes this screen. Any other status shows the server's message.
                    if ("1".equals(response.optString("status"))) {
                        toastShort("支付成功");
                        goActivityFinish(new Intent(PayModeActivity.this, Activity_MyOrder.class).putExtra("intent", "1"));
                        finish();
                    } else {
                        toastShort(response.optString("message"));
                    }
                }
            });
        }
    }

    public RadioButton getRadioButton(int id) {
        return (RadioButton) findViewById(id);
    }
}
