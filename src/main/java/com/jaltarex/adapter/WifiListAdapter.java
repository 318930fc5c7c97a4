/*
 * Shows one row per KitBean, numbered and labelled with its serial and IP address. Tapping a row
 * opens Setting_inverter with that bean passed as the "kitbean" extra. Looked-up child views are
 * kept in a ViewCache stored in each row's tag, so recycled rows skip the lookups.
 */
package com.jaltarex.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarex.omniksolar.R;
import com.jaltarex.omniksolar.Setting_inverter;
import com.jaltarex.util.KitBean;

import java.util.ArrayList;

public class WifiListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; the count and rows follow the caller's list at each call.
     */
    private ArrayList<KitBean> mList;


    public WifiListAdapter(Context context, ArrayList<KitBean> mList) {
        this.context = context;
        this.mList = mList;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewCache viewCache = null;
        View contentView;
        // For a new row, the views are inflated, looked up once and cached in the tag. A recycled
        // row reads the cached views back from its tag.
        if (convertView == null) {
            viewCache = new ViewCache();
            // Inflated with no parent, so root layout attributes that depend on a parent are not
            // resolved here.
            contentView = LayoutInflater.from(context).inflate(R.layout.setting_wifi, null);
            viewCache.wifiNumber = contentView.findViewById(R.id.tv_wifiNumber);
            viewCache.wifiIp = contentView.findViewById(R.id.tv_wifiIp);
            viewCache.wifiItem = contentView.findViewById(R.id.wifi_item);
            contentView.setTag(viewCache);
        } else {
            contentView = convertView;
            viewCache = (ViewCache) contentView.getTag();
        }

        // Rows are numbered from 1, so position 0 with sn "X" shows "1. X".
        viewCache.wifiNumber.setText((position + 1) + ". " + mList.get(position).sn);
        viewCache.wifiIp.setText("IP:" + mList.get(position).ipAddr);
        // A new listener is attached on every bind so that the captured position matches the row
        // now shown.
        viewCache.wifiItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("PlantListActivity", "pos: " + position);
                Intent intent = new Intent(context, Setting_inverter.class);
                // The bean travels as an intent extra, so KitBean must be a type putExtra accepts,
                // such as Serializable or Parcelable.
                intent.putExtra("kitbean", mList.get(position));
                context.startActivity(intent);
            }
        });

        return contentView;
    }

    class ViewCache {
        TextView wifiNumber, wifiIp;
        RelativeLayout wifiItem;
    }

}
