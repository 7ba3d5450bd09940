/*
 * Shows a paged product grid in one of two modes: a category listing from goods_list by the
 * intent's cid, or a keyword search from goods_search when flag is "1". Pull-down, the sort radio
 * buttons and the filter popup's confirm button all empty mImageList, set Page to 1 and call
 * getSeach or refreshTask. Pull-up increments Page, and each response is parsed and appended. The
 * shared fields Page, sort, name, flag, brand_id, start_price and end_price decide every request.
 * initUI must run before regUIEvent, because the listeners there use the adapter and views that
 * initUI sets up.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.view.MyGridView;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.SaveUserSearchHis;
import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.adapter.AdapterActivityShop;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.customview.FlowLayout;
import com.lorlania.yigou.ui.customview.FreeRadioGroup;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCategoryList extends BaseActivityWithSwipe{
	/**
	 * Sort code sent with both requests: "0", "1" or "2", set by the rb_zonghe, rb_xiaoliang and
	 * rb_jiage radio buttons.
	 */
	private	String sort=null;
	private ImageButton ibTop;
	private PullToRefreshScrollView sc_category;
	private MyGridView gridView;
	private AdapterActivityShop myListViewAdapter = null;
	private List<ImageInfo> mImageList;
	/**
	 * One-based page number. It goes back to 1 whenever the list is rebuilt, and pull-up adds one
	 * so the next page is appended.
	 */
	private	int Page=1;
	private ScrollView scrollView;
	private RadioButton rb_shaixuan;
	/**
	 * Index of the selected price button in setView's btn array, kept so that button can be
	 * deselected when another is clicked.
	 */
	private int current=0;                   
	/**
	 * Stays null until the filter is confirmed with a real brand. While non-null it sends reload
	 * to refreshTask even in search mode.
	 */
	private String brand_id=null;                             
	private PopupWindow popu;  
	private Button[] bts;
	private TextView pupo_tv_cancel;
	private Button pupo_btn_view1,pupo_btn_view2,pupo_btn_view3,
	pupo_btn_view4,pupo_btn_view5,pupo_btn_view6,pupo_bt_queren;
	private FreeRadioGroup radiogrop;
	/**
	 * Search keyword, first taken from the "shopname" extra and then replaced by the typed text
	 * when a search is started.
	 */
	private String name=null;            
	private View view;
	private ArrayList<HashMap<String, String>> pupolist;
	private TextView cate_tv_serch;
	private FlowLayout fl_hot_pinpai;
	private EditText list_et_serch;
	/**
	 * "1" selects search mode (getSeach). Any other value, including null, selects the category
	 * listing (refreshTask).
	 */
	private String flag;
	private ImageView list_img_delect; 
	private LinearLayout brand_list_l,cate_ll_layout;
	private TextView zhankai;
	private  List<String> search_list = new ArrayList<String>();//所有输入信息
	/**
	 * 0 means the brand panel is collapsed to a height of 300, and 1 means it is expanded to
	 * MATCH_PARENT.
	 */
	private int zhankai_status=0;
	
	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		name=getIntent().getStringExtra("shopname");
		flag=getIntent().getStringExtra("flag");
		mImageList=new ArrayList<ImageInfo>();
		mImageList.clear();
		// Views must be found first, because the adapter is attached to gridView on the next
		// lines.
		findid();
		sort="0";
		
		myListViewAdapter=new AdapterActivityShop(ActivityCategoryList.this,mImageList);
		gridView.setAdapter(myListViewAdapter);
		if("1".equals(flag)){
			getSeach();
		}else{
			refreshTask();
		}
		setListener();
		pupolist=new ArrayList<HashMap<String,String>>();
		// pupolist must exist before this call, since showPopupWindow requests the brands and the
		// callback appends them to pupolist.
		showPopupWindow();
		
		
	}
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		// Every edit empties the grid. For non-empty text it binds a click on list_img_delect, so
		// the search only runs when that view is tapped, using the text at tap time. Empty text
		// shows a toast and leaves any earlier listener in place.
		@Override
		public void afterTextChanged(Editable s) {
			if(mImageList!=null){
				mImageList.clear();
				myListViewAdapter.notifyDataSetChanged();
			}
			if("".equals(getEditTextString(list_et_serch))){
				toastShort("请输入关键字");						
			}else{	
				list_img_delect.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						name=getEditTextString(list_et_serch);	
						flag="1";
						Page=1;
						// The stored history may come back null, and then a new list is started.
						search_list = SaveUserSearchHis.getObject(ActivityCategoryList.this,SaveUserSearchHis.USER_POIINFO_NAME);//读取搜索历史
						if(null != search_list){
							for(int i=0; i<search_list.size(); i++){
								if(getEditTextString(list_et_serch).equals(search_list.get(i))){
									search_list.remove(i); 
								}
							}
						}else{
							search_list = new ArrayList<String>();
						}
							// The term goes in at index 0, so the newest search comes first. For
							// example, history [a, b] searched with b becomes [b, a].
							search_list.add(0,getEditTextString(list_et_serch));
							SaveUserSearchHis.saveObject(ActivityCategoryList.this, SaveUserSearchHis.USER_POIINFO_NAME, search_list);
							getSeach();
					}
				});	
			}
		
		}
	};
	private void setListener() {
		list_et_serch.addTextChangedListener(watcher); 
	}
	
	//搜索数据
	private void getSeach() {	
		// Search requests carry the keyword, sort and price range but no cid or brand_id.
		RequestParams params=new RequestParams(new HashMap<String, String>());
		params.put("page", Page+"");
		params.put("name", name);
		params.put("sort", sort);
		params.put("start_price", start_price);
		params.put("end_price", end_price);
		AppContext.LogInfo("params", params.toString());
	    HttpRequest.get(AppContext.YiGouURL+"goods_search", params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在加载...", true);
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response != null){
					AppContext.LogInfo("response", response.toString());
					List<ImageInfo> mNewImageList = parseJSON(response.toString());

					if(mNewImageList != null && mNewImageList.size()>0){
						// Results are appended. Callers that start from page 1 clear the list
						// first, so later pages add to page 1.
						mImageList.addAll(mNewImageList);
						myListViewAdapter.notifyDataSetChanged();
					}
					
					// The empty-result text and the grid are shown in turn, depending on whether
					// anything has loaded so far.
					if(mImageList != null && mImageList.size() != 0){
						sc_category.setVisibility(View.VISIBLE);
						cate_tv_serch.setVisibility(View.GONE);
					}else{
						cate_tv_serch.setVisibility(View.VISIBLE);
						sc_category.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dimissProgressDialog();
				// Placed in onFinish so the pull indicator stops after failures as well as
				// successes.
				sc_category.onRefreshComplete();
			}
		});
	}
	private void findid() {
		gridView=(MyGridView)findViewById(R.id.grid_view);
		sc_category = (PullToRefreshScrollView)findViewById(R.id.sc_category);
		// BOTH turns on pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		sc_category.setMode(PullToRefreshBase.Mode.BOTH);
		sc_category.getLoadingLayoutProxy().setLastUpdatedLabel("下拉可以刷新");
		sc_category.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉可以加载");
		sc_category.getLoadingLayoutProxy(false, true).setPullLabel("松开立即加载");
		list_img_delect=viewId(R.id.list_img_delect);
		ibTop=viewId(R.id.ib_top);
		radiogrop=viewId(R.id.radiogrop);
		cate_ll_layout=viewId(R.id.cate_ll_layout);
		rb_shaixuan=viewId(R.id.rb_shaixuan);
		cate_tv_serch=viewId(R.id.cate_tv_serch);
		list_et_serch=viewId(R.id.list_et_serch);
		
	}

	@Override
	public void regUIEvent() {
		sc_category.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down throws away all loaded pages and reloads page 1 in the current mode.
				if(mImageList.size()>0){
					mImageList.clear();
					myListViewAdapter.notifyDataSetChanged();
				}
				Page=1;
				if("1".equals(flag)){
					getSeach();
				}else{
					refreshTask();
				}
				
			}
			//上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				Page++;
				if("1".equals(flag)){
					getSeach();
				}else{
					refreshTask();
				}
			}					
		});
		myListViewAdapter.setOnItemClickCallback(new AdapterActivityShop.OnItemClickCallback() {
			@Override
			public void onItemClick(int position) {
					if (!MethodUtiles.isNetworkAvailable(ActivityCategoryList.this)) {
						toastShort("当前网络不可用");
						return;
					} else {
						Intent intent=new Intent(ActivityCategoryList.this, ActivityProductDetail.class)
						.putExtra("gid", mImageList.get(position).getGid());
						AppContext.addActivity(ActivityCategoryList.this);
						goActivity(intent);
					}
				}
		});
		ibTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView=sc_category.getRefreshableView();
				scrollView.smoothScrollTo(0,0);
			}
		});
		radiogrop.setOnCheckedChangeListener(new FreeRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(FreeRadioGroup group, int checkedId) {
				if (!MethodUtiles.isNetworkAvailable(ActivityCategoryList.this)) {
					toastShort("当前网络不可用");
					return;
				} else {
					switch (checkedId) {					
					// Each sort button starts again from page 1 with its sort code.
					case R.id.rb_zonghe:
						Page=1;
						sort="0";
						reload();
						break;
                    case R.id.rb_xiaoliang:
						Page=1;
						sort="1";
						reload();
						break;
                    case R.id.rb_jiage:
						Page=1;
						sort="2";
						reload();
						break;
                    // The filter button only resets Page here. Its click listener below opens the
                    // popup.
                    case R.id.rb_shaixuan:
						Page=1;
						break;
                    
                    
					}
				}
			}
	
			private void reload() {
				if(mImageList.size()>0){
					mImageList.clear();
					myListViewAdapter.notifyDataSetChanged();
				}
				// Search runs only when flag is "1", a keyword exists and no brand is chosen. For
				// example, in search mode after confirming a brand, brand_id is non-null, so
				// refreshTask lists by cid instead.
				if("1".equals(flag)&&name!=null&&brand_id==null){
					getSeach();
				}else{
					refreshTask();
				}								
			}
		});
		
		rb_shaixuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {      
				if (popu != null) {     
					// The popup opens just below cate_ll_layout.
					popu.showAsDropDown(cate_ll_layout);                                                                                      
				}
			}
		});
	}
	protected void getpupoData() {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("cid", getIntent().getStringExtra("cid"));
		// Loads the brand list for the intent's cid to fill the popup.
		aq.ajax(AppContext.YiGouURL+"brand_list", params, JSONObject.class, new AjaxCallback<JSONObject>(){			
			@Override
			public void callback(String url, JSONObject response, AjaxStatus status) {
				if(response != null){
				   JSONArray array=response.optJSONArray("list"); 
				   // An "全部" entry with no brand_id is always placed at index 0. Choosing it makes
				   // brand_id null on confirm.
				   HashMap<String, String> map=new HashMap<String, String>();             
				   map.put("name", "全部");              
				   pupolist.add(map);
				   // A missing "list" array runs zero times, leaving only the "全部" entry.
				   for(int i=0;array!=null&&i<array.length();i++){
					   HashMap<String, String> brand=new HashMap<String, String>();
					   JSONObject object= array.optJSONObject(i);
					   brand.put("brand_id",object.optString("brand_id"));
					   brand.put("name",object.optString("name"));
					   pupolist.add(brand);
				   }
				   if(pupolist!=null){
					   setPinpai(pupolist);  //动态设置品牌名称
				   }
				}
			}
		});
		
	}                      

	 /**                 
	  * 动态设置热门品牌.      
	  * @param pupolistdata
	  */
	 private void setPinpai(ArrayList<HashMap<String,String>>  pupolistdata) {
			// One button per pupolist entry, tagged with its index, so a button's tag equals its
			// entry's index in pupolist.
			bts=new Button[pupolistdata.size()];
			for(int i=0;i<bts.length;i++){
				View view=inflater.inflate(R.layout.pupo_pinpai_view, null);
				bts[i]=(Button) view.findViewById(R.id.pupo_btn_view);
				aq.id(bts[i]).text(pupolistdata.get(i).get("name"));
				aq.id(bts[i]).tag(i);
				// The first button, "全部", starts out selected, which matches currentBrand and
				// position starting at 0.
				bts[0].setSelected(true);
				
				aq.id(bts[i]).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						zhankai.setText("展开");			
						// Picking a brand sets the toggle text to "展开" and shrinks the panel to a
						// height of 300.
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300);
						brand_list_l.setLayoutParams(params);
						// currentBrand holds the selected index, so only one brand button is selected
						// at a time.
						bts[currentBrand].setSelected(false);
						currentBrand=(Integer) v.getTag();
						v.setSelected(true);
						// Read by the confirm button to look up the chosen brand in pupolist.
						position=(Integer) v.getTag();
						
					}
				});
				fl_hot_pinpai.addView(view);	
			}        
		
	}
	
	/**   
	 * 动态设置价格布局.
	 * @param popupView
	 */  
	private void setView(View popupView) {
		pupo_tv_cancel = (TextView)popupView.findViewById(R.id.pupo_tv_cancel);
		pupo_btn_view1 = (Button)popupView.findViewById(R.id.pupo_btn_view1);
		pupo_btn_view2 = (Button)popupView.findViewById(R.id.pupo_btn_view2);
		pupo_btn_view3 = (Button)popupView.findViewById(R.id.pupo_btn_view3);
		pupo_btn_view4 = (Button)popupView.findViewById(R.id.pupo_btn_view4);
		pupo_btn_view5 = (Button)popupView.findViewById(R.id.pupo_btn_view5);
		pupo_btn_view6 = (Button)popupView.findViewById(R.id.pupo_btn_view6);
		fl_hot_pinpai   =(FlowLayout) popupView.findViewById(R.id.fl_hot_pinpai);
		pupo_bt_queren =(Button) popupView.findViewById(R.id.pupo_bt_queren);
		brand_list_l    =(LinearLayout) popupView.findViewById(R.id.brand_list);
		zhankai=(TextView) popupView.findViewById(R.id.zhankai);
		zhankai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap switches between the expanded and collapsed height and updates the
				// label to match.
				if(zhankai_status==0){
			    	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);     //品牌展开
					zhankai.setText("收起");			
					zhankai_status=1;
					brand_list_l.setLayoutParams(params);
				}else{
					zhankai.setText("展开");
					zhankai_status=0;
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300);   //品牌收起
					brand_list_l.setLayoutParams(params);
				}
			
			}
		});
		// Six price buttons. A button's index is the pos value used by the price switch on
		// confirm.
		final Button[] btn = { pupo_btn_view1, pupo_btn_view2, pupo_btn_view3,pupo_btn_view4, pupo_btn_view5, pupo_btn_view6 };

		for (int i = 0; i < btn.length; i++) {
			aq.id(btn[i]).tag(i);
			btn[0].setSelected(true);
			aq.id(btn[i]).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// current still holds the old index here, so the old button is cleared
						// before current moves to the tapped one.
						btn[current].setSelected(false);
						current = (Integer) v.getTag();
						v.setSelected(true);
						pos=(Integer) v.getTag();
						
				}
			});
			pupo_bt_queren.setOnClickListener(new View.OnClickListener() {   //选完价格点的确定发出数据.
				@Override
			    public void onClick(View v) {
					// position is the index of the chosen brand button, which matches its index in
					// pupolist. Until the brands have come, no brand is chosen.
					brand_id=pupolist.isEmpty()?null:pupolist.get(position).get("brand_id");  //品牌id
					// Applying a filter always restarts from the first page.
					Page=1;
					
					 // Maps the chosen price button to a range. For example, pos 3 sends 200 to
					 // 399, pos 0 sends empty bounds, and pos 5 sends "以上" as the end value.
					 switch (pos) {              //设置价格传入的对应条件
						case 0:
							    start_price="";
							    end_price="";
							break;
						case 1:
							    start_price="0";
							    end_price="99";
							break;
						case 2:
							   start_price="100";
							   end_price="199";
							break;
						case 3:
							   start_price="200";
							   end_price="399";
							break;
						case 4:
							   start_price="400";
							   end_price="599";
							break;
						case 5:
							   start_price="600";
							   end_price="以上";
							break;
						default:
							    start_price="";
							    end_price="";
							break;
						}

						 if(mImageList.size()>0){
								mImageList.clear();
								myListViewAdapter.notifyDataSetChanged();
							}
						 // Unlike reload, this check ignores brand_id, so in search mode with a
						 // keyword it calls getSeach, which does not send the brand.
						 if("1".equals(flag)&&name!=null){
								getSeach();
							}else{
								refreshTask();
							} 
					 
				      popu.dismiss();
					}
			    });
		}
		
	}
	
	
    /**             
	 * 设置点击监听.
	 */
	private void setListenner() {
		pupo_tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popu.dismiss();
			}
		});
	}

	/**
	 * Selected price button index. The default 0 maps to empty price bounds.
	 */
	int pos;                            //价格赋值判断
	private int currentBrand=0;                   //品牌对应位置
	/**
	 * Both bounds stay null until the filter is first confirmed.
	 */
	private String start_price=null; 
	private String end_price=null; 
	private int position=0;
	/**
	 * Category listing request: cid from the intent plus the current sort, page, brand and price
	 * filters.
	 */
	public void refreshTask() { 
		RequestParams params = new RequestParams(new HashMap<String, String>());
		params.put("cid", getIntent().getStringExtra("cid"));
		params.put("sort", sort);
		params.put("page", Page+"");
		params.put("brand_id", brand_id);
		params.put("start_price", start_price);
		params.put("end_price", end_price);
		HttpRequest.get(AppContext.YiGouURL+"goods_list", params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在加载...", true);
			}
					
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response != null){
					List<ImageInfo> mNewImageList = parseJSON(response.toString());
					// This path scrolls back to the top before appending, even when a later page
					// is loaded.
					if(mNewImageList != null){
						scrollView=sc_category.getRefreshableView();
				    	scrollView.smoothScrollTo(0,0);
						mImageList.addAll(mNewImageList);
						myListViewAdapter.notifyDataSetChanged();
					}
					
					if(mImageList != null && mImageList.size() >=1){
						sc_category.setVisibility(View.VISIBLE);
						cate_tv_serch.setVisibility(View.GONE);
					}else{
						cate_tv_serch.setVisibility(View.VISIBLE);
						sc_category.setVisibility(View.GONE);
					}			
						
					}			
			}
		
			@Override
			public void onFinish() {
				super.onFinish();
				dimissProgressDialog();
				// Closes the filter popup after each listing request, whichever way it ended.
				if(popu!=null){
					popu.dismiss();
				}				
				sc_category.onRefreshComplete();
			}
		});              
	}
	
	
	/**
	 * Returns an empty list for null input or a body without a "list" array. If parsing fails
	 * partway, the items read so far are still returned.
	 */
	public List<ImageInfo> parseJSON(String json) {
		List<ImageInfo> mImageList = new ArrayList<ImageInfo>();
		try {
			if (json != null) {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray goodsJson = jsonObject.getJSONArray("list");

				for (int i = 0; i < goodsJson.length(); i++) {
					ImageInfo imageInfo = new ImageInfo();
					JSONObject goodsObject = goodsJson.optJSONObject(i);

					// A JSON null image is turned into "", because optString would give the text
					// "null".
					imageInfo.setUrl(goodsObject.isNull("img") ? "" : goodsObject.optString("img"));
					imageInfo.setDes(goodsObject.optString("title"));
					imageInfo.setGid(goodsObject.optString("gid"));
					imageInfo.setShop_price(goodsObject.optString("shop_price"));
					imageInfo.setMarket_price(goodsObject.optString("market_price"));
					mImageList.add(imageInfo);
				}
				return mImageList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mImageList;
	}
	private void showPopupWindow() {                            //弹出价格显示框.
		view = getLayoutInflater().inflate(R.layout.pupo_shaixuan_view, null);    
		// The background drawable, set together with focusable and outside-touchable, lets a tap
		// outside the popup close it.
		popu = new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popu.setFocusable(true); 
		popu.setTouchable(true); 
		popu.setOutsideTouchable(true);                     
		popu.update();
		popu.setBackgroundDrawable(new BitmapDrawable());
		// setView must run before getpupoData, because setPinpai adds buttons to fl_hot_pinpai.
		// setListenner also needs pupo_tv_cancel, which setView finds.
		setView(view);
		getpupoData();
		setListenner();		
		
	}
	@Override
	public int getLayout() {
		return R.layout.activity_category_list;
	}
}
