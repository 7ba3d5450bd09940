/*
 * Shows a search screen with two groups of chips: hot words fetched from the server and the user's
 * saved search history. initUI binds the views and requests the hot words; the reply fills
 * hotList, and setSearch then turns each word into a tappable chip. onResume rebuilds the history
 * chips from the saved list each time the screen is shown. Typing a term and running searchshop,
 * or tapping either kind of chip, opens ActivityCategoryList with the term as "shopname" and flag
 * "1". searchshop also moves that term to the head of the saved history.
 */
package com.lorlania.yigou.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.SaveUserSearchHis;
import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;
import com.lorlania.yigou.ui.customview.CleanableEditText;
import com.lorlania.yigou.ui.customview.FlowLayout;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索
 */
public class ActivitySearch extends BaseActivityWithSwipe {
	
	private FlowLayout flHotSearch;
	private FlowLayout 	flHotSearchHistory;
	/**
	 * Hot words from the server reply, in reply order; setSearch reads this list to build the
	 * chips.
	 */
	private ArrayList<String> hotList = new ArrayList<String>();
	private CleanableEditText et_search;
	/**
	 * In-memory copy of the saved history, newest first; searchshop edits it and writes it back,
	 * and SetSearchText reloads it.
	 */
	private List<String> search_list; //搜索历史list

	@Override
	public int getLayout() {
		return R.layout.activity_search;
	}

	@Override
	public void initUI() {
		findid();
		getSearchData();
	}
	/**
	 * 搜索热门词
	 */
	private void getSearchData() {
		showProgressDialog("正在获取数据...", true);
		// onSuccess handles the reply; a null reply only shows a toast, and onFinish closes the
		// progress dialog in either case.
		HttpRequest.get(AppContext.YiGouURL + "search_hot",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						if (data != null) {
							// Each entry of the "list" array adds its "name" field, so a reply
							// with three entries adds three words before setSearch runs.
							JSONArray array = data.optJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.optJSONObject(i);
								hotList.add(object.optString("name"));
							}
							setSearch();
						} else {
							toastShort("数据获取失败");
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						dimissProgressDialog();
					}
				});
	}

	@Override
	public void updateUI(Message msg) {

	}
	/**
	 * 设置搜索
	 */
	private void setSearch() {
		for (int i = 0 ; i<hotList.size();i++) {
			// One item_hot_search view per word, added to flHotSearch in the order of hotList.
			final View view = inflater.inflate(R.layout.item_hot_search, null);
			tv_hot = (TextView) view.findViewById(R.id.tv_text);
			aq.id(tv_hot).text(hotList.get(i));
			// Copied into a final local so that each click listener keeps the word of its own chip
			// rather than the loop's last word.
			final String name = hotList.get(i);
			aq.id(tv_hot).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The network check comes before the intent is built, so an offline tap only
					// shows a toast and stays on this screen.
					if ( !MethodUtiles.isNetworkAvailable(ActivitySearch.this)) {
						toastShort("当前网络不可用");
						return;
					}
					Intent intent = new Intent(ActivitySearch.this, ActivityCategoryList.class).putExtra("shopname", name).putExtra("flag", "1");
					goActivity(intent);
				}
			});
			flHotSearch.addView(view);
		}
	
	}

	private void findid() {
		flHotSearch=(FlowLayout) findViewById(R.id.fl_hot_search);
		flHotSearchHistory=(FlowLayout) findViewById(R.id.fl_hot_search_history);
		et_search=(CleanableEditText) findViewById(R.id.et_search);
		search_list=new ArrayList<String>();
		
		
	}

	private TextView tv_histor;
	private TextView tv_hot;
	public void searchshop(View v) {
		if (!"".equals(getEditTextString(et_search))) {
			Intent intent = new Intent(ActivitySearch.this,
					ActivityCategoryList.class).putExtra("shopname",getEditTextString(et_search)).putExtra("flag", "1");
			// Drops an existing copy of the term so that it appears once; with history [b, a] and
			// term "a", the list becomes [a, b] after the insert below.
			for(int i=0;i<search_list.size();i++){
                if(getEditTextString(et_search).equals(search_list.get(i))){
                        search_list.remove(i);
                }
            }
        //往搜索历史的第一个位置添加
            search_list.add(0,getEditTextString(et_search));
            // Saved before leaving, so that SetSearchText shows the new order when this screen
            // resumes.
            SaveUserSearchHis.saveObject(ActivitySearch.this, SaveUserSearchHis.USER_POIINFO_NAME, search_list);
            goActivity(intent);
		} else {
			toastShort("请输入关键字");
		}
	}

	@Override
	public void regUIEvent() {
		
		aq.id(R.id.search_btn_qingkong).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears both the shown chips and the stored history, by saving the emptied list
				// under the same key.
				flHotSearchHistory.removeAllViews();
				if (search_list!=null) {
					search_list.clear();
					SaveUserSearchHis.saveObject(ActivitySearch.this, SaveUserSearchHis.USER_POIINFO_NAME, search_list);
				}
				
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so a term searched on the next screen is already first when the
		// user comes back.
		SetSearchText();
	}

	private void SetSearchText() {
		if (flHotSearchHistory!=null) {
			// Emptied first because each call adds every chip again.
			flHotSearchHistory.removeAllViews();
		}
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Replaces the in-memory list only when something was saved; otherwise the list set up in
		// findid, which starts empty, is kept.
		if (SaveUserSearchHis.getObject(ActivitySearch.this, SaveUserSearchHis.USER_POIINFO_NAME)!=null) {
			search_list=SaveUserSearchHis.getObject(ActivitySearch.this, SaveUserSearchHis.USER_POIINFO_NAME);
		}
		if (search_list!=null) {
			for (int i = 0; i < search_list.size(); i++) {
				// Only the first 15 entries, which are the newest, get a chip.
				if( i < 15 ){
					// 设置控件内容和监听
					tv_histor = (TextView) mInflater.inflate(R.layout.item_hot_search, flHotSearchHistory, false);
					tv_histor.setText(search_list.get(i));
					final String name = search_list.get(i);
					tv_histor.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if ( !MethodUtiles.isNetworkAvailable(ActivitySearch.this)) {
								toastShort("当前网络不可用");
								return;
							}
							Intent intent = new Intent(ActivitySearch.this, ActivityCategoryList.class).putExtra("shopname", name).putExtra("flag", "1");
							goActivity(intent);
						
						}
					});
					// 添加控件到显示父控件
					flHotSearchHistory.addView(tv_histor);
				}
			}
		}
		
	}

}
