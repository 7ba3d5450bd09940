/*
 * Shows one order's details loaded from the order_info endpoint, and sets up the two bottom
 * buttons according to the integer "flag" extra. initUI looks up the views and starts the request.
 * For flag 2 it also keeps the logistics extras. The success callback fills the goods list, the
 * address and the price fields, then calls setListenner, so button handlers are attached only
 * after a successful load. Cancel, delete, confirm-receipt and a comment screen that reports back
 * all end the same way: they return DETAIL_RESULTCODE with the order_id to the caller and close.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.lorlania.library.http.HttpRequest;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.adapter.AdapterComfirmShop;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.customview.EmbeddedListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderdetailsActivity extends BaseActivityWithSwipe {

	/**
	 * Serves both as the request code for starting CommentsActivity and as the result code sent
	 * back to the caller; onActivityResult requires both values to equal it.
	 */
	public static final int DETAIL_RESULTCODE = 0x112;
	private EmbeddedListView lvComfirmShops;
	/**
	 * One map per goods item from the response, under fixed keys such as "gid", "price", "pname"
	 * and "img", plus "selec", which pingjia's row callback sets to "1" or "0".
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private TextView tv_total_price, et_dikou_count, tv_confirm_name,
			tv_confirm_phone, tv_confirm_addr;
	private Button btn_selete_roder, btn_submit_roder;
	/**
	 * order_sn, price and order_id are filled from the response's info object and reused by the
	 * payment, cancel and confirm-receipt actions.
	 */
	private String order_id, order_sn, price, yidan, jiancheng, wlorder,
			wlname, name;
	/**
	 * Index of the last tapped goods row; it starts at 0, and the evaluate and rebuy handlers
	 * refuse to act until that row has a non-empty "selec".
	 */
	private int pos = 0;
	private AdapterComfirmShop adapterShops;

	@Override
	public int getLayout() {
		return R.layout.activity_order_details;
	}

	@Override
	public void initUI() {
		setTitle("订单详情");
		setid();
		getOrderData();
		// Only flag 2 (awaiting receipt) needs these extras, because its right button forwards
		// them to LogisticsActivity.
		if (getIntent().getIntExtra("flag", 0)==2) {
			jiancheng=getIntent().getStringExtra("code");
			wlname=getIntent().getStringExtra("name");
			wlorder=getIntent().getStringExtra("express_sn");
		}
	}

	/**
	 * Called only from the order_info success callback, after adapterShops and the order fields
	 * are set; pingjia calls into adapterShops, so it must not run earlier.
	 */
	private void setListenner() {
		switch (getIntent().getIntExtra("flag", 0)) {
		// 代付款
		case 0:
			btn_selete_roder.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					canceloder(false);
				}
			});
			
			btn_submit_roder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// order_sn stays null when the response carried no info object, so payment is
					// blocked in that case.
					if (order_sn==null) {
						toastShort("订单异常，请重新加载订单详情数据！");
					}else{
						// "num" is the number of goods rows as a string; for example, three items
						// give "3".
						Intent intent = new Intent(OrderdetailsActivity.this,
								PayModeActivity.class)
								.putExtra("oder_sn", order_sn)
								.putExtra("price", price)
								.putExtra("order_id", order_id)
								.putExtra("num", data.size() + "");
						goActivity(intent);
					}
				}
			});
			break;
		// 待发货
		case 1:
			btn_selete_roder.setVisibility(View.GONE);
			btn_submit_roder.setText("提醒发货");
			// INVISIBLE keeps the button's layout space, unlike GONE used for the left button.
			btn_submit_roder.setVisibility(View.INVISIBLE);
			btn_submit_roder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tixing();
				}
			});
			break;
		// 待收货
		case 2:
			btn_selete_roder.setText("确认收货");
			btn_submit_roder.setText("查看物流");
			btn_submit_roder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goActivity(new Intent(context, LogisticsActivity.class).putExtra("express_sn", wlorder).putExtra("name", wlname).putExtra("code", jiancheng));
				}
			});
			btn_selete_roder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shouhuo();
				}

				// Success is recognised only by this exact message text, not by a status field; on
				// success the order_id goes back to the caller and the screen closes.
				private void shouhuo() {
					RequestParams params = new RequestParams(
							new HashMap<String, String>());
					params.put("order_id", order_id);
					params.put("uid", PreferenceUtil.getString_Json_Value(
							OrderdetailsActivity.this, "user_data", "uid"));
					params.put("login_session", PreferenceUtil
							.getString_Json_Value(OrderdetailsActivity.this,
									"user_data", "login_session"));
					HttpRequest.get(
							AppContext.YiGouUserURL + "confirm_receipt",
							params, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									AppContext.LogInfo("确认收货",
											response.toString());
									if ("确认收货成功".equals(response
											.optString("message"))) {
										toastShort("确认收货成功");
										setResult(DETAIL_RESULTCODE, new Intent().putExtra("order_id", order_id)); 
										finish();
									} else {
										toastShort(response
												.optString("message"));
									}
								}

							});
				}
			});
			break;
		// 待评价
		case 3:
			btn_selete_roder.setVisibility(View.GONE);
			btn_submit_roder.setText("去评价");
			// pingjia installs the row-tap callback that records the selection this click handler
			// reads.
			pingjia();
			btn_submit_roder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Before any row is tapped, "selec" is absent, so the user is asked to pick an
					// item; after a tap, the row at pos holds "1".
					if (data.get(pos).get("selec") == null||"".equals(data.get(pos).get("selec"))) {
						toastShort("请选择商品进行评价");
					}else{
						Intent intent = new Intent(context,
								CommentsActivity.class);
						intent.putExtra("gid", data.get(pos).get("gid").toString());
						intent.putExtra("order_id",
								data.get(pos).get("order_id").toString());
						intent.putExtra("price", data.get(pos).get("price").toString());
						intent.putExtra("img", data.get(pos).get("img").toString());
						intent.putExtra("title", data.get(pos).get("pname").toString());
						// Started for a result so that onActivityResult can pass a completed
						// comment back to this screen's caller.
						startActivityForResult(intent, DETAIL_RESULTCODE);
					}
				}
			});
			break;
		// 已完成订单
		case 4:
			btn_selete_roder.setVisibility(View.VISIBLE);
			btn_selete_roder.setText("删除订单");
			btn_selete_roder.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					canceloder(true);
					
				}
			});
			btn_submit_roder.setText("去评价");
			pingjia();
			btn_submit_roder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (data.get(pos).get("selec") == null||"".equals(data.get(pos).get("selec"))) {
						toastShort("请选择商品进行评价");
					}else{
						Intent intent = new Intent(context,
								CommentsActivity.class);
						intent.putExtra("gid", data.get(pos).get("gid").toString());
						intent.putExtra("order_id",
								data.get(pos).get("order_id").toString());
						intent.putExtra("price", data.get(pos).get("price").toString());
						intent.putExtra("img", data.get(pos).get("img").toString());
						intent.putExtra("title", data.get(pos).get("pname").toString());
						startActivityForResult(intent, DETAIL_RESULTCODE);
					}
				}
			});
			showRightTextView("再次购买",new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (data.get(pos).get("selec") == null || "".equals(data.get(pos).get("selec"))) {
						toastShort("请选择商品进行购买");
					}else{
						Intent intent=new Intent(OrderdetailsActivity.this, ActivityProductDetail.class).putExtra("gid", data.get(pos).get("gid").toString());
						goActivity(intent);
						finish();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the tapped row "1" and every other row "0", records the index in pos, then refreshes
	 * the list; for example, tapping row 1 of three gives 0, 1, 0 and pos 1.
	 */
	private void pingjia(){
		adapterShops.setOnItemClickCallback(new OnItemClickCallback() {

			@Override
			public void onItemClick(int position) {
				pos = position;
				for (int i = 0; i < data.size(); i++) {
					if (i == position) {
						data.get(i).put("selec", "1");
					} else {
						data.get(i).put("selec", "0");
					}
				}
				adapterShops.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Ship-reminder request, skipped with a login prompt when the stored uid is empty; it takes
	 * order_id from the launching intent rather than from the response field.
	 */
	protected void tixing() {
		if ("".equals(PreferenceUtil
				.getString_Json_Value(context, "user_data", "uid"))) {
			toastShort("请先登录");
		} else {
			RequestParams params = new RequestParams(
					new HashMap<String, String>());
			params.put("order_id", getIntent().getStringExtra("order_id"));
			params.put("login_session", PreferenceUtil
					.getString_Json_Value(context, "user_data", "login_session"));
			params.put("uid", PreferenceUtil.getString_Json_Value(context,
					"user_data", "uid"));
			HttpRequest.get(AppContext.YiGouUserURL + "tixing", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							if (response != null) {
								toastShort(response.optString("message"));
							} else {
								toastShort(response.optString("message"));
							}
						}

					});
		}
	}
	private void setid() {
		lvComfirmShops = viewId(R.id.list_shops);
		tv_total_price = viewId(R.id.tv_total_price);
		et_dikou_count = viewId(R.id.et_dikou_count);
		tv_confirm_name = viewId(R.id.tv_confirm_name);
		tv_confirm_phone = viewId(R.id.tv_confirm_phone);
		tv_confirm_addr = viewId(R.id.tv_confirm_addr);
		btn_selete_roder = viewId(R.id.btn_selete_roder);
		btn_submit_roder = viewId(R.id.btn_submit_roder);
	}

	/**
	 * The request carries order_id from the intent and the stored login_session and uid; a
	 * progress dialog is shown from onStart until onFinish.
	 */
	private void getOrderData() {
		RequestParams params = new RequestParams(
				new HashMap<String, String>());
		params.put("order_id", getIntent().getStringExtra("order_id"));
		params.put("login_session", PreferenceUtil
				.getString_Json_Value(this, "user_data", "login_session"));
		params.put("uid", PreferenceUtil.getString_Json_Value(this,
				"user_data", "uid"));
		HttpRequest.get(AppContext.YiGouUserURL + "order_info", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在加载...", true);
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						AppContext.LogInfo("response", response.toString());
						// Only status 1 is handled as a successful load; any other status shows
						// the server's message.
						if (response.optInt("status", 0) == 1
								&& !"".equals(response)) {

							JSONArray array = response
									.optJSONArray("goods_list");
							// Each goods entry becomes a map and is appended to data: goods_img
							// becomes "img", shop_price becomes "price", title becomes "pname",
							// and sum becomes "good_num".
							for (int i = 0; i < array.length(); i++) {
								JSONObject goods = array.optJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("img", goods.optString("goods_img"));
								map.put("yanse", goods.optString("attribute_one_id"));
								map.put("chicun", goods.optString("attribute_two_id"));
								map.put("good_num", goods.optString("sum"));
								map.put("market_price", goods.optString("market_price"));
								map.put("price", goods.optString("shop_price"));
								map.put("order_id", goods.optString("order_id"));
								map.put("gid", goods.optString("gid"));
								map.put("pname", goods.optString("title"));
								map.put("attr", goods.optString("attr"));
								data.add(map);
							}
							if (data != null) {
								// The adapter is created here, so adapterShops stays null until a
								// successful load; pingjia and the "show remaining" button depend
								// on this.
								adapterShops = new AdapterComfirmShop(
										context, false, data);
								lvComfirmShops.setAdapter(adapterShops);
								adapterShops.notifyDataSetChanged();
							}

							JSONObject address = response
									.optJSONObject("address_info");
							
							if (address!=null&&!"".equals(address)) {
								tv_confirm_name.setText(address.optString("name"));
								tv_confirm_phone.setText(address.optString("phone"));
								// The street, jiedao and dist parts are joined with no separator.
								tv_confirm_addr.setText(address.optString("address")
									+ address.optString("jiedao")
									+ address.optString("dist"));
							}
							
							JSONObject info = response.optJSONObject("info");
							//订单额外信息
							if (info!=null) {
								order_sn = info.optString("order_sn");
								price = info.optString("price");
								order_id = info.optString("order_id");
								name=info.optString("express_name");
								// optString returns an empty string for a missing key, so the
								// deduction field shows "0" in that case.
								if (info.optString("yidan")==null||"".equals(info.optString("yidan"))) {
									et_dikou_count.setText("0");
								}else{
									et_dikou_count.setText(info.optString("yidan"));
								}
								// Fills, in order, the shipping fee, the order amount, the goods
								// total (read from the key "goods_prcie" as named) and the
								// discount, each followed by 元.
								aq.id(R.id.tv_youhui_price).text(info.optString("express_price")+"元");
								aq.id(R.id.tv_orders_amount_price).text(price+"元");
								aq.id(R.id.tv_total_price).text(info.optString("goods_prcie")+"元");
								aq.id(R.id.tv_oder_dikou).text(info.optString("youhui_price")+"元");
							}
							// Listeners are attached here, only after order_id, order_sn and price
							// are set, so button actions send the server's values.
							setListenner();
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

	@Override
	public void regUIEvent() {
		// The "show remaining" button expands the adapter to every item and hides itself; before
		// the order has loaded, adapterShops is null and the tap does nothing.
		aq.id(R.id.btn_shengyu).clicked(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adapterShops != null) {
						adapterShops.setShowAll(true);
						hideView(v);
					}
				}
			});
	}

	/**
	 * IsDel true calls delete_order, used for completed orders; false calls cancel_order, used for
	 * unpaid orders. Both send the order_id taken from the response.
	 */
	protected void canceloder(boolean IsDel) {
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("order_id", order_id);
		params.put("login_session", PreferenceUtil.getString_Json_Value(context,
				"user_data", "login_session"));
		params.put("uid",
				PreferenceUtil.getString_Json_Value(context, "user_data", "uid"));
		String url;
		if(IsDel){
			url=AppContext.YiGouUserURL + "delete_order";
		}else{
			url=AppContext.YiGouUserURL + "cancel_order";
		}
		HttpRequest.get(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在取消...", true);
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				AppContext.LogInfo("response++", response.toString());
				// Status "0" shows the server message; any other status toasts success and stores
				// the whole response under the "user_data" preference.
				if ("0".equals(response.optString("status"))
						|| response == null) {
					toastShort(response.optString("message"));
				} else {
					if (IsDel) {
						toastShort("删除成功");
					}else{
						toastShort("取消成功");
					}
					PreferenceUtil.setStringValue(OrderdetailsActivity.this,
							"user_data", response.toString());
					// Returning the order_id lets the calling list act on the order that was
					// removed.
					setResult(DETAIL_RESULTCODE, new Intent().putExtra("order_id", order_id)); 
					finish();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dimissProgressDialog();
			}

		});
	}

	@Override
	public void updateUI(Message msg) {

	}

	/**
	 * When CommentsActivity returns DETAIL_RESULTCODE, this screen passes the same code and
	 * order_id on to its own caller and closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppContext.LogInfo("detail", "onActivityResult");
		if (requestCode == DETAIL_RESULTCODE
				&& resultCode == DETAIL_RESULTCODE) {
			setResult(DETAIL_RESULTCODE, new Intent().putExtra("order_id", order_id)); 
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
