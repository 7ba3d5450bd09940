/*
 * Shows product reviews from string maps: reviewer name, formatted time, avatar, text, and a star
 * image chosen from a rating number. getView inflates each row once, keeps its views in a
 * ViewHolder tag, and refills them from the map at that position on each call.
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
import com.lorlania.library.view.MyGridView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.customview.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterShopComment extends BaseAdapter {

	private ArrayList<HashMap<String, String>> commentdata = new ArrayList<HashMap<String, String>>();
	private Context context;

	private UILLoader imageLoader;
	private DisplayImageOptions options;

	public AdapterShopComment(Context context,
			ArrayList<HashMap<String, String>> commentdata) {
		super();
		this.context = context;
		this.commentdata = commentdata;

		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return commentdata == null ? 0 : commentdata.size();
	}

	@Override
	public Object getItem(int position) {
		return commentdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_shop_comment, parent, false);
			// Setting the tag before the holder's fields are filled works because the tag refers
			// to the same holder object.
			convertView.setTag(viewHolder);

			viewHolder.myGrid = (MyGridView) convertView
					.findViewById(R.id.myGrid);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.iv_evaluate = (ImageView) convertView
					.findViewById(R.id.iv_evaluate);
			viewHolder.iv_user_head = (CircleImageView) convertView
					.findViewById(R.id.iv_user_head);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 时间戳转换
		String format = "yyyy-MM-dd HH:mm";
		// The "time" value must be a number in text form; Long.valueOf throws
		// NumberFormatException for other text or a missing value.
		long time = Long.valueOf(commentdata.get(position).get("time"));

		viewHolder.tv_name.setText(commentdata.get(position).get("name"));

		// getFormatedDateTime turns the number into text using the pattern above.
		viewHolder.tv_time.setText(MethodUtiles.getFormatedDateTime(format, time));
		// A null or empty avatar skips loading and shows the default picture; a load still running
		// for the row's earlier commenter is cancelled, so it cannot replace that picture.
		if (commentdata.get(position).get("avatar") != null
				&& !"".equals(commentdata.get(position).get("avatar"))) {

			ImageUtil.lodimg(context, viewHolder.iv_user_head, commentdata
					.get(position).get("avatar"), 60, 60);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_user_head);
			viewHolder.iv_user_head.setImageResource(R.drawable.icon_default_image_half);
		}

		viewHolder.tv_content
				.setText(commentdata.get(position).get("content"));
		// The "commentnum" text is parsed as an int and passed to getStar, whose returned resource
		// id becomes the background; non-numeric or missing text throws NumberFormatException.
		viewHolder.iv_evaluate.setBackgroundResource(MethodUtiles
				.getStar(Integer.parseInt(commentdata.get(position).get(
						"commentnum"))));

		return convertView;
	}

	/**
	 * Row views are looked up once when a row is inflated and reused through the row's tag.
	 */
	static class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		ImageView iv_evaluate;
		CircleImageView iv_user_head;
		MyGridView myGrid;

	}
}
