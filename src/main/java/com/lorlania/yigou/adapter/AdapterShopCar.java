/*
 * Renders shopping-cart rows from object maps and routes every row action to an OnCheck callback
 * held by the owner. getView reuses cached row views, fills text and image from the row map, and
 * builds a description from the "yanse" value. It then reattaches the check, delete, add, cut and
 * row-click listeners so each one captures the current position. The adapter never writes to the
 * map, so selection and counts change only when the owner updates the list and redraws it.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.entity.Shop;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterShopCar extends BaseAdapter {

	private boolean isAllSelected;// 全选状态
	ArrayList<HashMap<String, Object>> data;
	private OnItemClickCallback onItemClickCallback;

	public void setOnItemClickCallback(
			OnItemClickCallback onItemClickCallback) {
		this.onItemClickCallback = onItemClickCallback;
	}
	
	
	

	/**
	 * Row actions are reported to the owner with the row position; check also carries the
	 * selection state the row should move to.
	 */
	public interface OnCheck {

		void delete(int position);

		void check(int position, boolean ischeck);

		void Addback(int position);

		void cutback(int position);

	}

	private Context context;
	private OnCheck callback;

	public AdapterShopCar(Context context, OnCheck callback,
			ArrayList<HashMap<String, Object>> data) {
		super();
		this.context = context;
		this.callback = callback;
		this.data = data;

	}

	private ArrayList<Shop> shops = new ArrayList<Shop>();
	private ArrayList<Integer> pos = new ArrayList<Integer>();

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_shopcar, parent, false);

			viewHolder.ibCheck = (ImageButton) convertView
					.findViewById(R.id.ib_check);

			viewHolder.tv_original_price = (TextView) convertView
					.findViewById(R.id.tv_original_price);

			viewHolder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);

			viewHolder.tv_shop_des = (TextView) convertView
					.findViewById(R.id.tv_shop_des);
			viewHolder.tv_shop_price = (TextView) convertView
					.findViewById(R.id.tv_shop_price);
			viewHolder.shop_tv_num = (TextView) convertView
					.findViewById(R.id.shop_tv_num);
			viewHolder.iv_shop_img = (ImageView) convertView
					.findViewById(R.id.iv_shop_img);
			// Applied once per inflated view; the flag stays on the paint when the view is
			// recycled.
			viewHolder.tv_original_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			viewHolder.ib_shop_car_cut = (ImageButton) convertView
					.findViewById(R.id.ib_shop_car_cut);

			viewHolder.ib_shop_car_add = (ImageButton) convertView
					.findViewById(R.id.ib_shop_car_add);
			viewHolder.shop_iv_delete = (ImageView) convertView
					.findViewById(R.id.shop_iv_delete);

			viewHolder.shop_ll_onclick = (LinearLayout) convertView
					.findViewById(R.id.shop_ll_onclick);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> map = data.get(position);

		// 属性值
		String[] attrs = map.get("yanse").toString().split(";");

		StringBuffer attrText = new StringBuffer();
		AppContext.LogInfo("map", map.get("yanse").toString());
		// The value "0" means no description. Otherwise each ';'-separated entry is split on ','
		// and adds its first and third fields only when it has more than three fields. For
		// example, "a,b,c,d;e,f" gives "a:c\t", and the second entry is skipped.
		if (!"0".equals(map.get("yanse").toString()) && attrs != null && attrs.length > 0) {
			AppContext.LogInfo("map", map.get("yanse").toString());
			for (int i = 0; i < attrs.length; i++) {

				String[] fields = attrs[i].split(",");
				if (fields.length > 3) {
					attrText.append(fields[0] + ":" + fields[2]).append("\t");
				}
			}
		}

		AppContext.LogInfo("map", map.get("yanse").toString() + position);

		// Every key read here must be present, because toString is called on its value; the
		// empty-string concatenations only turn values into text.
		viewHolder.tv_original_price.setText("￥" + map.get("mprice").toString()
				+ "");
		viewHolder.tv_shop_name.setText("" + map.get("pname").toString());

		viewHolder.tv_shop_price.setText("￥" + map.get("price").toString()
				+ "");
		viewHolder.tv_shop_des.setText("" + attrText);
		viewHolder.shop_tv_num.setText("" + map.get("good_num").toString());

		ImageUtil.lodimg(context, viewHolder.iv_shop_img, map.get("img")
				.toString(), 70, 70);
		// Runs on every bind, recycled rows included, so selection and listeners reflect the
		// current position rather than the row the view showed before.
		IsSelect(viewHolder, map);
		SetSelectLis(position, map, viewHolder);
		SetdeleteShop(viewHolder, position);
		SetAddShoplis(viewHolder, position);

		SetCutShoplis(viewHolder, position);
		viewHolder.shop_ll_onclick.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The callback from setOnItemClickCallback is read at click time, so it must be
				// set before a row is tapped.
				onItemClickCallback.onItemClick(position);
			}
		});

		return convertView;
	}

	// 判断数据：isselect 为 "1" 时选中
	private void IsSelect(ViewHolder viewHolder,
			HashMap<String, Object> map) {
		// Both branches are needed because a recycled button may still carry the previous row's
		// selected state.
		if ("1".equals(map.get("isselect").toString())) {
			viewHolder.ibCheck.setSelected(true);

		} else {
			viewHolder.ibCheck.setSelected(false);
		}

	}

	private void SetSelectLis(final int position,
			final HashMap<String, Object> map, final ViewHolder holder) {

		holder.ibCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext.LogInfo("SetSelectLis",
						holder.ibCheck.isSelected() + "");
				// The requested state is the opposite of the map's value, not of the button's. The
				// log reads the button, which can differ until the owner updates the map and
				// redraws.
				if ("1".equals(String.valueOf(map.get("isselect")))) {
					callback.check(position, false);
				} else {
					callback.check(position, true);
				}

			}
		});
	}

	private void SetdeleteShop(ViewHolder viewHolder, final int position) {
		viewHolder.shop_iv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time, so after a delete the owner must redraw
				// for the remaining rows to get their new positions.
				callback.delete(position);
			}
		});
	}

	private void SetAddShoplis(ViewHolder viewHolder, final int position) {

		viewHolder.ib_shop_car_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.Addback(position);
			}
		});
	}

	private void SetCutShoplis(ViewHolder viewHolder, final int position) {

		viewHolder.ib_shop_car_cut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.cutback(position);
			}
		});
	}

	static class ViewHolder {
		ImageButton ibCheck;

		LinearLayout shop_ll_onclick;
		TextView tv_original_price;
		TextView tv_shop_name;
		TextView tv_shop_des;
		TextView tv_shop_price;
		TextView shop_tv_num;
		ImageView iv_shop_img;
		ImageButton ib_shop_car_cut;
		ImageButton ib_shop_car_add;

		ImageView shop_iv_delete;
	}
}
