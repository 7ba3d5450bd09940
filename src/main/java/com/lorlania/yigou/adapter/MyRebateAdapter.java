/*
 * Shows one row per team-member map. Each row has an avatar, name, member count and earnings, and
 * its header background cycles through three colours. getView restores each row's expanded state
 * from its map, then builds a nested MyrebetlvAdapter from that row's array for the nested list.
 * Each row has two tap targets. One area forwards the position to the OnItemClickCallback. The
 * other toggles expansion, updating the checkbox, the nested list's visibility and the stored flag
 * together.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.library.view.MyListView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.customview.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Lists team members from maps with keys "price", "sum", "name", "avatar" and "xiaji". Each row
 * can expand a nested list built from its "xiaji" entries; whether it is expanded is kept in the
 * row's own map under "chek". The list is kept as passed in.
 */
public class MyRebateAdapter extends BaseAdapter {
	/**
	 * Uses the callback interface from the swipe library; while it is null, taps on the jump area
	 * do nothing.
	 */
	private OnItemClickCallback onItemClickCallback;

	private ArrayList<HashMap<String, Object>> data;
	private Context context;

	/**
	 * Shared field that is reassigned on every getView call, so it holds the nested adapter of
	 * whichever row was bound last.
	 */
	MyrebetlvAdapter adapter;

	private UILLoader imageLoader;
	private DisplayImageOptions options;

	// 初始化数据
	public MyRebateAdapter(ArrayList<HashMap<String, Object>> ListData,
			Context context) {
		data = ListData;
		this.context = context;

		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();
	}

	public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
		this.onItemClickCallback = onItemClickCallback;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size(); // 判断data的长度是否为空，为空就是0，不为空就是data的长度
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 刷新listview
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_item_myrebate,
					null);
			// 复选框
			holder.ck_arrow = (CheckBox) convertView.findViewById(R.id.img_one);
			// 二级
			holder.myrebate_list = (MyListView) convertView
					.findViewById(R.id.myrebate_list);
			// 头像
			holder.iv_user_head = (CircleImageView) convertView
					.findViewById(R.id.myrebate_iv_user_head);
			// 会员名
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.myrebate_tv_username);
			// 团队人数
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.myrebate_tv_num);
			// 收益
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.myrebate_tv_money);
			// 颜色
			holder.rl_myinfo = (RelativeLayout) convertView
					.findViewById(R.id.rl_myinfo);
			// 跳转
			holder.ll_onitemcallback = (RelativeLayout) convertView
					.findViewById(R.id.ll_onitemcallback);
			// 整个线性父布局
			holder.myre_rl_chek = (RelativeLayout) convertView
					.findViewById(R.id.myre_rl_chek);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Price and count are joined by string conversion, so a missing value shows as "null"
		// before the unit. "name" and "avatar" go through toString and must be present.
		holder.tv_money.setText(data.get(position).get("price") + "元");
		holder.tv_num.setText(data.get(position).get("sum") + "人");
		holder.tv_username.setText(data.get(position).get("name").toString());
		imageLoader.web(data.get(position).get("avatar").toString(),holder.iv_user_head, options);
		// position % 3 picks the background. For example, position 4 gives 4 % 3 = 1, which
		// selects color[1]. Positions are never negative, so one branch always matches.
		if (position % 3 == 0) {
			 holder.rl_myinfo.setBackgroundResource(color[0]);
		} else if (position % 3 == 1) {
			 holder.rl_myinfo.setBackgroundResource(color[1]);
		} else if (position % 3 == 2) {
			 holder.rl_myinfo.setBackgroundResource(color[2]);
		}

		// 展开状态跟随每一行
		boolean chek = Boolean.TRUE.equals(data.get(position).get("chek"));
		holder.ck_arrow.setChecked(chek);
		holder.myrebate_list.setVisibility(chek ? View.VISIBLE : View.GONE);

		// The cast requires "xiaji" to hold a JSONArray or null; any other type throws
		// ClassCastException.
		final JSONArray array = (JSONArray) data.get(position).get("xiaji");
		
		// 跳转
		holder.ll_onitemcallback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickCallback != null) {
					onItemClickCallback.onItemClick(position);
				}
			}
		});

		// The toggle decides from the map value, not the checkbox, and writes the new state back,
		// so the next bind of this position restores it. The listener is replaced on each bind and
		// so always targets the current position.
		holder.myre_rl_chek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Boolean.TRUE.equals(data.get(position).get("chek"))) {
					holder.ck_arrow.setChecked(true);
					// 二级listview可以
					holder.myrebate_list.setVisibility(View.VISIBLE);
					data.get(position).put("chek", true);
				} else {
					holder.ck_arrow.setChecked(false);
					// 二级listview不可以
					holder.myrebate_list.setVisibility(View.GONE);
					data.get(position).put("chek", false);
				}
			}
		});
		// 二级
		 if (holder.myrebate_list != null) {
		 // A fresh nested adapter is built from this row's array on every bind, so a recycled
		 // nested list never shows the entries of the row it was last bound to.
		 adapter = new MyrebetlvAdapter(context, array);
		 holder.myrebate_list.setAdapter(adapter);
		 adapter.notifyDataSetChanged();
		 }

		return convertView;
	}

	class ViewHolder {
		// 头像
		private CircleImageView iv_user_head;
		// 会员名字
		private TextView tv_username;
		// 团队多少人
		private TextView tv_num;
		// 赚多少钱
		private TextView tv_money;
		// 箭头状态效果
		private CheckBox ck_arrow;
		// 二级listview
		private MyListView myrebate_list;
		
		// 背景颜色
		private RelativeLayout rl_myinfo;
		//点击跳转效果
		private RelativeLayout ll_onitemcallback;
		//整个界面显示效果
		private RelativeLayout myre_rl_chek;
	}
	
	//颜色
		int[] color = { R.color.fenhong, R.color.qingse, R.color.huangse };
}
