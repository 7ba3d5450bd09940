/*
 * Tops up the account balance. The user types an amount or taps a preset of 50, 100 or 200. A text
 * watcher caps the amount at 10000 and mirrors it into tv_orders_amount_price. Tapping a payment
 * row sets type. Submitting sends money and type to the recharge endpoint, and on status 1 the
 * returned id is passed as the order number to AliPay or WxPay, depending on type. WeChat is the
 * default choice.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class RechargeActivity extends BaseActivityWithSwipe implements View.OnClickListener {

	private RadioButton rb_zfb_pay_cz;
	private RadioButton rb_yl_pay_cz;
	private RadioButton rb_wx_pay_cz;
	private RelativeLayout layout_zfbpay_cz,  layout_ylpay_cz, layout_wxpay_cz;
	private Button btn_submit_roder;
	private TextView tv_orders_amount_price;
	/**
	 * Built while the view fields are still null, so every slot starts null. initUI replaces each
	 * slot with the view whose id sits at the same index in radioButton_id.
	 */
	private RadioButton[] radioButton = { rb_zfb_pay_cz, rb_yl_pay_cz, rb_wx_pay_cz };
	private int[] radioButton_id = { R.id.rb_zfb_pay_cz, R.id.rb_yl_pay_cz, R.id.rb_wx_pay_cz };
	private EditText chongzhi_etmoney;
	private RadioButton chongzhi_rd_one, chongzhi_rd_two, chongzhi_rd_three;
	private String money;
	/**
	 * Value sent as recharge_id: "1" for AliPay, "2" for WxPay, "3" for the rb_yl_pay_cz row.
	 * These codes differ from payType in PayModeActivity, where AliPay is 2 and WeChat is 3.
	 */
	private String type;

	@Override
	public int getLayout() {
		return R.layout.activity_pay_recharge;
	}

	@Override
	public void initUI() {
		setTitle("充值");
		findid();
		// Starts at "2" to agree with rb_wx_pay_cz, which is checked below.
		type="2";
		for (int i = 0; i < radioButton.length; i++) {
			radioButton[i] = getRadioButton(radioButton_id[i]);
		}
		rb_wx_pay_cz.setChecked(true);

	}

	private void findid() {
		rb_zfb_pay_cz = viewId(R.id.rb_zfb_pay_cz);
		rb_yl_pay_cz = viewId(R.id.rb_yl_pay_cz);
		rb_wx_pay_cz = viewId(R.id.rb_wx_pay_cz);
		layout_zfbpay_cz = viewId(R.id.layout_zfbpay_cz);
		layout_ylpay_cz = viewId(R.id.layout_ylpay_cz);
		layout_wxpay_cz = viewId(R.id.layout_wxpay_cz);
		chongzhi_rd_one = viewId(R.id.chongzhi_rd_one);
		chongzhi_rd_two = viewId(R.id.chongzhi_rd_two);
		chongzhi_rd_three = viewId(R.id.chongzhi_rd_three);
		chongzhi_etmoney = viewId(R.id.chongzhi_etmoney);
		btn_submit_roder = viewId(R.id.btn_submit_roder);
		tv_orders_amount_price = viewId(R.id.tv_orders_amount_price);
	}

	@Override
	public void regUIEvent() {
		layout_wxpay_cz.setOnClickListener(this);
		layout_ylpay_cz.setOnClickListener(this);
		layout_zfbpay_cz.setOnClickListener(this);
		chongzhi_rd_one.setOnClickListener(this);
		chongzhi_rd_two.setOnClickListener(this);
		chongzhi_rd_three.setOnClickListener(this);
		btn_submit_roder.setOnClickListener(this);
		chongzhi_etmoney.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An amount above 10000 is reset to "10000". That setText fires this watcher
				// again, and because 10000 is not above the cap, the second pass takes the else
				// branch and shows 10000元. An empty field skips the parse and shows only 元.
				if(!("").equals(s.toString()) && Integer.valueOf(s.toString())>10000){
					toastShort("充值金额不可超过1，0000元");
					chongzhi_etmoney.setText("10000");
				}else {
					tv_orders_amount_price.setText(getEditTextString(chongzhi_etmoney) + "元");
				}
			}
		});
	}

	@Override
	public void updateUI(Message msg) {

	}

	/**
	 * Checks the button with the matching id and unchecks the others, keeping one payment row
	 * selected even though the buttons sit in separate layouts.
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

		case R.id.layout_zfbpay_cz:
			setradiobutton(R.id.rb_zfb_pay_cz);
			type = "1";
			break;
		case R.id.layout_ylpay_cz:
			setradiobutton(R.id.rb_yl_pay_cz);
			type = "3";
			break;
		case R.id.layout_wxpay_cz:
			setradiobutton(R.id.rb_wx_pay_cz);
			type = "2";
			break;
		case R.id.chongzhi_rd_one:
			// setText also fires the text watcher, which updates the same total label.
			chongzhi_etmoney.setText("50");
			tv_orders_amount_price.setText(getEditTextString(chongzhi_etmoney) + "元");
			break;
		case R.id.chongzhi_rd_two:
			chongzhi_etmoney.setText("100");
			tv_orders_amount_price.setText(getEditTextString(chongzhi_etmoney) + "元");
			break;
		case R.id.chongzhi_rd_three:
			chongzhi_etmoney.setText("200");
			tv_orders_amount_price.setText(getEditTextString(chongzhi_etmoney) + "元");
			break;
		case R.id.btn_submit_roder:
			chongzhi();

			break;
		}
	}

	private void chongzhi() {
		money = getEditTextString(chongzhi_etmoney);
		// An empty amount only shows a prompt, and no request is sent.
		if (money == null||"".equals(money)) {
			toastShort("请输入充值金额");
		}else{
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("money",money);
		params.put("recharge_id", type);
		params.put("login_session", PreferenceUtil.getString_Json_Value(this, "user_data", "login_session"));
		params.put("uid", PreferenceUtil.getString_Json_Value(this, "user_data", "uid"));
		HttpRequest.get(AppContext.YiGouUserURL + "recharge", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog opened when the request starts is closed in onFinish, which runs
				// after both success and failure.
				showProgressDialog("正在充值...", true);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dimissProgressDialog();
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				AppContext.LogInfo("response", response.toString());
				if (response.optInt("status") == 1) {
					// The switch reads type when the response arrives, so a row tapped while the
					// request is running changes which payment starts.
					switch (type) {
					case "1":
						AliPay aliPay = new AliPay(RechargeActivity.this,"1");
						aliPay.pay("1件","充值", Double.valueOf(money.toString()), response.optString("id"));
						break;
					case "2":
						// zftype is stored as "2" here, while PayModeActivity stores "1" for
						// WeChat order payment.
						PreferenceUtil.setStringValue(context, "zftype", "2");
						WxPay wxPay = new WxPay(RechargeActivity.this);
						// Converts yuan to cents and truncates to int, so an entry of 50 is sent
						// as 5000.
						wxPay.pay((int) (Double.valueOf(money) * 100), "1件", response.optString("id"));
						break;
					case "3":

						break;
					}
					PreferenceUtil.setStringValue(RechargeActivity.this, "user_data", response.toString());

				} else {
					// For any status other than 1, the server's message is shown and no payment
					// starts.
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
