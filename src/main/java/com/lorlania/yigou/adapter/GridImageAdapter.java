/*
 * Each cell shows either a local file through the image loader or, for the marker entry, an empty
 * image with the add label. The fields are protected so that subclasses can read the context and
 * the list.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;

import java.util.ArrayList;

/**
 * 本地图片网格：每个路径一格；"camera_default"一格为"添加图片"。列表由调用方持有并刷新。
 */
public class GridImageAdapter extends BaseAdapter {

	protected Context context;
	protected ArrayList<String> dataList;

	public GridImageAdapter(Context context, ArrayList<String> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_image, parent, false);
		}
		ImageView ivImg = (ImageView) convertView.findViewById(R.id.iv_grid_img);
		String path = dataList.get(position);
		if ("camera_default".equals(path)) {
			// Clears a picture that a recycled cell may still show from a file path.
			ivImg.setImageDrawable(null);
			convertView.findViewById(R.id.tv_grid_add).setVisibility(View.VISIBLE);
		} else {
			// The add label is hidden on purpose, because a recycled cell may have been the add
			// cell.
			convertView.findViewById(R.id.tv_grid_add).setVisibility(View.GONE);
			ImageUtil.lodimg(context, ivImg, "file://" + path, 150, 150);
		}
		return convertView;
	}
}
