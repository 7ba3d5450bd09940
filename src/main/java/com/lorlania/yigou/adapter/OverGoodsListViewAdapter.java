/*
 * Binds completed-order rows: a staggered-height picture, the item description, fixed button
 * labels and a fixed status label. Each position gets a random height ratio once, cached in a
 * static SparseArray, so a position keeps the same height across rebinds and scrolling. Row taps
 * go to the OnItemClickCallback and taps on the second button go to the OnClickCallback, both with
 * the position. The first button gets no listener here.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.interfaces.OnClickCallback;
import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Random;

public class OverGoodsListViewAdapter extends BaseAdapter {


	private Context mContext;
	private List<ImageInfo> mImageList;

	
	private UILLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Static, so it is shared by every instance of this adapter and outlives any one adapter. A
	 * new adapter reuses the ratios already stored for the same positions.
	 */
	private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
	/**
	 * Per-instance generator that is used only when a position has no stored ratio yet.
	 */
	private final Random mRandom;

	private OnItemClickCallback onItemClickCallback;
	public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
		this.onItemClickCallback = onItemClickCallback;
	}

	private OnClickCallback clickCallback;
	public void setOnClickCallback(OnClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}

	public OverGoodsListViewAdapter(Context context,List<ImageInfo> imageList) {
		mRandom = new Random();
		mContext = context;
		mImageList = imageList;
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
	
	static class ViewHolder {
		DynamicHeightImageView itemsIcon;
		TextView shopName;
		TextView tv_payment;
		RelativeLayout llItemIndex;

		Button btn_one;
		Button btn_two;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_index_myorder, parent, false);
			holder.llItemIndex = (RelativeLayout) convertView
					.findViewById(R.id.ll_item_index_root);
			holder.itemsIcon = (DynamicHeightImageView) convertView
					.findViewById(R.id.list_item_iv_shop_image);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.list_item_tv_shop_name);
			holder.tv_payment = (TextView) convertView
					.findViewById(R.id.tv_payment);

			holder.btn_one = (Button)convertView.findViewById(R.id.btn_one);
			holder.btn_two = (Button)convertView.findViewById(R.id.btn_two);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        

		// The tag is set here, but the listeners below use the captured final position instead of
		// reading the tag.
		holder.llItemIndex.setTag(position);

		double positionHeight = getPositionRatio(position);

		ImageInfo mImageInfo = mImageList.get(position);

		holder.itemsIcon.setHeightRatio(positionHeight);
		holder.shopName.setText(mImageInfo.getDes());
		
		// The picture's height follows the ratio set above, so image loading does not change the
		// row's staggered height.
		imageLoader.web(mImageInfo.getUrl(), holder.itemsIcon,options);

		
		// The same labels are set on every row regardless of the item, and only the second button
		// and the row root get listeners.
		holder.btn_one.setText("删除订单");
		holder.btn_two.setText("再次购买");
		holder.tv_payment.setText("已完成");
		
		holder.btn_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (clickCallback != null) {
					clickCallback.OnClick(position);
				}
			}
		});
		
		holder.llItemIndex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickCallback != null) {
					onItemClickCallback.onItemClick(position);
				}
			}
		});

		return convertView;
	}

	private double getPositionRatio(final int position) {
		// The default of 0.0 marks "not yet generated". Stored ratios are always at least 1.0, so
		// a cached value is never mistaken for a missing one.
		double ratio = sPositionHeightRatios.get(position, 0.0);
		// if not yet done generate and stash the columns height
		if (ratio == 0) {
			ratio = getRandomHeightRatio();
			// append is fastest when the key exceeds all existing keys, which matches positions
			// bound in ascending order while scrolling down; other keys are still stored
			// correctly.
			sPositionHeightRatios.append(position, ratio);

		}
		
		return ratio;
	}

	private double getRandomHeightRatio() {
		// nextDouble returns a value in [0, 1), which is halved and then increased by 1. For
		// example, 0.6 gives 0.3 + 1.0 = 1.3.
		return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5
													// the width
	}
}
