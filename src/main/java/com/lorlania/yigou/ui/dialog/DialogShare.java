/*
 * A BaseDialog with a cancel button and a grid of share targets supplied by AdapterShare. Tapping
 * a cell builds a UMImage from img and an Umeng ShareAction carrying content, title and url. The
 * target depends on the position: 0 QQ, 1 QZONE, 2 WEIXIN, 3 WEIXIN_CIRCLE and 4 SINA, while other
 * positions do nothing. Every share reports to umShareListener, which toasts success, failure or
 * cancellation with the platform's name.
 */
package com.lorlania.yigou.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.lorlania.yigou.adapter.AdapterShare;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**分享*/
public class DialogShare extends BaseDialog {

	Activity activity;
	private Button ibCancel;
	private GridView gvShare;
	private String content,title,img,url;
	private Bitmap imageBitmap = null;
	public DialogShare(Activity parent,String content,String title,String img,String url) {
		super(parent);
		this.content = content;
		this.title = title;
		this.img  = img;
		// activity is kept apart from BaseDialog's context because ShareAction, UMImage and the
		// toasts are all given this Activity.
		this.activity = parent;
		this.url = url;
	}

	@Override
	public void initUI() {
		ibCancel = (Button) findViewById(R.id.btn_cancel);
		gvShare = (GridView) findViewById(R.id.gv_share_type);
		// Each grid position must hold the cell for the platform that the switch below maps to
		// that position.
		gvShare.setAdapter(new AdapterShare(activity));
	}

	@Override
	public void regUIEvent() {

		ibCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The image is built from img on every tap, before the position is checked.
				UMImage image = new UMImage(activity, img);
				switch (position) {
				case 0:
					// The five cases differ only in the SHARE_MEDIA constant; each one sends
					// image, text, title and target url in a single share call.
					new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(image).setCallback(umShareListener).withText(content).
					withTitle(title).withTargetUrl(url).share();
					break;
				case 1:
					new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withMedia(image).setCallback(umShareListener).withText(content).
					withTitle(title).withTargetUrl(url).share();
					break;
				case 2:
					new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(image).withText(content).
					withTitle(title).withTargetUrl(url).share();
					break;
				case 3:
					new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(image).withText(content).
					withTitle(title).withTargetUrl(url).share();
					break;
				case 4:
					new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withMedia(image).withText(content).
					withTitle(title).withTargetUrl(url).share();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * One listener serves all five targets; the platform argument in each callback tells which one
	 * reported.
	 */
	private UMShareListener umShareListener = new UMShareListener()
	{
	    @Override
	    public void onResult(SHARE_MEDIA platform)
	    {
	    	// The platform enum is turned into text for the toast by string concatenation.
	    	Toast.makeText(activity, platform + "分享成功！", Toast.LENGTH_SHORT).show();
	    }
	    
	    @Override
	    public void onError(SHARE_MEDIA platform, Throwable t)
	    {
	    	
	    	Toast.makeText(activity, platform + "分享失败！", Toast.LENGTH_SHORT).show();

	    }
	    
	    @Override
	    public void onCancel(SHARE_MEDIA platform)
	    {
	    	
	    	Toast.makeText(activity, platform + "取消分享！", Toast.LENGTH_SHORT).show();
	    	
	    }
	};

	@Override
	public int getContentView() {
		return R.layout.dialog_share;
	}
	
}
