/*
 * Binds a list of alarm records to RecyclerView rows, showing the start time, message and code.
 * The code badge's background is chosen from "alarm_status". The list is held by reference, so the
 * caller updates it and notifies the adapter.
 */
package com.jaltarex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltarex.omniksolar.R;

import java.util.ArrayList;
import java.util.Map;

public class WarringDetailAdapter extends RecyclerView.Adapter<WarringDetailAdapter.MyViewHolder> {


    /**
     * This initial empty list is replaced by the constructor argument.
     */
    private ArrayList<Map<String, Object>> itemList = new ArrayList<>();
    private Context mContext;


    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_date;
        private TextView tv_content;
        private TextView tv_errorcode;

        public MyViewHolder(View view) {
            super(view);

            tv_date = view.findViewById(R.id.tv_date);
            tv_content = view.findViewById(R.id.tv_content);
            tv_errorcode = view.findViewById(R.id.tv_errorcode);

        }
    }


    public WarringDetailAdapter(Context mContext, ArrayList<Map<String, Object>> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_warring_details, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The "start_time", "alarm_message" and "alarm_code" entries must be present and non-null,
        // since toString is called on each.
        holder.tv_date.setText(itemList.get(position).get("start_time").toString());
        holder.tv_content.setText(itemList.get(position).get("alarm_message").toString());
        holder.tv_errorcode.setText(itemList.get(position).get("alarm_code").toString());

        // Only statuses "1", "2" and "3" set a background. Any other value leaves the background a
        // reused holder already had.
        switch (itemList.get(position).get("alarm_status").toString()) {
            case "1":
                holder.tv_errorcode.setBackgroundResource(R.mipmap.ellipse_blue);
                break;
            case "2":
                holder.tv_errorcode.setBackgroundResource(R.mipmap.ellipse_yel);
                break;
            case "3":
                holder.tv_errorcode.setBackgroundResource(R.mipmap.elipse_org);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
