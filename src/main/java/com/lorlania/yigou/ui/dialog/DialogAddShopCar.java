/*
 * Dialog for choosing a product's specifications and quantity, then either adding the product to
 * the local cart database or going straight to order confirmation. The JSON array holds one spec
 * group per entry, each with its own option list. SaveDb keeps one chosen option per group, at
 * that group's index, as a "name,one_id,option name,two_id" string. initUI binds views, seeds
 * SaveDb with each group's first option and passes the groups to AdapterShopadd, whose option taps
 * rewrite that group's entry. The submit button checks the typed quantity against the stock in
 * info, then flag decides between addshopcar and lijigoumai.
 */
package com.lorlania.yigou.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.library.view.MyListView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.DBUtils;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.Utils.ImageUtil;
import com.lorlania.yigou.adapter.AdapterShopadd;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.activity.ActivityOrderConfirm;
import com.lorlania.yigou.ui.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车提交
 */
public class DialogAddShopCar extends BaseDialog {
	private TextView tv_shop_des, tv_shop_price, goods_tv_num;
	private ImageView iv_shop_img;
	private MyListView shop_content;
	private ImageButton ibClose;
	private Button btn_add_shop;
	private ImageButton goods_bt_add, goods_bt_reduce;
	private EditText goods_et_num;
	Activity activity;
	/**
	 * Last quantity set by the plus or minus buttons; both submit paths reread the quantity from
	 * goods_et_num instead.
	 */
	private int shopnum = 1;
	private String num;
	/**
	 * Stock count parsed from info's "num"; the plus button and the submit button check against
	 * it.
	 */
	int goodnum = 0;
	AdapterShopadd adapter;
	ArrayList<HashMap<String, Object>> arrayList;
	protected static final String String = null;

	public DialogAddShopCar(Activity parent, JSONArray array,
			HashMap<String, String> info, int flag) {
		super(parent);
		this.array = array;
		this.info = info;
		this.flag = flag;
		activity = parent;
		if (!"".equals(info.toString()) && info != null)
			goodnum = Integer.valueOf(info.get("num"));
	}

	/**
	 * Kept index-aligned with array, so entry n always describes spec group n.
	 */
	ArrayList<String> SaveDb = new ArrayList<String>();
	// 规格
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	JSONArray array;
	private HashMap<String, String> info;
	private int flag; // 1加入购物车 2立即购买

	@Override
	public int getContentView() {
		return R.layout.dialog_add_shopcar;
	}

	@Override
	public void initUI() {


		// Views must be bound first, because IntiData writes the default choice into tv_shop_des
		// through SetTextBuffer. With no spec groups, SaveDb stays empty and the order carries an
		// empty spec string.
		setid();
		
		if(array==null || array.length()<=0)
			return;
			
			IntiData();//初始化规格
			arrayList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < array.length(); i++) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				JSONObject jsonObject = array.optJSONObject(i);
				hashMap.put("id", jsonObject.optString("id"));
				hashMap.put("list", jsonObject.optJSONArray("list"));
				hashMap.put("one_id", jsonObject.optString("one_id"));
				hashMap.put("name", jsonObject.optString("name"));
				// Starts at "0", the same first option that IntiData already chose for this group.
				hashMap.put("IsSelect_S", "0");
				arrayList.add(hashMap);
			}
			adapter = new AdapterShopadd(activity, arrayList,
					new AdapterShopadd.onClickCall() {
						
						@Override
						public void onCilick(int position, int i) {

							// Removing and reinserting at the same position swaps only this
							// group's choice. With two groups, picking option 1 of group 0
							// replaces SaveDb[0] and leaves SaveDb[1] untouched.
							SaveDb.remove(position);
							JSONObject object = array.optJSONObject(position);
							JSONArray twoarry = object.optJSONArray("list");
							JSONObject option = twoarry.optJSONObject(i);
							AppContext.LogInfo("object","object:"+object+"twoarry"+twoarry);
							String S_saveDb = object.optString("name")+","+object.optString("one_id")+","+option.optString("name")+","+option.optString("two_id");

							// Replaces the "0" set in initUI with the tapped option's index before
							// the list is redrawn.
							arrayList.get(position).put("IsSelect_S", i);
							SaveDb.add(position, S_saveDb ); // 将用户规格的两个id和name添加到一张表下面
							SetTextBuffer();
							adapter.notifyDataSetChanged();

						}
					});
			shop_content.setAdapter(adapter);

	}

	/**
	 * 显示已选规格
	 */
	private void SetTextBuffer() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < SaveDb.size(); i++) {
			String fields[] = SaveDb.get(i).split(",");
			// Shows each entry's group name and chosen option name, tab separated: "Color,1,Red,5"
			// becomes "Color:Red".
			buffer.append(fields[0]+":"+fields[2]).append("\t");
		}
		tv_shop_des.setText(buffer.toString());

	}

	/**
	 * 初始化默认规格 第一个
	 */
	private void IntiData() {
		for (int j = 0; j < array.length(); j++) {
			JSONObject object = array.optJSONObject(j);
			JSONArray twoarry = object.optJSONArray("list");
			// Each group's first option is its default, so every group is expected to carry a
			// non-empty list.
			JSONObject option = twoarry.optJSONObject(0);
			String S_saveDb = object.optString("name")+","+object.optString("one_id")+","+option.optString("name")+","+option.optString("two_id");
			SaveDb.add(j, S_saveDb );
		}
		SetTextBuffer();
	}

	/**
	 * 获取id
	 */
	private void setid() {
		ibClose = (ImageButton) findViewById(R.id.ib_close);
		shop_content = (MyListView) findViewById(R.id.mlv_shop_content);
		tv_shop_des = (TextView) findViewById(R.id.tv_shop_des);
		iv_shop_img = (ImageView) findViewById(R.id.iv_shop_img);
		goods_et_num = (EditText) findViewById(R.id.goods_et_num);
		goods_tv_num = (TextView) findViewById(R.id.goods_tv_num);

		// 加减按钮
		goods_bt_add = (ImageButton) findViewById(R.id.goods_bt_add);
		btn_add_shop = (Button) findViewById(R.id.btn_add_shop);
		goods_bt_reduce = (ImageButton) findViewById(R.id.goods_bt_reduce);

		// 价格
		tv_shop_price = (TextView) findViewById(R.id.tv_shop_price);
		// info must already be set, since the stock, price and image all come from it.
		goods_tv_num.setText("购买数量(库存" + goodnum + "件)");
		tv_shop_price.setText("￥" + info.get("shop_price"));
		// 图片
		ImageUtil.lodimg(activity, iv_shop_img, info.get("img"), 100, 100);

		if (flag == 1) {
			btn_add_shop.setText("加入购物车");
		} else if (flag == 2) {
			btn_add_shop.setText("立即购买");
		}
	}

	@Override
	public void regUIEvent() {
		ibClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btn_add_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Empty or "0" is refused first, then any amount above stock. With stock 5, "6"
				// shows the out-of-stock toast and "5" goes on to the action chosen by flag.
				if ("".equals(goods_et_num.getText().toString())
						|| "0".equals(goods_et_num.getText().toString())) {
					Toast.makeText(context, "商品数量必须大于0", Toast.LENGTH_LONG)
							.show();
				} else {
					if (Integer.valueOf(goods_et_num.getText().toString()) > goodnum) {
						Toast.makeText(context, "库存不足", Toast.LENGTH_LONG).show();
					} else if (flag == 1) {
						addshopcar();
					} else {
						lijigoumai();
					}
				}
			}
		});
		goods_bt_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(goods_et_num.getText().toString())) {
					goods_et_num.setText("1");
				}
				// The plus button stops at stock: with stock 3, a field showing 3 gives the toast,
				// while 2 becomes 3.
				if (Integer.valueOf(goods_et_num.getText().toString()) >= goodnum) {
					Toast.makeText(context, "库存不足", Toast.LENGTH_LONG).show();
				} else {
					shopnum = Integer.valueOf(goods_et_num.getText().toString());
					shopnum++;
					goods_et_num.setText(shopnum + "");
				}
			}
		});

		goods_bt_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(goods_et_num.getText().toString())) {
					goods_et_num.setText("1");
				}

				// The minus button never takes the quantity below 1.
				if (Integer.valueOf(goods_et_num.getText().toString()) <= 1) {
					Toast.makeText(context, "不能再减了", Toast.LENGTH_LONG).show();
				} else {
					shopnum = Integer.valueOf(goods_et_num.getText().toString());
					shopnum--;
					goods_et_num.setText(shopnum + "");
				}
			}
		});

	}

	/**
	 * 立即购买
	 */
	protected void lijigoumai() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Intent intent = new Intent(parent, ActivityOrderConfirm.class);
		HashMap<String, Object> map = new HashMap<String, Object>();
		String specs = SetDataBuffer(";");
		map.put("gid", info.get("gid"));/* 商品id */
		map.put("good_num", goods_et_num.getText().toString());/* 商品购买数量 */
		map.put("pname", info.get("name"));/* 商品标题 */
		map.put("price", info.get("shop_price"));/* 商品价格 */
		map.put("yanse", specs);/* 商品规格 */
		map.put("img", info.get("img"));/* 商品图片 */

		list.add(map);

		intent.putExtra("data", list);
		// Order total is unit price times quantity, so 12.5 and 3 give 37.5, which is passed as a
		// string under "pic".
		double price = Double.valueOf(info.get("shop_price"))
				* Double.valueOf(goods_et_num.getText().toString());

		intent.putExtra("pic", price + "");/* 订单总价 */
		parent.startActivity(intent);
		AppContext.LogInfo("list", list.toString());

		dismiss();

		// The launching activity is closed once order confirmation has been started.
		parent.finish();

	}

	/**
	 * 加入购物车
	 */
	protected void addshopcar() {
		String specs = SetDataBuffer(";");
		// 在购物车DB里插入一条记录
		if (PreferenceUtil.getString_Json_Value(context, "user_data", "uid").equals("") ){
		showToastWithLong("请登录!");
		} else {
			AppContext.LogInfo("buffer", specs);
			int num = Integer.valueOf(goods_et_num.getText().toString());

			// The specs string joins all groups with ";", and the stock count is stored together
			// with the chosen quantity.
			DBUtils.InsertDataAdd(
					context,
					info.get("gid"),
					info.get("name"),
					info.get("shop_price"),
					info.get("img"),
					num,
					PreferenceUtil.getString_Json_Value(context, "user_data",
							"uid"), specs,
					info.get("market_price"),goodnum);
			showToastWithShort("加入成功");
			dismiss();
		}
	}

	/**
	 * Joins the SaveDb entries with the separator and none trailing: two groups with ";" give
	 * "a,1,b,2;c,3,d,4".
	 */
	private String SetDataBuffer(String separator) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < SaveDb.size(); i++) {
			if (!"/".equals(separator)) {
				if (SaveDb.size()-1 == i)
					buffer.append(SaveDb.get(i));
				else
					buffer.append(SaveDb.get(i)).append(separator);
			}

		}
		return buffer.toString();
	}
}
