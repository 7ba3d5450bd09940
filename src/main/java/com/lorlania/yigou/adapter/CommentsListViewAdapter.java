/*
 * Lists orders waiting for a review in a staggered layout: each row shows an image with a random
 * height ratio, a description, the status "待评价" (awaiting review) and one "评价" (review) button,
 * with btn_one hidden. Height ratios are cached per position in a static array, so heights stay
 * stable as rows scroll out and back. Taps on the button are passed with the row position to the
 * OnClickCallback, and taps on the row to the OnItemClickCallback, each only when registered.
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

public class CommentsListViewAdapter extends BaseAdapter {

    static class ViewHolder {
        RelativeLayout llItemIndex;
        DynamicHeightImageView itemsIcon;
        TextView shopName,tv_payment;
        Button btn_one,btn_two;
    }

    private Context mContext;
    private final Random mRandom = new Random();
    /**
     * This cache belongs to this class alone; the other order adapters declare their own, so one
     * position can have different heights in different lists.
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

    public CommentsListViewAdapter(Context context, List<ImageInfo> imageList) {
        this.mContext = context;
        this.mImageList = imageList;
        imageLoader = AppContext.getInstance().getImageLoader();
        options = AppContext.getInstance().getImageOption();
    }

    @Override
    public int getCount() {
        // Requires a non-null list, as size() is called without a check.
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
        final CommentsListViewAdapter.ViewHolder holder;

        if (convertView == null) {
            // A holder is built only when no view is offered for reuse; otherwise the one stored
            // in the view tag is used.
            holder = new CommentsListViewAdapter.ViewHolder();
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
            holder = (CommentsListViewAdapter.ViewHolder) convertView.getTag();
        }
        // The root's tag is rewritten on every bind because a recycled view may now stand for
        // another row.
        holder.llItemIndex.setTag(position);
        double positionHeight = getPositionRatio(position);
        ImageInfo mImageInfo = mImageList.get(position);

        holder.itemsIcon.setHeightRatio(positionHeight);
        holder.shopName.setText(mImageInfo.getDes());

        imageLoader.web(mImageInfo.getUrl(), holder.itemsIcon, options);


        // Set on every bind, so whatever state a reused view had, the row ends with one visible
        // action.
        holder.btn_one.setVisibility(View.GONE);
        holder.btn_two.setText("评价");
        holder.tv_payment.setText("待评价");

        // Each bind installs fresh listeners that capture the current position instead of the
        // position the view was first created for.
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
     * Looks up the cached ratio, generating and storing one on first use; 0.0 can mark a missing
     * entry because every generated ratio is at least 1.0.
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
        // nextDouble() lies in [0, 1), so the ratio lies in [1.0, 1.5); for instance 0.9 gives
        // 1.45.
        return 1+(mRandom.nextDouble() / 2.0); // height will be 1.0 - 1.5 the width
    }

}
