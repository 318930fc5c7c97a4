/*
 * Binds a list of data-logger serial numbers to RecyclerView rows, each with an editable serial
 * field and an icon button. Row 0's icon reports an add request and every later row's icon reports
 * a delete request, while the field's own click area reports a QR request; all three go to the one
 * listener given to setOnClickListener. The adapter works on the caller's own list, so add and
 * delete change that list and then notify the view so that rows rebind with their new positions.
 */
package com.jaltarex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltarex.customview.MyEditText;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.OmnikUtil;

import java.util.ArrayList;

public class DataLoggerRecyclerAdapter extends RecyclerView.Adapter<DataLoggerRecyclerAdapter.MyViewHolder> {
    private Context context;
    /**
     * This is the list object the caller passed in, not a copy, so any change made to it outside
     * this adapter also needs a notify call.
     */
    private ArrayList<String> serialNumber;
    private MyOnClickListener myOnClickListener;
    private boolean isComplete = false;

    public DataLoggerRecyclerAdapter(Context context, ArrayList<String> serialNumber) {
        this.context = context;
        this.serialNumber = serialNumber;
    }

    public void setOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    /**
     * Inserts at index 1, so the list must already hold at least one entry or ArrayList throws
     * IndexOutOfBoundsException. The refresh then rebinds from index 1 to the end: 3 items become
     * 4, and indices 1 to 3 rebind so their click listeners capture the shifted positions.
     */
    public void add(int position,String sn) {
        serialNumber.add(1,sn);
        notifyItemInserted(1);
        //通知数据与界面重新绑定
        notifyItemRangeChanged(1 ,serialNumber.size()-1);
    }

    /**
     * After the removal the refresh runs from position to the new end: with 5 items and a delete
     * at 2, 4 remain and indices 2 and 3 rebind (count 4 - 2 = 2), which updates the positions
     * their listeners hold.
     */
    public void delete(int position) {
        serialNumber.remove(position);
        notifyItemRemoved(position);
        //通知数据与界面重新绑定
        notifyItemRangeChanged(position,serialNumber.size()-position);
    }

    @Override
    public DataLoggerRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.page_2, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataLoggerRecyclerAdapter.MyViewHolder holder, final int position) {
        isComplete = false;

        final ImageView ivadd = holder.ivAdd;
        ivadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while no listener is set.
                if (myOnClickListener != null)
                    if (position == 0) {
                        myOnClickListener.onAddClick(v, position);
                    } else {
                        if (position > 0) {
                            myOnClickListener.onDeleteClick(v, position);
                            ivadd.setImageDrawable(OmnikUtil.getDrawable(R.mipmap.caiji_delete));
                        }
                    }
            }
        });
        MyEditText et_sn=holder.etSN;
        et_sn.setText(serialNumber.get(position));
        et_sn.setRDClickListener(new MyEditText.MyOnClickListener() {
            @Override
            public void OnClick(View v) {
                if (myOnClickListener != null)
                myOnClickListener.onQRClick(v, position);
            }
        });

    }


    @Override
    public int getItemCount() {
        if (serialNumber.size() != 0)
            return serialNumber.size();
        else
            return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivAdd;
        public MyEditText etSN;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivAdd = (ImageView) itemView.findViewById(R.id.iv_add);
            etSN = (MyEditText) itemView.findViewById(R.id.edt_serial);
        }
    }

    public interface MyOnClickListener {
        void onAddClick(View v, int position);

        void onDeleteClick(View v, int position);

        void onQRClick(View v, int position);
    }


}
