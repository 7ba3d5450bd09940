/*
 * Binds a list of string maps, one per product, to grid cells that show an image, a name, a
 * current price and an original price. The constructor fixes a single image height from the screen
 * width. getView inflates each cell once, caches its views in a ViewHolder stored as the cell's
 * tag, and refills them from the map at the given position on every call, recycled cells included.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.library.toolkit.ScreenUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.customview.LineTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterShop extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, String>> datas;

	private UILLoader imageLoader;
	private DisplayImageOptions options;

	private int imageHeight;

	public AdapterShop(Context context, ArrayList<HashMap<String, String>> datas) {
		super();
		this.mContext = context;
		this.datas = datas;
		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();
		int width = ScreenUtil.getScreenWidth(context);
		// Height for an image half the screen wide at a 338:290 ratio. Integer division runs left
		// to right, so a 1080-pixel screen gives 1080/2=540, then 540*290=156600, then
		// 156600/338=463.
		imageHeight = width / 2 * 290 / 338;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are only called when the list is
		// non-null.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item_index_shops, parent, false);

			viewHolder.ivImage = (ImageView) convertView
					.findViewById(R.id.list_item_iv_shop_image);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.list_item_tv_shop_name);
			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.list_item_tv_current_price);
			viewHolder.tvOriginalPrice = (LineTextView) convertView
					.findViewById(R.id.list_item_tv_original_price);

			// Set only when the cell is first inflated; recycled cells keep the height already
			// applied.
			viewHolder.ivImage.getLayoutParams().height = imageHeight;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> data = datas.get(position);

		// Values are read by key, so a missing key shows as the text "￥null".
		viewHolder.tvPrice.setText("￥" + data.get("shop_price"));
		viewHolder.tvOriginalPrice.setText("￥" + data.get("market_price"));
		viewHolder.tvName.setText(data.get("name"));
		
		ImageUtil.lodimg(mContext, viewHolder.ivImage, data.get("image"),
				200, 200);

		return convertView;
	}

	static class ViewHolder {
		ImageView ivImage;
		TextView tvName;
		TextView tvPrice;
		LineTextView tvOriginalPrice;
	}
}
