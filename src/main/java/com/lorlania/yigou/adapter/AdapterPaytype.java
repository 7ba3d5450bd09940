/*
 * Shows a fixed list of four payment methods from parallel label and icon arrays, and marks the
 * entry at positon with a check icon. Row taps report their position to Callback without changing
 * the mark. setPositon moves the mark and refreshes the list, and getPaytypeId returns the icon
 * resource of the marked entry.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlania.yigou.android.R;

public class AdapterPaytype extends BaseAdapter {

	private Context context;
	private Callback callback;
	/**
	 * Index of the marked entry. It starts at 0, so the first method is marked until setPositon is
	 * called.
	 */
	private int positon;

	public int getPositon() {
		return positon;
	}

	public void setPositon(int positon) {
		this.positon = positon;
		notifyDataSetChanged();
	}
	
	public int getPaytypeId(){
		// Returns a drawable resource id, not the index. positon must lie in 0..3, or the array
		// access throws.
		return payIcons[positon];
	}

	/**
	 * payText and payIcons are parallel: the same index describes the same method, and both hold
	 * four entries.
	 */
	private String[] payText = { "支付宝", "微信支付", "银联支付", "余额支付" };
	private int[] payIcons = { R.drawable.ic_recharge_alipay, R.drawable.ic_recharge_wechat, R.drawable.ic_recharge_yinlian, R.drawable.ic_pay_wallet };

	public AdapterPaytype(Context context, Callback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return payText == null ? 0 : payText.length;
	}

	@Override
	public Object getItem(int position) {
		return payText[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_paytype, parent, false);
			holder.rlPay = (RelativeLayout) convertView.findViewById(R.id.rl_pay);
			holder.ivPay = (ImageView) convertView.findViewById(R.id.iv_paytype);
			holder.ivPaySelect = (ImageView) convertView.findViewById(R.id.iv_pay_select);
			holder.tvPay = (TextView) convertView.findViewById(R.id.tv_paytype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ivPay.setImageResource(payIcons[position]);
		holder.tvPay.setText(payText[position]);
		// INVISIBLE keeps the check's space so row content does not shift. Both branches run
		// because rows are recycled.
		if (positon == position) {
			holder.ivPaySelect.setVisibility(View.VISIBLE);
		} else {
			holder.ivPaySelect.setVisibility(View.INVISIBLE);
		}
		holder.rlPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is only reported; the marked entry changes when the caller calls
				// setPositon.
				if (callback != null) {
					callback.onItemClick(position);
				}
			}
		});

		return convertView;
	}

	public interface Callback {
		public void onItemClick(int position);
	}

	static class ViewHolder {
		RelativeLayout rlPay;
		ImageView ivPay;
		ImageView ivPaySelect;
		TextView tvPay;

	}

}
