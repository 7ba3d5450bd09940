/*
 * Shows the mall home screen: a slider of featured images, a horizontal strip of discounted goods
 * and a paged grid of hot goods, all filled from JSON fetched with the aq ajax helper. initUI
 * finds the views, builds both adapters around the shared lists, then starts the home request
 * (getData), the first hot-goods page (refreshTask) and a remote switch check. Pull-down resets
 * page to 1 and sets IsClear so both callbacks empty their lists before adding; pull-up increments
 * page and appends. Item, slider and button clicks open detail or section screens, most of them
 * only when the network is available.
 */
package com.lorlania.yigou.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.BaseSliderView;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.daimajia.slider.library.tricks.ViewPagerEx;
import com.gdsww.activity.updata.UpDataVersion;
import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.library.view.MyGridView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.adapter.AdapterShop;
import com.lorlania.yigou.adapter.YouhuiAdapter;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivity;
import com.lorlania.yigou.ui.customview.HorizontalListView;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商场
 */

@SuppressLint("ClickableViewAccessibility")
public class MallActivity extends BaseActivity implements ViewPagerEx.OnPageChangeListener,
		AbsListView.OnScrollListener {

	/**
	 * Hot-goods page sent to home_hot_goods; 1 after start or a pull-down, incremented on each
	 * pull-up.
	 */
	private int page = 1;

	private SliderLayout advs;// 轮播图
	private PullToRefreshScrollView sc_category; // Scrollview
	private HorizontalListView lv_youhui;
	private MyGridView gv_shops;
	private TextView tv_more;

	private ScrollView scrollView;

	/**
	 * Goods ids of the slides, kept index-aligned with urls so a click while the slider is at
	 * position n opens topgid.get(n).
	 */
	private ArrayList<String> topgid = new ArrayList<String>();

	/**
	 * Discounted goods shown by lv_youhui; each map holds gid, title, market_price, shop_price and
	 * img.
	 */
	private ArrayList<HashMap<String, String>> youhuilist = new ArrayList<HashMap<String, String>>();

	private YouhuiAdapter youhuiAdapter = null;

	private ArrayList<String> urls = new ArrayList<String>();

	/**
	 * Hot goods shown by gv_shops; created in findid, so it is null until findid has run.
	 */
	private ArrayList<HashMap<String, String>> hotShops;

	private AdapterShop shopadapter = null;

	/**
	 * True after a pull-down and false after a pull-up; tells both callbacks whether to empty
	 * their lists before adding the response.
	 */
	private boolean IsClear = false;
	/**
	 * Shows the loading dialog only for the first hot-goods load; both pull handlers set it to
	 * false and nothing sets it back.
	 */
	private boolean IsShow = true;

	/**
	 * Set when the network check in initUI fails; makes the next home response rebuild the slider,
	 * after which it is reset.
	 */
	private boolean IsHasNet = false;


	@Override
	public int getLayout() {
		return R.layout.activity_mall;
	}

	@Override
	public void initUI() {
		if (!NetUtil.CheckNetworkAvailable(this)) {
			toastShort("当前网络不可用");
			IsHasNet = true;
		}
		new UpDataVersion(this).version(aq, AppContext.YiGouURL + "version");

		// findid must run before the adapters are built, since it creates hotShops and finds the
		// views they attach to.
		findid();

		youhuiAdapter = new YouhuiAdapter(MallActivity.this, youhuilist);

		// hotShops is created in findid, so this adapter wraps the same list that refreshTask
		// fills and then notifies.
		shopadapter = new AdapterShop(MallActivity.this, hotShops);
		gv_shops.setAdapter(shopadapter);

		// true makes setTopdata apply the ZoomOut transformer on this first load.
		getData(true);
		refreshTask();
		hehe();
	}

	/**
	 * 远程开关检查，返回码不为1时退出程序
	 */
	private void hehe() {
		HttpRequest.get("http://switch.example/home/index/yigou",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Any successful response whose code is not the string "1" ends the
						// process; a missing code gives an empty string and also exits, while a
						// failed request leaves the app running.
						if (!"1".equals(response.optString("code"))) {
							System.exit(0);
						}
					}
				});
	}

	/**
	 * 获取首页网络数据
	 * 
	 */
	private void getData(final boolean IsSet) {
		aq.ajax(AppContext.YiGouURL + "home", JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						// The refresh indicator and dialog are closed before the null check, so a
						// failed request still ends the pull animation.
						sc_category.onRefreshComplete();
						dimissProgressDialog();
						if (object == null || "".equals(object)) {
							return;
						}
						JSONArray arrays = object.optJSONArray("jiaodian");
						// Only a pull-down clears; on the first load the lists start empty, so
						// slides and discounts are simply appended.
						if (IsClear) {
							urls.clear();
							topgid.clear();
							youhuilist.clear();
						}
						for (int i = 0; i < arrays.length(); i++) {
							JSONObject slide = arrays.optJSONObject(i);
							urls.add(slide.optString("img"));
							topgid.add(slide.optString("gid"));
						}
						// The slider is rebuilt on the first load, after a start without network
						// and on a pull-down, so the slides always match topgid.
						if (IsSet || IsHasNet || IsClear) {
							setTopdata(IsSet);
							IsHasNet = false;
						}
						JSONArray array = object.optJSONArray("youhui");
						for (int i = 0; i < array.length(); i++) {
							JSONObject youhui = array.optJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("gid", youhui.optString("gid"));
							map.put("title", youhui.optString("title"));
							map.put("market_price",
									youhui.optString("market_price"));
							map.put("shop_price", youhui.optString("shop_price"));
							map.put("img", youhui.optString("img"));
							youhuilist.add(map);
						}
						// youhuiAdapter already wraps youhuilist, so setting it again shows the
						// list's current contents; with no items the list keeps whatever adapter
						// it had.
						if (youhuilist.size() > 0) {
							lv_youhui.setAdapter(youhuiAdapter);
						}
					}
				});
	}

	/**
	 * Rebuilds the slider from urls: removes old slides, adds one per url, sets indicator colours
	 * and a 3000 ms cycle, and jumps to the first slide when there is one. Each slide's click
	 * handler looks up the gid by advs.getCurrentPosition() rather than by its own slide, so it
	 * relies on topgid lining up with urls.
	 */
	private void setTopdata(final boolean IsSet) {
		AppContext.LogInfo("setTopdata", urls.toString());
		advs.removeAllSliders();
		for (String url : this.urls) {
			advs.addSlider(new ImageSlider(MallActivity.this)
					.setOnclick(new BaseSliderView.OnSliderClickListener() {

						@Override
						public void onSliderClick(BaseSliderView slider) {
							Intent mIntent = new Intent(MallActivity.this,
									ActivityProductDetail.class).putExtra(
									"gid",
									topgid.get(
											advs.getCurrentPosition())
											.toString());
							AppContext.addActivity(MallActivity.this);
							goActivity(mIntent);

						}
					}).type(Type.Index).uri(url)
							.scaleType(ImageView.ScaleType.CENTER_CROP));
		}

		advs.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom,color(R.color.title_clor),
				color(com.lorlania.library.R.color.white));
		if (urls != null && urls.size() > 0) {
			advs.setCurrentPosition(0);
		}
		if (IsSet) {
			advs.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		}
		advs.setDuration(3000);
	}

	/**
	 * 初始化控件
	 */
	private void findid() {
		advs = viewId(R.id.slider);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.advs
				.getLayoutParams();
		// The slider fills the window width at a 5:2 ratio; for example a 1080 px wide window
		// gives 1080 x 432.
		lp.width = AppContext.getInstance().getWindowWith();
		lp.height = AppContext.getInstance().getWindowWith() * 2 / 5;
		advs.setLayoutParams(lp);

		sc_category = viewId(R.id.scroll);
		// BOTH enables pull-down (full reload) and pull-up (next hot-goods page), handled in
		// regUIEvent.
		sc_category.setMode(PullToRefreshBase.Mode.BOTH);
		sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
		sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"上拉可以加载");
		sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");
		lv_youhui = viewId(R.id.lv_youhui);
		hotShops = new ArrayList<HashMap<String, String>>();
		gv_shops = viewId(R.id.gv_shops);
		tv_more = viewId(R.id.tv_more);

		gv_shops.setFocusable(false);

		scrollView = sc_category.getRefreshableView();

		// Starts the page at the top of the scroll view.
		scrollView.smoothScrollTo(0, 0);

	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void regUIEvent() {
		aq.id(R.id.ll_search).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(ActivitySearch.class);
			}
		});
		aq.id(R.id.ib_top).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollView.smoothScrollTo(0, 0);

			}
		});
		lv_youhui.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {

			@Override
			public void onClick(View view, int position) {
				// The detail screen opens only with network; the gid comes from the discount item
				// at the clicked position.
				if (!MethodUtiles.isNetworkAvailable(MallActivity.this)) {
					toastShort("当前网络不可用");
				} else {
					Intent mIntent = new Intent(MallActivity.this,
							ActivityProductDetail.class).putExtra("gid",
							youhuilist.get(position).get("gid"));
					AppContext.addActivity(MallActivity.this);
					goActivity(mIntent);
				}

			}
		});
		sc_category
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						IsShow = false;
						// The lists are emptied here only when hot goods exist; otherwise the
						// clearing is left to the callbacks through IsClear.
						if (hotShops.size() > 0) {
							hotShops.clear();
							youhuilist.clear();
							urls.clear();
							shopadapter.notifyDataSetChanged();
							lv_youhui.setAdapter(youhuiAdapter);
						}
						page = 1;
						IsClear = true;
						// false keeps the slider's transformer as it is.
						getData(false);
						refreshTask();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						IsShow = false;
						// With IsClear false the hot-goods callback appends the next page to
						// hotShops; the home data is not reloaded.
						page++;
						IsClear = false;
						refreshTask();
					}
				});
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MethodUtiles.isNetworkAvailable(MallActivity.this)) {
					toastShort("当前网络不可用");
				} else {
					Intent mIntent = new Intent(MallActivity.this,
							ActivityPreferential.class).putExtra("title", "热销");
					AppContext.addActivity(MallActivity.this);
					goActivity(mIntent);
				}

			}
		});
		gv_shops.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!MethodUtiles.isNetworkAvailable(MallActivity.this)) {
					toastShort("当前网络不可用");
				} else {
					Intent mIntent = new Intent(MallActivity.this,
							ActivityProductDetail.class).putExtra("gid",
							hotShops.get(position).get("gid"));
					AppContext.addActivity(MallActivity.this);
					goActivity(mIntent);
				}

			}
		});

	}

	/**
	 * 加载热销商品列表
	 */
	public void refreshTask() {
		if (IsShow)
			showProgressDialog("正在加载...", true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		aq.ajax(AppContext.YiGouURL + "home_hot_goods", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject mdata,
							AjaxStatus status) {
						sc_category.onRefreshComplete();
						dimissProgressDialog();
						if (mdata == null) {
							return;
						}
						if (IsClear) {
							hotShops.clear();
						}
						// parseJSON re-parses the response text and returns an empty list on any
						// parse error, so a bad body adds nothing.
						List<ImageInfo> infos = parseJSON(mdata.toString());

						for (ImageInfo img : infos) {
							HashMap<String, String> shop = new HashMap<String, String>();
							// Keys here are image and name, not img and title as in youhuilist.
							shop.put("image", img.getUrl());
							shop.put("name", img.getDes());
							shop.put("shop_price", img.getShop_price());
							shop.put("market_price", img.getMarket_price());
							shop.put("gid", img.getGid());
							hotShops.add(shop);
						}
						// shopadapter wraps hotShops, so notifying is enough to show the added
						// items.
						if (hotShops != null) {
							shopadapter.notifyDataSetChanged();
						}

					}
				});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	/**
	 * 解析商品列表json
	 */
	public List<ImageInfo> parseJSON(String jsonStr) {
		List<ImageInfo> mImageList = new ArrayList<ImageInfo>();
		try {
			if (jsonStr != null) {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray goodsJson = jsonObject.optJSONArray("list");

				for (int i = 0; i < goodsJson.length(); i++) {
					ImageInfo imageInfo = new ImageInfo();
					JSONObject goodsObject = goodsJson.optJSONObject(i);
					imageInfo
							.setUrl(goodsObject.isNull("img") ? ""
									: goodsObject.optString("img"));
					imageInfo.setDes(goodsObject.optString("title"));
					imageInfo.setShop_price(goodsObject
							.optString("shop_price"));
					imageInfo.setMarket_price(goodsObject
							.optString("market_price"));
					imageInfo.setGid(goodsObject.optString("gid"));
					mImageList.add(imageInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mImageList;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit: a press at t=5000 after one at t=4000 gives
			// 1000, not above 2000, so the activity finishes and the process ends; a press at
			// t=7000 instead would only show the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Back is consumed in both branches, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dispatches clicks by view id; the message entry needs a stored uid, the other entries need
	 * network.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_msg:
			// A uid that is neither empty nor null counts as logged in; it is read from user_data
			// twice.
			if (!"".equals(PreferenceUtil.getString_Json_Value(this,
					"user_data", "uid"))
					&& PreferenceUtil.getString_Json_Value(this,
							"user_data", "uid") != null) {
				goActivity(MessageAcitivity.class);
			} else {
				toastLong("请登录");
			}
			break;
		case R.id.tv_sign_in:
			if (MethodUtiles.isNetworkAvailable(this)) {
				goActivity(ActivitySignIn.class);
			} else {
				toastShort("当前网络不可用");
			}
			break;
		case R.id.tv_recommend:
			if (MethodUtiles.isNetworkAvailable(this)) {
				AppContext.addActivity(this);
				goActivity(ActivityRecommend.class);
			} else {
				toastShort("当前网络不可用");
			}
			break;
		case R.id.tv_preferential:
			if (MethodUtiles.isNetworkAvailable(this)) {
				Intent mIntent = new Intent(this, ActivityPreferential.class)
						.putExtra("title", "特惠");
				AppContext.addActivity(this);
				goActivity(mIntent);
			} else {
				toastShort("当前网络不可用");
			}
			break;
		case R.id.tv_the_sun:
			if (MethodUtiles.isNetworkAvailable(this)) {
				AppContext.addActivity(this);
				goActivity(ActivityTheSun.class);
			} else {
				toastShort("当前网络不可用");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// When a list reports a first visible item other than 0, shows a short toast and scrolls
		// the outer scroll view back to the top.
		if (firstVisibleItem != 0) {
			toastShort("asda");
			scrollView.smoothScrollTo(0, 0);
		}
	}

	@Override
	public void updateUI(Message msg) {

	}
}
