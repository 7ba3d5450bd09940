/*
 * Lists a product's option groups; each row shows a group title and a flow of option labels built
 * from a JSONArray. The row map supplies "name", "list" and "IsSelect_S", the index of the
 * highlighted option. Taps are not handled here: each label reports its row position and option
 * index through onClickCall. The highlight changes only when the owner updates "IsSelect_S" and
 * redraws.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.customview.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterShopadd extends BaseAdapter {

	int current = 0;
	private Context context;
	private ArrayList<HashMap<String, Object>> arrayList;

	private onClickCall clickCall;
	private UILLoader imageLoader;
	private DisplayImageOptions options;

	public interface onClickCall {
		void onCilick(int position, int optionIndex);
	}

	public AdapterShopadd(Context context,
			ArrayList<HashMap<String, Object>> arrayList, onClickCall clickCall) {
		super();
		this.context = context;
		this.arrayList = arrayList;
		this.clickCall = clickCall;
		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();
	}

	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_content_tv, parent, false);
			viewHolder.tv_content_shop = (TextView) convertView
					.findViewById(R.id.tv_content_shop);
			viewHolder.fl_hot_color = (FlowLayout) convertView
					.findViewById(R.id.fl_hot_color);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> group = arrayList.get(position);
		// {"name":"容量","list":[{"name":"32G(黑)",...},{"name":"64G(黑)",...}]}

		viewHolder.tv_content_shop.setText(group.get("name").toString());

		// The "list" value must already be a JSONArray; the cast fails for a string or any other
		// type.
		JSONArray optionArray = (JSONArray) group.get("list");
		TextView[] tvs = new TextView[optionArray.length()];
		// Recycled rows still hold the previous group's labels, so these are cleared before new
		// ones are added.
		viewHolder.fl_hot_color.removeAllViews();
		for (int i = 0; i < tvs.length; i++) {
			View optionView = LayoutInflater.from(context).inflate(
					R.layout.item_hot_color, null);
			tvs[i] = (TextView) optionView.findViewById(R.id.tv_text);
			JSONObject option = optionArray.optJSONObject(i);

			tvs[i].setText(option.optString("name"));
			// The tag carries the option index, which the click listener reads back; for example,
			// the second label gets tag 1.
			tvs[i].setTag(i);
			// Compares each index with the stored selection, so an "IsSelect_S" of "1" highlights
			// only the second label, and a value outside the range highlights none.
			if (i == Integer.valueOf(group.get("IsSelect_S").toString())) {
				tvs[i].setSelected(true);
			} else {
				tvs[i].setSelected(false);
			}

			current = 0;
			tvs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Position is the row captured at bind time; the index comes from the tapped
					// view's tag.
					clickCall.onCilick(position,
							Integer.valueOf(v.getTag().toString()));

				}
			});

			viewHolder.fl_hot_color.addView(optionView);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv_content_shop;
		FlowLayout fl_hot_color;
	}
}
