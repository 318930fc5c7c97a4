/*
 * Drives a form for one plant. In edit mode it loads the plant's details and its datalogger serial
 * numbers from a web API; in the other modes the form starts empty. The country, province and city
 * spinners form a chain through loadAreas: each selection requests the next level by parent id,
 * and setSpinnerData refills that level's adapter. Serial rows live in llContentView, kept so that
 * row i matches originalSN i and listIBTNDel i; addContent appends rows and deleteContent removes
 * them. Editing a loaded serial calls modify at once and deleting one calls delete, while the
 * finish button collects unsaved serials with addList, posts the plant fields, then adds those
 * serials.
 */
package com.jaltarex.omniksolar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaltarex.customview.MyEditText;
import com.jaltarex.util.ClassTag;
import com.jaltarex.util.Configs;
import com.jaltarex.util.L;
import com.jaltarex.util.MMCallBack;
import com.jaltarex.util.MyProgressDialog;
import com.jaltarex.util.MySharedPreferences;
import com.jaltarex.util.OmnikUtil;
import com.jaltarex.util.ShowToast;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Description:填写完成资料  完成
 */
public class Home_register_station extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each area list holds maps with keys area_id and area_name. loadAreas refills them in place,
     * so the spinner listeners can map a selected position back to its id.
     */
    private ArrayList<Map<String, String>> countryList = new ArrayList<>();//国家集合 1
    private ArrayList<Map<String, String>> provinceList = new ArrayList<>();//省份集合 2
    private ArrayList<Map<String, String>> cityList = new ArrayList<>();//市集合 3
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> countryAdapter;
    private ArrayAdapter<String> cityAdapter;
    private EditText etStationName, etAddress, etVolume, etStationPrice, etBrand, etNumberFormat, etTemperature;
    private EditText etInstaller, etUserName, etUserEmail, etUserPassword, etCellphone;
    /**
     * Only filled from the plant details response and sent back unchanged by submitModifictaion;
     * nothing else here sets them.
     */
    private String latitude, longitude; //经纬度
    private Spinner spinner_country, spinner_province, spinner_city, spTimeZone, spinner_price;
    private String address, allAddress;
    //手动输入详细地址
    private EditText et_detailAddress;
    //国家，省份，市的ID
    private String countryId = "", provinceId = "", cityId = "";
    /**
     * Area ids of the plant being edited, read from its details; setSpinnerData uses them to
     * preselect an entry instead of the first.
     */
    private String plantCountryId = "", plantProvinceId = "", plantCityId = "";
    private String timeZone;
    /**
     * parentID is the parent area id of the latest area request, starting at "0" for the country
     * level. currency holds the id of the chosen currency and is set only by the spinner listener.
     */
    private String parentID = "0", currency;
    private MyEditText etContent1;
    private Button bt_finish;
    private LinearLayout llContentView;
    /**
     * Comma-joined serial numbers that addList found missing from originalSN, passed to
     * addDataLogger after the plant is saved.
     */
    private String dataloggerSN = "";//采集器编号
    private String plantID, userType, userID;//电站ID
    private MyProgressDialog progressDialog;//菊花
    private TextView tvTitle, tvTitleRight;//标题
    private ImageView back;
    private Context mContext;
    /**
     * page is the datalogger list page being fetched; it also marks that getPlantData has started,
     * because loadAreas only calls it while page is below 1. originalNumber counts the rows at the
     * top of llContentView whose serials already exist: 1 (the first field) when registering, and
     * in edit mode 0 plus every loaded serial, minus deletions.
     */
    private int page = 0, originalNumber = 1;//已有的二维码

    /**
     * Serials loaded from the server, in row order: index i is the serial shown in row i of
     * llContentView. deleteContent and the text watchers rely on this when they remove or replace
     * an entry by row index.
     */
    private ArrayList<String> originalSN = new ArrayList<>();//保存原有SN总集合
    private ArrayList<Map<String, String>> addNewSN = new ArrayList<>();
    /**
     * Shared by every serial field: a field's focus listener stores its text in oldsn, and its
     * text watcher compares the new text against it.
     */
    private String oldsn = "", newsn = "";//都用来修改，编辑二维码
    /**
     * While true, setSpinnerData selects the plant's stored area rather than the first one. It
     * starts true, is cleared for the registration modes in whereWith, and is cleared in
     * setSpinnerData when no stored province is used.
     */
    private boolean ifCompileFirst = true;//是否第一次编辑
    /**
     * True when no progress dialog from loadAreas is open, so a new one may be created; it is
     * reset when a load fails or finishes the chain.
     */
    private Boolean ifLoad = true;//开始转圈即执行加载Spinner操作（）。
    private Boolean ifCompile = false;//是否为编辑模式
    /**
     * Row index of the serial field whose scan icon was tapped last; the REQUEST_CODE2 result
     * writes into this row.
     */
    private int localIndex = -1;//localIndex采集器下标！！！尤为重要
    private String imageString = "";

    /**
     * Request codes for picking an image from the gallery and for the crop screen started with the
     * picked image.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;

    private File tempFile;
    private ImageView iv_img;
    /**
     * Index 0 is the fixed add button, and each added row's delete button is inserted at that
     * row's index. addContent only ever matches the add button, because the delete buttons have
     * their own listener.
     */
    private LinkedList<ImageButton> listIBTNAdd;//存放点击 "添加采集器"控件
    /**
     * Kept parallel to llContentView's rows. Index 0 is a null placeholder for the first field's
     * row, which has no delete button, so a delete button's index equals its row's index.
     */
    private LinkedList<ImageButton> listIBTNDel;
    private ImageButton ibtnAdd1;//存放点击 "添加采集器"控件
    private int btnIDIndex = 100;
    /**
     * Height of the first serial field, read when the add button is clicked and applied to every
     * added field.
     */
    private int iETContentHeight = 0;//edittext的高度
    private float fDimRatio = 1.0f;//屏幕密度


    // Constant Definition
    private static final String GET_AREAS_TYPE_COUNTRY = "1";
    private static final String GET_AREAS_TYPE_PROVINCE = "2";
    private static final String GET_AREAS_TYPE_CITY = "3";
    /**
     * Scan request code for added rows; the first field's scan uses 111.
     */
    private static final int REQUEST_CODE2 = 4;
    /**
     * Cleared when a datalogger page is empty or cannot be parsed, which ends the page loop in
     * getDataloggerList.
     */
    boolean ifLoadMore = true;

    /**
     * Next index in originalSN to show in a newly added row. It starts at 1 because entry 0 goes
     * into the first field.
     */
    private int dataloggerPostion = 1;


    /**
     * Sets the mode from the intent before inflating the layout, then builds the controls and
     * listeners, and starts the chain by loading countries. initCtrl needs ifCompile already set
     * so it can choose the title and button text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        whereWith();
        getLocalData();
        setContentView(R.layout.home_register_station_information);
        initCtrl();
        allClick();
        // Countries use parent id "0"; each lower level is requested from a spinner listener with
        // the chosen area's id.
        loadAreas(GET_AREAS_TYPE_COUNTRY, parentID, countryList);
    }

    //标识位即用来是从哪个界面执行的，，根据不同的意图对用户进行的注册和电站的添加分开
    private void whereWith() {
        // Tag 1 opens the form to add a plant for the user id passed in the intent, and tag 2
        // opens an existing plant for editing. Any other tag registers a plant for the user id
        // kept in shared preferences.
        switch (ClassTag.getIntentTag(this)) {
            case 1://点击列表中的“＋”添加注册电站
                userID = getIntent().getStringExtra("c_user_id");
                ifCompileFirst = false;
                break;
            case 2://点击列表中item进行电站编辑
                // Edit mode starts the count at 0 because the first field will hold a loaded
                // serial, which is counted with the rest when the list arrives.
                originalNumber -= 1;//减一是因为开始原有默认有一个采集器二维码
                ifCompile = true;
                plantID = getIntent().getStringExtra("plant_id");
                userID = new MySharedPreferences().sp.getString("c_user_id", Configs.UID);//普通方法

                setData();
                break;
            default:
                ifCompileFirst = false;
                userID = new MySharedPreferences().sp.getString("c_user_id", Configs.UID);
                break;
        }
    }


    /**
     * Reads the unit names of the shared currency list in order, so spinner position i matches
     * list entry i, whose id the listener takes.
     */
    private List<String> getDatas() {
        List<String> datas = new ArrayList<String>();
        for (int i = 0; i < OmnikUtil.currencyList().size(); i++) {
            datas.add(OmnikUtil.currencyList().get(i).get("unit"));
        }
        return datas;
    }

    /**
     * Works like getDatas but for time zones, taking each entry's area name for display and
     * keeping list order so positions map back to ids.
     */
    private List<String> getDataTiemZone() {//获取时区
        List<String> datas = new ArrayList<String>();
        for (int i = 0; i < OmnikUtil.timeZoneList().size(); i++) {
            datas.add(OmnikUtil.timeZoneList().get(i).get("area"));
        }
        return datas;
    }

    private void getmIntent() {//未被调用
        userID = getIntent().getStringExtra("c_user_id");
    }

    /**
     * Defaults to "1" when no user type is saved.
     */
    private void getLocalData() {
        userType = new MySharedPreferences().sp.getString("user_type", "1");
    }

    private void initCtrl() {
        spinner_country = (Spinner) findViewById(R.id.spinner_country);
        spinner_province = (Spinner) findViewById(R.id.spinner_privince);
        spinner_city = (Spinner) findViewById(R.id.spinner_city);
        // The detail address field and the street field are the same view.
        et_detailAddress = (EditText) findViewById(R.id.editText_register_street);
        etStationName = (EditText) findViewById(R.id.editText_register_stationName);
        etAddress = (EditText) findViewById(R.id.editText_register_street);
        etVolume = (EditText) findViewById(R.id.editText_register_volume);
        etStationPrice = (EditText) findViewById(R.id.editText_register_stationPrice);
        etBrand = (EditText) findViewById(R.id.editText_register_brand);
        etInstaller = (EditText) findViewById(R.id.editText_register_installer);
        etUserName = (EditText) findViewById(R.id.editText_register_contact);
        etCellphone = (EditText) findViewById(R.id.editText_register_cellphone);

        bt_finish = (Button) findViewById(R.id.button_register_finish);
        spinner_price = (Spinner) findViewById(R.id.SP_StationPrice);
        spTimeZone = (Spinner) findViewById(R.id.spinner_register_timezone);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etNumberFormat = (EditText) findViewById(R.id.editText_register_system);
        etTemperature = (EditText) findViewById(R.id.editText_register_temperatureUnit);
        llContentView = (LinearLayout) findViewById(R.id.content_view);
        etContent1 = (MyEditText) findViewById(R.id.edt_serial);
        back = (ImageView) findViewById(R.id.iv_leftbtn);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        iv_img = (ImageView) findViewById(R.id.IV_imageUp);

        listIBTNAdd = new LinkedList<ImageButton>();//存放点击 "添加采集器"控件
        listIBTNDel = new LinkedList<ImageButton>();//存放点击 "删除采集器"控件
        // The add button reads the first field's height before building a row, so added fields
        // match it; performClick in getDataloggerList goes through this same path.
        ibtnAdd1 = (ImageButton) findViewById(R.id.IV_add);
        ibtnAdd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iETContentHeight = etContent1.getHeight();
                addContent(v);
            }
        });
        listIBTNAdd.add(ibtnAdd1);//ibtnAdd1是点击 "添加采集器"Image按钮控件
        // Placeholder so that listIBTNDel index 0 lines up with the first field's row.
        listIBTNDel.add(null);//充数进行顺序对应的


        back.setOnClickListener(this);
        bt_finish.setOnClickListener(this);
        iv_img.setOnClickListener(this);//图片
        tvTitleRight.setOnClickListener(this);//标题右侧

        tvTitle.setText(getString(R.string.complete_information));
        // ifCompile was already set by whereWith in onCreate.
        if (ifCompile) {
            bt_finish.setText(R.string.submit_modification);//如果是编辑（修改）原始的
            tvTitle.setText(R.string.editor_station);
        }

    }



    /**
     * Sets up the currency and time zone spinners and the listeners of the area spinners and the
     * first serial field. setSpinnerData runs it again after the country adapter is replaced.
     */
    private void allClick() {
        List<String> data = getDatas();

        ArrayAdapter<String> arr_adapter_currency = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, data); // 将可选内容与ArrayAdapter连接起来
        spinner_price.setAdapter(arr_adapter_currency);  // 将adapter 添加到spinner中
        spinner_price.setSelection(0, true);
        spinner_price.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into the currency list because the adapter was built
                // from that list in the same order.
                currency = OmnikUtil.currencyList().get(position).get("id");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<String> data_tZone = getDataTiemZone();
        ArrayAdapter<String> arr_adapter_timeZone = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_tZone); // 第一个参数是上下文，第二个参数是Spinner的当前布局样式，第三个参数是Spinner的数据源
        spTimeZone.setAdapter(arr_adapter_timeZone);  // 将adapter 添加到spinner中
        arr_adapter_timeZone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);//点击下拉时样式
        spTimeZone.setSelection(0, true); //设置默认值
        spTimeZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//添加事件Spinner事件监听
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                timeZone = OmnikUtil.timeZoneList().get(position).get("id");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Choosing a country clears the province and city ids and requests that country's
        // provinces; the province listener then does the same for cities, which forms the chain.
        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                countryId = "" + countryList.get(position).get("area_id");
                provinceId = "";
                cityId = "";
                // parentID is overwritten with the chosen country's id and passed as the parent
                // for the province request.
                parentID = countryList.get(position).get("area_id");
                loadAreas(GET_AREAS_TYPE_PROVINCE, parentID, provinceList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                provinceId = "" + provinceList.get(position).get("area_id");
                cityId = "";
                parentID = provinceList.get(position).get("area_id");
                loadAreas(GET_AREAS_TYPE_CITY, parentID, cityList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The city choice ends the chain; it loads nothing further.
                cityId = "" + cityList.get(position).get("area_id");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Tapping the scan icon focuses the field so its old serial gets recorded, marks row 0 as
        // current, and opens the QR scanner with request code 111.
        etContent1.setRDClickListener(new MyEditText.MyOnClickListener() {

            @Override
            public void OnClick(View v) {
                etContent1.requestFocus();
                selectIndex(v);

                Intent intent = new Intent(Home_register_station.this,
                        CaptureActivity.class);
                Home_register_station.this.startActivityForResult(intent, 111);

            }
        });


        // Records the serial before any edit so the watcher can send it as the original serial.
        etContent1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        oldsn = etContent1.getText().toString().trim();//获取原集合SN
                    } catch (NullPointerException e) {
                    }
                }
            }
        });
        etContent1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In edit mode a change is sent only when the text differs from the recorded
                // serial, is longer than 6 characters and is not already a loaded serial. For
                // example, setting the first field to a loaded serial in getDataloggerList stops
                // here because that serial is in originalSN.
                if (ifCompile) {
                    newsn = etContent1.getText().toString().trim();//获取新修改的二维码值
                    if (oldsn.equals(newsn) || newsn.length() <= 6 || containsSn(originalSN, newsn))
                        return;
                    modiflyDataLogger(plantID, oldsn, newsn);
                    // Keeps originalSN in step with the server so later edits and deletes match
                    // the new serial.
                    originalSN.set(selectIndex(etContent1), newsn);
                    oldsn = newsn;
                }
            }
        });
    }

    /**
     * Description:设置国家、省份、市Spinner的数据
     */
    private void setSpinnerData(String type) {

        // The country level builds a new adapter plus empty province and city adapters, while the
        // lower levels refill those existing adapters, so the country case must run first.
        switch (type) {
            case GET_AREAS_TYPE_COUNTRY:
                countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
                for (int i = 0; i < countryList.size(); i++) {
                    countryAdapter.add(countryList.get(i).get("area_name"));
                }
                countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_country.setAdapter(countryAdapter);
                // In edit mode the index of the stored country is chosen, otherwise 0; the
                // selection fires the country listener, which loads provinces.
                if (ifCompileFirst) {//编辑时 判断ifCompileFirst
                    spinner_country.setSelection(areaPosition(countryList, plantCountryId));
                } else {
                    ifCompileFirst = false;
                    spinner_country.setSelection(0);
                }
                provinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
                provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_province.setAdapter(provinceAdapter);
                cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
                cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_city.setAdapter(cityAdapter);
                // Running allClick again resets currency and time zone to their first entries and
                // sets all the listeners once more.
                allClick();
                break;
            case GET_AREAS_TYPE_PROVINCE:
                // Cities are cleared along with provinces because they belonged to the previous
                // province.
                provinceAdapter.clear();
                cityAdapter.clear();
                for (int i = 0; i < provinceList.size(); i++) {
                    provinceAdapter.add(provinceList.get(i).get("area_name"));
                }
                provinceAdapter.notifyDataSetChanged();
                // The stored province id is used as a 1-based position, so id "3" selects index 2.
                // An id of 0, or one that is not a number, clears ifCompileFirst and selects the
                // first entry.
                if (ifCompileFirst && string2Int(plantProvinceId) > 0) {
                    spinner_province.setSelection(string2Int(plantProvinceId) - 1);
                } else {
                    ifCompileFirst = false;
                    spinner_province.setSelection(0);
                }
                break;
            case GET_AREAS_TYPE_CITY:
                cityAdapter.clear();
                for (int i = 0; i < cityList.size(); i++) {
                    cityAdapter.add(cityList.get(i).get("area_name"));
                }
                cityAdapter.notifyDataSetChanged();
                // Uses the same 1-based mapping for the city, but leaves ifCompileFirst unchanged.
                if (ifCompileFirst && string2Int(plantCityId) > 0) {
                    spinner_city.setSelection(string2Int(plantCityId) - 1);
                } else {
                    spinner_city.setSelection(0);
                }

                break;
            // Reached with type "AAA" from loadAreas when a stored id exceeds its list size, which
            // leaves the spinner unchanged.
            default:
                break;
        }
    }

    /** The position of the area with this id in the list, or 0 (the first) when it is not there. */
    private int areaPosition(ArrayList<Map<String, String>> areaList, String areaId) {
        // Compares ids as strings, so "12" and "012" do not match.
        for (int i = 0; i < areaList.size(); i++) {
            if (areaList.get(i).get("area_id").equals(areaId)) return i;
        }
        return 0;
    }

    /**
     * Parses a decimal int and returns 0 for null, empty or non-numeric text; for example "7"
     * gives 7 and "7a" gives 0.
     */
    private int string2Int(String str) {
        int result = 0;
        try {
            result = Integer.valueOf(str);
        } catch (NumberFormatException e) {
            result = 0;
        }
        return result;
    }

    /**
     * When the view is one in listIBTNAdd, appends a row to llContentView. The row holds a new
     * serial field with a scan icon and listeners like the first field's, plus a delete button
     * inserted at the same index in listIBTNAdd and listIBTNDel.
     */
    private void addContent(View view) {
        if (view == null) return;
        int iIndex = -1;
        for (int i = 0; i < listIBTNAdd.size(); i++) {
            if (listIBTNAdd.get(i) == view) {
                // The new row index is the current child count, so rows are always appended; with
                // 3 rows, the new one is index 3.
                iIndex = llContentView.getChildCount();
                break;
            }
        }
        if (iIndex >= 0) {
            LinearLayout.LayoutParams lp2;
            LinearLayout ll = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The left margin matches the first field's left edge so the two columns line up.
            lp.setMargins(etContent1.getLeft(), 5, 0, 5);//这里是关键
            ll.setLayoutParams(lp);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER);

            final MyEditText etContent = new MyEditText(this);
            etContent.setRDClickListener(new MyEditText.MyOnClickListener() {
                @Override
                public void OnClick(View v) {
                    etContent.requestFocus();
                    // Stores this row's index in localIndex so the REQUEST_CODE2 scan result lands
                    // in this field.
                    selectIndex(v);

                    Intent intent = new Intent(Home_register_station.this,
                            CaptureActivity.class);
                    Home_register_station.this.startActivityForResult(intent, REQUEST_CODE2);
                }
            });
            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    newsn = etContent.getText().toString().trim();//获取新修改的二维码值
                    // Unlike the first field, this also requires the old serial to be a loaded
                    // one, so typing into a newly added empty row never calls modify; old "" with
                    // new "ABCDEFG" is skipped.
                    if (ifCompile && containsSn(originalSN, oldsn) && !oldsn.equals(newsn) && newsn.length() > 6 && !containsSn(originalSN, newsn)) {
                        modiflyDataLogger(plantID, oldsn, newsn);
                        originalSN.set(selectIndex(etContent), newsn);
                        oldsn = newsn;
                    }
                }
            });
            etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        oldsn = etContent.getText().toString().trim();//获取原集合SN
                    }
                }
            });
            // The height comes from iETContentHeight, read from the first field just before this
            // call.
            lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, iETContentHeight);
            etContent.setLayoutParams(lp2);
            etContent.setBackgroundColor(Color.argb(255, 236, 236, 236));//#ECECEC
            etContent.setGravity(Gravity.CENTER);
            etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            etContent.setPadding(10, 10, 20, 10);
            etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            etContent.setTextSize(16);
            etContent.setWidth(etContent1.getWidth());
            Drawable drawable = getResources().getDrawable(R.mipmap.code_scanner);//采集器
            /// 这一步必须要做,否则不会显示.- -
            etContent.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            etContent.setBackgroundResource(R.drawable.shape_stroke_grey);
            // Fills the row with the next loaded serial while any are left. With three loaded
            // serials, the first two added rows take indexes 1 and 2 and later rows stay empty;
            // the watcher skips this text because it is already in originalSN.
            if (!originalSN.isEmpty() && originalSN.size() > dataloggerPostion) {
                etContent.setText(this.originalSN.get(dataloggerPostion));
                dataloggerPostion++;
            }
            ll.addView(etContent, 0);//注意关键点、、、索引一定要搞清楚

            //添加 减号
            RelativeLayout rl = new RelativeLayout(this);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            ImageButton btnDel = new ImageButton(this);
            btnDel.setBackgroundResource(R.mipmap.caiji_delete);
            btnDel.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The delete button also goes into listIBTNAdd at the row index, which keeps that list
            // the same size as the rows.
            listIBTNAdd.add(iIndex, btnDel);
            RelativeLayout.LayoutParams lpDel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); //这个必须要有、、、、、、、、
            lpDel.setMargins(etContent1.getLeft() / 6, 0, 0, 0);
            lpDel.addRule(RelativeLayout.CENTER_IN_PARENT);
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteContent(v);
                }
            });
            rl.addView(btnDel, lpDel);
            listIBTNDel.add(iIndex, btnDel);

            ll.addView(rl);
            // The row is inserted at iIndex, the same index used in both button lists.
            llContentView.addView(ll, iIndex);

            btnIDIndex++;
        }
    }

    /**
     * Finds the row from the clicked delete button's position in listIBTNDel, which equals the row
     * index.
     */
    private void deleteContent(View view) {
        if (view == null) return;
        int iIndex = -1;
        for (int i = 0; i < listIBTNDel.size(); i++) {
            if (listIBTNDel.get(i) == view) {
                iIndex = i;
                break;
            }
        }
        if (iIndex >= 0) {
            // When loaded serials exist, the row's text is sent to the delete endpoint whether it
            // was loaded or typed. When registering, originalSN is empty, so only the views are
            // removed.
            if (originalSN.size() > 0) {
                LinearLayout ll = (LinearLayout) llContentView.getChildAt(iIndex);
                MyEditText snField = (MyEditText) ll.getChildAt(0);
                L.e("删除了第几个采集器内容是：" + snField.getText().toString());
                deleteDataLogger(plantID, snField.getText().toString());
                // Removes the loaded entry by row index, relying on row i matching originalSN i,
                // and lowers originalNumber so addList starts reading new rows one earlier.
                if (containsSn(originalSN, snField.getText().toString().trim())) {
                    originalSN.remove(iIndex);
                    originalNumber--;
                }
            }
            // All three structures drop the same index so they stay aligned.
            listIBTNAdd.remove(iIndex);
            listIBTNDel.remove(iIndex);
            llContentView.removeViewAt(iIndex);
        }
        L.e("从外围llContentView容器里删除第iIndex控件" + iIndex);
    }

    /**
     * Searches the rows linearly, comparing each row's first child (its serial field) by identity.
     * It returns 0 when there is no match, the same as the first row.
     */
    private int selectIndex(View view) {
        if (view == null) return 0;
        for (int i = 0; i < llContentView.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) llContentView.getChildAt(i);
            View snField = ll.getChildAt(0);
            if (snField == view) {
                localIndex = i;
                return localIndex;
            }
        }
        return 0;
    }

    //该方法是用来掉完成按钮之前的 添加集合
    private void addList(String setNameFirst) {
        // Register mode starts from the first field's text; in edit mode the first field holds a
        // loaded serial and is left out.
        String strNew = "";
        if (!ifCompile) {//如果是注册才执行，即strNew默认是第一个
            strNew = etContent1.getText().toString();
        }
        //采集器的个数

        L.e(llContentView.getChildCount() + "原有多少个+++++++++++" + originalNumber);
        // Rows before originalNumber hold serials already on the server. Registering with 3 rows
        // holding "A1", "B2" and "" gives originalNumber 1, reads rows 1 and 2, and yields
        // "A1,B2". In edit mode, 3 loaded rows plus 2 added rows give originalNumber 3, so rows 3
        // and 4 are read.
        int llChildAt = !ifCompile ? llContentView.getChildCount() - 1 : llContentView.getChildCount() - originalNumber;
        for (int i = 0; i < llChildAt; i++) {
            LinearLayout ll = (LinearLayout) llContentView.getChildAt(originalNumber + i);
            MyEditText snField = (MyEditText) ll.getChildAt(0);
            L.e((originalNumber + i) + "-----" + snField.getText().toString());
            String getForAddSN = snField.getText().toString().trim();//得到这个初始化的集合里不存在 的元素
            //如果新加的内容不存在本集合中
            if (!getForAddSN.isEmpty()) {
                if (!containsSn(originalSN, getForAddSN)) {
                    if (strNew.length() > 0 && getForAddSN.length() > 0) {
                        strNew += "," + getForAddSN;
                    } else {
                        strNew = getForAddSN;
                    }
                }
            }
        }
        L.e(strNew);
        // The finish handler calls this before its checks, so the list is ready by the time
        // submitModifictaion runs.
        dataloggerSN = strNew;
    }

    private void getNewSnList(String strNew) {
        strNew = etContent1.getText().toString();
        for (int i = 1; i < llContentView.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) llContentView.getChildAt(i);
            MyEditText snField = (MyEditText) ll.getChildAt(0);
            if (!containsSn(originalSN, snField.getText().toString())) {
                strNew += "," + snField.getText().toString();
            }
        }
        L.e(strNew);
    }

    /**
     * 集合里面是否存在
     *
     * @param snList 集合
     * @param sn     SN号
     * @return true代表集合里存在
     */
    private boolean containsSn(ArrayList<String> snList, String sn) {
        // Checks with plain equals over the list; an empty list or a null serial gives false.
        if (snList.size() < 1) return false;
        for (String existingSn : snList) {
            if (existingSn.equals(sn)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftbtn:
                finish();
                break;
            case R.id.button_register_finish:
                addList(dataloggerSN);//注册得到原集合之外的添加集合
                if (TextUtils.isEmpty(etStationName.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.register_StationNotNull), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etContent1.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.register_SNNotNull), Toast.LENGTH_SHORT).show();
                    return;
                }
                submitModifictaion();

                break;
            case R.id.IV_imageUp:  //换图
                //A new intent to fetch img from local
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                intentFromGallery.setType("image/*");
                startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
                break;
            default:
                break;
        }
    }

    /**
     * Asks a crop activity for a 1:1 aspect crop scaled to 170 by 150 and returned as a bitmap in
     * the "data" extra.
     */
    private void crop(Uri uri) {//裁剪选中的图片
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 170);
        intent.putExtra("outputY", 150);
        intent.putExtra("outputFormat", "JPEG");//图片格式
        intent.putExtra("noFaceDetection", true);//取消人脸识别
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Scanner result for the first field: type 1 carries the decoded text and type 2 means
        // decoding failed; any other type is ignored.
        if (requestCode == 111 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                // Setting the text fires the first field's watcher, so in edit mode a scanned
                // serial that differs from the recorded one is sent to modify.
                etContent1.setText(result);
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == REQUEST_CODE2 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                // A result for an added row goes to the row saved in localIndex when its scan icon
                // was tapped.
                LinearLayout ll = (LinearLayout) llContentView.getChildAt(localIndex);
                ((MyEditText) ll.getChildAt(0)).setText(result);
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }


        if (requestCode == PHOTO_REQUEST_GALLERY) {//选择从相册选择
            if (data != null) {
                Uri uri = data.getData();//Content Uri

                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {//裁剪完成
            if (data != null) {
                // The cropped bitmap is shown and also kept as Base64.
                Bitmap bitmap = data.getParcelableExtra("data");//Bitmap
                iv_img.setImageBitmap(bitmap);
                imageString = OmnikUtil.bitmap2Base64(bitmap);//bitmap转Base64  方法在com.jaltarex.util类下
                try {
                    tempFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 修改完成包括编辑状态下的注册
     */
    private void submitModifictaion() {
        // The image is read back from iv_img through its drawing cache, so whatever the view shows
        // at that moment is what gets sent.
        iv_img.setDrawingCacheEnabled(true);
        Bitmap bitmap = iv_img.getDrawingCache();//转成bitmap

        // Posts every form field with the plant id, sending pic as a PNG data URL of the Base64
        // bitmap. Currency and time zone are the ids stored by their spinner listeners.
        OkHttpUtils.post().url("https://api.omnikportal.com/v1/plant/modify")
                .addParams("plant_id", plantID)
                .addParams("name", etStationName.getText().toString().trim())
                .addParams("peak_power", etVolume.getText().toString().trim())
                .addParams("currency", currency)
                .addParams("b_user_id", "" + 0)
                .addParams("price", etStationPrice.getText().toString().trim())
                .addParams("longitude", longitude)
                .addParams("latitude", latitude)
                .addParams("is_public", "true")
                .addParams("timezone_id", timeZone)
                .addParams("use_dst", "false")
                .addParams("pic", "data:image/png;base64," + OmnikUtil.bitmap2Base64(bitmap))
                .addParams("country_id", countryId)
                .addParams("province_id", provinceId)
                .addParams("city_id", cityId)
                .addParams("address", et_detailAddress.getText().toString().trim())
                .addParams("panel_brand", etBrand.getText().toString().trim())
                .addParams("number_format", etNumberFormat.getText().toString().trim())
                .addParams("temperature", etTemperature.getText().toString().trim())
                .build().execute(new MMCallBack() {


            @Override
            public void onError(Call call, Exception e, int id) {
                L.e(e + "回调失败-----");
            }

            @Override
            public void onResponse(String response, int id) {

                L.e("添加电站" + response);
                try {
                    // After parsing, the new serials from addList are added in both the success
                    // and the error branch; a JSON error skips that step.
                    JSONObject jb = new JSONObject(response);
                    String errorCode = jb.getString("error_code");
                    String errorMesg = jb.getString("error_msg");
                    // An error_code of "0" means success: a toast is shown and the screen closes.
                    // Otherwise the server's message is shown.
                    if (errorCode.equals("0")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new ShowToast(mContext, getString(R.string.modify_success), true);
                            }
                        });
                        finish();
                    } else {
                        new ShowToast(mContext, errorMesg, true);
                    }
                    //这就是添加完成再走的方法了...
                    addDataLogger(plantID, dataloggerSN);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        // Runs once execute returns; by then the bitmap has already been encoded into the pic
        // parameter.
        iv_img.setDrawingCacheEnabled(false);
    }

    /**
     * @param areasType 区域级别
     * @param parentId  上级区域ID
     * @param areaList  区域集合
     * @Description 获取地区——网络请求
     */
    private ArrayList<Map<String, String>> loadAreas(final String areasType, String parentId, final ArrayList<Map<String, String>> areaList) {
        // A dialog is created only when none is open from an earlier request; ifLoad stays false
        // until a load fails or finishes the chain.
        if (ifLoad) {
            progressDialog = new MyProgressDialog(mContext, false);
        }
        ifLoad = false;

        // Clears the target list before the request, and the response fills that same list object
        // the caller passed in.
        if (!areaList.isEmpty()) {
            areaList.clear();
        }
        OkHttpUtils.post().url("https://api.omnikportal.com/v1/plant/areas")
                .addParams("type", areasType)
                .addParams("parent_id", parentId)
                .addParams("locale", getString(R.string.forOmnik))
                .build().execute(new MMCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ifLoad = true;//将菊花取消
                progressDialog.setDismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jb = new JSONObject(response);
                    L.e(jb.length() + "");
                    // A missing "data" array or a malformed entry stops parsing but keeps the
                    // entries added so far, and the UI step still runs.
                    JSONArray jsonArray = jb.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject area = jsonArray.getJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("area_id", area.getString("area_id"));
                        map.put("area_name", area.getString("area_name"));
                        areaList.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String setSpinnerType = areasType;


                        // A stored id larger than its list cannot be a 1-based position in it, so
                        // the list is emptied, the id is reset to "0" and the type set to "AAA",
                        // which setSpinnerData ignores. For example, plantProvinceId "40" with 30
                        // provinces.
                        if (string2Int(plantProvinceId) > provinceList.size()) {
                            areaList.clear();
                            plantProvinceId = "0";
                            setSpinnerType = "AAA";
                        }
                        if (string2Int(plantCityId) > cityList.size()) {
                            areaList.clear();
                            plantCityId = "0";
                            setSpinnerType = "AAA";
                        }


                        // Uses a non-short-circuit or, true when this level came back empty or
                        // cities are loaded. The dialog is dismissed only when not preselecting,
                        // and in edit mode the plant details are fetched once, guarded by page.
                        if (areaList.isEmpty() | !cityList.isEmpty()) {
                            if (!ifCompileFirst) {
                                progressDialog.setDismiss();
                                ifLoad = true;
                            }
                            if (ifCompile && page < 1) {
                                page = 1;
                                getPlantData(plantID);
                            }
                        }
                        setSpinnerData(setSpinnerType);
                    }
                });
            }
        });
        return areaList;
    }

    /**
     * 获取电站的基本信息
     */
    private void getPlantData(final String plantID) {
        // Fetches the plant's details and, on the UI thread, stores its area ids and coordinates,
        // fills the text fields and loads its image with Glide. It then starts the datalogger list
        // at page 1.
        OkHttpUtils.get()
                .url("https://api.omnikportal.com/v1/plant/details")//电站的详情
                .addParams("plant_id", plantID)
                .addParams("locale", getString(R.string.forOmnik))
                .build()
                .execute(new MMCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e("获取某电站的基本信息 错误:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject jb = new JSONObject(response);
                            final JSONObject data = jb.getJSONObject("data");
                            L.e(data.toString());
                            // This is posted before the datalogger list is requested, so the
                            // stored country id is set by the time that list's last step selects
                            // it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        plantCountryId = data.getString("country_id");
                                        plantProvinceId = data.getString("province_id");
                                        plantCityId = data.getString("city_id");
                                        latitude = data.getString("latitude");
                                        longitude = data.getString("longitude");
                                        et_detailAddress.setText(data.getString("address1") + data.getString("address2"));
                                        etTemperature.setText(data.getString("temperature"));
                                        etVolume.setText(data.getString("peak_power"));
                                        etStationPrice.setText(data.getString("price"));
                                        etStationName.setText(data.getString("name"));
                                        Glide.with(mContext).load(data.getString("image_url")).into(iv_img);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even when parsing failed, so the serial list is still loaded.
                        page = 1;//进一步获取多个采集器
                        getDataloggerList(plantID);
                    }
                });
    }

    /**
     * 获取电站的采集器二维码列表，
     * 逐页请求，直到没有更多数据
     */
    private void getDataloggerList(final String plantID) {
        // Requests pages of 20 serials one after another, adding each to originalSN and
        // originalNumber, until a page is empty or fails to parse. An onError response ends the
        // loop without running the UI step.
        OkHttpUtils.get().url("https://api.omnikportal.com/v1/device/datalogger/list")
                .addParams("plant_id", plantID)
                .addParams("page", String.valueOf(page))
                .addParams("perpage", "20")
                .build().execute(new MMCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jb = new JSONObject(response);
                    JSONObject data = jb.getJSONObject("data");
                    JSONArray dataloggers = data.getJSONArray("dataloggers");
                    //原有的个数上再增加相应的页数
                    originalNumber += dataloggers.length();
                    for (int i = 0; i < dataloggers.length(); i++) {
                        JSONObject object = dataloggers.getJSONObject(i);
                        originalSN.add(object.getString("sn"));
                    }
                    // An empty page ends paging; 25 serials give pages 1 (20), 2 (5) and 3 (0), so
                    // three requests.
                    if (dataloggers.length() < 1) {
                        ifLoadMore = false;
                    }
                } catch (JSONException e) {
                    ifLoadMore = false;
                    e.printStackTrace();
                }

                if (ifLoadMore) {
                    page++;
                    getDataloggerList(plantID);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows serial 0 in the first field and clicks the add button once for
                            // each other serial, and each addContent takes the next serial via
                            // dataloggerPostion. For example, 3 serials fill the first field and
                            // two added rows.
                            if (!originalSN.isEmpty()) {
                                etContent1.setText(originalSN.get(0));
                            }
                            for (int i = 0; i < originalSN.size() - 1; i++) {
                                ibtnAdd1.performClick();
                            }
                            // Selecting the stored country fires the country listener, which
                            // reloads provinces and then cities.
                            spinner_country.setSelection(areaPosition(countryList, plantCountryId));
                        }
                    });
                }
            }
        });

    }

    /**
     * 添加一个采集器
     *
     * @param plantID 电站ID(哪个电站)
     *                （三）向其中添加采集器
     */
    private void addDataLogger(String plantID, String dataloggerName) {
        // Sends one serial string, or the comma-joined list from addList, for the plant; the
        // result is only logged.
        OkHttpUtils.post()
                .url("https://api.omnikportal.com/v1/device/datalogger/add")
                .addParams("plant_id", plantID)
                .addParams("sn", dataloggerName)
                .build().execute(new MMCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                L.e(e + "回调失败");
            }

            @Override
            public void onResponse(String response, int id) {
                L.e(response + "采集器");
            }
        });
    }

    /**
     * Removes a serial from the plant. Failures are silent, and the row is removed locally either
     * way.
     */
    private void deleteDataLogger(String plantID, String dataloggerName) {
        OkHttpUtils.post()
                .url("https://api.omnikportal.com/v1/device/datalogger/delete")
                .addParams("plant_id", plantID)
                .addParams("sn", dataloggerName)
                .build().execute(new MMCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                L.e(response + "采集器");
            }
        });
    }

    /**
     * 修改（编辑模式下的WLAN二维码） 只调用了EditView的afterTextChanged方法后调用的
     *
     * @param plantID     电站ID
     * @param original_sn 原始二维码
     * @param sn          新的二维码
     */
    private void modiflyDataLogger(String plantID, String original_sn, String sn) {
        // Called from the serial fields' text watchers in edit mode to replace original_sn with sn
        // on the plant. The result is only logged; the callers update originalSN right away
        // without waiting for it.
        OkHttpUtils.post()
                .url("https://api.omnikportal.com/v1/device/datalogger/modify")
                .addParams("plant_id", plantID)
                .addParams("original_sn", original_sn)
                .addParams("sn", sn)
                .build().execute(new MMCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                L.e(e + "采集器");
            }

            @Override
            public void onResponse(String response, int id) {
                L.e(response + "采集器");
            }
        });
    }

    private void setData() {
    }

}
