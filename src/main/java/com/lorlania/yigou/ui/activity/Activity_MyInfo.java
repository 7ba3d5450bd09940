/*
 * Shows the signed-in user's profile fields, read from the "user_data" JSON in preferences, and
 * lets each row open an editor: dialogs for name, sex, city and birth date, an activity for the
 * phone number, and a picker activity for the avatar. The text fields are filled in findid, filled
 * again in onResume, and refreshed one at a time when a message reaches the static handler. A
 * picked avatar comes back through onActivityResult, is shrunk by compressBitmap, written to a
 * file and sent by uploadimg. The upload reply replaces the stored user_data and reloads the head
 * image.
 */
package com.lorlania.yigou.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.customview.CircleImageView;
import com.lorlania.yigou.ui.dialog.DialogModifyCity;
import com.lorlania.yigou.ui.dialog.DialogModifyHead;
import com.lorlania.yigou.ui.dialog.DialogModifyName;
import com.lorlania.yigou.ui.dialog.DialogModifySex;
import com.lorlania.yigou.ui.dialog.DialogModifyYMD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MyInfo  extends BaseActivityWithSwipe implements
		View.OnClickListener {

	private RelativeLayout myinfo_name_layout,myinfo_sexlayout,
						  layout_myinfo_city,layout_myinfo_phonenumber
						 ,layout_myinfo_ymd,myinfo_headlayout;
	private TextView tv_name,tv_sex,tv_birthday,tv_city,tv_phone;
	private DialogModifyName modifyName;
	private DialogModifySex modifySex;
	private DialogModifyCity modifycity;
	private DialogModifyYMD modifyYmd;
	private CircleImageView iv_user_head;
	private UILLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Public and static so code outside this activity can reach it. sendMsg replaces it each time
	 * it runs, so it points at the handler of the most recently set-up instance.
	 */
	public static Handler handler ;
	  /**
	   * Absolute path of the avatar file written in onActivityResult; uploadimg builds its file
	   * parameter from it, so it must be set before that call.
	   */
	  private String path="";

	@Override
	public int getLayout() {
		return R.layout.activity_myinfo;
	}

	@Override
	public void initUI() {
		setTitle("个人信息");
		findid();
		sendMsg();
	}

	@SuppressLint("HandlerLeak")
	private void sendMsg(){
		handler =  new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each what value from 1 to 5 re-reads one field from the stored user_data: 1
				// name, 2 sex, 3 address into the city view, 4 birthday, 5 phone. Other values are
				// ignored.
				switch (msg.what) {
				case 1:
					tv_name.setText(PreferenceUtil.getString_Json_Value(context,"user_data", "name"));
					break;
				case 2:
					tv_sex.setText(PreferenceUtil.getString_Json_Value(context, "user_data", "sex"));
					break;
				case 3:
					tv_city.setText(PreferenceUtil.getString_Json_Value(context, "user_data", "address"));
					break;
				case 4:
					tv_birthday.setText(PreferenceUtil.getString_Json_Value(context, "user_data", "birthday"));
					break;
				case 5:
					tv_phone.setText(PreferenceUtil.getString_Json_Value(context, "user_data", "phone"));
					break;
				default:
					break;
				}
			}
		};
	}
	private void findid() {
		// The app singleton supplies the loader and display options, which are reused when the
		// upload reply sets the new avatar.
		imageLoader = AppContext.getInstance().getImageLoader(); 
		options = AppContext.getInstance().getImageOption();
		myinfo_name_layout = viewId(R.id.myinfo_name_layout);
		myinfo_sexlayout = viewId(R.id.layout_myinfo_sex);
		layout_myinfo_city = viewId(R.id.layout_myinfo_city);
		layout_myinfo_phonenumber = viewId(R.id.layout_myinfo_phonenumber);
		layout_myinfo_ymd = viewId(R.id.layout_myinfo_ymd);
		myinfo_headlayout = viewId(R.id.myinfo_headlayout);
		
		tv_name = viewId(R.id.tv_name);
		tv_sex = viewId(R.id.tv_sex);
		tv_birthday = viewId(R.id.tv_birthday);
		tv_city = viewId(R.id.tv_city);
		tv_phone = viewId(R.id.tv_phone);
		iv_user_head = viewId(R.id.iv_user_head);
		
		// The avatar is loaded only here and after a successful upload; onResume refreshes the
		// text fields but not the image.
		imageLoader.web(PreferenceUtil.getString_Json_Value(context, "user_data","avatar"), iv_user_head, options);
		tv_name.setText(PreferenceUtil.getString_Json_Value(context, "user_data","name"));
		tv_sex.setText(PreferenceUtil.getString_Json_Value(context, "user_data","sex"));
		tv_birthday.setText(PreferenceUtil.getString_Json_Value(context, "user_data","birthday"));
		tv_phone.setText(PreferenceUtil.getString_Json_Value(context, "user_data","phone"));
		tv_city.setText(PreferenceUtil.getString_Json_Value(context, "user_data","address"));
	}

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void regUIEvent() {
		myinfo_name_layout.setOnClickListener(this);
		myinfo_sexlayout.setOnClickListener(this);
		layout_myinfo_city.setOnClickListener(this);
		layout_myinfo_phonenumber.setOnClickListener(this);
		layout_myinfo_ymd.setOnClickListener(this);
		myinfo_headlayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.myinfo_headlayout:
			// Opens the avatar picker with request code 1. Its outcome arrives in
			// onActivityResult, which branches on the result code, not on this request code.
			Intent it = new Intent(this,DialogModifyHead.class);
			startActivityForResult(it, 1);
			
			break;	
		case R.id.myinfo_name_layout:
			modifyName = new DialogModifyName(this);
			modifyName.show();
			break;
		case R.id.layout_myinfo_sex:
			modifySex = new DialogModifySex(this);
			modifySex.show();
			break;
		case R.id.layout_myinfo_city:
			modifycity = new DialogModifyCity(this);
			modifycity.show();
			break;
		case R.id.layout_myinfo_ymd:
			modifyYmd = new DialogModifyYMD(this);
			modifyYmd.show();
			// Once shown, the date dialog is widened to the full width of the default display.
			WindowManager windowManager = getWindowManager(); 
	         Display display = windowManager.getDefaultDisplay(); 
	         WindowManager.LayoutParams lp = modifyYmd.getWindow().getAttributes(); 
	         lp.width = display.getWidth();
	         modifyYmd.getWindow().setAttributes(lp);
			break;
		case R.id.layout_myinfo_phonenumber:
			// The phone number is changed in a separate activity; onResume shows the new value
			// when this screen comes back to the front.
			goActivity(ActivityModifyPhoneNumber.class);
			break;
		default:
			break;
		}
	}

	
	@Override
    protected void onResume() {
    	super.onResume();
    	// Re-reading every field here shows edits saved while another screen was on top. The views
    	// must already be bound by findid.
    	tv_name.setText(PreferenceUtil.getString_Json_Value(context, "user_data", "name"));
		tv_sex.setText(PreferenceUtil.getString_Json_Value(context, "user_data", "sex"));
		tv_birthday.setText(PreferenceUtil.getString_Json_Value(context, "user_data", "birthday"));
		tv_phone.setText(PreferenceUtil.getString_Json_Value(context, "user_data", "phone"));
		tv_city.setText(PreferenceUtil.getString_Json_Value(context, "user_data", "address"));
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 with a non-null intent leads to an upload, and the bitmap is taken
		// from its "data" extra.
		switch (resultCode) {
		case 1:
			if (data!=null) {
				Bitmap photo = data.getExtras().getParcelable("data");
				final Bitmap finalphoto = compressBitmap(photo);// 压缩图片
				// 将图片put进表单
				/* 存储位置 */
				File file = new File(Environment.getExternalStorageDirectory(), "send.img");
				// The compressed bitmap is re-encoded as JPEG at quality 100 and written to
				// send.img at the root of external storage. A write failure is only logged, and
				// the upload still runs with that path.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				finalphoto.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] btye = baos.toByteArray();
				FileOutputStream check_os;
				try {
					check_os = new FileOutputStream(file);
					check_os.write(btye);
					check_os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				FileInputStream fis;
				try {
					fis = new FileInputStream(file);
					fis.available();
				} catch (IOException e) {
					e.printStackTrace();
				}
				path = file.getAbsolutePath();
				
				try {
					uploadimg();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			
			break;
		default:
			break;
		}
	}
	private void uploadimg() throws FileNotFoundException {
		// The callback dismisses this dialog before anything else, so it closes whether or not the
		// reply parses.
		showProgressDialog("提交数据，请稍候...", true);
		// 修改头像
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The request carries the image file plus the login_session and uid taken from the stored
		// user_data.
		params.put("file", new File(path));
		params.put("login_session", PreferenceUtil.getString_Json_Value(this,"user_data", "login_session"));
		params.put("uid", PreferenceUtil.getString_Json_Value(this, "user_data", "uid"));
		aq.ajax(AppContext.YiGouUserURL + "edit_avatar", params,JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				dimissProgressDialog();
				try {
					if (json == null) {
						toastShort("头像上传失败"); // no reply: network error or not JSON
					} else if (json.getString("status").equals("1")) {
						setResult(RESULT_OK);
						getSharedPreferences("YiGou", MODE_PRIVATE).edit().putString("avatar", json.getString("avatar")).commit();
						PreferenceUtil.setStringValue(context,"user_data", json.toString());
						imageLoader.web(json.getString("avatar"),iv_user_head, options);// 给设置的头像赋值
						toastShort(json.getString("message"));
						
					} else
						toastShort(json.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Re-encodes the bitmap as JPEG with falling quality until the output is at most 100 whole
	 * kilobytes, then decodes those bytes back into a new bitmap.
	 */
	private Bitmap compressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int option = 100;
		// Integer division drops the remainder, so 103,423 bytes counts as 100 and stops the loop,
		// while 103,424 counts as 101 and goes on. The first pass repeats quality 100. Example: if
		// quality 100 gives 300 KB and 80 gives 95 KB, passes run at 100, 90 and 80, then stop.
		while (baos.toByteArray().length / 1024 > 100) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
			option -= 10;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(bais, null, null);
	}
	
	
	
}
