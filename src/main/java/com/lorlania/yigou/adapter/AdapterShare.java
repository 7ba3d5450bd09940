/*
 * Supplies five share targets as rows of an icon and a label, taken from two fixed parallel
 * arrays. It has no click handling or selection of its own; getItem returns the label string at a
 * position.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.yigou.android.R;

/**
 * 说明:社会化分享 类
 */
public class AdapterShare extends BaseAdapter {

	private Context context;

	/**
	 * Index i of shareText and of shareIcons describes the same target. The count comes from
	 * shareText, so shareIcons must be at least as long.
	 */
	private String[] shareText = { "QQ好友", "QQ空间", "微信好友", "朋友圈", "微博" };
	private int[] shareIcons = { R.drawable.icon_share_qq, R.drawable.icon_share_qq_space,
			R.drawable.icon_share_wechat, R.drawable.icon_share_wechat_friends, R.drawable.icon_share_sinawb };

	public AdapterShare(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return shareText.length;
	}

	@Override
	public Object getItem(int position) {
		return shareText[position];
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
			// Passing the parent with attachToRoot false applies the row root's layout_ attributes
			// without adding the row to the list twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_share, parent, false);
			holder.ivShareType = (ImageView) convertView.findViewById(R.id.iv_share_type);
			holder.tvShareType = (TextView) convertView.findViewById(R.id.tv_share_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon and label are rebound on every call because convertView may be a recycled row
		// from another position.
		holder.ivShareType.setImageResource(shareIcons[position]);
		holder.tvShareType.setText(shareText[position]);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivShareType;
		TextView tvShareType;
	}

}
