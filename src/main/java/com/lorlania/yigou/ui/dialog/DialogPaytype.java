/*
 * A BaseDialog that shows a total price above a list of payment types supplied by AdapterPaytype.
 * getContentView names the layout, initUI looks up and fills the views, and regUIEvent wires the
 * OK button. Tapping a row records its position in the adapter. OK passes the adapter's current
 * paytype id to the Callback and closes the dialog.
 */
package com.lorlania.yigou.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.yigou.adapter.AdapterPaytype;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseDialog;

public class DialogPaytype extends BaseDialog{

	private Callback callback;
	private ListView lvPay;
	private Button btnOk;
	private TextView tvTotalPrice;
	private AdapterPaytype adapter;
	private double totalPrice;
	
	/**
	 * totalPrice is the total shown in tv_total_price. callback may be null, in which case OK does
	 * nothing.
	 */
	public DialogPaytype(Activity parent, double totalPrice, Callback callback) {
		super(parent);
		this.callback=callback;
		this.totalPrice = totalPrice;
	}
	
	@Override
	public void initUI() {
		
		lvPay = (ListView) findViewById(R.id.lv_paytype);
		btnOk = (Button) findViewById(R.id.btn_ok);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		// Concatenating with "" uses Double's text form, so 12.5 shows as "12.5" and 12 shows as
		// "12.0".
		tvTotalPrice.setText(totalPrice + "");
		
		adapter = new AdapterPaytype(context, new AdapterPaytype.Callback() {
			
			@Override
			public void onItemClick(int position) {
				// adapter is read when a row is tapped, after the assignment has finished, so it
				// refers to this adapter.
				adapter.setPositon(position);
			}
		});
		lvPay.setAdapter(adapter);
	}
	
	@Override
	public void regUIEvent() {
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no callback, OK neither reports a choice nor closes the dialog.
				if(callback!=null){
					// The id is whatever the adapter reports at that moment, based on the last
					// position given to setPositon.
					callback.onPayItemSelect(adapter.getPaytypeId());
					dismiss();
				}
			}
		});
	}
	
	@Override
	public int getContentView() {
		return R.layout.dialog_for_paytype;
	}
	
	/**
	 * Receives the selected paytype id when OK is pressed.
	 */
	public interface Callback{
		void onPayItemSelect(int payTypeId);
	}
}
