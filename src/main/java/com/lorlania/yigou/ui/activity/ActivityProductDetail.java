/*
 * Shows one product, picked by the "gid" intent extra. initUI binds the views and starts the
 * goods_info request with gid and uid, then loads a page of the same endpoint into the WebView.
 * The request's callback fills the liked-goods grid, the collect icon, the name, price and sales
 * text, the comment list and the image slider. It also stores the info map and the attribute array
 * that the add-to-cart and buy-now dialogs are built from. Until that callback runs, those dialogs
 * get an empty info map and a null attribute array.
 */
package com.lorlania.yigou.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.easemob.easeuisimpledemo.ui.ChatActivity;
import com.lorlania.library.view.MyGridView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.adapter.AdapterLike;
import com.lorlania.yigou.adapter.AdapterShopComment;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.customview.EmbeddedListView;
import com.lorlania.yigou.ui.customview.FlowLayout;
import com.lorlania.yigou.ui.customview.LineTextView;
import com.lorlania.yigou.ui.dialog.DialogAddShopCar;
import com.lorlania.yigou.ui.dialog.DialogShare;
import com.mining.app.zxing.view.ScrollViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 商品详情界面
 */
public class ActivityProductDetail extends BaseActivityWithSwipe {

	private SliderLayout advs;
	private View vw_detail;
	private EmbeddedListView lvShopComment;
	private MyGridView lvLike;
	private WebView webview;
	private FlowLayout flProductSpecialit;
	private ScrollView scrollView;
	private TextView tv_product_name, tv_product_current_price, tv_xiaoliang_num, tv_count;
	private LineTextView tv_product_original_price;
	private List<HashMap<String, String>> specialitDetail = new ArrayList<HashMap<String, String>>();
	private AdapterShopComment Commentadapater;
	private AdapterLike adaptetrlike;
	private ArrayList<HashMap<String, String>> xihuandata = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> commentdata = new ArrayList<HashMap<String, String>>();
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Read from the intent in initUI and used both as a request parameter and in the web page URL,
	 * so it must be set before getData runs.
	 */
	private String gid;
	/**
	 * url is the goods_info page set in initUI, while content, title and img are filled by the
	 * data callback; all four are handed to the share dialog.
	 */
	private String url, content, title, img;
	/**
	 * Product fields for DialogAddShopCar, keyed num, shop_price, market_price, gid, name (taken
	 * from the JSON title) and img.
	 */
	private HashMap<String, String> info = new HashMap<String, String>();
	private JSONArray guigearray;
	private DialogAddShopCar dialogAddShopCar;
	/**
	 * flag is passed to DialogAddShopCar: 1 when opened from add-to-cart, 2 when opened from
	 * buy-now.
	 */
	private int flag = 1, collect = 0;// 0:未收藏 1：已收藏
	private Button ib_collect;
	private ScrollViewContainer Container;

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setTitle("商品详情");
		// Views must be bound first, because every step below touches the fields findid sets.
		findid();
		showRightImageButtonSec(R.drawable.ic_top_home, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext.exit();
				goActivityFinish(new Intent(ActivityProductDetail.this, MainActivity.class).putExtra("flag", "1"));
			}
		});

		// Read before getData, which puts it in the request parameters.
		gid = getIntent().getStringExtra("gid");

		scrollView.smoothScrollTo(0, 0);
		lvLike.setSelector(R.color.huise);
		Commentadapater = new AdapterShopComment(this, commentdata);
		lvShopComment.setAdapter(Commentadapater);

		getData();
		// With gid "15" this gives YiGouURL + "goods_info?gid=15", the same endpoint getData posts
		// to with parameters.
		url = AppContext.YiGouURL + "goods_info?gid=" + gid;
		MethodUtiles.setwebview(url, webview);

	}

	// 获取数据
	private void getData() {
		showProgressDialog("正在获取数据...", true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("uid", PreferenceUtil.getString_Json_Value(ActivityProductDetail.this, "user_data", "uid"));
		// AQuery sends a POST when a parameter map is given; the callback runs on the UI thread,
		// so it can touch views directly.
		aq.ajax(AppContext.YiGouURL + "goods_info", params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@SuppressLint("NewApi")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				dimissProgressDialog();
				AppContext.LogInfo("object", String.valueOf(object));
				if (object != null) {
					JSONArray xihuanarray = object.optJSONArray("xihuan_list");
					for (int i = 0; i < xihuanarray.length(); i++) {
						JSONObject xihuan = xihuanarray.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("img", xihuan.optString("img"));
						map.put("gid", xihuan.optString("gid"));
						map.put("title", xihuan.optString("title"));
						map.put("shop_price", xihuan.optString("shop_price"));
						xihuandata.add(map);
					}
					// A non-empty list gets a new adapter and hides the vw_detail placeholder. An
					// empty one shows the placeholder at one eighth of the window height, so a
					// 1920 px window gives 240 px.
					if (xihuandata.size() > 0) {
						adaptetrlike = new AdapterLike(ActivityProductDetail.this, xihuandata);
						lvLike.setAdapter(adaptetrlike);
						vw_detail.setVisibility(View.GONE);
						adaptetrlike.notifyDataSetChanged();
					} else {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vw_detail
								.getLayoutParams();
						layoutParams.height = AppContext.getInstance().getWindowHeigth() / 8;
						vw_detail.setLayoutParams(layoutParams);
						vw_detail.setVisibility(View.VISIBLE);
					}
					// "sc" is the server's collect state; 1 swaps the icon to collect_ico_ok,
					// otherwise the layout's icon stays.
					collect = object.optInt("sc");
					ib_collect.setSelected(true);
					if (collect == 1) {
						Drawable drawable = getResources().getDrawable(R.drawable.collect_ico_ok);
						ib_collect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
					}
					JSONObject objinfo = object.optJSONObject("info");
					info.put("num", objinfo.optString("num"));

					info.put("shop_price", objinfo.optString("shop_price"));
					info.put("market_price", objinfo.optString("market_price"));
					info.put("gid", objinfo.optString("gid"));
					info.put("name", objinfo.optString("title"));
					info.put("img", objinfo.optString("img"));
					img = objinfo.optString("img");
					title = objinfo.optString("title");
					// Share content and title both take the product title.
					content = objinfo.optString("title");
					tv_product_name.setText(objinfo.optString("title"));
					tv_product_current_price.setText("￥" + objinfo.optString("shop_price"));
					tv_product_original_price.setText("￥" + objinfo.optString("market_price"));
					tv_xiaoliang_num.setText(objinfo.optString("sales_num"));
					JSONObject objcomment = object.optJSONObject("comment");
					// The header count comes from the server's comment total, not from the size of
					// the list below.
					tv_count.setText(objcomment.optString("count"));
					JSONArray commentarray = objcomment.optJSONArray("list");
					for (int i = 0; i < commentarray.length(); i++) {
						JSONObject comment = commentarray.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						// Stored rating is the integer mean of three scores, so quality 5,
						// describes 4 and price 4 give 13 / 3 = "4".
						map.put("commentnum", (comment.optInt("quality") + comment.optInt("describes") + comment.optInt("price")) / 3
								+ "");
						map.put("name", comment.optString("name"));
						map.put("content", comment.optString("content"));
						map.put("time", comment.optString("time"));
						map.put("avatar", comment.optString("avatar"));
						commentdata.add(map);
					}
					if (commentdata.size() > 0) {
						Commentadapater.notifyDataSetChanged();
					}
					// Every image URL is appended to urls, and setTopData then turns each into one
					// slider page.
					JSONArray imgarray = object.optJSONArray("info_img_list");
					for (int i = 0; i < imgarray.length(); i++) {
						JSONObject image = imgarray.optJSONObject(i);
						urls.add(image.optString("img"));
					}
					setTopData(urls);
					guigearray = null;
					// optJSONArray returns null when "attrlist" is absent, and that null is what
					// the cart dialog then receives.
					guigearray = object.optJSONArray("attrlist");
				} else {
					toastShort("数据获取失败");
				}
				dimissProgressDialog();
			}
		});
	}

	/**
	 * Sizes the slider to the full window width with a 3:4 height, so 1080 px wide gives 810 px
	 * tall. It then adds one web image page per URL and appends one specialty view per entry in
	 * specialitDetail.
	 */
	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	private void setTopData(ArrayList<String> urls) {
		advs = (SliderLayout) findViewById(R.id.slider);
		FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) advs.getLayoutParams();
		lp.width = AppContext.getInstance().getWindowWith();
		lp.height = AppContext.getInstance().getWindowWith() * 3 / 4;
		advs.setLayoutParams(lp);
		for (String url : urls) {
			advs.addSlider(new ImageSlider(context).type(Type.Web)
					.scaleType(ImageView.ScaleType.CENTER_CROP).uri(url));
		}
		advs.setPresetTransformer(SliderLayout.Transformer.Stack);
		advs.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor),
				color(com.lorlania.library.R.color.white));
		advs.setCurrentPosition(0);
		// 初始化专长
		for (HashMap<String, String> map : specialitDetail) {
			View view = inflater.inflate(R.layout.item_product_specialit_detail, null);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_specialit_title);
			TextView tvDetail = (TextView) view.findViewById(R.id.tv_specialit_des);
			aq.id(tvTitle).text(map.get("title"));
			// Color.parseColor throws IllegalArgumentException if the "bg" value is not a colour
			// string it can parse.
			aq.id(tvTitle).backgroundColor(Color.parseColor(map.get("bg")));
			aq.id(tvDetail).text(map.get("detail"));
			flProductSpecialit.addView(view);
		}
	}

	private void findid() {
		vw_detail = viewId(R.id.vw_detail);
		lvShopComment = viewId(R.id.lv_shop_comment);
		lvLike = viewId(R.id.lv_like);
		// 商品的内容
		webview = viewId(R.id.web_goods);
		scrollView = viewId(R.id.ScrollView);
		tv_product_name = viewId(R.id.tv_product_name);
		tv_product_current_price = viewId(R.id.tv_product_current_price);
		tv_product_original_price = viewId(R.id.tv_product_original_price);
		tv_xiaoliang_num = viewId(R.id.tv_xiaoliang_num);
		tv_count = viewId(R.id.tv_count);
		ib_collect = viewId(R.id.ib_collect);
		Container = viewId(R.id.fs_content);

	}

	/**
	 * Each handler checks that the network is available before acting. Cart, buy-now and customer
	 * service also require a non-empty stored uid.
	 */
	@Override
	public void regUIEvent() {
		// 喜欢
		lvLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!MethodUtiles.isNetworkAvailable(ActivityProductDetail.this)) {
					toastShort("当前网络不可用");
				} else {
					// This detail screen is finished and replaced by the new one, so opening liked
					// goods does not stack detail screens.
					Intent intent = new Intent(ActivityProductDetail.this, ActivityProductDetail.class).putExtra("gid",
							xihuandata.get(position).get("gid"));
					finish();
					goActivity(intent);
				}
			}
		});
		// 分享
		aq.id(R.id.ib_share).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MethodUtiles.isNetworkAvailable(ActivityProductDetail.this)) {
					toastShort("当前网络不可用");
				} else {
					DialogShare dialog = new DialogShare(ActivityProductDetail.this, content, title, img, url);
					dialog.show(Gravity.BOTTOM);
				}
			}
		});
		// 加入购物车
		aq.id(R.id.btn_add_shopcar).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MethodUtiles.isNetworkAvailable(ActivityProductDetail.this)) {
					toastShort("当前网络不可用");
				} else if (PreferenceUtil.getString_Json_Value(context, "user_data", "uid") == null
						|| "".equals(PreferenceUtil.getString_Json_Value(context, "user_data", "uid"))) {
					toastShort("您还没有登录");
				} else {
					// Flag 1 tells DialogAddShopCar this is add-to-cart.
					flag = 1;
					dialogAddShopCar = new DialogAddShopCar(ActivityProductDetail.this, guigearray, info, flag);
					dialogAddShopCar.show(Gravity.BOTTOM);
				}
			}
		});
		// 立即购买
		aq.id(R.id.btn_liji_goumai).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MethodUtiles.isNetworkAvailable(ActivityProductDetail.this)) {
					toastShort("当前网络不可用");
				} else if (PreferenceUtil.getString_Json_Value(context, "user_data", "uid") == null
						|| "".equals(PreferenceUtil.getString_Json_Value(context, "user_data", "uid"))) {
					toastShort("您还没有登录");
				} else {
					// Flag 2 marks buy-now; this activity is also registered with
					// AppContext.addActivity before the dialog opens.
					flag = 2;
					AppContext.addActivity(ActivityProductDetail.this);
					dialogAddShopCar = new DialogAddShopCar(ActivityProductDetail.this, guigearray, info, flag);
					dialogAddShopCar.show(Gravity.BOTTOM);
				}
			}
		});

		// 客服
		aq.id(R.id.ib_kefu).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MethodUtiles.isNetworkAvailable(ActivityProductDetail.this)) {
					toastShort("当前网络不可用");
				} else if (PreferenceUtil.getString_Json_Value(context, "user_data", "uid") == null
						|| "".equals(PreferenceUtil.getString_Json_Value(context, "user_data", "uid"))) {
					toastShort("您还没有登录");
				} else {
					// Opens the chat screen with the fixed userId "service_agent".
					startActivity(
							new Intent(ActivityProductDetail.this, ChatActivity.class).putExtra("userId", "service_agent"));
				}
			}
		});

		// 收藏
		aq.id(R.id.ib_collect).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MethodUtiles.isNetworkAvailable(ActivityProductDetail.this)) {
					toastShort("当前网络不可用");
				} else {
					shoucang();
				}
			}
		});
		// 查看全部评论
		aq.id(R.id.btn_show_allcomment).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MethodUtiles.isNetworkAvailable(ActivityProductDetail.this)) {
					toastShort("当前网络不可用");
				} else {
					Intent intent = new Intent(ActivityProductDetail.this, ActivityCommentsMore.class).putExtra("gid",
							gid);
					goActivity(intent);
				}
			}
		});
	}

	/**
	 * collect is flipped before the request is sent. The endpoint is chosen from the old value,
	 * and the callback picks the icon from the new one, or flips it back when the request fails.
	 */
	protected void shoucang() {
		String url = "delete_collect";
		if (collect == 0) {
			url = "add_collect";
			collect = 1;
		} else {
			collect = 0;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// Same gid as the field, read again from the intent.
		params.put("gid", getIntent().getStringExtra("gid"));
		params.put("login_session",
				PreferenceUtil.getString_Json_Value(ActivityProductDetail.this, "user_data", "login_session"));
		params.put("uid", PreferenceUtil.getString_Json_Value(ActivityProductDetail.this, "user_data", "uid"));
		// The endpoint is YiGouUserURL plus "add_collect" or "delete_collect".
		aq.ajax(AppContext.YiGouUserURL + url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@SuppressLint("NewApi")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				// Only status 1 counts as success; a null response or any other status falls to
				// the rollback branch.
				if (object != null && object.optInt("status") == 1) {
					Drawable drawable = getResources().getDrawable(R.drawable.collect_ico);
					if (collect == 1) {
						drawable = getResources().getDrawable(R.drawable.collect_ico_ok);
					}
					ib_collect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
				} else {
					collect = collect == 1 ? 0 : 1;
				}
				// The server's message is shown for success and failure alike, but nothing is
				// shown when the response is null.
				if (object != null) {
					toastShort(object.optString("message"));
				}
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_product_detail;
	}
}
