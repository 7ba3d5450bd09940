/*
 * Shows the current user's shopping cart, read from the local database by the uid stored in
 * preferences, as a list of HashMap rows with keys such as gid, good_num, num, price and isselect.
 * onResume reloads the rows through getShopData, and setShop then switches between the empty and
 * non-empty layouts. Adapter callbacks change a row's quantity, selection or presence, write the
 * change through DBUtils and call jisuan to recompute the total. The select-all checkbox and
 * is_select follow whether every row's isselect is "1". Checkout hands the chosen rows and the
 * total to ActivityOrderConfirm.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.lorlania.library.view.MyListView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.DBUtils;
import com.lorlania.yigou.PreferenceUtil;
import com.lorlania.yigou.adapter.AdapterShopCar;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public class ShopCarActivity extends BaseActivity {
	private MyListView lvShopcar;
	private AdapterShopCar adapter;
	private RelativeLayout rlEmpty,rlNoEmpty;
	private LinearLayout llAmount,llFunction;
	private CheckBox ckAmount;
	/**
	 * is_select mirrors the select-all checkbox; check and the checkbox listener keep it in step.
	 */
	private boolean is_select=true,noselect=true;
	private Cursor cursor;
	/**
	 * Sum of price times good_num over rows whose isselect is "1"; rebuilt from zero by jisuan and
	 * sent to checkout as the "pic" extra.
	 */
	private double totalPrice = 0.00;
	/**
	 * Edit mode hides the amount bar and shows the function bar; the top-right button flips it.
	 */
	private boolean isEdit=false;
	/**
	 * data is the same list instance handed to the adapter, so it is refilled in place and never
	 * replaced; list collects the selected rows for checkout.
	 */
	private ArrayList<HashMap<String, Object>> data,list;


	@Override
	public int getLayout() {
		return R.layout.activity_shopcar;
	}

	private TextView tv_shop_price;
	private Button btn_login;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		hiddenBack();
		setTitle(string(R.string.tab_shopcar));
		// When hosted as a tab, the parent MainActivity is switched to the cart tab.
		if(getParent() instanceof MainActivity)
			((MainActivity) getParent()).goTab(R.id.tab_shopcar);
		// setid must run first, because it creates the data list that initadapter passes to the
		// adapter.
		setid();
		initadapter();
	}
	
	private void initadapter() {
		adapter=new AdapterShopCar(context,new AdapterShopCar.OnCheck(){
			@Override
			public void Addback(int position) {
				HashMap<String, Object> map=data.get(position);
				// Stock check: with good_num 3 and num 3, the toast is shown and nothing changes;
				// with good_num 2, the row goes to 3 and the database is updated.
				if(Integer.valueOf(map.get("good_num").toString()) >= Integer.valueOf(map.get("num").toString())){
					toastShort("库存不足");
				}else{
					map.put("good_num", Integer.valueOf(map.get("good_num").toString())+1);
					DBUtils.InsertDataAdd(context,map.get("gid").toString(), map.get("pname").toString(), 
							map.get("price").toString(), map.get("img").toString(), 1,
							PreferenceUtil.getString_Json_Value(context, "user_data", "uid"),map.get("yanse").toString(),
							map.get("mprice").toString(),Integer.valueOf(map.get("num").toString()));
					jisuan();
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void cutback(int position) {
				HashMap<String, Object> map=data.get(position);
				// Quantity never drops below 1: a row with good_num 1 only gets the toast.
				if(Integer.valueOf(map.get("good_num").toString())<2){
					toastShort("商品不能少于1件");
				}else{
					data.get(position).put("good_num", Integer.valueOf(data.get(position).get("good_num").toString())-1);
					DBUtils.InsertDataCut(context,map.get("gid").toString(), map.get("pname").toString(), 
							map.get("price").toString(), map.get("img").toString(), 1,
							PreferenceUtil.getString_Json_Value(context, "user_data", "uid"),map.get("mprice").toString());
					jisuan();
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void delete(int position) {
				HashMap<String, Object> map=data.get(position);
				DBUtils.DeleteGood(context,map.get("gid").toString(),PreferenceUtil.getString_Json_Value(context, "user_data", "uid"));
				// The row is removed from memory after the database delete; setShop then shows the
				// empty layout if it was the last row.
				data.remove(position);
				jisuan();
				adapter.notifyDataSetChanged();
				setShop();
			}
			@Override
			public void check(int position,boolean IsSlect) {
				// Selection is stored as the string "1" or "0", which jisuan and the select-all
				// logic compare against.
				if(IsSlect){
					data.get(position).put("isselect","1");
				}else{
					data.get(position).put("isselect","0");
				}
				AppContext.LogInfo("选中", data.toString());
				adapter.notifyDataSetChanged();
				jisuan();
				// The select-all box is cleared as soon as one row is not "1" and is set only
				// when every row is "1".
				for(int i = 0; i < data.size(); i++){
					if(!"1".equals(data.get(i).get("isselect"))){
						ckAmount.setChecked(false);
						is_select=false;
						return;
					}else{
						is_select=true;
					}
				}
				ckAmount.setChecked(is_select);
			}
		},data);
		lvShopcar.setAdapter(adapter);
	}

	private void setShop() {
		// With no rows the edit button is hidden; otherwise a fresh edit listener is installed on
		// each call.
		if(data.size() == 0){
			rlEmpty.setVisibility(View.VISIBLE);
			rlNoEmpty.setVisibility(View.GONE);
			goneRightTextView();
		}else {
			rlEmpty.setVisibility(View.GONE);
			rlNoEmpty.setVisibility(View.VISIBLE);

			showRightTextView("编辑", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isEdit) {
						isEdit = true;
						setText(R.id.top_right_button,"完成");
						llAmount.setVisibility(View.GONE);
						llFunction.setVisibility(View.VISIBLE);
					}else {
						isEdit = false;
						setText(R.id.top_right_button,"编辑");
						llAmount.setVisibility(View.VISIBLE);
						llFunction.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	private void setid() {
		lvShopcar=(MyListView) findViewById(R.id.lv_shopcar);
		
		rlEmpty=(RelativeLayout) findViewById(R.id.rl_shopcar_empty_layout);
		rlNoEmpty=(RelativeLayout) findViewById(R.id.rl_shopcar_noempty_layout);
		
		llAmount = (LinearLayout) findViewById(R.id.ll_amount);
		llFunction = (LinearLayout) findViewById(R.id.ll_function);
		
		ckAmount=(CheckBox) findViewById(R.id.ck_amount);
		
		// Created once; later reloads clear and refill these lists instead of reassigning them.
		data=new ArrayList<>();
		list=new ArrayList<>();
		tv_shop_price = viewId(R.id.tv_shop_price);
		btn_login = viewId(R.id.btn_login);
	}
	
	private void getShopData() {
		// Refilling in place keeps the adapter's reference valid.
		if(data!=null){
			data.clear();
		}
		data.addAll(DBUtils.dataBaseQuery(this, PreferenceUtil.getString_Json_Value(this, "user_data", "uid")));
		// jisuan runs only when rows were loaded.
		if (data.size()==0) {
			adapter.notifyDataSetChanged();
		}else if(adapter != null){
			adapter.notifyDataSetChanged();
			jisuan();
		} 
		AppContext.LogInfo("getShopData++++_+data", data.toString());
	}
	
	/**
	 * Example: a selected row with price "12.5" and good_num 2 and an unselected row with price
	 * "3" give totalPrice 25.0, shown as "合计 :￥25.0".
	 */
	private void jisuan() {
		totalPrice = 0.00;
		for (int i = 0; i < data.size(); i++) {
			if("1".equals(data.get(i).get("isselect"))){
				totalPrice += Double.valueOf(data.get(i).get("price").toString())
						*Double.valueOf((data.get(i).get("good_num").toString()));
			}
		}
		tv_shop_price.setText("合计 :￥" + totalPrice);
	}
	
	@Override
	public void regUIEvent() {
		ckAmount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checking marks every row "1" and recomputes; unchecking marks every row "0" and
				// writes a zero total directly.
				if(ckAmount.isChecked()){
					is_select=true;
					SetSelectTag("1");
					jisuan();
				}else{
					is_select=false;
					SetSelectTag("0");
					tv_shop_price.setText("合计 :￥" + 0.0);
				}
			}
		});
		aq.id(R.id.btn_delete).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without select-all, each selected row is deleted from the database; with
				// select-all, every stored item is deleted at once. getShopData then reloads what
				// the database holds, and setShop updates the layout.
				if(ckAmount.isChecked() == false){
					for (int i = 0; i < data.size(); i++) {
						if("1".equals(data.get(i).get("isselect"))){
							DBUtils.DeleteGood(context,data.get(i).get("gid").toString(),PreferenceUtil.getString_Json_Value(context, "user_data", "uid"));
							list.remove(data.get(i));
						}
					}
				}else{
					DBUtils.DeleteAll(context);
					data.clear();
				}
				getShopData();
				setShop();
			}
		});
		aq.id(R.id.btn_amount).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// list is emptied on every checkout so earlier selections do not carry over.
				if(list != null){
					list.clear();
				}else{
					list = new ArrayList<>();
				}
				AppContext.LogInfo("!ckAmount.isChecked()", !ckAmount.isChecked()+"");
				AppContext.LogInfo("data", data.toString());
				AppContext.LogInfo("list", list.toString());
				if(data == null || data.size()==0){
					toastShort("请选择商品进行结算");
				}else{
					Intent intent = new Intent(ShopCarActivity.this,ActivityOrderConfirm.class);
					// With select-all checked, every row is sent; otherwise only rows marked "1"
					// are sent, and an empty selection stops with a toast.
					if(ckAmount.isChecked() == false){
						for (int i = 0; i < data.size(); i++) {
							if("1".equals(data.get(i).get("isselect"))){
								list.add(data.get(i));
							}
						}
						if(list == null || list.size()==0){
							toastShort("请选择商品进行结算");
							return;
						}else{
							intent.putExtra("data", list);
						}
					}else{
						intent.putExtra("data", data);
					} 
					// The total is passed as a string built from the double.
					intent.putExtra("pic",totalPrice+"");
					goActivity(intent);
				}
				
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When hosted by MainActivity, switches to the mall tab.
				if(getParent() instanceof MainActivity)
				((MainActivity) getParent()).goTab(R.id.tab_mall);
			}
		});
		
		adapter.setOnItemClickCallback(new OnItemClickCallback() {
			
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(ShopCarActivity.this,ActivityProductDetail.class)
				.putExtra("gid", data.get(position).get("gid").toString());
				// Registers this activity with AppContext before opening the product detail for
				// the tapped row's gid.
				AppContext.addActivity(ShopCarActivity.this);
				goActivity(intent);
				
			}
		});
	}
	/**
	 * Writes the same isselect value into every row and refreshes the list; callers recompute or
	 * reset the total themselves.
	 */
	private void SetSelectTag(String tag) {
		for (int i = 0; i < data.size(); i++) {
			data.get(i).put("isselect", tag);
		}
		AppContext.LogInfo("data", data.toString());
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	protected void onResume() {
		// Each resume unchecks select-all and reloads the cart from the database.
		ckAmount.setChecked(false);
		getShopData();
		setShop();
		super.onResume();
	}
	
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			// Back pressed twice within 2000 ms finishes and ends the process with System.exit(0);
			// a slower press only shows the toast and restarts the timer. The key event is
			// consumed in both cases.
			if ((System.currentTimeMillis()-exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
