/*
 * Binds a two-level expandable list of stations and their devices. Each group is a map read for
 * "name", and each child is a map read for "status", "device_sn", "power", "today_energy" and
 * "total_energy". The group at index i takes its children from entry i of the child list, so the
 * two lists must stay index-aligned. Each time a group view is bound while part of it is on
 * screen, the abstract setSpread hook runs for that group. Child rows report taps through the
 * optional OnClickListener rather than through list selection.
 */
package com.jaltarex.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.omniksolar.R;
import com.jaltarex.util.OmnikUtil;

import java.util.List;
import java.util.Map;

public abstract class StationsWarringAdapter extends BaseExpandableListAdapter {

    /**
     * Stays null until setMyOnClickListener is called; the row click handler checks for null, so
     * taps are ignored until a listener is set.
     */
    private OnClickListener mOnClickListener;
    // group分组信息
    private List<Map<String, Object>> mGroupList;
    // group每个分组里的条目信息
    private List<List<Map<String, Object>>> mChildList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The lists are stored by reference, so later changes by the caller show up on the next bind.
     * Each child list entry may be null, which means its group has no children.
     */
    public StationsWarringAdapter(Context context, List<Map<String, Object>> groupList,
                                  List<List<Map<String, Object>>> childList) {
        this.context = context;
        this.mGroupList = groupList;
        this.mChildList = childList;
        inflater = LayoutInflater.from(context);
    }


    /**
     * 设置回调监听
     *
     * @param listener
     */
    public void setMyOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }


    /**
     * 分组视图在屏幕上可见时调用
     *
     * @param groupPosition group的位置
     */
    public abstract void setSpread(int groupPosition);

    /**
     * Receives the tapped row view, its group and child positions, and the list that holds it.
     */
    public interface OnClickListener {
        void childrenItemOnClick(View view, int groupPosition, int childPosition, ViewGroup parent);
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null entry counts as zero children rather than failing.
        if (mChildList.get(groupPosition) != null) {
            return mChildList.get(groupPosition).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups because only childPosition is used; hasStableIds
        // returning false tells the list not to rely on ids staying the same across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as is. A new one is inflated without being attached, because
        // the list attaches it itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_warring_list_group, parent, false);
        }
        TextView item_group_name = convertView.findViewById(R.id.tv_stationname);
        // The "name" entry must be present and non-null, since toString is called on it.
        item_group_name.setText(mGroupList.get(groupPosition).get("name").toString());

        // This check runs on every bind, so setSpread can fire many times for the same group while
        // it is rebound during scrolling.
        if (checkIsVisible(context, convertView)) {
            setSpread(groupPosition);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             final ViewGroup parent) {

        // With no child list for this group, convertView is returned exactly as it was passed,
        // without inflating or binding anything.
        if (mChildList.get(groupPosition) == null) {
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_warring_list_child, parent, false);
        }
        // Every row except the last in its group gets 15 px of bottom padding as a gap. The last
        // row gets none so the group ends flush. Padding is set both ways because recycled views
        // keep their old padding.
        if (!isLastChild) {
            convertView.setPadding(0, 0, 0, 15);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
        // A new listener is attached on every bind so that the captured positions belong to the
        // row now shown, not to the row this recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.childrenItemOnClick(v, groupPosition, childPosition, parent);
                }
            }
        });

        //添加item的布局内容
        TextView tv_stationname = convertView.findViewById(R.id.tv_stationname);
        TextView tv_power = convertView.findViewById(R.id.tv_power);
        TextView tv_e_today = convertView.findViewById(R.id.tv_e_today);
        TextView tv_income = convertView.findViewById(R.id.tv_income);
        TextView tv_e_total = convertView.findViewById(R.id.tv_e_total);
        TextView tv_error = convertView.findViewById(R.id.tv_error);
        TextView tv_edit = convertView.findViewById(R.id.tv_edit);
        TextView tv_add = convertView.findViewById(R.id.tv_add);
        ImageView iv_error = convertView.findViewById(R.id.iv_error);

        // Only "1", "2" and "3" change the icon, badge background and badge text. Any other value
        // leaves whatever a recycled view showed before.
        String status = mChildList.get(groupPosition).get(childPosition).get("status").toString();

        if (status.equals("1")) {
            iv_error.setImageResource(R.mipmap.zhengchang);
            tv_error.setBackgroundResource(R.drawable.shape_corners_green);
            tv_error.setText(R.string.running);
        } else if (status.equals("2")) {
            iv_error.setImageResource(R.mipmap.yichang);
            tv_error.setBackgroundResource(R.drawable.shape_corners_blue);
            tv_error.setText(R.string.menu_list_warring);
        } else if (status.equals("3")) {
            iv_error.setImageResource(R.mipmap.yanzhong);
            tv_error.setBackgroundResource(R.drawable.shape_corners_red);
            tv_error.setText(R.string.abnormal_power);
        }

        // Rows are numbered from 1. For example, childPosition 0 with device_sn "A1" shows "1.A1".
        tv_stationname.setText((childPosition + 1) + "." + mChildList.get(groupPosition).get(childPosition).get("device_sn").toString());
        // Units are appended to the raw value, so a power of 350 shows as "350W".
        tv_power.setText(mChildList.get(groupPosition).get(childPosition).get("power").toString() + "W");
        tv_e_today.setText(mChildList.get(groupPosition).get(childPosition).get("today_energy").toString() + "kWh");
        tv_e_total.setText(mChildList.get(groupPosition).get(childPosition).get("total_energy").toString() + "kWh");

        return convertView;
    }

    /**
     * 检测视图是否可见
     **/
    private Boolean checkIsVisible(Context context, View convertView) {
        //屏幕宽高
        int displayWidth = OmnikUtil.getScreenMetrics(context).x;
        int displayHeight = OmnikUtil.getScreenMetrics(context).y;
        //可滑动的屏幕区域
        Rect rect = new Rect(0, 0, displayWidth, displayHeight);
        //获取item在窗体的位置
        int[] location = new int[2];
        convertView.getLocationInWindow(location);
        // getLocalVisibleRect returns true when any part of the view is unclipped. It overwrites
        // rect with the visible area in the view's own coordinates, so the screen-size values set
        // above only serve as a starting value.
        return convertView.getLocalVisibleRect(rect);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // 返回true时点击事件才起作用
        return false;
    }
}
