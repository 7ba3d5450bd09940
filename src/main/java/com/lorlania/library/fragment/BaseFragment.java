package com.lorlania.library.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A support fragment built from the layout setContentView() names: initUI and regUIEvent run
 * when its view is first made. The view is kept, so a pager that re-creates it does not run them
 * again.
 */
public abstract class BaseFragment extends Fragment {

	public Context context;
	private View rootView;

	public BaseFragment(FragmentManager fm) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			return rootView;
		}
		context = getActivity();
		rootView = inflater.inflate(setContentView(), container, false);
		initUI();
		regUIEvent();
		return rootView;
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public abstract int setContentView();

	public abstract void initUI();

	public abstract void regUIEvent();

	public abstract void undateUI(Message msg);
}
