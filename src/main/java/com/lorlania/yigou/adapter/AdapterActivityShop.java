/*
 * Binds a list of ImageInfo products to shop cards, each showing a description, a current price,
 * an original price and an image loaded through ImageUtil. Each card's image is forced square,
 * with a side of (screen width - 20) / 2 computed once in the constructor, so cards fit half the
 * screen width. Taps go by position to an optional OnItemClickCallback. Each bind stores the
 * position as the root layout's tag, so a recycled view reports the item it currently shows.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.library.toolkit.ScreenUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.customview.LineTextView;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Random;

public class AdapterActivityShop extends BaseAdapter {

	private List<ImageInfo> mImageList;
	private Context mContext;
	private UILLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Static, so every instance of this adapter shares one map.
	 */
	private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
	private final Random mRandom;
	private int imageHeight;
	private OnItemClickCallback onItemClickCallback;

	public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
		this.onItemClickCallback = onItemClickCallback;
	}

	public AdapterActivityShop(Context context, List<ImageInfo> imageList) {
		mRandom = new Random();
		mContext = context;
		mImageList = imageList;
		imageLoader = AppContext.getInstance().getImageLoader();
		options = imageLoader.getOption(R.drawable.icon_default_image_half, R.drawable.icon_default_image_half, R.drawable.icon_default_image_half, false);
		int screenWidth = ScreenUtil.getScreenWidth(context);
		// For example, a 1080-pixel-wide screen gives (1080 - 20) / 2 = 530 pixels, and integer
		// division drops an odd remainder.
		imageHeight = (screenWidth - 20) / 2;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid instead of throwing.
		return mImageList == null ? 0 : mImageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_shops, parent, false);
			holder.llItemIndex = (LinearLayout) convertView.findViewById(R.id.ll_item_index_root);
			holder.itemsIcon = (DynamicHeightImageView) convertView.findViewById(R.id.iv_shop_image);
			holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.list_item_tv_original_price = (LineTextView) convertView.findViewById(R.id.tv_original_price);
			holder.list_item_tv_current_price = (TextView) convertView.findViewById(R.id.tv_current_price);
			// The square size is applied only when the view is inflated, and recycled views keep
			// the size they already have.
			holder.itemsIcon.getLayoutParams().height = imageHeight;
			holder.itemsIcon.getLayoutParams().width = imageHeight;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The click listener reads this tag. It is refreshed on every bind because convertView may
		// have been showing another position before.
		holder.llItemIndex.setTag(position);
		final ImageInfo mImageInfo = mImageList.get(position);
		holder.shopName.setText(mImageInfo.getDes());
		holder.list_item_tv_current_price.setText("￥" + mImageInfo.getShop_price());
		holder.list_item_tv_original_price.setText("￥" + mImageInfo.getMarket_price());
		ImageUtil.lodimg(mContext, holder.itemsIcon, mImageInfo.getUrl(), 250, 250);
		// A new listener is attached on every bind, and it reads the position from the view's tag
		// instead of capturing a value.
		holder.llItemIndex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is checked at click time, so a callback set after the rows are
				// shown still receives taps.
				if (onItemClickCallback != null) {
					onItemClickCallback.onItemClick((Integer) v.getTag());
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		DynamicHeightImageView itemsIcon;
		TextView shopName;
		TextView list_item_tv_current_price;
		LineTextView list_item_tv_original_price;
		LinearLayout llItemIndex;
	}

	/**
	 * Receives the adapter position of the tapped card, which is also its index in mImageList.
	 */
	public interface OnItemClickCallback {
		public void onItemClick(int position);
	}

	public interface delectClickCallvack {
		public void delectClick(int position);
	}

}
