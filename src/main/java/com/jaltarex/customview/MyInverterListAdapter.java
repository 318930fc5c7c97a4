/*
 * Binds a list of device records to RecyclerView rows. Each record is a map from field names to
 * values, and each row shows serial number, power, today's energy, total energy and a status
 * badge. The adapter holds the caller's list itself, so the caller must notify it after changing
 * that list. Every row hides its edit, version and layout_1 views and shows add and delete
 * buttons. Taps on those buttons, or on the row itself, go to one MyItemClickListener together
 * with the row's current adapter position.
 */
package com.jaltarex.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarex.omniksolar.R;

import java.util.ArrayList;
import java.util.Map;

public class MyInverterListAdapter extends RecyclerView.Adapter<MyInverterListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Public, so it can also be assigned directly. While it is null, taps are ignored.
     */
    public MyItemClickListener itemClickListener;
    /**
     * This empty list is replaced by the constructor's argument.
     */
    private ArrayList<Map<String, Object>> itemList = new ArrayList<>();

    public MyInverterListAdapter(Context mContext, ArrayList<Map<String, Object>> itemList,int userId) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    /**
     * 自定义实现点击的接口
     */
    public interface MyItemClickListener {
        void OnItemClick(View v, int position);
        void OnAddClick(View v, int position);
        void OnDeleteClick(View v, int position);
    }

    public void setMyClickListener(MyItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // attachToRoot false lets RecyclerView add the row itself, while the parent still supplies
        // layout params.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_details_list_child,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // device_sn must be present, because toString is called on it. The other values are
        // concatenated, so a missing one shows as the text null followed by its unit.
        holder.tv_stationname.setText(itemList.get(position).get("device_sn").toString());
        holder.tv_power.setText(itemList.get(position).get("power") + "W");
        holder.tv_e_today.setText(itemList.get(position).get("today_energy") + "kWh");
        holder.tv_e_total.setText(itemList.get(position).get("total_energy") + "KWh");
        // status may be an Integer or a String holding a whole number, because it is parsed from
        // its text form. Example: "2" selects the blue warning badge and icon. A value other than
        // 1, 2 or 3 leaves the badge text, background and icon unchanged.
        switch (Integer.valueOf(itemList.get(position).get("status").toString())) {
            case 1:
                holder.tv_Error.setText(R.string.running);
                holder.tv_Error.setBackgroundResource(R.drawable.shape_corners_green);
                holder.iv_error.setImageResource(R.mipmap.zhengchang);
                break;
            case 2:
                holder.tv_Error.setText(R.string.menu_list_warring);
                holder.tv_Error.setBackgroundResource(R.drawable.shape_corners_blue);
                holder.iv_error.setImageResource(R.mipmap.yichang);
                break;
            case 3:
                holder.tv_Error.setText(R.string.menu_warring);
                holder.tv_Error.setBackgroundResource(R.drawable.shape_corners_red);
                holder.iv_error.setImageResource(R.mipmap.yanzhong);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly.
        return itemList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView iv_error;
        TextView tv_stationname;
        TextView tv_power;
        private TextView tv_Error;
        TextView tv_e_today;
        TextView tv_e_total;
        TextView tv_delete;
        private TextView tv_Add;
        private TextView tv_Edit;
        TextView version;
        TextView tv_version;
        TextView tv_add;

        public MyViewHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.layout_1);
            iv_error = (ImageView) itemView.findViewById(R.id.iv_error);
            tv_stationname = (TextView) itemView.findViewById(R.id.tv_stationname);
            tv_power = (TextView) itemView.findViewById(R.id.tv_power);
            tv_Error = (TextView) itemView.findViewById(R.id.tv_error);
            tv_e_today = (TextView) itemView.findViewById(R.id.tv_e_today);
            tv_e_total = (TextView) itemView.findViewById(R.id.tv_e_total);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_Add = (TextView) itemView.findViewById(R.id.tv_add);
            tv_Edit = (TextView) itemView.findViewById(R.id.tv_edit);
            version = (TextView) itemView.findViewById(R.id.version);
            tv_version = (TextView) itemView.findViewById(R.id.tv_version);
            // Visibility is fixed once per holder, so every row shows the same controls whatever
            // its data.
            tv_Edit.setVisibility(View.GONE);
            tv_Add.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            tv_delete.setVisibility(View.VISIBLE);
            version.setVisibility(View.GONE);
            tv_version.setVisibility(View.GONE);
            tv_Add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        // The position is read at tap time, so it reflects moves since binding. It
                        // is RecyclerView.NO_POSITION (-1) while the row is being removed.
                        itemClickListener.OnAddClick(v,getAdapterPosition());
                    }
                }
            });

            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.OnDeleteClick(v,getAdapterPosition());
                    }
                }
            });

            // Fires for taps anywhere on the row that the add or delete buttons do not consume.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.OnItemClick(v,getAdapterPosition());
                    }
                }
            });
        }

    }
}
