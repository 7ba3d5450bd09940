/*
 * Lets a logged-in user rate an ordered item on three bars, write a review, attach up to MAX
 * photos and post it all to the add_comment endpoint. initUI shows the item's title, price and
 * image from the launching Intent and seeds dataList with a camera_default placeholder that the
 * grid shows as an add-photo tile. regUIEvent wires the grid and the three rating bars, whose
 * listeners store each rating as a string in miaoshu, jiage and zhiliang. Tapping the placeholder
 * opens the photo picker, and its returned list replaces dataList in onActivityResult. The publish
 * button builds a map from dataList, SendData adds the form fields, and a status of "1" returns
 * COMMENTS_RES and closes the screen.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.library.view.MyGridView;
import com.lorlania.yigou.ActivitySelectPhoto;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PicdoRun;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.adapter.GridImageAdapter;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.shz.photosel.multiimagechooser.ShowSelectSingleImageActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CommentsActivity extends BaseActivityWithSwipe {

	/**
	 * Request code for the photo picker; onActivityResult reads only results carrying this code.
	 */
	private final static int GET_PHOTO_CODE = 100;
	/**
	 * Result code set after a successful post, so the launching screen can tell that a comment was
	 * saved.
	 */
	public static final int COMMENTS_RES = 274;
	/**
	 * Passed to the picker as maxSel, its cap on how many photos can be chosen.
	 */
	private int MAX = 8;
	private EditText conment_et_content;
	private RatingBar room_ratingbar;
	private UILLoader imageLoader;
	private DisplayImageOptions options;
	private RatingBar jiage_ratingbar;
	private RatingBar zhiliang_ratingbar;
	private MyGridView mygrid;
	private GridImageAdapter gridImageAdapter;
	/**
	 * One list shared by the grid adapter, the picker and the upload; a camera_default entry
	 * stands for the add-photo tile rather than a file path.
	 */
	private ArrayList<String> dataList  = new ArrayList<String>();
	private String assetImage = null;
	private ImageView list_item_iv_shop_image;
	private TextView list_item_tv_shop_name;
	private TextView comment_tv_pic;
	/**
	 * These rating strings stay null until the matching bar's listener fires, and SendData sends
	 * them as they are.
	 */
	private String miaoshu = null;
	private String jiage = null;
	private String zhiliang = null;

	@Override
	public int getLayout() {
		return R.layout.activity_comments;
	}

	@Override
	public void initUI() {

		setTitle("评价");
		setid();
		// Added before the adapter is built, so the first grid cell is the add-photo tile.
		dataList.add("camera_default");
		showRightTextView("发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map that PicdoRunCe returns for the current dataList becomes the request
				// body that SendData completes.
				SendData(new PicdoRun().PicdoRunCe(dataList, context, true));
			}
		});
		mygrid = viewId(R.id.myGrid);
		gridImageAdapter = new GridImageAdapter(CommentsActivity.this, dataList);
		mygrid.setAdapter(gridImageAdapter);
	}

	protected void SendData(HashMap<String, Object> map) {

		// An empty stored uid means nobody is logged in, so the user is sent to LoginActivity and
		// nothing is posted.
		if ("".equals(PreferenceUtil.getString_Json_Value(context, "user_data",
				"uid"))) {
			toastShort("请先登录");
			goActivity(LoginActivity.class);
		} else {
			map.put("gid", getIntent().getStringExtra("gid"));
			map.put("order_id", getIntent().getStringExtra("order_id"));
			map.put("content", getEditTextString(conment_et_content));
			map.put("describes", miaoshu);
			map.put("price", jiage);
			map.put("quality", zhiliang);
			// Counts every dataList entry, including a camera_default placeholder while one is in
			// the list.
			map.put("sum", dataList.size());
			map.put("uid",
					PreferenceUtil.getString_Json_Value(context, "user_data",
							"uid"));
			map.put("login_session",
					PreferenceUtil.getString_Json_Value(context, "user_data",
							"login_session"));

			showProgressDialog("正在提交", true);
			aq.ajax(AppContext.YiGouUserURL + "add_comment", map,
					JSONObject.class, new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							dimissProgressDialog();
							AppContext.LogInfo("response", json + "");
							// A failed or timed-out request gives no json. The status is compared as
							// the string "1".
							if (json == null) {
								toastShort("网络异常，请检查网络！");
							} else if (json.optString("status").equals("1")) {
								toastShort("提交成功");
								setResult(COMMENTS_RES);
								finish();
							} else {
								toastShort(json.optString("message"));
							}
						}
					});
		}
	}

	private void setid() {
		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();
		conment_et_content = viewId(R.id.conment_et_content);
		room_ratingbar = viewId(R.id.room_ratingbar);
		jiage_ratingbar = viewId(R.id.jiage_ratingbar);
		list_item_iv_shop_image = viewId(R.id.list_item_iv_shop_image);
		zhiliang_ratingbar = viewId(R.id.zhiliang_ratingbar);
		list_item_tv_shop_name = viewId(R.id.list_item_tv_shop_name);
		comment_tv_pic = viewId(R.id.comment_tv_pic);
		// Header values come from the title, price and img extras of the launching Intent.
		list_item_tv_shop_name.setText(getIntent().getStringExtra("title"));
		comment_tv_pic.setText(getIntent().getStringExtra("price"));
		imageLoader.web(getIntent().getStringExtra("img"), list_item_iv_shop_image, options);
	}

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == GET_PHOTO_CODE && resultCode == RESULT_OK) { // 从相册返回的数据
			// The picker returns its whole selection, so the list is cleared and refilled rather
			// than appended to, and the adapter is notified because it holds this same list
			// object.
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if (tDataList != null) {
				dataList.clear();
				dataList.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void regUIEvent() {
		mygrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The placeholder cell opens the picker; any other cell opens a single-image
				// preview of that path under request code 300, which onActivityResult does not
				// read.
				if (dataList.get(position)
						.equals("camera_default")) {
					getPhotoIntent();
				} else {
					startActivityForResult(
							new Intent(getApplicationContext(),
									ShowSelectSingleImageActivity.class)
									.putExtra("path", dataList.get(position)),
							300);
				}
			}
		});

		room_ratingbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// A rating of four stars is stored as the string "4.0".
						miaoshu = rating + "";
					}
				});
		jiage_ratingbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						jiage = rating + "";
					}
				});
		zhiliang_ratingbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						zhiliang = rating + "";
					}
				});
	}

	protected void getPhotoIntent() {
		Intent intent = new Intent(getApplicationContext(),
				ActivitySelectPhoto.class);
		// 携带现在的图片参数列表
		intent.putExtra("dataList", dataList);
		intent.putExtra("maxSel", MAX);
		// The asset extra is added only when assetImage is set; it starts null and nothing in this
		// class assigns it.
		if (assetImage != null) {
			intent.putExtra("asset", "file:///android_asset/system_image/"
					+ assetImage);
		}
		startActivityForResult(intent, GET_PHOTO_CODE);
	}

}
