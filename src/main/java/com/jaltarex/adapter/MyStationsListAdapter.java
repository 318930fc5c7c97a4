/*
 * Shows one card per solar station in a RecyclerView, and builds each card from a map holding
 * name, power, energy, income, currency, image URL and status. Binding formats the income through
 * OmnikUtil with a currency symbol, loads the station image with Glide, and picks a status label
 * and coloured background from the status code. Card, edit and add taps go to one
 * MyItemClickListener together with the holder's current adapter position.
 */
package com.jaltarex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.OmnikUtil;

import java.util.ArrayList;
import java.util.Map;

public class MyStationsListAdapter extends RecyclerView.Adapter<MyStationsListAdapter.MyViewHolder> {
    /**
     * Returned as the view type of every row. onCreateViewHolder does not read it and always
     * inflates the same layout.
     */
    private int type = 0;
    private Context mContext;
    private ArrayList<Map<String, Object>> itemList = new ArrayList<>();
    public MyItemClickListener itemClickListener;
    public void setOnItemClickListener(MyItemClickListener itemClickListener) {
        //用于RecyclerView的CardView的点击监听
        this.itemClickListener = itemClickListener;
    }

    public MyStationsListAdapter(Context context,ArrayList<Map<String, Object>> itemList,int type) {
        this.type=type;
        this.mContext = context;
        // Replaces the empty default list with the caller's list object, which the adapter then
        // reads directly.
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_stations_list,parent,false));
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Joining with "" turns a missing income into the text "null" instead of throwing, unlike
        // the toString() calls below.
        String income=itemList.get(position).get("income")+"";
        String total_energy=itemList.get(position).get("total_energy").toString();
        String today_energy=itemList.get(position).get("today_energy").toString();
        double incomed = OmnikUtil.formateStringforDouble(income);
        holder.tv_StationName.setText(itemList.get(position).get("name").toString());
        holder.tv_Power.setText(itemList.get(position).get("current_power").toString() + "W");
        holder.tv_e_Today.setText(itemList.get(position).get("today_energy").toString() + "kWh");
        holder.tv_e_Total.setText(itemList.get(position).get("total_energy").toString() + "kWh");
        holder.tv_Income.setText(OmnikUtil.formateDouble(incomed)
                        +OmnikUtil.currencySymbol(itemList.get(position).get("currency").toString()));
        // Glide fetches image_url in the background and fills iv_MainImage when the load finishes.
        // The toString() call throws if the key is missing.
        Glide.with(mContext).load(itemList.get(position).get("image_url").toString()).into(holder.iv_MainImage);
        // The cast unboxes the map value, so status must be stored as an Integer: null throws
        // NullPointerException and any other type throws ClassCastException. Codes outside 1 to 3
        // set nothing, so a recycled card keeps its previous label and colour.
        switch ((int)itemList.get(position).get("status")) {
            case 1:
                holder.tv_Error.setText(R.string.running);
                holder.tv_Error.setBackgroundResource(R.drawable.shape_corners_green);
                break;
            case 2:
                holder.tv_Error.setText(R.string.menu_list_warring);
                holder.tv_Error.setBackgroundResource(R.drawable.shape_corners_blue);
                break;
            case 3:
                holder.tv_Error.setText(R.string.abnormal_power);
                holder.tv_Error.setBackgroundResource(R.drawable.shape_corners_red);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * This is a non-static inner class, so it reads the adapter's itemClickListener when a click
     * happens, and a listener set after binding still receives clicks.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_Error;
        private TextView tv_Power;
        private TextView tv_StationName;
        private TextView tv_Income;
        private TextView tv_e_Today;
        private TextView tv_e_Total;
        private TextView tv_Edit;
        private TextView tv_Add;
        private TextView tv_Delete;
        private ImageView iv_MainImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_MainImage = (ImageView) itemView.findViewById(R.id.iv_mainimage);//电站主图片
            tv_Error = (TextView) itemView.findViewById(R.id.tv_error);//运行状态
            tv_StationName = (TextView) itemView.findViewById(R.id.tv_stationname);//电站名称
            tv_Power = (TextView) itemView.findViewById(R.id.tv_power);//功率
            tv_e_Today = (TextView) itemView.findViewById(R.id.tv_e_today);//今日发电量
            tv_Income = (TextView) itemView.findViewById(R.id.tv_income);//收益
            tv_e_Total = (TextView) itemView.findViewById(R.id.tv_e_total);//总发电量
            tv_Edit = (TextView) itemView.findViewById(R.id.tv_edit);//编辑
            tv_Add = (TextView) itemView.findViewById(R.id.tv_add);//加
            tv_Delete = (TextView) itemView.findViewById(R.id.tv_delete);//删除
            tv_Edit.setOnClickListener(this);
            tv_Add.setOnClickListener(this);
            tv_Delete.setOnClickListener(this);
            // getAdapterPosition gives the row's position at the moment of the click, so card taps
            // stay correct after inserts or removals. It can be RecyclerView.NO_POSITION while a
            // layout change is pending.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        //用于CardView的点击监听
                        itemClickListener.OnItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Dispatches by view id to the matching listener method. Taps are dropped while no
            // listener is set.
            switch (v.getId()) {
                case R.id.tv_edit:
                    if (itemClickListener != null) {
                        itemClickListener.OnEditClick(v, getAdapterPosition());
                    }
                    break;
                case R.id.tv_add:
                    if (itemClickListener != null) {
                        itemClickListener.OnAddClick(v, getAdapterPosition());
                    }
                    break;
            }

        }
    }

    public interface MyItemClickListener {
        void OnItemClick(View view, int position);

        void OnEditClick(View view, int position);

        void OnAddClick(View view, int position);
    }

}
