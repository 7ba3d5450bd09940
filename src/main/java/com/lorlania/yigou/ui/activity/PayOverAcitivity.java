/*
 * Shows a payment-success screen with a grid filled by AdapterLike, which is given the context and
 * null; tapping any grid item opens ActivityProductDetail.
 */
package com.lorlania.yigou.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorlania.yigou.adapter.AdapterLike;
import com.lorlania.yigou.android.R;
import com.lorlania.yigou.ui.base.BaseActivityWithSwipe;

public class PayOverAcitivity extends BaseActivityWithSwipe {


    private GridView gv_lick;

    @Override
    public int getLayout() {
        return R.layout.activity_payover;
    }

    @Override
    public void initUI() {
        setTitle("支付成功");

        gv_lick = viewId(R.id.gv_like);
        gv_lick.setSelector(R.color.huise);
        gv_lick.setAdapter(new AdapterLike(context,null));
    }

    @Override
    public void regUIEvent() {
        gv_lick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position and id are not used, so every item opens the same screen with no
                // extra data.
                goActivity(ActivityProductDetail.class);
            }
        });
    }

    @Override
    public void updateUI(Message msg) {

    }
}
