/*
 * Lists discounted goods from string maps keyed market_price, shop_price, title and img. Each row
 * shows the original price struck through next to the current price, and an image loaded through
 * ImageUtil. The flag given at construction hides every row's tv_liji label when it is 1 and shows
 * the label otherwise.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterPreferential extends BaseAdapter {
	private ArrayList<HashMap<String, String>> ListData = new ArrayList<HashMap<String, String>>();
	private Context context;
	private UILLoader imageLoader;
	/**
	 * A value of 1 hides the tv_liji label on every row, and any other value shows it.
	 */
	private int flag;
	private DisplayImageOptions options;

	public AdapterPreferential(ArrayList<HashMap<String, String>> ListData, Context context, int flag) {
		super();
		this.ListData = ListData;
		this.context = context;
		this.flag = flag;
		imageLoader = AppContext.getInstance().getImageLoader();
		options =AppContext.getInstance().getImageOption();

	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder viewHolder;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if (convertView == null) {
			viewHolder = new holder();
			// Inflating with a null parent means the row root's own layout_ attributes are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.list_item_preferential, null);
			viewHolder.tv_pref_original_price = (TextView) convertView.findViewById(R.id.tv_pref_original_price);
			// The strike-through is set once when the view is inflated, and recycled rows keep it.
			viewHolder.tv_pref_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			viewHolder.tv_shop_price = (TextView) convertView.findViewById(R.id.tv_shop_price);
			viewHolder.iv_shop_img = (ImageView) convertView.findViewById(R.id.iv_shop_img);
			viewHolder.tv_liji = (TextView) convertView.findViewById(R.id.tv_liji);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (holder) convertView.getTag();
		}
		// Prices get a yuan sign in front; for example, market_price "99" shows as "￥99".
		viewHolder.tv_pref_original_price.setText("￥" + ListData.get(position).get("market_price"));
		viewHolder.tv_shop_price.setText("￥" + ListData.get(position).get("shop_price"));
		viewHolder.tv_shop_name.setText(ListData.get(position).get("title"));
		 ImageUtil.lodimg(context, viewHolder.iv_shop_img, ListData.get(position).get("img"),100,100);
		// The flag is fixed for the adapter's lifetime, but visibility is still set on every bind,
		// so recycled rows always match it.
		if (flag == 1) {
			viewHolder.tv_liji.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.tv_liji.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	class holder {
		TextView tv_pref_original_price;// 商品原始价格
		TextView tv_shop_name;
		TextView tv_shop_price;// 商品现价
		ImageView iv_shop_img;
		TextView tv_liji;
	}
}
