/*
 * Shows saved addresses as swipeable rows through the swipe library's BaseSwipeAdapter, which
 * inflates rows with generateView and binds them in fillValues. Each address is a string map read
 * by the keys name, tel, area, jiedao, detail_addr and default. Tapping a row's edit icon passes
 * that row's position to the EditCallback supplied at construction.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.lorlania.library.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAddr extends BaseSwipeAdapter {

	private ArrayList<HashMap<String, String>> addrs = new ArrayList<HashMap<String, String>>();
	private Context context;
	private EditCallback callback;

	public AdapterAddr(Context context, ArrayList<HashMap<String, String>> addrs, EditCallback callback) {
		super();
		this.context = context;
		this.addrs = addrs;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return addrs == null ? 0 : addrs.size();
	}

	@Override
	public Object getItem(int position) {
		return addrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The swipe layout id comes from the library module's R instead of the app's, and every
		// row uses the same id.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflating with a null parent means the row root's own layout_ attributes are not
		// applied.
		return LayoutInflater.from(context).inflate(com.lorlania.yigou.android.R.layout.list_item_addr, null);
	}
    
	@Override
	public void fillValues(final int position, View convertView) {
		HashMap<String, String> addr = addrs.get(position);
		TextView tvName = (TextView) convertView.findViewById(com.lorlania.yigou.android.R.id.tv_addr_username);
		TextView tvTel = (TextView) convertView.findViewById(com.lorlania.yigou.android.R.id.tv_addr_phone);
		TextView tvAddr = (TextView) convertView.findViewById(com.lorlania.yigou.android.R.id.tv_addr_place);
		ImageView ivEdit = (ImageView) convertView.findViewById(com.lorlania.yigou.android.R.id.iv_edit);
		TextView add_tv_moren=(TextView) convertView.findViewById(com.lorlania.yigou.android.R.id.add_tv_moren);
		tvName.setText(addr.get("name"));
		tvTel.setText(addr.get("tel"));
		// The three parts are joined with no separator; for example, area "A", jiedao "B" and
		// detail_addr "C" display as "ABC".
		tvAddr.setText(addr.get("area") + addr.get("jiedao") + addr.get("detail_addr"));
		// Only the exact string "1" shows the default badge, and any other or missing value hides
		// it. Both branches set visibility because rows are reused.
		if("1".equals(addr.get("default"))){
			add_tv_moren.setVisibility(View.VISIBLE);	
		}else{
			add_tv_moren.setVisibility(View.GONE);
		}
		ivEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null callback turns edit taps into no-ops instead of throwing.
				if (callback != null) {
					callback.onClick(position);
				}
			}
		});
		
	}

	public interface EditCallback {
		public void onClick(int position);
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvTel;
		TextView tvAddr;
		ImageView ivEdit;
	}

}
