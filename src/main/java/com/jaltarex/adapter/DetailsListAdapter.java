/*
 * Feeds an ExpandableListView in which each group is a data logger and its children are the
 * inverters under it. Groups come from a list of maps and children from a parallel list of lists
 * matched by group index, so mChildList must have one entry per group. Group rows show the logger
 * serial, a connection type chosen from its "type" code and the child count. Child rows show a
 * status icon, serial, power, income, energies and last update time. Both kinds of row reuse
 * convertView and keep their widgets in a holder stored as the view's tag.
 */
package com.jaltarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.omniksolar.R;

import java.util.List;
import java.util.Map;

/**
 * 设备列表的适配器类
 */

public class DetailsListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private MyOnClickListener myOnClickListener;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Each map needs "type" and "sn" keys, because getGroupView calls toString() on both and a
     * missing key throws NullPointerException.
     */
    private List<Map<String, Object>> mGroupList;//父选项的引用
    /**
     * Index i holds the children of group i. Each child map is read for status, device_sn, power,
     * income, today_energy, total_energy and last_update_time.
     */
    private List<List<Map<String, Object>>> mChildList;//子选项的引用
    private ExpandableListView mExpandableListView;

    public DetailsListAdapter(Context context, List<Map<String, Object>> groupList, List<List<Map<String, Object>>> childList) {
        this.mContext = context;
        this.mGroupList = groupList;
        this.mChildList = childList;
        // With a null context the inflater stays null, so the first getGroupView or getChildView
        // call that gets no convertView throws.
        if (context != null) inflater = LayoutInflater.from(context);
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions, which fits hasStableIds returning false: the ids shift whenever the
     * lists are reordered.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = null;
        GroupViewHolder groupHolder = null;

        // Only a new view is inflated and has its widgets looked up; a recycled view gets its
        // holder back from the tag.
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_details_list_group, parent, false);
            groupHolder = new GroupViewHolder(v);
            v.setTag(groupHolder);
        } else {
            v = convertView;
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        //设置image
        String type = mGroupList.get(groupPosition).get("type").toString();
        groupHolder.tv_eqnumber.setText(mGroupList.get(groupPosition).get("sn").toString());
        // The inverter count is the size of this group's child list, so a group with three child
        // maps shows 3.
        groupHolder.tv_inverter.setText(String.valueOf(mChildList.get(groupPosition).size()));

        // Codes "1" to "10" each set an icon and a label. Any other code sets nothing, so a
        // recycled row keeps the icon and type text of the group it showed before.
        switch (type) {
            case "1":
                groupHolder.iv_equipment.setImageResource(R.mipmap.wifi);
                groupHolder.tv_eqtype.setText("Wifi");
                break;
            case "2":
                groupHolder.iv_equipment.setImageResource(R.mipmap.gprs);
                groupHolder.tv_eqtype.setText("GPRS");
                break;
            case "3":
                groupHolder.iv_equipment.setImageResource(R.mipmap.gprs);
                groupHolder.tv_eqtype.setText("GPRS");
                break;
            case "4":
                groupHolder.iv_equipment.setImageResource(R.mipmap.gprs);
                groupHolder.tv_eqtype.setText("GPRS");
                break;
            case "5":
                groupHolder.iv_equipment.setImageResource(R.mipmap.gprs);
                groupHolder.tv_eqtype.setText("Box Logger");
                break;
            case "6":
                groupHolder.iv_equipment.setImageResource(R.mipmap.gprs);
                groupHolder.tv_eqtype.setText("GPRS");
                break;
            case "7":
                groupHolder.iv_equipment.setImageResource(R.mipmap.gprs);
                groupHolder.tv_eqtype.setText("WiFi");
                break;
            case "8":
                groupHolder.iv_equipment.setImageResource(R.mipmap.gprs);
                groupHolder.tv_eqtype.setText("GPRS");
                break;
            case "9":
                groupHolder.iv_equipment.setImageResource(R.mipmap.wifi);
                groupHolder.tv_eqtype.setText("GPRS");
                break;
            case "10":
                groupHolder.iv_equipment.setImageResource(R.mipmap.gprs);
                groupHolder.tv_eqtype.setText("Ethernet");
                break;
        }
        return v;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = null;
        ChildViewHolder childHolder = null;

        if (convertView == null) {
            v = inflater.inflate(R.layout.item_details_list_child, parent, false);
            childHolder = new ChildViewHolder(v);
            v.setTag(childHolder);
        } else {
            v = convertView;
            childHolder = (ChildViewHolder) v.getTag();
        }

        // Status is compared as a string, so an Integer 1 stored in the map matches "1" through
        // toString().
        String invstatus = mChildList.get(groupPosition).get(childPosition).get("status").toString();
        // A status other than "1", "2" or "3" leaves the icon from whatever row this view last
        // showed.
        switch (invstatus) {
            case "1":
                childHolder.iv_error.setImageResource(R.mipmap.zhengchang);
                break;
            case "2":
                childHolder.iv_error.setImageResource(R.mipmap.yichang);
                break;
            case "3":
                childHolder.iv_error.setImageResource(R.mipmap.yanzhong);
                break;
        }
        childHolder.tv_stationname.setText(mChildList.get(groupPosition).get(childPosition).get("device_sn").toString());
        // Power and the two energy values are joined by string concatenation, so a missing value
        // prints as "null" followed by the unit instead of throwing. The other fields call
        // toString() and throw on a missing key.
        childHolder.tv_power.setText(mChildList.get(groupPosition).get(childPosition).get("power") + "KW");
        childHolder.tv_income.setText(mChildList.get(groupPosition).get(childPosition).get("income").toString());
        childHolder.tv_e_today.setText(mChildList.get(groupPosition).get(childPosition).get("today_energy") + "kWh");
        childHolder.tv_e_total.setText(mChildList.get(groupPosition).get(childPosition).get("total_energy") + "KWh");
        childHolder.tv_version.setText(mChildList.get(groupPosition).get(childPosition).get("last_update_time").toString());
        return v;
    }

    /**
     * Returning false makes child rows unselectable, so the list does not treat them as clickable
     * items.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    public interface MyOnClickListener {
        void OnGroupClick(View v, int position);

        void OnAddClick(View v, int position);

        void OnChildClick(View v, int position);

        void OnDeleteClick(View v, int position);
    }

    /**
     * Holds a group row's widgets so that a recycled view skips the findViewById lookups.
     */
    public class GroupViewHolder {
        ImageView iv_equipment;
        TextView tv_eqtype;
        TextView tv_eqnumber;
        TextView tv_inverter;

        public GroupViewHolder(View v) {
            iv_equipment = (ImageView) v.findViewById(R.id.iv_equipment);
            tv_eqtype = (TextView) v.findViewById(R.id.tv_eqtype);
            tv_eqnumber = (TextView) v.findViewById(R.id.tv_eqnumber);
            tv_inverter = (TextView) v.findViewById(R.id.tv_inverter);
        }
    }

    /**
     * Does the same for child rows. In getChildView, tv_version is filled from last_update_time.
     */
    public class ChildViewHolder {
        ImageView iv_error;
        TextView tv_stationname, tv_power, tv_e_today, tv_e_total, tv_income, tv_version;

        public ChildViewHolder(View v) {
            iv_error = (ImageView) v.findViewById(R.id.iv_error);
            tv_stationname = (TextView) v.findViewById(R.id.tv_stationname);
            tv_power = (TextView) v.findViewById(R.id.tv_power);
            tv_income = (TextView) v.findViewById(R.id.tv_income);
            tv_e_today = (TextView) v.findViewById(R.id.tv_e_today);
            tv_e_total = (TextView) v.findViewById(R.id.tv_e_total);
            tv_version = (TextView) v.findViewById(R.id.tv_version);
        }
    }
}
