package com.lorlania.library.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.widget.Toast;

import com.lorlania.library.R;
import com.lorlania.library.dialog.AppProgressDialog;

/**
 * A page of a ViewPager, with the toast and progress dialog of BaseFragmentActivity.
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

	private ProgressDialog pd;
	private Toast toast;

	public BaseViewPagerFragment(FragmentManager fm) {
		super(fm);
	}

	public void showToatWithShort(String s) {
		if (toast == null) {
			toast = Toast.makeText(getActivity().getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		toast.setText(s);
		toast.show();
	}

	public void showProgressDialog(String message, boolean isCancelable) {
		if (pd == null) {
			pd = new AppProgressDialog(getActivity(), R.layout.custom_progressdialog, R.id.tv_message, message);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
		pd.setCancelable(isCancelable);
		pd.show();
	}

	public void dimissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}
}
