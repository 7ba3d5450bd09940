/*
 * Lists the items of an order for confirmation. Each item is a map keyed pname, price, attr,
 * yanse, good_num, img and selec. The list can collapse to its first maxShow rows; shengyu gives
 * how many are hidden, and setShowAll toggles the state and refreshes. size is captured once in
 * the constructor, so later changes to the list do not change the count. Row taps go to the swipe
 * library's OnItemClickCallback, and a selec value of "1" paints the row in the highlight color.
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

import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterComfirmShop extends BaseAdapter {
	private Context context;

	private boolean isShowAll;
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * Number of rows shown while collapsed.
	 */
	private int maxShow = 2;
	private int size = 0;
	private OnItemClickCallback onItemClickCallback;

	/**
	 * Number of rows hidden while collapsed; for example, 5 items gives 5 - 2 = 3. The result is
	 * negative when there are fewer items than maxShow.
	 */
	public int shengyu() {
		return size - maxShow;
	}

	public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
		this.onItemClickCallback = onItemClickCallback;
	}

	public void setShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
		// notifyDataSetChanged makes the list call getCount again, which picks up the new collapse
		// state.
		notifyDataSetChanged();
	}

	public AdapterComfirmShop(Context context, boolean isShowAll, ArrayList<HashMap<String, Object>> data) {
		this.isShowAll = isShowAll;
		this.context = context;
		this.data = data;
		if(data!=null){
			size = data.size();	
		}else{
			size = 0;
		}
		
		// Lists of 0 or 1 item start fully expanded, so collapsed mode does not report 2 rows at
		// construction. A later setShowAll(false) overrides this.
		if (size < 2) {
			this.isShowAll = true;
		}
		
	}

	@Override
	public int getCount() {
		// While collapsed, the count is maxShow whatever the size, so only the first two items are
		// bound.
		return isShowAll ? size : maxShow;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder hodler = null;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_confirm_order_shop, parent, false);
			hodler.tv_shop_count = (TextView) convertView.findViewById(R.id.tv_shop_count);
			hodler.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			hodler.tv_shop_des = (TextView) convertView.findViewById(R.id.tv_shop_des);
			hodler.tv_shop_price = (TextView) convertView.findViewById(R.id.tv_shop_price);
			hodler.iv_shop_img = (ImageView) convertView.findViewById(R.id.iv_shop_img);
			hodler.oder_ll_select = (LinearLayout) convertView.findViewById(R.id.oder_ll_select);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		StringBuffer attrText=new StringBuffer();
		HashMap<String, Object> map = data.get(position);
		// pname, price, good_num and img are read through toString, so each row's map must hold
		// non-null values for them.
		hodler.tv_shop_name.setText(map.get("pname").toString());
		hodler.tv_shop_price.setText("￥" + map.get("price").toString());
			// attr is the fallback description. It is cleared when missing because a reused holder
			// may still show text from another row.
			if(map.get("attr")!=null){
				hodler.tv_shop_des.setText(map.get("attr").toString());
			}else{
				hodler.tv_shop_des.setText("");	
			}

		// A non-empty yanse replaces the attr text. Entries are split on ";" and fields on ",",
		// and each entry shows as field 0, then ":", then field 2, then a tab. For example,
		// "color,7,red;size,9,L" becomes "color:red\tsize:L\t". Each entry therefore needs at
		// least three fields.
		if(map.get("yanse")!=null && !"".equals(map.get("yanse"))){
			String[] attrs=map.get("yanse").toString().split(";");
			for (int i = 0; i < attrs.length; i++) {
				String[] fields=attrs[i].split(",");
				attrText.append(fields[0]+":"+fields[2]).append("\t");
			}
			hodler.tv_shop_des.setText(attrText.toString());
		}
		// For example, a good_num of 3 shows as "x3".
		hodler.tv_shop_count.setText("x" + map.get("good_num").toString());
		ImageUtil.lodimg(context, hodler.iv_shop_img, map.get("img").toString(),50,50);

		
		hodler.oder_ll_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickCallback != null) {
					// The position comes from the final getView parameter captured by this
					// listener, not from a view tag.
					onItemClickCallback.onItemClick(position);
				}
			}
		});
		// The background is set in both branches so that a recycled row does not keep another
		// row's highlight.
		if("1".equals(map.get("selec"))){
			hodler.oder_ll_select.setBackgroundResource(com.lorlania.library.R.color.qianhuise);
		}else{
			hodler.oder_ll_select.setBackgroundResource(com.lorlania.library.R.color.white);
		}
			
			
		return convertView;
	}

	static class ViewHolder {
		TextView tv_shop_count;
		TextView tv_shop_name;
		TextView tv_shop_des;
		TextView tv_shop_price;
		ImageView iv_shop_img;
		LinearLayout oder_ll_select;
	}

}
