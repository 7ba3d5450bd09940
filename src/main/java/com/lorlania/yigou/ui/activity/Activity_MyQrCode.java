/*
 * Shows the user's own referral code as text and as a QR image. While no referrer is stored, it
 * also offers a field to enter someone else's code, typed or scanned. Both the code and the
 * referrer id are read from the "user_data" JSON in preferences. A successful submission replaces
 * that JSON and hides the entry section.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.customview.CleanableEditText;
import com.google.zxing.WriterException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zxing.encoding.EncodingHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class Activity_MyQrCode extends BaseActivityWithSwipe{

	/**
	 * Request code for the scanner; onActivityResult matches it before filling the code field.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private ImageView img_code;
	private LinearLayout ll_mycode_setcode;
	private TextView tv_mycode_code,myqrcode_tv_code;
	private CleanableEditText myqrcede_et_tuicode;
	private String contentString,tuiuid;

	@Override
	public int getLayout() {
		return R.layout.activity_myqrcode;
	}
	@Override
	public void initUI() {
		setTitle("我的二维码");
		
		// A tui_uid of "0" means no referrer is set yet, and that is the only case that shows the
		// entry section.
		tuiuid=PreferenceUtil.getString_Json_Value(this, "user_data", "tui_uid");
		
		setid();
		// setid must run first, because it loads contentString and binds img_code.
		setCode();
		if("0".equals(tuiuid)){
			ll_mycode_setcode.setVisibility(View.VISIBLE);
			tv_mycode_code.setVisibility(View.VISIBLE);
		}else{
			ll_mycode_setcode.setVisibility(View.GONE);
			tv_mycode_code.setVisibility(View.GONE);
		}
	}
	private void setid() {
		
		contentString=PreferenceUtil.getString_Json_Value(this, "user_data", "tuicode");
		img_code = viewId(R.id.img_code);
		ll_mycode_setcode = viewId(R.id.ll_mycode_setcode);
		myqrcode_tv_code = viewId(R.id.myqrcode_tv_code);
		myqrcede_et_tuicode = viewId(R.id.myqrcede_et_tuicode);
		tv_mycode_code = viewId(R.id.tv_mycode_code);
		myqrcode_tv_code.setText(contentString);
	}
	private void setCode() {
		try {
			
			// An empty code skips drawing and shows an error toast; otherwise a 1000-pixel QR
			// bitmap is drawn.
			if ( ! contentString.equals("")) {
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString, 1000);  
			    img_code.setImageBitmap(qrCodeBitmap); 
			}else{
				toastShort("二维码生成错误!");
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.myqrcode_tv_go).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendTuiCode();
			}
		});
		aq.id(R.id.img_scancode).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Activity_MyQrCode.this, ActivityScanCode.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
		});
	}

	protected void sendTuiCode() {
		showProgressDialog("正在处理...", true);
		// Entering one's own code is refused here, before any request, and the progress dialog is
		// closed on that path too.
		if(contentString.equals(getEditTextString(myqrcede_et_tuicode))){
			dimissProgressDialog();
			toastShort("不能输入自己的推荐码");
			myqrcede_et_tuicode.requestFocus();
			return;
		}
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("qrcode",getEditTextString(myqrcede_et_tuicode));
		params.put("login_session", PreferenceUtil.getString_Json_Value(this, "user_data", "login_session"));
		params.put("uid", PreferenceUtil.getString_Json_Value(this, "user_data", "uid"));
		// Sends the code, session and uid to setting_qrcode. A reply status of 1 replaces the
		// stored user_data with the reply, so the next visit reads tui_uid from it.
		HttpRequest.get(AppContext.YiGouUserURL+"setting_qrcode", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				AppContext.LogInfo("推荐码", response.toString());
				if(response.optInt("status")==1){
					PreferenceUtil.setStringValue(context, "user_data",response.toString());
					toastShort("设置成功");
					ll_mycode_setcode.setVisibility(View.GONE);
					tv_mycode_code.setVisibility(View.GONE);
				}else{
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only a RESULT_OK scan fills the field, from its "result" extra. The code is not
			// submitted until the go button is pressed.
			if (resultCode == RESULT_OK) {
				myqrcede_et_tuicode.setText(data.getExtras().getString("result"));
				
			}
			break;

		}
	}
}
