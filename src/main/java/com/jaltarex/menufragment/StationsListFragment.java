/*
 * Shows a paged, filterable list of the user's plants, fetched from a remote endpoint, with
 * pull-to-refresh, paging triggered by scrolling, a status dropdown and, for user types other than
 * "1", a search bar. The status popup, both search fields and pull-to-refresh each reset page to
 * 1, clear itemList and call getPlantList. getPlantList builds the filter through putJson,
 * requests 20 rows and appends the parsed rows to itemList, then the handler runnable rebinds the
 * adapter. The refresh and loadMore flags allow one request at a time: each trigger checks and
 * clears its flag first, and only the runnable, onError or a parse failure sets them back. Row
 * taps open detail, edit or datalogger screens using the plant_id stored in each row map.
 */
package com.jaltarex.menufragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltarex.activity.AddDataloggerActivity;
import com.jaltarex.activity.AddNewPlant2andActivity;
import com.jaltarex.activity.OneStationAcativity;
import com.jaltarex.adapter.MyStationsListAdapter;
import com.jaltarex.omniksolar.Home_register_station;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.BaseFragment;
import com.jaltarex.util.ClassTag;
import com.jaltarex.util.Configs;
import com.jaltarex.util.L;
import com.jaltarex.util.MMCallBack;
import com.jaltarex.util.MySharedPreferences;
import com.jaltarex.util.ShowToast;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationsListFragment extends BaseFragment implements View.OnClickListener{

    private TextView title,tvStatusselect,tvTitleRight;
    private ImageView ivLeftbtn;

    private AddDataloggerFragment mAddDataloggerFragment;
    private OneStationFragment mOneStationFragment;
    private Context mContext;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private MyStationsListAdapter myAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows shared by every request and by the adapter; each map holds one plant's parsed fields,
     * and the click handlers index it by adapter position.
     */
    private ArrayList<Map<String, Object>> itemList;
    private FragmentTransaction transaction;
    private String[] statusArray;


    private PopupWindow popupWindow;

    private List<String> statusList;
    /**
     * One-based page number sent to the server; scroll paging increments it before a request, and
     * onError takes it back after a failed load-more.
     */
    private int page = 1;
    /**
     * Guard for new queries (refresh, status pick, search): false while such a request is in
     * flight, so repeated triggers are ignored until the result is handled.
     */
    private boolean refresh = true;
    /**
     * Guard for scroll paging; it is also read by the runnable, where false means the current
     * result came from a load-more.
     */
    private boolean loadMore = true;
    private boolean mIsSearch = false;
    private boolean isSuper ;
    /**
     * plantStatus is the selected index into statusArray, where 0 adds no status filter; type is
     * handed to the adapter and becomes 1 for non-"1" user types.
     */
    private int plantStatus = 0, type=0;
    private String searchType = "name";

    private LinearLayout layout_search_bar;
    private EditText etStationName,etSearchSn;

    private JSONArray filterJS;
    private JSONObject filterObject;
    Handler handler = new Handler();
    /**
     * Runs on the main thread after a successful parse. After a new query it builds a fresh
     * adapter; after a load-more (loadMore false) it keeps the existing adapter and only notifies
     * it, so the list is not rebound from the top. It then re-enables both guards and reattaches
     * the row listeners.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (loadMore) {
                myAdapter = new MyStationsListAdapter(mContext, itemList,type);
                mRecyclerView.setAdapter(myAdapter);
            }
            refresh=true;
            loadMore=true;
            //添加监听
            setItemClickListeners(myAdapter);
            myAdapter.notifyDataSetChanged();
        }
    };
    @Override
    public View onCreateShowView(final LayoutInflater inflater, final ViewGroup container) {

        MySharedPreferences sp = new MySharedPreferences();
        // A missing preference counts as user type "1", so the search bar stays hidden and the
        // adapter type stays 0.
        String user_type = sp.sp.getString("user_type","1");
        if(!user_type.equals("1")){
            isSuper=true;
            type=1;
        }

        final View view = inflater.inflate(R.layout.menu_stations_list, container, false);
        transaction = this.getFragmentManager().beginTransaction();
        itemList = new ArrayList<>();

        statusList = new ArrayList<>();
        // The position of each entry is the plant_status value sent in the filter, so this array's
        // order has to match what the server expects.
        statusArray = getResources().getStringArray(R.array.status);
        mContext = getActivity();
        // initView must come first, because setRefresh, setLoadMore and getPlantList all use the
        // views it looks up.
        initView(view);
        setRefresh();
        setLoadMore();
        getPlantList();
        return view;
    }


    /**
     * Re-requests the current page without clearing itemList, so the parsed rows are appended to
     * what is already shown.
     */
    @Override
    public void onLoad() {
        //do loads of you next action
        getPlantList();
    }

    public void onResume() {
        super.onResume();
    }

    //电站状态筛选的Popwindow
    private void setPopupWindow() {
        ListView listView = new ListView(mContext);
        listView.setDividerHeight(0);
        listView.setAdapter(new PopListAdapter(mContext, statusArray));


        // The popup is as wide as the status label it drops down from, and is offset 5 pixels
        // below it.
        popupWindow = new PopupWindow(listView, tvStatusselect.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        //设置点击屏幕外部，自动消失
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(tvStatusselect, 0, 5);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a status starts a new query only when none is in flight; otherwise the
                // tap is ignored and the popup stays open.
                if (refresh) {
                    tvStatusselect.setText(statusArray[position]);
                    refresh = false;
                    page = 1;
                    itemList.clear();
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    // Stored before the request because putJson reads it to build the filter and
                    // PopListAdapter reads it to highlight the chosen row.
                    plantStatus = position;
                    popupWindow.dismiss();
                    getPlantList();
                }

            }
        });

    }

    //请求数据的方法
    private void getPlantList() {

        // Posted rather than called directly so the spinner also shows when this runs from
        // onCreateShowView, before the layout has been laid out.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        // Has to run before the request is built, because filterObject is read by the filter
        // parameter below.
        putJson();
        OkHttpUtils.get()
                .url("https://api.plantportal.example/v1/plant/list")
                .addParams("page", "" + page)
                .addParams("perpage", "20")
                .addParams("locale", getString(R.string.forOmnik))
                .addParams("search_type", searchType)
                .addParams("search_keyword",etStationName.getText().toString().trim())
			    .addParams("filter", filterObject.toString())
                .build()
                .execute(new MMCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e("获取用户的电站列表 错误:"+e);
                        super.onError(call, e, id);
                        swipeRefreshLayout.setRefreshing(false);
                        loadError();
                        refresh = true;
                        // A failed load-more gives back its page increment, so the next scroll
                        // asks for the same page again; for example, a failed page 3 leaves page
                        // at 2.
                        if (!loadMore) {
                            page--;
                        }
                        loadMore = true;
                        mIsSearch = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e("获取用户的电站列表 返回值:"+response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "data" or "plants" key, or a missing required field in a
                            // row, throws JSONException. The rows parsed before that point stay in
                            // itemList, but the runnable is not posted.
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("plants");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                L.e("获取用户的电站列表 :"+o);
                                Map<String, Object> item = new HashMap<String, Object>();
                                item.put("plant_id", o.getInt("plant_id"));
                                //peak_power
                                try {
                                    // When peak_power is absent or not numeric, the string "0" is
                                    // stored instead of a Double, and the item click handler
                                    // accounts for this.
                                    item.put("peak_power", o.getDouble("peak_power"));

                                }catch (Exception e){
                                    item.put("peak_power", "0");
                                }
                                item.put("name", o.getString("name"));
                                item.put("current_power", o.getDouble("current_power"));
                                item.put("today_energy", o.getDouble("today_energy"));
                                item.put("total_energy", o.getString("total_energy"));
                                item.put("income", o.getString("income"));
                                item.put("status", o.getInt("status"));
                                item.put("image_url", o.getString("image_url"));
                                item.put("latitude", o.getString("latitude"));
                                item.put("longitude", o.getString("longitude"));
                                item.put("currency",o.getString("currency"));
                                itemList.add(item);
                            }
                            mIsSearch = false;
                            // Queues the rebind as a separate main-thread message instead of doing
                            // it inside this callback.
                            handler.postDelayed(runnable,0);

                        } catch (JSONException e) {
                            refresh = true;
                            loadMore = true;
                            e.printStackTrace();
                        }
                        // Reached on success and on a parse failure alike, so the spinner always
                        // stops once a response arrives.
                        swipeRefreshLayout.setRefreshing(false);
                        loadSuccess();
                    }
                });

    }


    /**
     * Rebuilds filterObject from scratch on each request, so a cleared serial field or a status
     * reset to 0 drops out of the next request's filter.
     */
    private void putJson() {
        filterJS = new JSONArray();
        filterObject = new JSONObject();
        String key = etStationName.getText().toString().trim();
        String sn = etSearchSn.getText().toString().trim();

        if (plantStatus > 0) {
            try {
                JSONObject item = new JSONObject();
                filterObject.put("plant_status", String.valueOf(plantStatus));
                filterJS.put(item);
                mIsSearch = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only a non-empty, trimmed serial adds inverter_sn; whitespace alone is treated as no
        // filter.
        if (!TextUtils.isEmpty(sn) && sn.length() != 0) {
            try {
                JSONObject item = new JSONObject();
                filterObject.put("inverter_sn", etSearchSn.getText().toString().trim());
                filterJS.put(item);
                mIsSearch = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void initView(View view) {
        title = (TextView) view.findViewById(R.id.tv_title);
        etStationName = (EditText) view.findViewById(R.id.tv_search_name);
        etSearchSn = (EditText) view.findViewById(R.id.tv_search_sn);
        tvStatusselect = (TextView) view.findViewById(R.id.tv_statusselect);
        ivLeftbtn = (ImageView) view.findViewById(R.id.iv_leftbtn);
        layout_search_bar = (LinearLayout) view.findViewById(R.id.layout_search_bar);
        tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list_stations);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);


        title.setText(R.string.menu_list_station);//设置标题
        titleView.setText(R.string.menu_list_station);
        ivLeftbtn.setVisibility(View.INVISIBLE);//不显示返回按键


        backView.setVisibility(View.INVISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(R.string.add_station);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.stations_list_refresh);
        etStationName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action starts a fresh search from page 1 when no new query is in
                // flight. Returning false leaves the keyboard's default handling in place.
                if (refresh) {
                    refresh = false;
                    page = 1;
                    itemList.clear();
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    getPlantList();
                }
                return false;
            }
        });
        etSearchSn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (refresh) {
                    refresh = false;
                    page = 1;
                    itemList.clear();
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    getPlantList();
                }
                return false;
            }
        });
        tvStatusselect.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);


        //判断是不是超级用户，显示小条条
        if(isSuper){
            layout_search_bar.setVisibility(View.VISIBLE);
        }
    }

    private void setRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refresh) {
                    L.e("下拉刷新触发");
                    page = 1;
                    refresh = false;
                    itemList.clear();
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    getPlantList();
                }

            }
        });
    }

    private void setLoadMore() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The empty check keeps scroll events from paging while a refresh has just cleared
                // the list.
                if (!itemList.isEmpty()) {
                    int itemCount = layoutManager.getItemCount();
                    // Triggers when the last visible row is within three of the end while
                    // scrolling down; with 20 rows, seeing index 17 gives 17 >= 17 and requests
                    // the next page.
                    if (layoutManager.findLastVisibleItemPosition() >= itemCount - 3 && dy > 0) {
                        if (loadMore) {
                            // The page is advanced before the request; onError decrements it again
                            // if the request fails.
                            page++;
                            L.e("加载更多触发");
                            loadMore = false;
                            getPlantList();
                        }
                    }
                }

            }
        });
    }

    //条目点击事件监听的实现
    private void setItemClickListeners(MyStationsListAdapter myAdapter) {
        // Called by the runnable after each rebind, because a newly built adapter starts without
        // these listeners.
        myAdapter.setOnItemClickListener(new MyStationsListAdapter.MyItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {

                Intent intent =  new Intent(mContext, OneStationAcativity.class);

                // plant_id is stored as an Integer from getInt, so it is converted to a string for
                // the extra.
                intent.putExtra("plant_id", itemList.get(position).get("plant_id").toString());//发电站ID
                // peak_power 解析失败时存的是字符串 "0"
                Object peakPower = itemList.get(position).get("peak_power");
                // Sent under the key "peek_power" as a double, and 0 when the stored value is not
                // a Number.
                intent.putExtra("peek_power", peakPower instanceof Number ? ((Number) peakPower).doubleValue() : 0d);//峰值

                startActivity(intent);

            }

            @Override
            public void OnEditClick(View view, int position) {

                Intent intent=new Intent(getActivity(),Home_register_station.class);
                ClassTag.setIntentTag(intent, 2);
                intent.putExtra("plant_id",itemList.get(position).get("plant_id").toString());
                startActivity(intent);

            }

            @Override
            public void OnAddClick(View view, int position) {
                new ShowToast(mContext, "添加按钮" + position, true);

                mAddDataloggerFragment = new AddDataloggerFragment();
                String plant_id = itemList.get(position).get("plant_id").toString();
                // The datalogger screen receives only the tapped plant's id as a string.
                Intent intent = new Intent(getActivity(),AddDataloggerActivity.class);
                intent.putExtra("plant_id",plant_id);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The status label opens the filter popup, and the right title text opens the add-plant
        // screen with Configs.UID as the user id.
        if (id != R.id.tv_statusselect) {
            if (id == R.id.tv_title_right) {
                Intent   intent = new Intent(getActivity(),AddNewPlant2andActivity.class);
                intent.putExtra("c_user_id",Configs.UID);
                startActivity(intent);

            }
        } else {
            setPopupWindow();
        }

    }

    /**
     * Inner adapter for the status popup with one row per status string; it reads the enclosing
     * fragment's plantStatus and mContext to mark the current choice.
     */
    public class PopListAdapter extends BaseAdapter {
        private String[] list;
        private LayoutInflater inflater;
        private Context context;

        public PopListAdapter(Context context, String... list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and never reused, so a highlight color set on
            // one row cannot carry over to another row.
            convertView = inflater.inflate(R.layout.status_item, null);

            TextView tv = (TextView) convertView.findViewById(R.id.status_item_text);//获取id

            tv.setText(list[position]);
            // Only the row whose index equals the active plantStatus is colored; the other rows
            // keep the layout's default color.
            if (plantStatus == position)
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.EPred));//设置颜色
            return convertView;
        }
    }
}
