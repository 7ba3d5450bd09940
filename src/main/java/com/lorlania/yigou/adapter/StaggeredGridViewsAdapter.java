/*
 * Feeds a list of ImageInfo items into a grid, one card per item with a shop name and an image
 * whose height-to-width ratio is picked at random for each position. getView binds each card
 * through a ViewHolder kept in the view's tag, asks getPositionRatio for the ratio and loads the
 * URL through the app-wide UILLoader and display options. Ratios live in a static map keyed by
 * position, so a position keeps its height across scrolling and redraws, and every instance of
 * this adapter shares them. Taps on a card report the bound position to an optional
 * OnItemClickCallback.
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

import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Random;

public class StaggeredGridViewsAdapter extends BaseAdapter {
	private final Random mRandom;
	private List<ImageInfo> mImageList;
	/**
	 * Static, so it outlives any one adapter: position 3 gets the same ratio in every instance
	 * until the process ends.
	 */
	private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
	/**
	 * Stays null until set; clicks are then ignored.
	 */
	private OnItemClickCallback onItemClickCallback;
	public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
		this.onItemClickCallback = onItemClickCallback;
	}
	private Context mContext;
    private UILLoader imageLoader;
    private DisplayImageOptions options;
	public StaggeredGridViewsAdapter(Context context,List<ImageInfo> imgsInfo) {
		mRandom = new Random();
		mContext=context;
		mImageList=imgsInfo;
		  imageLoader = AppContext.getInstance().getImageLoader();
	        options = AppContext.getInstance().getImageOption();
	}
	
	@Override
	public int getCount() {
		return mImageList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_shops, parent,false);
			holder.llItemIndex=(LinearLayout) convertView.findViewById(R.id.ll_item_index_root);
			holder.itemsIcon = (DynamicHeightImageView) convertView.findViewById(R.id.list_item_iv_shop_image);
			holder.shopName=(TextView) convertView.findViewById(R.id.list_item_tv_shop_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Recycled views keep their old tag, so it is rewritten on each bind; the click listener
		// reads the position from here.
		holder.llItemIndex.setTag(position);
		double positionHeight = getPositionRatio(position);
		ImageInfo mImageInfo=mImageList.get(position);
		holder.itemsIcon.setHeightRatio(positionHeight);
		holder.shopName.setText(mImageInfo.getDes());
		imageLoader.web(mImageInfo.getUrl(), holder.itemsIcon,options);
		holder.llItemIndex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickCallback!=null) {
					onItemClickCallback.onItemClick((Integer)v.getTag());
				}
			}
		});
		return convertView;
	}
	
	private double getPositionRatio(final int position) {
		double ratio = sPositionHeightRatios.get(position, 0.0);
		// 0.0 is the lookup default and a generated ratio is never below 1.0, so 0 means this
		// position has no ratio yet.
		if (ratio == 0) {
			ratio = getRandomHeightRatio();
			sPositionHeightRatios.append(position, ratio);
		}
		return ratio;
	}
	
	/**
	 * 随机高宽比，范围 [1.0, 1.5)
	 */
	private double getRandomHeightRatio() {
		// nextDouble gives a value in [0, 1); halved and shifted by 1, a draw of 0.4 becomes 1.2.
		return  (mRandom.nextDouble() / 2.0) + 1;
	}
	
	static class ViewHolder {
		DynamicHeightImageView itemsIcon;
		TextView shopName;
		LinearLayout llItemIndex;
	}
}
