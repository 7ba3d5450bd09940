/*
 * Shows one shared-order ("晒单") entry passed in as a HashMap extra named "list": it parses its
 * user, goods and image-list JSON strings, fills the text and image views, and loads the image
 * URLs into a slider that two arrow buttons step through. initUI binds views and reads the extra
 * in findid, then getData fills the fields that the share button and the bottom bar later use. The
 * bottom bar opens the product detail screen for the goods id. The urls list feeds both the slider
 * and the bounds used by the arrow buttons.
 */
package com.lorlania.yigou.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.customview.CircleImageView;
import com.lorlania.yigou.ui.customview.LineTextView;
import com.lorlania.yigou.ui.dialog.DialogShare;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//晒单详情
public class ActivityTheSunDetails extends BaseActivityWithSwipe {
	private SliderLayout slid;
	private ImageView thesun_img_cut, thesun_img_add;
	private UILLoader imageLoader;
	private DisplayImageOptions options;
	/**上面轮播图片的当前位置*/
	private int cposition = 0;
	private HashMap<String, String> hashMap;
	private ArrayList<String> urls = new ArrayList<String>();
	private TextView tv_user_name, tv_user_time, tv_user_content, tv_goods_name, tv_goods_pcire;
	private LineTextView tv_goods_mprice;
	private CircleImageView iv_user_head;
	private ImageView iv_goods_head;
	private LinearLayout layout_bottom;
	private JSONObject goods_info;
	/**
	 * Filled by getData and read when the share dialog opens: content is the post text, title the
	 * goods title, image the goods image, url the goods page, gid the goods id.
	 */
	private String content, title, url, image, gid;

	@Override
	public int getLayout() {
		return R.layout.activity_the_sun_details;
	}

	@Override
	public void initUI() {
		this.setTitle("晒单详情");
		// Must run before getData, which reads hashMap and writes into the views that findid
		// assigns.
		findid();
		getData();

		// The share dialog reads content, title, image and url when clicked, so it gets whatever
		// getData stored.
		showRightImageButtonSec(R.drawable.ic_bottom_share, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogShare dialogShare = new DialogShare(ActivityTheSunDetails.this, content, title, image, url);
				dialogShare.show();
			}
		});

	}

	/***
	 * 设置轮播图片
	 */
	@SuppressWarnings("deprecation")
	private void setSlider() {
		// Adds one slide per parsed image URL, in list order, so slide index i matches
		// urls.get(i).
		for (String url : urls) {
			slid.addSlider(new ImageSlider(context).type(Type.Thesun)
					.scaleType(ImageView.ScaleType.CENTER_CROP)
					.uri(url));
		}
		slid.setPresetTransformer(SliderLayout.Transformer.Stack);
		slid.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor),
				color(com.lorlania.library.R.color.white));
		// Starts on the first slide, which is the index the arrow buttons assume on entry.
		slid.setCurrentPosition(0);
	}

	/***
	 * 获取数据
	 */
	private void getData() {
		JSONObject user_info = null;
		JSONArray imgList = null;
		try {
			// Each map value is a JSON string that is parsed again here; on a parse failure the
			// trace is printed and parsing stops, so the variables after the failing one stay at
			// their previous values.
			user_info = new JSONObject(hashMap.get("user_info").toString());
			goods_info = new JSONObject(hashMap.get("goods_info").toString());
			imgList = new JSONArray(hashMap.get("img_list").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		tv_goods_mprice.setText(goods_info.optString("market_price"));
		image = goods_info.optString("img");
		gid = goods_info.optString("gid");
		// Share link for the goods page, built from the base address plus the gid query, e.g. gid
		// "12" gives ".../goods_info?gid=12".
		url = AppContext.YiGouURL_BASE + "/index.php/home/index/goods_info?gid=" + gid;
		tv_goods_pcire.setText(goods_info.optString("shop_price"));
		String format = "yyyy-MM-dd HH:mm:ss";
		// The time is taken from goods_info and formatted only when it is non-empty, since
		// Long.valueOf would throw on an empty string.
		if (goods_info.optString("time") != null && !"".equals(goods_info.optString("time"))) {
			tv_user_time.setText(getFormatedDateTime(format, Long.valueOf(goods_info.optString("time"))));
		}
		if (user_info != null && !"".equals(user_info)) {
			tv_user_name.setText(user_info.optString("name"));
			ImageUtil.lodimg(this, iv_user_head, user_info.optString("avatar"), 100, 100);
		}
		content = hashMap.get("content").toString();
		tv_user_content.setText(hashMap.get("content").toString());
		tv_goods_name.setText(goods_info.optString("title"));
		title = goods_info.optString("title");
		ImageUtil.lodimg(this, iv_goods_head, goods_info.optString("img"), 100, 100);
		// Each array entry is an object whose "img" field becomes one slider URL.
		for (int i = 0; i < imgList.length(); i++) {
			JSONObject imgItem = imgList.optJSONObject(i);
			urls.add(imgItem.optString("img"));
		}
		setSlider();

	}

	/***
	 * 控件id
	 */
	private void findid() {
		tv_goods_mprice = viewId(R.id.tv_goods_mprice);
		slid = (SliderLayout) findViewById(R.id.slider);
		tv_user_name = viewId(R.id.tv_user_name);
		tv_user_time = viewId(R.id.tv_user_time);
		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();
		tv_user_content = viewId(R.id.tv_user_content);
		tv_goods_name = viewId(R.id.tv_goods_name);
		tv_goods_pcire = viewId(R.id.tv_goods_pcire);
		iv_user_head = viewId(R.id.iv_user_head);
		iv_goods_head = viewId(R.id.iv_goods_head);
		layout_bottom = viewId(R.id.layout_bottom);
		thesun_img_cut = viewId(R.id.thesun_img_cut);
		thesun_img_add = viewId(R.id.thesun_img_add);
		// Reads the extra into the field here so that getData, which runs next in initUI, can
		// parse it.
		hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("list");
		layout_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityTheSunDetails.this, ActivityProductDetail.class)
						.putExtra("gid", goods_info.optString("gid"))
						.putExtra("image", goods_info.optString("img"));
				AppContext.addActivity(ActivityTheSunDetails.this);
				goActivity(intent);
			}
		});
	}

	/***
	 * 转化时间戳（秒）
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormatedDateTime(String pattern, long dateTime) {
		// The timestamp is in seconds and Date expects milliseconds, hence the factor of 1000;
		// e.g. 60 becomes 60000 ms, one minute after the epoch, formatted in the device time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
		return sDateFormat.format(new Date(dateTime * 1000));
	}

	@Override
	public void updateUI(Message message) {

	}

	@Override
	public void regUIEvent() {
		thesun_img_cut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cposition = slid.getCurrentPosition();
				// Going back from the first slide wraps to the last: with 3 images, position 0
				// moves to 2.
				if (cposition <= 0) {
					slid.setCurrentPosition(urls.size() - 1);
				} else {
					cposition--;
					slid.setCurrentPosition(cposition);
				}
			}
		});
		thesun_img_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cposition = slid.getCurrentPosition();
				// Going forward stops at the last slide: with 3 images, position 2 stays at 2,
				// while 0 moves to 1.
				if (cposition < urls.size() - 1) {
					cposition++;
					slid.setCurrentPosition(cposition);
				}
			}
		});
	}

}
