/*
 * Abstract base activity that runs a fixed startup order in onCreate and gives subclasses
 * shortcuts for dialogs, toasts, navigation, logging and view changes. onCreate calls the optional
 * onCreateBefore hook, caches the application context, resources, inflater and an AQuery bound to
 * this activity, inflates getLayout() when it is nonzero, then calls initUI and regUIEvent. One
 * progress dialog and one Toast are built lazily and reused for the activity's life. Navigation
 * helpers catch ActivityNotFoundException and log it under TAG instead of throwing. Most view
 * helpers go through aq, so they only work once onCreate has run.
 */
package com.lorlania.library.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorlania.library.R;
import com.lorlania.library.dialog.AppProgressDialog;

/**
 * 
 * 简化Handler and findViewById 
 */
@SuppressWarnings("deprecation")
public abstract class GDSBaseActivity extends FragmentActivity {
	/* Log的Title */
	protected String TAG;
	/**
	 * Holds the application context, not this activity; SystemService and other callers get
	 * services from it, and it is null until onCreate sets it.
	 */
	public Context context;
	/**
	 * Stays null until handler(...) is called; only the first call creates it, so a second call
	 * with another method name has no effect.
	 */
	public BaseHandler handler;
	public LayoutInflater inflater;
	/**
	 * Created on first use by createProgressDialog and then shared by showProgressDialog,
	 * getProgessDialog and dimissProgressDialog.
	 */
	protected ProgressDialog pd;
	/**
	 * One instance reused by toastShort and toastLong, so its duration is set again before every
	 * show.
	 */
	protected Toast toast;
	public Resources res;
	/**
	 * Assigned in onCreate; setText, hideView, showView, enableView and clickView all dereference
	 * it, so calling them earlier throws NullPointerException.
	 */
	public AQuery aq;

	/**
	 * Builds the dialog only once per activity; later calls reuse it, and showProgressDialog sets
	 * their text on it.
	 */
	private void createProgressDialog(String message) {
		if (pd == null) {
			pd = new AppProgressDialog(this, R.layout.custom_progressdialog,
					R.id.tv_message, message);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
	}

	/**
	 * title 和 message 设置需要showProgressDialog(String message,boolean
	 * isCancelable)方法里不能提前设置其他相关属性，这点与之前官方提供的API有区别
	 * 
	 * @param message
	 * @param isCancelable
	 */
	public void showProgressDialog(String message, boolean isCancelable) {
		// The message passed here only matters when the dialog is first built; setMessage below is
		// what changes the text of the reused dialog.
		createProgressDialog(message);
		pd.setCancelable(isCancelable);
		// AppProgressDialog only stores this text and pushes it to its TextView inside show, so it
		// must be set before show for the new text to appear.
		pd.setMessage(message);
		pd.show();
	}

	public void dimissProgressDialog() {
		// The null and isShowing checks let this be called when no dialog was ever created or it
		// is already closed.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/**
	 * Same setup as showProgressDialog without showing; the returned object is the shared dialog,
	 * so changes the caller makes persist into later showProgressDialog calls.
	 */
	public ProgressDialog getProgessDialog(String message, boolean isCancel) {
		createProgressDialog(message);
		pd.setCancelable(isCancel);
		pd.setMessage(message);
		return pd;
	}

	/**
	 * Builds an explicit intent for cls from the application context; extras can be added before
	 * passing it to goActivity(Intent).
	 */
	public Intent getIntent(Class<? extends Activity> cls) {
		return new Intent(getApplicationContext(), cls);
	}

	public void goActivity(Class<? extends Activity> cls) {
		try {
			// A missing activity is logged via eLogs and swallowed, so the caller gets no error
			// back.
			startActivity(getIntent(cls));
		} catch (ActivityNotFoundException e) {
			eLogs(cls.getName() + " Not Found!");
		}
	}

	/**
	 * finish runs even when the start failed, because goActivity catches the exception.
	 */
	public void goActivityFinish(Class<? extends Activity> cls) {
		goActivity(cls);
		this.finish();
	}

	public void goActivity(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			eLogs(intent + " Not Found!");
		}
	}

	/**
	 * As with the class overload, the activity finishes whether or not the intent resolved.
	 */
	public void goActivityFinish(Intent intent) {
		goActivity(intent);
		this.finish();
	}

	/**
	 * 在onCreate之前，做一些特殊逻辑时需要<br>
	 * 其他地方谨慎使用
	 * 
	 * @param savedInstanceState
	 */
	public void onCreateBefore(Bundle savedInstanceState) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate but before the fields below are assigned, so context, res,
		// inflater, aq and TAG are still null inside onCreateBefore.
		onCreateBefore(savedInstanceState);
		// Full class name, for example com.lorlania.library.activity.GDSBaseActivity, becomes the
		// log tag for eLogs, iLogs, wLogs and dLogs.
		TAG = getClass().getName();
		aq = new AQuery(this);
		context = getApplicationContext();
		res = getResources();
		inflater = getLayoutInflater();
		// A return of 0 means no layout is set here.
		if (getLayout() != 0)
			setContentView(getLayout());
		// initUI runs before regUIEvent, so views looked up in initUI are available when listeners
		// are registered.
		initUI();
		regUIEvent();
	}

	/**
	 * The name is handed to BaseHandler on creation; once handler is non-null, later calls keep
	 * the first handler and its name.
	 */
	public void handler(String updateUI) {
		if (handler == null) {
			handler = new BaseHandler(this, updateUI);
		}
	}

	/**
	 * 使用{@link #handler}(String updateUI)来指定自定义的处理方法名字<br>
	 * 如果不指定参数，默认将使用 {@link #updateUI(Message pMsg)};
	 */
	@Deprecated
	public void handler() {
		if (handler == null) {
			handler = new BaseHandler(this, "updateUI");
		}
	}

	/**
	 * Null messages are skipped; the same check holds for iLogs, wLogs and dLogs.
	 */
	public void eLogs(String message) {
		if (message != null) {
			Log.e(TAG, message);
		}
	}

	public void iLogs(String message) {
		if (message != null) {
			Log.i(TAG, message);
		}
	}

	public void wLogs(String message) {
		if (message != null) {
			Log.w(TAG, message);
		}
	}

	public void dLogs(String message) {
		if (message != null) {
			Log.d(TAG, message);
		}
	}

	/**
	 * 获取string资源
	 * 
	 * @param id
	 *            资源ID
	 * @return string值
	 */
	public String string(int id) {
		// Falls back to an empty string when the id is not a string resource, after printing the
		// stack trace.
		String str = "";
		try {
			str = getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取color值
	 * 
	 * @param id
	 *            资源ID
	 * @return 颜色值
	 */
	public int color(int id) {
		// Returns -1 when the id is not found; the exception is printed, not rethrown.
		int color = -1;
		try {
			color = getResources().getColor(id);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return color;
	}

	public void setText(int id, String text) {
		aq.id(id).text(text);
	}

	public void setText(int id, int text) {
		aq.id(id).text(text);
	}

	public String getEditTextString(EditText e) {
		// A null EditText yields "", and trimming turns whitespace-only input into "" as well.
		return e == null ? "" : e.getText().toString().trim();
	}

	/**
	 * 利用AQuery的API隐藏view，不保留所占空间
	 * 
	 * @param v
	 *            需要隐藏的view
	 */
	public void hideView(View v) {
		aq.id(v).visibility(View.GONE);
	}

	/**
	 * 见{@link #hideView(View v)}
	 * 
	 * @param viewid
	 */
	public void hideView(int viewid) {
		aq.id(viewid).visibility(View.GONE);
	}

	/**
	 * 该隐藏方法隐藏的View所占的空间依然存在，详见{@link #hideView(View v)}
	 * 
	 * @param v
	 */
	public void hideViewHasSpace(View v) {
		aq.id(v).visibility(View.INVISIBLE);
	}

	/**
	 * 该隐藏方法隐藏的View所占的空间依然存在，详见{@link #hideViewHasSpace(View v)}
	 * 
	 * @param viewid
	 */
	public void hideViewHasSpace(int viewid) {
		aq.id(viewid).visibility(View.INVISIBLE);
	}

	/**
	 * 见{@link #hideView(View v)}
	 * 
	 * @param v
	 */
	public void showView(View v) {
		aq.id(v).visibility(View.VISIBLE);
	}

	/**
	 * 见{@link #hideView(View v)}
	 * 
	 * @param viewid
	 */
	public void showView(int viewid) {
		aq.id(viewid).visibility(View.VISIBLE);
	}

	/**
	 * 
	 * @param v
	 *            待处理的view
	 * @param isEnable
	 *            true为可用
	 */
	public void enableView(View v, boolean isEnable) {
		aq.id(v).enabled(isEnable);
	}

	/**
	 * 
	 * @param viewid
	 *            待处理的ViewId
	 * @param isEnable
	 *            true为可用
	 */
	public void enableView(int viewid, boolean isEnable) {
		aq.id(viewid).enabled(isEnable);
	}

	/**
	 * 已废弃，不做任何处理，请使用{@link #toastShort(String)}
	 * 
	 * @param s
	 *            Toast上的内容，类型为String。
	 */
	@Deprecated
	public void shortToast(String s) {
	}

	/**
	 * 弹出短时间显示Toast
	 * 
	 * @param s
	 */
	public void toastShort(String s) {
		// createToast must run first because setDuration needs the shared instance.
		createToast();
		toast.setDuration(Toast.LENGTH_SHORT);
		showToast(s);
	}

	/**
	 * 已废弃，不做任何处理，请使用{@link #toastLong(String)}
	 * 
	 * @param s
	 *            Toast上的内容，类型为String
	 */
	@Deprecated
	public void longToast(String s) {
	}

	/**
	 * 弹出长时间显示Toast
	 * 
	 * @param s
	 */
	public void toastLong(String s) {
		createToast();
		toast.setDuration(Toast.LENGTH_LONG);
		showToast(s);
	}

	@SuppressLint("ShowToast")
	private void createToast() {
		if (toast == null) {
			// Created with empty text; the real message is set in showToast just before each show.
			toast = Toast.makeText(getApplicationContext(), "",
					Toast.LENGTH_SHORT);
		}
	}

	private void showToast(String s) {
		// Because the same Toast is reused, a new call replaces the text of the shared toast
		// instead of building another one.
		toast.setText(s);
		toast.show();
	}

	/**
	 * 
	 * @param viewId
	 *            控件ID
	 * @param methodName
	 *            点击之后要反射的方法的名字
	 */
	public void clickView(int viewId, String methodName) {
		// The method is looked up by name on this activity through AQuery, so renaming the target
		// method is not caught at compile time.
		aq.id(viewId).clicked(this, methodName);
	}

	public void clickView(View view, String methodName) {
		aq.id(view).clicked(this, methodName);
	}

	public void clickView(int viewId, View.OnClickListener listener) {
		aq.id(viewId).clicked(listener);
	}

	public void clickView(View view, View.OnClickListener listener) {
		aq.id(view).clicked(listener);
	}

	/**
	 * 打开软键盘
	 * 
	 * @param et
	 * @param context
	 */
	public void openKeyboard(EditText et, Context context) {
		InputMethodManager imm = (InputMethodManager) SystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public void closeKeyboard(EditText et, Context context) {
		InputMethodManager imm = (InputMethodManager) SystemService(INPUT_METHOD_SERVICE);
		// Uses et's window token, so et must be non-null and attached to a window.
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * 调用系统服务
	 * 
	 * @param systemServiceName
	 *            在{@link Context}中申明的常量
	 * @return 相应的需要的manager 需要强制转型
	 */
	public Object SystemService(String systemServiceName) {
		// Depends on the context field, so it throws NullPointerException if used before onCreate.
		return context.getSystemService(systemServiceName);
	}

	/**
	 * findViewById()的另一种简单写法
	 * <p>
	 * e.g. (ImageView)findById(R.id.e)<br>
	 * 变成<br>
	 * ImageView imageView=findById(R.id.e);
	 * </p>
	 * 
	 * @param viewId
	 *            R.id.view_id
	 * @return 返回一个T并继承自{@link android.view.View}的对象
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T viewId(int viewId) {
		// The cast is erased to View here, so a wrong target type only fails with
		// ClassCastException at the caller's assignment.
		return (T) findViewById(viewId);
	}

	/**
	 * Same behavior as goActivity(Class), restricted to FragmentActivity subclasses.
	 */
	public void goSwipeActivity(Class<? extends FragmentActivity> cls) {
		try {
			startActivity(getIntent(cls));
		} catch (ActivityNotFoundException e) {
			eLogs(cls.getName() + " Not Found!");
		}
	}

	// :::::::::::::::::::::::::::::::::::UI实现:::::::::::::::::::::::::::::::::::
	/**
	 * 初始化窗口对象
	 */
	public abstract void initUI();

	/**
	 * 注册点击事件<br>
	 * 其他监听相关请在 {@link #initUI()}里实现。如：图片轮播切换
	 */
	public abstract void regUIEvent();

	/**
	 * Handler消息的默认处理方法，见
	 * {@link #handler(String updateUI)}<br>
	 * 注意： 自定义的处理方法需要设定为public
	 * 
	 * @param pMsg
	 */
	public abstract void updateUI(Message pMsg);

	/**
	 * Layout resource id that onCreate passes to setContentView; 0 skips it.
	 */
	public abstract int getLayout();
}
