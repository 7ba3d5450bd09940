/*
 * Abstract base for dialogs. The constructor fixes the dialog theme, a screen-wide width and a
 * wrap-content height. onCreate builds the view from getContentView, then runs initUI, applies the
 * window size and animation, and runs regUIEvent. Around that it offers logging tagged with the
 * subclass name, resource lookups with fallback values, visibility and text helpers through
 * AQuery, one reusable toast, click binding by method name and keyboard control. Size and
 * animation must be set with setStyle before onCreate, while gravity is given at show time.
 */
package com.lorlania.yigou.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorlania.library.toolkit.ScreenUtil;
import com.lorlania.yigou.android.R;

/**
 * Dialog基类
 *
 */
public abstract class BaseDialog extends Dialog {
	
	/**
	 * Used as the window animation unless setStyle replaces it.
	 */
	static final int DEFAULT_ANMI = R.style.DialogSlideAnimation;
	
	public Activity parent;
	public AQuery aq;
	public LayoutInflater inflater;
	public Context context;
	public Resources res;
	protected String TAG;

	private int anmi = DEFAULT_ANMI;
	
	/**
	 * Window size applied by setWindowStyle; it starts as screen width by wrap content, and only
	 * the three-argument setStyle changes it.
	 */
	private int width;
	private int height;
	/**
	 * Created lazily by createToast and reused, so a new message replaces the text of the one
	 * toast instead of stacking several.
	 */
	protected Toast toast;

	public BaseDialog(Activity parent) {
		super(parent, R.style.my_dialog_style);
		this.parent = parent;
		// Resources and toasts go through the application context; activities are started from the
		// parent activity.
		this.context = parent.getApplicationContext();
		// The width is measured once here from the dialog's own context and is not recomputed
		// later.
		this.width = ScreenUtil.getScreenWidth(getContext());
		this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	public abstract int getContentView();

	public abstract void initUI();

	public abstract void regUIEvent();

	/**
	 * 设置动画，需在对话框创建之前调用
	 * @param anmi 动画效果
	 */
	public void setStyle(int anmi) {
		this.anmi = anmi;
	}
	
	/**
	 * 设置动画和尺寸，需在对话框创建之前调用
	 * @param anmi 动画效果
	 * @param width 宽度
	 * @param height 高度
	 */
	public void setStyle(int anmi, int width, int height) {
		this.anmi = anmi;
		this.width = width;
		this.height = height;
	}
	
	public Intent getIntent(Class<?> cls) {
		return new Intent(context, cls);
	}

	public void startActivityByClass(Class<?> cls) {
		try {
			// A class that cannot be launched raises ActivityNotFoundException, which is logged
			// under TAG instead of being thrown to the caller.
			parent.startActivity(getIntent(cls));
		} catch (ActivityNotFoundException e) {
			printErrorLogs(cls.getName() + " Not Found!");
		}
	}

	public void startActivityByIntent(Intent intent) {
		try {
			parent.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			printErrorLogs(intent + " Not Found!");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TAG, aq, res and inflater stay null until this runs, so the helpers that use them only
		// work once the dialog has been created.
		this.TAG = this.getClass().getName();
		this.aq = new AQuery(this.getContext());
		this.res = context.getResources();
		this.inflater = getLayoutInflater();
		// The content is set before initUI so its view lookups find the layout, and setWindowStyle
		// comes after so the stored size and animation override the theme's.
		this.setContentView(getContentView());
		this.initUI();
		this.setWindowStyle();
		this.regUIEvent();
	}

	protected void setWindowStyle() {
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = height;
		lp.width = width;
		getWindow().setWindowAnimations(anmi);
		getWindow().setAttributes(lp);
	}
	
	/**
	 * 显示对话框
	 * @param gravity 显示位置
	 */
	public void show(int gravity) {
		// super.show() creates the dialog on its first showing, so onCreate has run before gravity
		// is written into the window attributes.
		super.show();
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = gravity;
		getWindow().setAttributes(lp);
	}

	/* 打印错误日志 */
	public void printErrorLogs(String message) {
		if (null != message)
			Log.e(TAG, message);
	}

	/* 打印一般性日志 */
	public void printInfoLogs(String message) {
		if (null != message)
			Log.i(TAG, message);
	}

	/* 打印警告日志 */
	public void printWarnLogs(String message) {
		if (null != message)
			Log.w(TAG, message);
	}

	/* 打印调试日志 */
	public void printDebugLogs(String message) {
		if (null != message)
			Log.d(TAG, message);
	}

	/**
	 * 获取String.xml文件中的字符串资源值
	 * */
	public String getResStr(int id) {
		String result = "";
		try {
			// Returns an empty string when the id does not resolve.
			result = context.getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/* 获取颜色资源 */
	public int getResColor(int colorId) {
		// Falls back to -1 when the id does not resolve.
		int color = -1;
		try {
			color = context.getResources().getColor(colorId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return color;
	}

	/**
	 * 为TextView设置显示文本
	 * */
	public void setTextForTextView(int textViewId, String text) {
		aq.id(textViewId).text(text);
	}
	
	/**
	 * 为TextView设置显示文本
	 * */
	public void setTextForTextView(int textViewId, int textResId) {
		aq.id(textViewId).text(textResId);
	}
	
	/**
	 * 为Button设置显示文本
	 * */
	public void setTextForButton(int buttonId, String text) {
		aq.id(buttonId).text(text);
	}
	
	/**
	 *  为Button设置显示文本
	 * */
	public void setTextForButton(int buttonId, int textResId) {
		aq.id(buttonId).text(textResId);
	}

	/**
	 * 获取EditText文本
	 */
	public String getEditTextString(EditText e) {
		String text = "";
		// A null field yields an empty string; otherwise the text is trimmed, so input of only
		// spaces also yields an empty string.
		if (null == e) {
			return text;
		}
		text = e.getText().toString().trim();
		return text;
	}

	/* 隐藏控件，不占位置 */
	public void hideView(View v) {
		aq.id(v).visibility(View.GONE);
	}
	
	/* 隐藏控件，不占位置 */
	public void hideView(int viewid) {
		aq.id(viewid).visibility(View.GONE);
	}

	/* 隐藏控件，占位置 */
	public void hideViewHasSpace(View v) {
		aq.id(v).visibility(View.INVISIBLE);
	}

	/* 隐藏控件，占位置 */
	public void hideViewHasSpace(int viewid) {
		aq.id(viewid).visibility(View.INVISIBLE);
	}
	
	/* 显示控件 */
	public void showView(View v) {
		aq.id(v).visibility(View.VISIBLE);
	}
	
	/* 显示控件 */
	public void showView(int viewid){
		aq.id(viewid).visibility(View.VISIBLE);
	}

	/* 启用/禁用控件 */
	public void enableView(View v, boolean isEnable) {
		aq.id(v).enabled(isEnable);
	}

	/* 启用/禁用控件 */
	public void enableView(int viewid, boolean isEnable) {
		aq.id(viewid).enabled(isEnable);
	}
	
	/* 显示短时间Toast */
	public void showToastWithShort(String s) {
		createToast();
		toast.setDuration(Toast.LENGTH_SHORT);
		showToast(s);
	}
	
	/* 显示长时间Toast */
	public void showToastWithLong(String s) {
		createToast();
		toast.setDuration(Toast.LENGTH_LONG);
		showToast(s);
	}
	
	@SuppressLint("ShowToast")
	private void createToast(){
	    if(toast == null){
	        // Built against the application context with empty text; each caller sets the duration
	        // afresh before showing it.
	        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	    }
	}
	
	private void showToast(String s){
	    toast.setText(s);
	    toast.show();
	}
	
	/**
	 * 为指定id的控件添加点击事件<br/>
	 * 注意：本方法通过反射按方法名进行事件绑定<br/>
	 * 请注意方法命名规则（混淆问题）
	 * */
	public void addOnClickEventForView(int viewId, String methodName) {
		// AQuery looks up the named method on this dialog by reflection when the click happens, so
		// the name must match a method of the subclass exactly.
		aq.id(viewId).clicked(this, methodName);
	}
	
	public void addOnClickEventForView(View view, String methodName) {
		aq.id(view).clicked(this, methodName);
	}
	
	/**
	 * 强制弹出输入法
	 * @param mEditText
	 * @param mContext
	 */
	public void openKeybord(EditText mEditText, Context mContext) {
	    InputMethodManager imm = (InputMethodManager) mContext
	            .getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN);
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
	            InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 强制隐藏输入法键盘
	 * @param mEditText
	 * @param mContext
	 */
	public void closeKeybord(EditText mEditText, Context mContext) {
	    InputMethodManager imm = (InputMethodManager) mContext
	            .getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hiding uses the field's window token, so the field must be attached to a window for the
	    // call to take effect.
	    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
}
