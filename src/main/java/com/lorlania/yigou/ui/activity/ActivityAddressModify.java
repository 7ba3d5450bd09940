/*
 * Shows the user's addresses in a list and opens ActivityAddEditAddr either from an add row or
 * from a tapped list item, with an extra telling the two cases apart. initUI finds the list view
 * and attaches an adapter backed by a list, and regUIEvent then uses that same list view to
 * register the item listener, so lv_address must be set first.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorlania.yigou.adapter.AdapterAddr;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityAddressModify extends BaseActivityWithSwipe{

	private ListView lv_address;
	private ArrayList<HashMap<String, String>> list;
	private AdapterAddr adapterAddress;
	
	@Override
	public int getLayout() {
		return R.layout.activity_adress_modify;
	}

	@Override
	public void initUI() {
		setTitle("地址管理");
		//通过findById实例化控件
		findid();
		// The list starts empty and this class never adds to it, so no rows appear from here
		// alone.
		list = new ArrayList<HashMap<String,String>>();
		adapterAddress = new AdapterAddr(this,list,null);
		lv_address.setAdapter(adapterAddress);
	}
	/**
	 * 通过findById实例化控件
	 */
	private void findid() {
		// Has to run before setAdapter, which would otherwise act on a null lv_address.
		lv_address = viewId(R.id.lv_address);
	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.layou_add_Address).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add row and a list tap open the same screen; EXTRA_TYPE tells the two cases apart.
				goActivity(new Intent(ActivityAddressModify.this,ActivityAddEditAddr.class).putExtra(ActivityAddEditAddr.EXTRA_TYPE, ActivityAddEditAddr.TYPE_ADD));
				
			}
		});
		
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position and id are not used; every row sends the same edit intent.
				goActivity(new Intent(ActivityAddressModify.this,ActivityAddEditAddr.class).putExtra(ActivityAddEditAddr.EXTRA_TYPE, ActivityAddEditAddr.TYPE_EDIT));
				
			}
		});
	}

	/**
	 * Messages reaching this screen are ignored.
	 */
	@Override
	public void updateUI(Message msg) {
		
	}

}
