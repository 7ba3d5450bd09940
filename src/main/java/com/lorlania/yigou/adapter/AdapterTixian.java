/*
 * Shows bank card records as rows with bank name and holder, card number and a status label, and
 * highlights rows whose "select" field is "1". Rows are recycled through a ViewHolder stored in
 * the view tag, and getstatus turns the numeric status code into display text.
 */
package com.lorlania.yigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.yigou.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterTixian extends BaseAdapter {

    private ArrayList<HashMap<String,String>> data;
    private Context context;

    public AdapterTixian(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder = new ViewHolder();
            // Inflated against the parent for its layout params but not attached, since the
            // ListView adds the row itself.
            convertView= LayoutInflater.from(context).inflate(R.layout.list_item_bankcard,parent,false);
            holder.tv_tixian_bank= (TextView) convertView.findViewById(R.id.tv_tixian_bank);
            holder.tv_tixian_bankcard= (TextView) convertView.findViewById(R.id.tv_tixian_bankcard);
            holder.tv_tixian_status= (TextView) convertView.findViewById(R.id.tv_tixian_status);
            holder.bank_ll_item= (LinearLayout) convertView.findViewById(R.id.bank_ll_item);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = data.get(position);
        // Renders as card_name(name); string concatenation prints a missing key as "null".
        holder.tv_tixian_bank.setText(map.get("card_name")+"("+map.get("name")+")");
        holder.tv_tixian_bankcard.setText(map.get("card_number"));
        holder.tv_tixian_status.setText(getstatus(map.get("status")));
        // The background is set in both branches so a recycled row never keeps the previous row's
        // highlight.
        if ("1".equals(map.get("select"))){
            holder.bank_ll_item.setBackgroundResource(com.lorlania.library.R.color.qianhuise);
        }else {
            holder.bank_ll_item.setBackgroundResource(com.lorlania.library.R.color.white);
        }
        return convertView;
    }

    /**
     * Maps "0" to under review, "1" to success and "2" to failure; any other code returns null,
     * which TextView shows as empty. status must not be null, because a switch on a null String
     * throws NullPointerException.
     */
    private String getstatus(String status) {
        String label=null;
        switch (status){
            case "0":
                label="审核中";
                break;
            case "1":
                label="成功";
                break;
            case "2":
                label="失败";
                break;
            default:
                break;

        }
        return label;
    }


    static class ViewHolder{
        TextView tv_tixian_bank,tv_tixian_bankcard,tv_tixian_status;
        LinearLayout bank_ll_item;
    }
}
