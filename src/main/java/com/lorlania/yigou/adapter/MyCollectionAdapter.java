/*
 * Binds a list of ImageInfo items to product rows that show a picture, name, current price and
 * struck-through original price. Taps on a row go to an optional callback with that row's
 * position. Each row's child views are looked up once at inflation and cached in a ViewHolder
 * stored as the view's tag, so recycled rows skip the lookups. The image loader and display
 * options are fetched from the AppContext singleton when the adapter is constructed.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.customview.LineTextView;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Held by reference and must not be null, because getCount calls size() on it directly.
	 */
	private List<ImageInfo> mImageList;

	private UILLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * May stay null; row taps are then ignored.
	 */
	private OnItemClickCallback onItemClickCallback;
	public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
		this.onItemClickCallback = onItemClickCallback;
	}


	public MyCollectionAdapter(Context context,List<ImageInfo> imageList) {
		this.context = context;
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

	class ViewHolder{
		ImageView ivImage;           //商品图片
		TextView tvName;             //商品名
		TextView tvPrice;            //商品当前价格
		LineTextView tvOriginalPrice;  //商品原价
		LinearLayout llItemIndex;
		//LineTextView 是自定义的带中划线的TextView
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater layoutInflater = LayoutInflater.from(context); 
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_index_shops, parent, false);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_shop_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_current_price);
			holder.tvOriginalPrice = (LineTextView) convertView.findViewById(R.id.tv_original_price);
			holder.llItemIndex = (LinearLayout) convertView.findViewById(R.id.ll_item_index_root);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The current position is written to the root layout's tag on every bind, and the click
		// listener reads it back from the tag. A recycled row therefore reports the position it
		// now shows rather than the one it was inflated for.
		holder.llItemIndex.setTag(position);
		ImageInfo mImageInfo = mImageList.get(position);
		
		holder.tvName.setText(mImageInfo.getDes());
		holder.tvPrice.setText(mImageInfo.getShop_price());
		holder.tvOriginalPrice.setText(mImageInfo.getMarket_price());

		// The loader gets the URL, the target view and the shared options on every bind, so a
		// recycled row's image is replaced by the current item's picture.
		imageLoader.web(mImageInfo.getUrl(), holder.ivImage,options);
		 holder.llItemIndex.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickCallback != null) {
							onItemClickCallback.onItemClick((Integer) v.getTag());
						}
					}
				});

		return convertView;
	}

	public interface OnItemClickCallback {
		/**
		 * OnClick call back
		 *
		 * @param position
		 *            position of the clicked item
		 */
		public void onItemClick(int position);
	}
}
