/*
 * Category tab: loads the category list from the "category" endpoint, fills a vertical tab strip
 * through AdapterCategroy and shows a FragmentSmallCategroy for the first category's cid in
 * ll_categroy_content. Tapping a tab, when the network is up, marks it selected and swaps the
 * fragment for that tab's cid. A missing network or a failed or malformed response shows the empty
 * panel with a retry button that calls getfenleidata again. The back key must be pressed twice
 * within two seconds to end the process.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.library.http.HttpRequest;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.yigou.AppContext;
import com.lorlania.yigou.Utils.MethodUtiles;
import com.lorlania.yigou.adapter.AdapterCategroy;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivity;
import com.lorlania.yigou.ui.customview.VerticalSlidingTab;
import com.lorlania.yigou.ui.fragment.FragmentSmallCategroy;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CategroyActivity extends BaseActivity {


    /**
     * Parsed categories, each a map of cid, parent_id, name and image; list index equals tab
     * position, which the tab click listener relies on to find the cid.
     */
    private ArrayList<HashMap<String, String>> fenleidata = new ArrayList<HashMap<String, String>>();

    private LinearLayout ll_empty;
    private Button btn_login;
    private TextView tv_empty_text;
    private VerticalSlidingTab vstContent;
    private AdapterCategroy adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_category;
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle(string(R.string.tab_categroy));
        ll_empty = viewId(R.id.ll_empty);
        btn_login = viewId(R.id.btn_login);
        tv_empty_text = viewId(R.id.tv_empty_text);
        vstContent = (VerticalSlidingTab) findViewById(R.id.vst_content);



        // When hosted inside MainActivity, this tab's id is passed to its goTab().
        if (getParent() instanceof MainActivity) {
            ((MainActivity) getParent()).goTab(R.id.tab_categroy);
        }

        getfenleidata();
    }

    public void getfenleidata() {

        // The empty panel is shown first and hidden only once the network check passes, so with no
        // network it stays up with the failure message.
        ll_empty.setVisibility(View.VISIBLE);

        if (!NetUtil.CheckNetworkAvailable(CategroyActivity.this)) {
            SetFailureMethod("网络开小差了~");
        } else {
            ll_empty.setVisibility(View.GONE);

            HttpRequest.get(AppContext.YiGouURL + "category", new JsonHttpResponseHandler() {

                @Override
                public void onStart() {
                    showProgressDialog("正在获取数据...", true);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // Both the object and its "list" array must exist; otherwise the
                    // server-failure message is shown. An empty array passes this check but adds
                    // no rows.
                    if (response != null && response.optJSONArray("list") != null) {
                        JSONArray jsonarray = response.optJSONArray("list");
                        for (int j = 0; j < jsonarray.length(); j++) {
                            JSONObject object = jsonarray.optJSONObject(j);
                            HashMap<String, String> childmap = new HashMap<String, String>();
                            String cid = object.optString("cid");
                            String parent_id = object.optString("parent_id");
                            String name = object.optString("name");
                            String image = object.optString("image");
                            childmap.put("cid", cid);
                            childmap.put("parent_id", parent_id);
                            childmap.put("name", name);
                            childmap.put("image", image);
                            fenleidata.add(childmap);
                        }

                        // The fragment and adapter are only created after a non-empty load, so
                        // adapter stays null until then.
                        if (fenleidata.size() > 0) {
                            getSupportFragmentManager().beginTransaction().replace(R.id.ll_categroy_content,
                                    new FragmentSmallCategroy(getSupportFragmentManager(), fenleidata.get(0).get("cid"))).commit();
                            adapter = new AdapterCategroy(CategroyActivity.this, fenleidata);
                            vstContent.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        SetFailureMethod("服务器开小差了~");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    SetFailureMethod("服务器开小差了~");
                }

                @Override
                public void onFinish() {
                    dimissProgressDialog();
                }
            });

        }
    }

    /**
     * Reuses the login button as a retry button and shows the logo above the message text.
     */
    private void SetFailureMethod(String content) {
        ll_empty.setVisibility(View.VISIBLE);
        tv_empty_text.setText(content);
        tv_empty_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logo, 0, 0);
        btn_login.setText("重试");
    }

    @Override
    public void regUIEvent() {
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getfenleidata();

            }
        });

        vstContent.registerListItemClickListener(new VerticalSlidingTab.OnListItemClickListener() {

            @Override
            public void onClick(View view, int pos) {
                if (MethodUtiles.isNetworkAvailable(CategroyActivity.this)) {
                    // The adapter is set again after setPositon so the strip redraws with the new
                    // selection.
                    adapter.setPositon(pos);
                    vstContent.setAdapter(adapter);
                    getSupportFragmentManager().beginTransaction().replace(R.id.ll_categroy_content,
                            new FragmentSmallCategroy(getSupportFragmentManager(), fenleidata.get(pos).get("cid"))).commit();
                } else {
                    toastShort("当前网络不可用");
                }
            }
        });

        //搜索框
        aq.id(R.id.ll_search).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goActivity(ActivitySearch.class);
            }
        });

    }





    /**
     * 两秒内连按两次返回键退出
     */
    private long exitTime = 0;

    /**
     * Because exitTime starts at 0, the first back press always just toasts and records the time.
     * A second press 1500 ms later is within 2000, so the activity finishes and the process exits.
     * One 2500 ms later toasts again and resets the timer. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
