/*
 * Lists orders waiting for shipment in a staggered layout: each row shows an image with a random
 * height ratio, a description, the status "待发货" (awaiting shipment) and a "提醒发货" (remind to ship)
 * button, with btn_one hidden. Ratios come from a static per-position cache so a row keeps its
 * height when it returns to view. Only row taps are reported, by position, through the
 * OnItemClickCallback when one is set.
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

import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Random;

public class GoodsPullToListViewAdapter extends BaseAdapter {

    static class ViewHolder {
        RelativeLayout llItemIndex;
        DynamicHeightImageView itemsIcon;
        TextView shopName,tv_payment;
        Button btn_one,btn_two;
    }

    private Context mContext;
    private final Random mRandom = new Random();
    /**
     * Static and private to this class, so its instances share one set of ratios that survives
     * adapter recreation.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();
    private List<ImageInfo> mImageList;

    private UILLoader imageLoader;
    private DisplayImageOptions options;
    private OnItemClickCallback onItemClickCallback;

    public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback;
    }

    public GoodsPullToListViewAdapter(Context context, List<ImageInfo> imageList) {
        this.mContext = context;
        this.mImageList = imageList;
        imageLoader = AppContext.getInstance().getImageLoader();
        options = AppContext.getInstance().getImageOption();
    }

    @Override
    public int getCount() {
        // The list passed in must not be null, because size() is called on it directly.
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
        final GoodsPullToListViewAdapter.ViewHolder holder;

        if (convertView == null) {
            holder = new GoodsPullToListViewAdapter.ViewHolder();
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
            holder = (GoodsPullToListViewAdapter.ViewHolder) convertView.getTag();
        }
        // Refreshed on each bind, since a recycled root may have carried another row's position.
        holder.llItemIndex.setTag(position);
        double positionHeight = getPositionRatio(position);
        ImageInfo mImageInfo = mImageList.get(position);

        holder.itemsIcon.setHeightRatio(positionHeight);
        holder.shopName.setText(mImageInfo.getDes());

        imageLoader.web(mImageInfo.getUrl(), holder.itemsIcon, options);


        // btn_one is hidden every time so a reused view never shows it.
        holder.btn_one.setVisibility(View.GONE);
        holder.btn_two.setText("提醒发货");
        holder.tv_payment.setText("待发货");

        // Replaced on each bind so the listener captures the position this view now shows.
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
     * A stored 0.0 means no ratio yet, which is safe because generated ratios are never below 1.0;
     * once stored, a position always gets the same ratio.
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
        // Example: nextDouble() returning 0.6 gives 1 + 0.3 = 1.3, a height 1.3 times the width.
        return 1+(mRandom.nextDouble() / 2.0); // height will be 1.0 - 1.5 the width
    }

}
