/*
 * Lists orders awaiting receipt in a staggered layout: each row has an image whose height is a
 * random multiple of its width, a description, the status "待收货" (awaiting receipt) and a single
 * "查看物流" (view logistics) button. getView recycles rows through a ViewHolder and reads each
 * position's height ratio from a static cache, so a row keeps its height when scrolled back into
 * view. Button taps go to the OnClickCallback and row taps to the OnItemClickCallback, each with
 * the position, when set.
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

public class ComeGoodsListViewAdapter extends BaseAdapter {

    static class ViewHolder {
        RelativeLayout llItemIndex;
        DynamicHeightImageView itemsIcon;
        TextView shopName,tv_payment;
        Button btn_one,btn_two;
    }

    private Context mContext;
    private final Random mRandom = new Random();
    /**
     * Static, so every instance of this class shares the ratios and a position keeps its height
     * even after the adapter is recreated in the same process.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();
    private List<ImageInfo> mImageList;

    private UILLoader imageLoader;
    private DisplayImageOptions options;
    private OnItemClickCallback onItemClickCallback;
    private OnClickCallback clickCallback;

    public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback;
    }

    public void setOnClickCallback(OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public ComeGoodsListViewAdapter(Context context, List<ImageInfo> imageList) {
        this.mContext = context;
        this.mImageList = imageList;
        imageLoader = AppContext.getInstance().getImageLoader();
        options = AppContext.getInstance().getImageOption();
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null, since size() is called on it
        // directly.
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

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_myorder, parent,
                    false);
            holder.llItemIndex = (RelativeLayout) convertView.findViewById(R.id.ll_item_index_root);
            holder.itemsIcon = (DynamicHeightImageView) convertView
                    .findViewById(R.id.list_item_iv_shop_image);
            holder.shopName = (TextView) convertView.findViewById(R.id.list_item_tv_shop_name);
            holder.tv_payment = (TextView) convertView.findViewById(R.id.tv_payment);

            holder.btn_one= (Button) convertView.findViewById(R.id.btn_one);
            holder.btn_two= (Button) convertView.findViewById(R.id.btn_two);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.llItemIndex.setTag(position);
        double positionHeight = getPositionRatio(position);
        ImageInfo mImageInfo = mImageList.get(position);

        holder.itemsIcon.setHeightRatio(positionHeight);
        holder.shopName.setText(mImageInfo.getDes());

        imageLoader.web(mImageInfo.getUrl(), holder.itemsIcon, options);


        // btn_one is hidden on every bind, leaving btn_two as the only action button.
        holder.btn_one.setVisibility(View.GONE);
        holder.btn_two.setText("查看物流");
        holder.tv_payment.setText("待收货");

        // Both listeners are replaced on each bind so a recycled view reports its current
        // position.
        holder.btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback!=null){
                    clickCallback.OnClick(position);
                }
            }
        });
        holder.llItemIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickCallback!=null){
                    onItemClickCallback.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * 0.0 works as the "not cached yet" mark because generated ratios are never below 1.0. append
     * is cheapest when positions arrive in increasing order, as in downward scrolling, and
     * otherwise behaves like put.
     */
    private double getPositionRatio(final int position) {
        double ratio = sPositionHeightRatios.get(position, 0.0);
        // if not yet done generate and stash the columns height
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            sPositionHeightRatios.append(position, ratio);
        }
        return ratio;
    }

    private double getRandomHeightRatio() {
        // Example: nextDouble() returning 0.4 gives 1 + 0.4 / 2 = 1.2; since nextDouble() is below
        // 1, the result stays under 1.5.
        return 1+(mRandom.nextDouble() / 2.0); // height will be 1.0 - 1.5 the width
    }

}
