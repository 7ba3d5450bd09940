/*
 * Shows a list of products, each held as a string map, as rows with an image, a current price and
 * an original price, both prefixed with the yuan sign. getView reuses row views through a
 * ViewHolder kept in the view's tag and hands image loading to ImageUtil.lodimg with the row's
 * "img" value.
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
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.customview.LineTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class YouhuiAdapter extends BaseAdapter{
	 /**
	  * The empty list set here is replaced by whatever the constructor receives, which may be
	  * null.
	  */
	 private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
	 private Context context;
	private UILLoader imageLoader;
	private DisplayImageOptions options;
	 public YouhuiAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		 imageLoader = AppContext.getInstance().getImageLoader();
         options = AppContext.getInstance().getImageOption();
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing.
		return data==null ? 0:data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_youhui, parent, false);
			holder.iv_product_img = (ImageView) convertView
					.findViewById(R.id.iv_product_img);
			holder.tv_product_price = (TextView) convertView
					.findViewById(R.id.tv_product_price);
			holder.list_item_tv_original_price=(LineTextView) convertView
					.findViewById(R.id.list_item_tv_original_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map needs "shop_price" and "market_price" entries: toString is called on the
		// looked-up value, so a missing key throws NullPointerException.
		holder.tv_product_price.setText("￥"+data.get(position).get("shop_price").toString());
		holder.list_item_tv_original_price.setText("￥"+data.get(position).get("market_price").toString());
		
		ImageUtil.lodimg(context, holder.iv_product_img, data.get(position).get("img"), 150, 150);

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_product_img;
		TextView tv_product_price;
		LineTextView list_item_tv_original_price;
	}
	
}
