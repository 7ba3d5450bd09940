/*
 * Shows images in a pull-to-refresh staggered grid, loading them page by page over HTTP. initUI
 * builds the grid, the adapter on mImageList and an optional header, and regUIEvent sends
 * pull-down to refreshTask and pull-up to loadMoreTask. Both tasks request the page held in
 * currentPage and turn the JSON reply into ImageInfo items with parseJSON. They add those items to
 * mImageList and notify the adapter. Every response handler, on success or failure, ends both
 * refresh indicators on the grid.
 */
package com.lorlania.yigou.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.etsy.android.grid.StaggeredGridView;
import com.lorlania.library.fragment.BaseViewPagerFragment;
import com.lorlania.yigou.adapter.StaggeredGridViewsAdapter;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.activity.ActivityProductDetail;
import com.lorlania.yigou.ui.widget.abmulticolum.ImageInfo;
import com.lorlania.yigou.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.yigou.ui.widget.pullrefresh.PullToRefreshStaggeredGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class StaggeredGridViewFragment extends BaseViewPagerFragment
{

	/**
	 * Created once in initUI and handed to the adapter; both tasks clear or append to this same
	 * object, then call notifyDataSetChanged, so it must not be reassigned.
	 */
	private List<ImageInfo> mImageList = null;
	private PullToRefreshStaggeredGridView mListView = null;
	private StaggeredGridViewsAdapter myListViewAdapter = null;
	/**
	 * Page number used in the request path; refreshTask resets it to 1 and loadMoreTask increments
	 * it before requesting and steps it back when the request fails.
	 */
	private int currentPage = 1;
	/**
	 * Stays null with the first two constructors, so initUI adds no grid header in that case.
	 */
	private View headerView;

	/**
	 * Month-day then hour:minute on a 24-hour clock, used for the grid's last-updated label.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * One client shared by both tasks; results come back through the handler callbacks.
	 */
	AsyncHttpClient http = new AsyncHttpClient();

	@Override
	public int setContentView()
	{
		return R.layout.pull_to_refresh_multi_list;
	}

	public StaggeredGridViewFragment()
	{
		super(null);
	}

	public StaggeredGridViewFragment(FragmentManager fragmentManager)
	{
		super(fragmentManager);
	}

	public StaggeredGridViewFragment(FragmentManager fragmentManager,
			View headerVeiw)
	{
		super(fragmentManager);
		headerView = headerVeiw;
	}

	@Override
	public void undateUI(Message msg)
	{

	}

	@Override
	public void initUI()
	{
		mListView = (PullToRefreshStaggeredGridView) findViewById(R.id.grid_view);

		mListView.setPullLoadEnabled(false);

		mListView.setScrollLoadEnabled(true);


		mImageList = new ArrayList<ImageInfo>();
		myListViewAdapter = new StaggeredGridViewsAdapter(context, mImageList);

		// The header is added only when one was passed to the three-argument constructor.
		if (headerView != null)
			mListView.getRefreshableView().addHeaderView(headerView);
		mListView.getRefreshableView().setAdapter(myListViewAdapter);

		mListView.doPullRefreshing(true, 50);

	}

	@Override
	public void regUIEvent()
	{
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>()
		{

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView)
			{
				refreshTask();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView)
			{
				loadMoreTask();
			}

		});

		// 设置刷新时间
		setLastUpdateTime();

		// Each item opens the product detail screen; the clicked position is not passed on.
		myListViewAdapter.setOnItemClickCallback(new OnItemClickCallback()
		{

			@Override
			public void onItemClick(int position)
			{
				startActivity(ActivityProductDetail.class);
			}
		});
	}

	/**
	 * 设置刷新时间
	 * */
	private void setLastUpdateTime()
	{
		String text = formatDateTime(System.currentTimeMillis());
		mListView.setLastUpdatedLabel(text);
	}

	/**
	 * 格式化时间, 为0时返回空串
	 */
	private String formatDateTime(long time)
	{
		if (0 == time)
		{
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * 下拉刷新任务
	 * */
	public void refreshTask()
	{

		// A refresh always restarts at page 1, so the next loadMoreTask asks for page 2.
		currentPage = 1;

		// The page number goes just before the fixed 24 path segment.
		String url = "http://www.duitang.com/album/1733789/masn/p/"
				+ currentPage + "/24/";

		http.get(url, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(JSONObject response)
			{
				super.onSuccess(response);

				// parseJSON never returns null here; it may return a partial or empty list.
				List<ImageInfo> mNewImageList = parseJSON(response.toString());

				// 清空缓存数据
				mImageList.clear();

				if (mNewImageList != null && mNewImageList.size() > 0)
				{
					mImageList.addAll(mNewImageList);
				}
				myListViewAdapter.notifyDataSetChanged();

				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
				// Turns load-more back on, since loadMoreTask turns it off after an empty page.
				mListView.setHasMoreData(true);
				setLastUpdateTime();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				// On failure the old items stay shown and currentPage stays 1.
				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
			}
		});
	}

	/**
	 * 加载更多任务
	 * */
	public void loadMoreTask()
	{

		// Example: after a refresh the page is 1, this requests 2, and a failure sets it back to 1
		// so the next scroll retries page 2.
		currentPage++;

		String url = "http://www.duitang.com/album/1733789/masn/p/"
				+ currentPage + "/24/";

		http.get(url, new JsonHttpResponseHandler()
		{
			@Override
			public void onStart()
			{
			}

			@Override
			public void onSuccess(JSONObject response)
			{
				List<ImageInfo> mNewImageList = parseJSON(response.toString());

				if (mNewImageList != null && mNewImageList.size() > 0)
				{
					mImageList.addAll(mNewImageList);
					myListViewAdapter.notifyDataSetChanged();
				}

				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
				// Any page that parses to zero items, including a malformed reply, stops further
				// scroll loading; a non-empty page keeps it on.
				mListView.setHasMoreData(mNewImageList != null && mNewImageList.size() > 0);
				setLastUpdateTime();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				currentPage--;
				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
			}
		});
	}

	/**
	 * 解析json为图片列表
	 * 
	 * @param json 响应内容
	 * @return 图片列表, 解析失败时为已解析的部分
	 */
	public List<ImageInfo> parseJSON(String json)
	{

		// This local list hides the field of the same name, so parsing never touches the list the
		// grid shows.
		List<ImageInfo> mImageList = new ArrayList<ImageInfo>();
		try
		{
			if (json != null)
			{
				JSONObject newsObject = new JSONObject(json);
				// Expects an object whose data member holds a blogs array; each entry must have
				// iwd, iht and msg, while a missing or null isrc gives an empty URL.
				JSONArray blogsJson = newsObject.getJSONObject("data")
						.getJSONArray("blogs");
				for (int i = 0; i < blogsJson.length(); i++)
				{
					ImageInfo imageInfo = new ImageInfo();
					JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
					imageInfo.setUrl(newsInfoLeftObject.isNull("isrc") ? ""
							: newsInfoLeftObject.getString("isrc"));
					imageInfo.setWidth(newsInfoLeftObject.getInt("iwd"));
					imageInfo.setHeight(newsInfoLeftObject.getInt("iht"));
					imageInfo.setDes(newsInfoLeftObject.getString("msg"));
					mImageList.add(imageInfo);
				}
				return mImageList;
			}
		}
		catch (Exception e)
		{
			// A missing key or wrong type throws partway through the loop, and entries parsed
			// before it are kept; for example, a bad third entry returns two items.
			e.printStackTrace();
		}
		// Reached when json is null, giving an empty list, or after a parse error.
		return mImageList;
	}
}
