/*
 * Abstract base activity that, in onCreate, caches the application context, resources, itself, a
 * log tag, an AQuery and a handler with one pre-obtained Message, then calls initUI and
 * regUIEvent. It never calls setContentView, so subclasses must set their layout themselves.
 * Progress dialog handling uses the same lazy, reused AppProgressDialog pattern, and one Toast is
 * reused for both durations. Typed view getters are plain casts of findViewById, and the show,
 * hide, enable and disable helpers ignore null views. Messages sent to handler reach undateUI
 * through a static handler that holds the activity weakly.
 */
package com.lorlania.library.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorlania.library.R;
import com.lorlania.library.dialog.AppProgressDialog;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentActivity extends FragmentActivity {
	/* Log的Title */
	private String TAG;
	public Context context;
	public Activity activity;
	public MyHandler handler;
	/**
	 * Obtained once in onCreate from handler, so its target is already set to that handler.
	 */
	public Message msg;
	public ProgressDialog pd;
	public Resources res;
	public AQuery aq;
	private Toast toast;

	private void createProgressDialog(String message) {
		if (pd == null) {
			pd = new AppProgressDialog(this,R.layout.custom_progressdialog,R.id.tv_message, message);	
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
	}

	/**
	 * title 和 message 设置需要showProgressDialog(String message,boolean isCancelable)方法里不能提前设置其他相关属性，这点与之前官方提供的API有区别
	 * @param message
	 * @param isCancelable
	 */
	public void showProgressDialog(String message, boolean isCancelable) {
		createProgressDialog(message);
		pd.setCancelable(isCancelable);
		pd.setMessage(message);
		pd.show();
	}

	public void dimissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	public ProgressDialog getProgessDialog(String message, boolean isCancel) {
		createProgressDialog(message);
		pd.setCancelable(isCancel);
		pd.setMessage(message);
		return pd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		activity = this;
		// Simple name, for example BaseFragmentActivity, is the tag printError logs under.
		TAG = getClass().getSimpleName();
		// Created here on the thread running onCreate, so undateUI is called on that thread's
		// looper.
		handler = new MyHandler(this);
		msg = handler.obtainMessage();
		aq = new AQuery(this.activity);
		res = getResources();
		// No content view is set before this, so initUI must set one before looking up views.
		initUI();
		regUIEvent();

	}

	public void printError(String message) {
		if (message != null) {
			Log.e(TAG, message);
		}
	}

	/**
	 * 获取string资源
	 * 
	 * @param id
	 *            资源ID
	 * @return string值
	 */
	public String getResStr(int id) {
		String str = "";
		try {
			str = getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Like the getters below, returns null when the id is absent and throws ClassCastException if
	 * the view is of another type.
	 */
	public ExpandableListView getExpandableListView(int id) {
		return (ExpandableListView) findViewById(id);
	}

	public TextView getTextView(int id) {
		return (TextView) findViewById(id);
	}

	public RadioButton getRadioButton(int id) {
		return (RadioButton) findViewById(id);
	}

	public RadioGroup getRadioGroup(int id) {
		return (RadioGroup) findViewById(id);
	}

	public EditText getEditText(int id) {
		return (EditText) findViewById(id);
	}

	public Button getButton(int id) {
		return (Button) findViewById(id);
	}

	public WebView getWebView(int id) {
		return (WebView) findViewById(id);
	}

	/**
	 * Uses the application context set in onCreate; unlike the other base activity,
	 * ActivityNotFoundException is not caught here.
	 */
	public void startActivity(Class<?> cls) {
		startActivity(new Intent(context, cls));
	}

	public ImageButton getImageButton(int id) {
		return (ImageButton) findViewById(id);
	}

	public ImageView getImageView(int id) {
		return (ImageView) findViewById(id);
	}

	public ListView getListView(int id) {
		return (ListView) findViewById(id);
	}

	public ViewPager getViewPager(int id) {
		return (ViewPager) findViewById(id);
	}

	public LinearLayout getLinearLayout(int id) {
		return (LinearLayout) findViewById(id);
	}

	public RelativeLayout getRelativeLayout(int id) {
		return (RelativeLayout) findViewById(id);
	}

	public String getEditTextString(EditText e) {
		return e == null ? "" : e.getText().toString().trim();
	}

	public void hideView(View v) {
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	public void hideViewHasSpace(View v) {
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
		}
	}

	public void showView(View v) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	public void enableView(View v) {
		if (v != null) {
			v.setEnabled(true);
		}
	}

	public void disableView(View v) {
		if (v != null) {
			v.setEnabled(false);
		}
	}

	/**
	 * The public void (View) signature lets a layout's android:onClick attribute call this to
	 * close the activity.
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * The toast is built once with the duration of whichever method runs first; the other method
	 * reuses it without changing the duration, so after showToatWithShort, showToatWithLong still
	 * shows briefly.
	 */
	public void showToatWithShort(String s) {
		if (toast == null) {
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
		toast.setText(s);
		toast.show();
	}

	public void showToatWithLong(String s) {
		if (toast == null) {
			toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
		}
		toast.setText(s);
		toast.show();
	}

	public abstract void initUI();

	public abstract void regUIEvent();

	/**
	 * Receives every message handled by handler; subclasses put their UI updates here.
	 */
	public abstract void undateUI(Message pMsg);

	/**
	 * Static and holding only a WeakReference, so queued messages do not keep the activity from
	 * being collected.
	 */
	static class MyHandler extends Handler {
		WeakReference<BaseFragmentActivity> mActivity;

		MyHandler(BaseFragmentActivity activity) {
			mActivity = new WeakReference<BaseFragmentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseFragmentActivity activity = mActivity.get();
			// the activity may already have been collected
			if (activity != null) {
				// Messages that arrive after the activity has been collected are dropped.
				activity.undateUI(msg);
			}
		}
	};
}
