/*
 * Order confirmation screen that lists the cart rows passed in by intent, loads the user's default
 * delivery address and then the freight and conversion rate for it, lets the user offset part of
 * the total with a stored count of yidan, and submits the order before handing off to a payment
 * route. Control runs initUI → findid → getAddr → getbaoyou, and a result from the address picker
 * runs getbaoyou again. The fields zong, bili, pyidan and dikou are shared by the checkbox and
 * text listeners, which keep the amount label in step. sendOrder reads the final amount back from
 * that label, so whatever the listeners last wrote there is what gets charged.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.alipay.AliPay;
import com.lorlania.library.http.HttpRequest;
import com.lorlania.wxpay.WxPay;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.DBUtils;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.Utils.DoubleMethod;
import com.lorlania.yigou.Utils.NoDoubleClickListener;
import com.lorlania.yigou.adapter.AdapterComfirmShop;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.customview.EmbeddedListView;
import com.lorlania.yigou.ui.dialog.DialogPaytype;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOrderConfirm extends BaseActivityWithSwipe {

	private EmbeddedListView lvComfirmShops;
	private AdapterComfirmShop adapterShops;
	private Button btn_submit_roder;
	private DialogPaytype dialogPay;
	/**
	 * Cart rows from the "data" intent extra; each row is read for "gid", "good_num" and "yanse"
	 * when the order is built, and for "gid" again when rows are removed from the local database
	 * after success.
	 */
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * Total item count, recomputed from every row's "good_num" on each submit and used in the
	 * payment description, e.g. rows of 2 and 3 give "5件".
	 */
	private int num = 0;
	private double goodsPrice = 0.00;
	private double yunfei = 0.00;
	/**
	 * Goods price plus freight, set only by getbaoyou; stays 0 until that reply arrives.
	 */
	private double zong = 0.00;
	/**
	 * Amount parsed from the amount label at submit time; compared to 0 to choose balance payment
	 * and to yue before a balance charge.
	 */
	private double heji = 0.00;
	/**
	 * type holds the pay code chosen in the dialog, "0" to "3"; it is null until a choice is made,
	 * which blocks submission.
	 */
	private String type, address_id, order_id;
	/**
	 * Account balance, read once from stored user data in initUI.
	 */
	private double yue;
	private EditText et_dikou_count;
	private TextView tv_total_price;
	private CheckBox ck_dikou_jifen;
	private TextView tv_orders_amount_price;// 合计金额
	/**
	 * User's stored count of yidan as a string; upper bound for any count entered.
	 */
	private String yidan;
	/**
	 * Count of yidan the user wants to spend, kept in step with et_dikou_count.
	 */
	private int pyidan = 0;
	/**
	 * Conversion rate from the freight reply; while it is 0 no address has been priced, and
	 * entered counts are rejected.
	 */
	private int bili = 0;// 比列
	private int page = 1;
	/**
	 * Money offset, pyidan divided by bili; e.g. 250 with a rate of 100 gives 2.5.
	 */
	private double dikou = 0;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setTitle("确认订单 ");
		// Precondition: the "pic" extra must hold a numeric string, or Double.valueOf throws here.
		goodsPrice = Double.valueOf(getIntent().getStringExtra("pic"));
		data = (ArrayList<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("data");
		AppContext.LogInfo("data", data.toString());
		yidan = PreferenceUtil.getString_Json_Value(this, "user_data", "yidan");
		// Without a stored yidan count offsets cannot be validated, so the user is asked to log in
		// again and the activity is closed.
		if ("".equals(yidan) || "null".equals(yidan) || yidan == null) {
			toastShort("登录数据异常，请重新登录！");
			finish();
		}
		yue = Double.valueOf(PreferenceUtil.getString_Json_Value(this,
				"user_data", "money"));
		findid();
		// The adapter is attached only when there are rows; otherwise the list stays empty.
		if (data.size() > 0 && data != null) {
			adapterShops = new AdapterComfirmShop(context, false, data);
			lvComfirmShops.setAdapter(adapterShops);
		}
		getAddr();// 请求地址

	}

	/**
	 * 获取收获地址
	 */
	private void getAddr() {
		// Requests the address list for the logged-in user; a status of "0" counts as no data and
		// leaves the "no address" prompt showing.
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("type", "1");
		params.put("login_session", PreferenceUtil.getString_Json_Value(this,
				"user_data", "login_session"));
		params.put("uid",
				PreferenceUtil.getString_Json_Value(this, "user_data", "uid"));
		HttpRequest.get(AppContext.YiGouUserURL + "address_list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						AppContext.LogInfo("dizhi", response.toString());
						if ("0".equals(response.optString("status"))
								|| response == null) {

						} else {
							JSONArray array = response.optJSONArray("list");
							// Each entry flagged default "1" fills the address views, stores its
							// id and starts a freight request; other entries are ignored.
							for (int i = 0; i < array.length(); i++) {
								JSONObject address = array.optJSONObject(i);
								if ("1".equals(address.optString("default"))) {
									hideView(R.id.tv_no_addr);
									showView(R.id.ll_addr);
									aq.id(R.id.tv_confirm_name)
											.text(address.optString("name"));
									aq.id(R.id.tv_confirm_phone)
											.text(address.optString("phone"));
									aq.id(R.id.tv_confirm_addr)
											.text(address.optString("address")
													+ address.optString("jiedao")
													+ address.optString("dist"));
									// address_id must be set before getbaoyou runs, since that
									// request sends it.
									address_id = address.optString("id");
									getbaoyou();// 请求默认地址的运费
								}
							}
						}
					}
				});

	}

	/**
	 * 初始化UI
	 */
	private void findid() {
		btn_submit_roder = viewId(R.id.btn_submit_roder);
		lvComfirmShops = viewId(R.id.list_shops);
		tv_total_price = viewId(R.id.tv_total_price);
		et_dikou_count = viewId(R.id.et_dikou_count);
		// The header price and the amount label both start at the bare goods price until freight
		// is known.
		tv_total_price.setText("¥" + goodsPrice);
		aq.id(R.id.tv_orders_amount_price).text(goodsPrice + "");

		ck_dikou_jifen = viewId(R.id.ck_dikou_jifen);
		tv_orders_amount_price = viewId(R.id.tv_orders_amount_price);

	}

	/**
	 * UI事件
	 */
	@Override
	public void regUIEvent() {
		// Both the empty prompt and the filled address block open the picker with request code
		// 100, which onActivityResult checks.
		aq.id(R.id.tv_no_addr).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(
						getIntent(ActivityAddr.class).putExtra("flag", "0"),
						100);
			}
		});
		aq.id(R.id.ll_addr).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(
						getIntent(ActivityAddr.class).putExtra("flag", "0"),
						100);
			}
		});

		// 展开更多
		aq.id(R.id.btn_shengyu).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// adapterShops exists only when initUI found rows, so this branch also covers an
				// empty cart.
				if (data != null && adapterShops != null) {
					adapterShops.setShowAll(true);
					hideView(v);
				} else {
					toastShort("没有更多商品");
				}

			}
		});
		// 是否被勾选
		ck_dikou_jifen
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						AppContext.LogInfo("isChecked", isChecked + "");
						// Checking applies the offset only if the count is within the stored count
						// and the offset does not exceed zong; otherwise the box is unchecked
						// again.
						if (isChecked) {
							if (pyidan > Integer.valueOf(yidan)) {
								toastShort("您只有" + yidan + "个蚁蛋");
								pyidan = Integer.valueOf(yidan);
								et_dikou_count.setText(yidan);
								// setChecked(false) fires this listener again with isChecked
								// false, which resets pyidan to 0 and restores the label to zong.
								ck_dikou_jifen.setChecked(false);
							} else {
								if (zong < dikou) {
									aq.id(R.id.tv_orders_amount_price).text(
											zong + "");
									ck_dikou_jifen.setChecked(false);
									toastShort("抵扣金额大于商品金额，不能抵扣！");
								} else {
									// The label shows DoubleMethod.subtract(zong, dikou), e.g. 108
									// and 2.5 give 105.5; sendOrder later reads this value back as
									// the charge.
									aq.id(R.id.tv_orders_amount_price)
											.text(DoubleMethod.subtract(zong,
													dikou) + "");
									if (!"".equals(getEditTextString(et_dikou_count))) {
										pyidan = Integer
												.valueOf(getEditTextString(et_dikou_count));
									}
								}

							}
						} else {
							pyidan=0;
							aq.id(R.id.tv_orders_amount_price).text(zong + "");
						}

					}
				});
		// EditText输入监听
		et_dikou_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field means no offset at all.
				if ("".equals(s.toString().trim())) {
					pyidan = 0;
					dikou = 0;
				} else {
					pyidan = Integer.valueOf(s.toString().trim());
					if (pyidan > Integer.valueOf(yidan)) {
						toastShort("您只有" + yidan + "个蚁蛋");
						pyidan = Integer.valueOf(yidan);
						// Writing the stored count back into the field runs this watcher again
						// with the capped value.
						et_dikou_count.setText(yidan);
						ck_dikou_jifen.setChecked(false);
					} else {
						// bili stays 0 until getbaoyou succeeds; clearing the field runs this
						// watcher again on empty text, which zeroes pyidan and dikou.
						if (bili == 0) {
							et_dikou_count.setText("");
							toastShort("请选择收货地址后再做操作");
						} else {
							// Division is done in double so counts below the rate give a fraction,
							// e.g. 50 with a rate of 100 gives 0.5.
							dikou = pyidan / (double) bili;
							aq.id(R.id.tv_pyidan_money).text(dikou + "");
							if (zong < dikou) {
								ck_dikou_jifen.setChecked(false);
								toastShort("抵扣金额大于商品金额，不能抵扣！");
							}
						}

					}
				}
				// While the box is checked the label follows each edit; while unchecked it keeps
				// showing zong.
				if (ck_dikou_jifen.isChecked()) {
					aq.id(R.id.tv_orders_amount_price).text(DoubleMethod.subtract(zong, dikou) + "");
				}

			}

		});
		// 选择支付方式
		aq.id(R.id.rl_select_paytype).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built once, with the goods price at that moment, and reused on
				// later taps.
				if (dialogPay == null) {
					dialogPay = new DialogPaytype(ActivityOrderConfirm.this,
							goodsPrice, new DialogPaytype.Callback() {
								@Override
								public void onPayItemSelect(int paytypeID) {
									// Maps the chosen icon to the type code that sendOrder sends
									// as zhifu_type and switches on once the order is created.
									switch (paytypeID) {
									case R.drawable.ic_pay_wallet:
										aq.id(R.id.tv_pay_type).text("余额支付");
										type = "3";
										break;
									case R.drawable.ic_recharge_alipay:
										aq.id(R.id.tv_pay_type).text("支付宝");
										type = "0";
										break;
									case R.drawable.ic_recharge_wechat:
										aq.id(R.id.tv_pay_type).text("微信支付");
										type = "1";
										break;
									case R.drawable.ic_recharge_yinlian:
										aq.id(R.id.tv_pay_type).text("银联支付");
										type = "2";
										break;
									}
								}
							});
				}
				dialogPay.show(Gravity.BOTTOM);
			}

		});

		btn_submit_roder.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// A JSON error while building the goods list is only printed, and no order request
				// is sent.
				try {
					sendOrder();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/*
	 * 接收地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picker result with RESULT_OK is handled; its "addr" map supplies id, name, tel,
		// area and detail_addr.
		if (100 == requestCode) {
			if (resultCode == RESULT_OK) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> addr = (HashMap<String, String>) data
						.getSerializableExtra("addr");
				hideView(R.id.tv_no_addr);
				address_id = addr.get("id");
				aq.id(R.id.tv_confirm_name).text(addr.get("name"));
				aq.id(R.id.tv_confirm_phone).text(addr.get("tel"));
				aq.id(R.id.tv_confirm_addr).text(
						addr.get("area") + addr.get("detail_addr"));
				showView(R.id.ll_addr);
				// The offset is unchecked because the new freight reply changes zong and bili.
				ck_dikou_jifen.setChecked(false);
				getbaoyou();// 请求运费
			}
		}
	}

	/**
	 * 获取收获地址的邮费
	 */
	private void getbaoyou() {
		// Freight is priced from the goods price and the address id; onFinish closes the progress
		// dialog whatever the outcome.
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("price", goodsPrice + "");
		params.put("address_id", address_id);
		AppContext.LogInfo("dizhi++", address_id);
		showProgressDialog("正在获取数据", false);
		HttpRequest.get(AppContext.YiGouURL + "baoyou", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFinish() {
						dimissProgressDialog();
						super.onFinish();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						AppContext.LogInfo("比列", response.toString());
						// Status "0" carries freight in "for", with an empty string taken as free;
						// e.g. "8" with goods of 100 gives zong 108. Any other status prices
						// freight at 0.
						if ("0".equals(response.optString("status"))) {
							if ("".equals(response.optString("for"))) {
								yunfei = 0;
							} else {
								yunfei = Double.valueOf(
										response.optString("for"));
							}
							aq.id(R.id.tv_yunfei).text(yunfei + "元");
							zong = DoubleMethod.add(yunfei, goodsPrice);
							aq.id(R.id.tv_orders_amount_price).text(zong + "");

						} else {
							aq.id(R.id.tv_yunfei).text("运费 0元");
							yunfei = 0;
							zong = goodsPrice;
							aq.id(R.id.tv_orders_amount_price).text(zong + "");
						}
						// The rate is read on every reply whatever its status; a value of 0 keeps
						// the count field rejecting entries.
						bili = response.optJSONObject("yidan").optInt("value");
						if (bili <= 0) {
							toastShort("登录异常,请重新登录！");
						}
					}
				});

	}

	/**
	 * 发起订单
	 * 
	 * @throws JSONException
	 */
	private void sendOrder() throws JSONException {
		// Stores the pay route under "zftype", "1" for WeChat and "0" for anything else, before
		// any validation runs.
		if ("1".equals(type)) {
			PreferenceUtil.setStringValue(this, "zftype", "1");
		} else {
			PreferenceUtil.setStringValue(this, "zftype", "0");
		}
		// The charged amount is whatever the label shows now, so it includes freight and, if the
		// box is checked, the offset.
		heji = Double.valueOf(tv_orders_amount_price.getText().toString());
		AppContext.LogInfo("heji数据:++", heji + "");
		if (type != null) {
			num = 0;
			for (int i = 0; i < data.size(); i++) {
				// 获得总共有多少件商品
				num += Integer.valueOf(data.get(i).get("good_num").toString());
			}
			JSONArray goodsList = new JSONArray();
			// Each row becomes {gid, sum, attr}, where attr is a JSON string built from "yanse":
			// entries split on ";" and each entry on ",", taking fields 1 and 3; e.g. "a,5,b,9"
			// gives attribute_one_id "5" and attribute_two_id "9".
			for (int i = 0; i < data.size(); i++) {
				HashMap<String, Object> row = data.get(i);
				JSONObject goods = new JSONObject();
				JSONArray attrList = new JSONArray();
				if (!row.get("yanse").toString().equals("")) {
					String[] attrs = row.get("yanse").toString().split(";");
					for (int j = 0; j < attrs.length; j++) {
						JSONObject attr = new JSONObject();
						String[] fields = attrs[j].split(",");
						attr.put("attribute_one_id", fields[1]);
						attr.put("attribute_two_id", fields[3]);
						attrList.put(attr);
					}
				}
				goods.put("gid", row.get("gid"));
				goods.put("sum", row.get("good_num"));
				goods.put("attr", attrList.toString());
				goodsList.put(goods);
			}
			// Without an address id the order request is not sent.
			if ("".equals(address_id) || address_id == null) {
				toastShort("请选择收货地址");
				return;
			}
			RequestParams params = new RequestParams(
					new HashMap<String, String>());

			params.put("goodslist", goodsList.toString());
			params.put("price", heji + "");
			params.put("zhifu_type", type);
			params.put("address_id", address_id);
			params.put("express_price", yunfei + "");
			// Offset fields go out only while the box is checked.
			if (ck_dikou_jifen.isChecked()) {
				params.put("yidan", pyidan + "");
				params.put("youhui_price", dikou + "");
			}
			params.put("login_session", PreferenceUtil.getString_Json_Value(
					ActivityOrderConfirm.this, "user_data", "login_session"));
			params.put("uid", PreferenceUtil.getString_Json_Value(
					ActivityOrderConfirm.this, "user_data", "uid"));
			showProgressDialog("正在创建订单", false);
			HttpRequest.get(AppContext.YiGouUserURL + "add_order", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFinish() {
							dimissProgressDialog();
							super.onFinish();
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							AppContext.LogInfo("订单", response.toString());
							// On status "1" the reply replaces the stored user data, and its
							// order_id is kept for the balance request.
							if ("1".equals(response.optString("status"))) {
								PreferenceUtil.setStringValue(
										ActivityOrderConfirm.this, "user_data",
										response.toString());
								order_id = response.optString("order_id");
								// A zero total skips external payment and goes straight to the
								// balance request.
								if (heji == 0 || heji == 0.0 || heji == 0.00) {
									toastShort("付款成功");
									yuezhifu();
								} else
								switch (type) {
								// 支付宝
								case "0":
									AliPay aliPay = new AliPay(ActivityOrderConfirm.this,"3");
									aliPay.pay(num + "件", "商品", heji,
											response.optString("order_sn"));
									break;
								// 微信
								case "1":
									WxPay wxPay = new WxPay(
											ActivityOrderConfirm.this);
									// WeChat takes the amount in whole cents, e.g. 12.5 becomes
									// 1250, while Alipay takes the decimal amount.
									wxPay.pay((int) (heji * 100), num + "件",
											response.optString("order_sn"));
									break;
								// 银联
								case "2":
									break;
								// 余额支付
								case "3":
									yuezhifu();
									break;
								default:
									break;
								}
								// Whatever the pay route, the activity is registered with
								// AppContext and each ordered gid is deleted from the local store
								// for this uid.
								AppContext
										.addActivity(ActivityOrderConfirm.this);
								for (int i = 0; i < data.size(); i++) {
									HashMap<String, Object> map = data.get(i);
									DBUtils.DeleteGood(context, map.get("gid")
											+ "", PreferenceUtil
											.getString_Json_Value(
													ActivityOrderConfirm.this,
													"user_data", "uid"));
								}
								PreferenceUtil.setStringValue(context,
										"user_data", response.toString());

							} else {
								toastShort(response.optString("message"));

							}
						}
					});
		} else {
			toastShort("请选择支付方式");
		}
	}

	/**
	 * 余额支付
	 */
	protected void yuezhifu() {
		// The balance check uses yue as read at startup; a shortfall only shows a message and
		// sends nothing.
		if (heji > yue) {
			toastShort("您的余额不足以支付");
		} else {
			RequestParams params = new RequestParams(
					new HashMap<String, String>());
			params.put("order_id", order_id);
			params.put("login_session", PreferenceUtil.getString_Json_Value(
					this, "user_data", "login_session"));
			params.put("uid",
					PreferenceUtil.getString_Json_Value(this, "user_data", "uid"));
			HttpRequest.get(AppContext.YiGouUserURL + "money_pay", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// On success the order list opens with "intent" set to "1" and this
							// screen closes.
							if ("1".equals(response.optString("status"))) {
								toastShort("支付成功");
								goActivityFinish(new Intent(
										ActivityOrderConfirm.this,
										Activity_MyOrder.class).putExtra(
										"intent", "1"));
							} else {
								toastShort(response.optString("message"));
							}
						}
					});
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_order_confirm;
	}

}
