/*
 * Binds order rows showing the picture, description, attributes, price and order number. A flag
 * fixed at construction picks the button labels and the status text, so every row of one adapter
 * gets the same labels. The picture height is computed once from the screen width and applied when
 * a row is first inflated. Three callbacks receive the position: the first button calls
 * clickCallbacks, the second button calls clickCallback and the row root calls
 * onItemClickCallback.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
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
import com.lorlania.library.toolkit.ScreenUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class PullToListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageInfo> mImageList;

	
	private UILLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Selects the switch case in getView. Values 1 to 4 set labels and status; any other value
	 * leaves the layout's own text.
	 */
	private int flag = 0;
	private OnItemClickCallback onItemClickCallback;
	public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
		this.onItemClickCallback = onItemClickCallback;
	}


	private OnClickCallback clickCallback;
	public void setOnClickCallback(OnClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}
	
	/**
	 * Receives taps on btn_one, while clickCallback above receives taps on btn_two.
	 */
	private OnClickCallback clickCallbacks;
	public void setOnClickCallbacks(OnClickCallback clickCallbacks) {
		this.clickCallbacks = clickCallbacks;
	}

	private int imageHeight =0  ;
	public PullToListViewAdapter(Context context,List<ImageInfo> imageList,int flag) {
		mContext = context;
		mImageList = imageList;
		this.flag = flag;
		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();

		int halfScreenWidth = ScreenUtil.getScreenWidth(context) / 2;
		// Half the screen width is scaled by 290/500. For example, a 1080-pixel screen gives 540,
		// then 540 * 290 = 156600, and 156600 / 500 = 313 after integer division. Multiplying
		// before dividing keeps the precision.
		imageHeight = halfScreenWidth *290/500;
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

		DynamicHeightImageView itemsIcon; //商品缩略图
		TextView shopName;       //商品名称
		TextView tv_payment;     //订单状态
		RelativeLayout llItemIndex;//整个区域
		Button btn_one;         //操作按钮1
		Button btn_two;         //操作按钮2
		TextView attr; 	        //订单属性
		TextView list_item_tv_current_price; //订单总价
		TextView myouder_tv_dingdanhao; //订单号
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_index_myorder, parent, false);
			holder.btn_two = (Button)convertView.findViewById(R.id.btn_two);
			holder.btn_one = (Button)convertView.findViewById(R.id.btn_one);
			holder.llItemIndex = (RelativeLayout) convertView
					.findViewById(R.id.ll_item_index_root);
			holder.itemsIcon = (DynamicHeightImageView) convertView
					.findViewById(R.id.list_item_iv_shop_image);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.list_item_tv_shop_name);
			holder.tv_payment = (TextView) convertView
					.findViewById(R.id.tv_payment);
			//订单属性
			holder.attr = (TextView) convertView
					.findViewById(R.id.attr);
			
			// Set only at inflation. A recycled row already carries the same height, because
			// imageHeight never changes after construction.
			holder.itemsIcon.getLayoutParams().height = imageHeight ;
			holder.list_item_tv_current_price = (TextView) convertView
					.findViewById(R.id.list_item_tv_current_price);
			holder.myouder_tv_dingdanhao = (TextView) convertView.findViewById(R.id.myouder_tv_dingdanhao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        

		// The tag is written but not read here; the listeners below use the captured position.
		holder.llItemIndex.setTag(position);

		ImageInfo mImageInfo = mImageList.get(position);
		
		holder.shopName.setText(mImageInfo.getDes());
		holder.attr.setText(mImageInfo.getAttr());
		// The current price is prefixed with the yuan sign; the value itself is shown as ImageInfo
		// returns it.
		holder.list_item_tv_current_price.setText("¥"+mImageInfo.getShop_price());
		holder.myouder_tv_dingdanhao.setText(mImageInfo.getOrder_sn());
		
		// The image goes through ImageUtil.lodimg with the values 100 and 100, not through the
		// UILLoader and options fetched in the constructor.
		ImageUtil.lodimg(mContext, holder.itemsIcon, mImageInfo.getUrl(),
				100, 100);

		// Only cases 1 and 3 change button visibility. No case sets a button back to visible, and
		// because flag is fixed per adapter, every row takes the same branch.
		switch (flag) {
		case 1:
			// GONE removes the first button from layout. In the same case, the second button's
			// INVISIBLE keeps its space but hides it.
			holder.btn_one.setVisibility(View.GONE);
			holder.btn_two.setText("提醒发货");
			holder.btn_two.setVisibility(View.INVISIBLE);

			holder.tv_payment.setText("待发货");
			break;
			
		case 2:
			
			holder.btn_one.setText("确认收货");
			holder.btn_two.setText("查看物流");
			holder.tv_payment.setText("待收货");
			break;
			
		case 3:
			holder.btn_one.setVisibility(View.GONE);
			holder.btn_two.setText("评价");
			holder.tv_payment.setText("待评价");
			break;
			
		case 4:
			holder.btn_one.setText("删除订单");
			holder.btn_two.setText("再次购买");
			holder.tv_payment.setText("已完成");
			break;

		default:
			break;
		}
		
		// Listeners are attached even when a button is hidden; GONE or INVISIBLE views receive no
		// taps, so the callbacks simply never fire for them.
		holder.btn_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(clickCallbacks != null){
					clickCallbacks.OnClick(position);
				}
			}
		});
		
		holder.btn_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (clickCallback != null) {
					clickCallback.OnClick(position);
				}
			}
		});
		
		// The whole row forwards its position; button taps are handled by the buttons themselves.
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
}
