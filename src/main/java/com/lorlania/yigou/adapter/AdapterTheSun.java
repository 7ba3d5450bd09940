/*
 * Binds review records, each a map of string fields, to rows showing the reviewer, spec text,
 * content, a formatted time, a star image, the reviewed goods and a grid of pictures. getView
 * recycles rows through a ViewHolder kept in the view tag and parses the JSON strings goods_info,
 * user_info and img_list on every bind. Taps on a row's root layout go by position to the
 * OnItemCallback set through setOnItemCallback, if any.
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
import com.lorlania.library.view.MyGridView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.customview.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterTheSun extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;
	private UILLoader imageLoader;
	private DisplayImageOptions options;
	private OnItemCallback itemCallback;

	/**
	 * Receives the adapter position of the tapped row.
	 */
	public interface OnItemCallback{
		void onItemClick(int position);
	}
	public void setOnItemCallback(OnItemCallback itemCallback) {
		this.itemCallback = itemCallback;
	}

	public AdapterTheSun(ArrayList<HashMap<String, String>> ListData, Context context) {
		this.ListData = ListData;
		this.context = context;
		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();
	}

	@Override
	public int getCount() {
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_item_the_sun, null);
			holder.myGrid = (MyGridView) convertView.findViewById(R.id.myGrid);
			holder.thesun_tv_content = (TextView) convertView.findViewById(R.id.thesun_tv_content);
			holder.thesun_tv_time = (TextView) convertView.findViewById(R.id.thesun_tv_time);
			holder.thesun_tv_name = (TextView) convertView.findViewById(R.id.thesun_tv_name);
			holder.thesun_tv_guige = (TextView) convertView.findViewById(R.id.thesun_tv_guige);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.iv_evaluate = (ImageView) convertView.findViewById(R.id.iv_evaluate);
			holder.iv_user_head = (CircleImageView) convertView.findViewById(R.id.iv_user_head);
			holder.ll_item_index_root = (LinearLayout) convertView
					.findViewById(R.id.ll_item_index_root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ll_item_index_root.setTag(position);
		HashMap<String, String> map = ListData.get(position);
		holder.thesun_tv_guige.setText(map.get("attr")+"");
		String format = "yyyy-MM-dd HH:mm";
		// "time", "describes", "price" and "quality" must each hold an integer string, since
		// valueOf throws NumberFormatException on anything else.
		long time = Long.valueOf(map.get("time").toString());
		holder.thesun_tv_content.setText(map.get("content")+"");
		// sum holds only describes + price; quality is added below. Example: quality 4, describes
		// 4, price 5 gives sum 9, then (4 + 9) / 3.0 ≈ 4.33, which rounds to star 4.
		int sum = Integer.valueOf(map.get("describes").toString())+Integer.valueOf(map.get("price").toString());
		// star rating is the rounded average of quality, describes and price
		int star = (int) Math.round((Integer.valueOf(map.get("quality").toString()) + sum )/3.0);
		holder.iv_evaluate.setBackgroundResource(MethodUtiles.getStar(star));
		holder.thesun_tv_time.setText(MethodUtiles.getFormatedDateTime(format, time));
		JSONObject goods_info = null;
		try {
			// If goods_info is not valid JSON the exception is printed, goods_info stays null and
			// goods_name is not set on this bind.
			goods_info = new JSONObject(map.get("goods_info"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (goods_info != null) {
			// optString gives an empty string for an absent key, so a missing price leaves just
			// the yuan sign.
			holder.goods_name.setText(goods_info.optString("title")+"  ￥"+goods_info.optString("shop_price"));
		}
		JSONObject user_info=null;
		try {
			user_info = new JSONObject(map.get("user_info"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (user_info!=null&&(!"".equals(user_info))) {
			holder.thesun_tv_name.setText(user_info.optString("name"));
			ImageUtil.lodimg(context,holder.iv_user_head,user_info.optString("avatar"),50,50);
		}
		if (holder.myGrid != null) {
			// The grid is made non-clickable, unpressed and disabled so it does not act on taps
			// itself; taps are reported by the row root's listener below.
			holder.myGrid.setClickable(false);
			holder.myGrid.setPressed(false);
			holder.myGrid.setEnabled(false);
			JSONArray data = null;
			try {
				data = new JSONArray(ListData.get(position).get("img_list"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A new grid adapter is built on every bind, so a recycled row is always given this
			// row's picture list.
			girdimgAdapter adapter = new girdimgAdapter(context, data);
			holder.myGrid.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		// The listener is replaced on each bind so it captures this bind's position, not that of
		// the row the view last showed.
		holder.ll_item_index_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemCallback!=null){
					itemCallback.onItemClick(position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the child views found once at inflation, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		MyGridView myGrid;
		TextView thesun_tv_content, thesun_tv_name, goods_name, thesun_tv_guige, thesun_tv_time;
		ImageView iv_evaluate;
		CircleImageView iv_user_head;
		LinearLayout ll_item_index_root;
	}

}
