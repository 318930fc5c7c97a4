/*
 * Collects the details of a new solar plant and registers it with the server, then registers each
 * data logger serial number entered for it. Country, province and city spinners form a cascade:
 * choosing a country asks the server for its provinces, and choosing a province asks for its
 * cities. loadAreas fills a shared list from the response and sends a message, and the handler
 * copies the names from that list into the matching spinner adapter. The finish button posts the
 * plant form; when it succeeds, addDataLogger posts the typed serial numbers one request at a
 * time. A gallery pick, the system cropper and a QR scanner return through onActivityResult to
 * fill the picture and the serial number rows.
 */
package com.jaltarex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarex.adapter.DataLoggerRecyclerAdapter;
import com.jaltarex.customview.MyDialog;
import com.jaltarex.omniksolar.BaseActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.ErrorCodeChoose;
import com.jaltarex.util.L;
import com.jaltarex.util.MMCallBack;
import com.jaltarex.util.MyHandler;
import com.jaltarex.util.OmnikUtil;
import com.jaltarex.util.ShowToast;
import com.uuzuche.lib_zxing.DisplayUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewPlant2andActivity extends BaseActivity implements
		View.OnClickListener 
{
	//三个下拉框的显示内容
	private Spinner spinner_country, spinner_province, spinner_city;//国家，省，城市
	/**
	 * Adapters hold only the area_name strings; the matching area_id values stay in countryList,
	 * provinceList and cityList at the same index.
	 */
	private ArrayAdapter<String> countryAdapter, provinceAdapter, cityAdapter;
	//三个下拉框对应的内容ID
	private String longitude = "", latitude = "";//经度，纬度
	/**
	 * These hold the area_id of the chosen entry, which is sent as country_id,
	 * province_id and city_id.
	 */
	private String countryId = "", provinceId = "", cityId = "";//国家，省，城市
	private EditText etStationName, etVolume, etStationPrice, etBrand,
			etInstaller, etUserName, etAddress, etCellphone, etUserEmail,
			etUserPassword, etNumberFormat, etTemperature;

	private Button bt_finish;
	private ImageView back;
	private Spinner spinner_price;
	private Spinner spTimeZone;
	private TextView tvTitle;
	private Activity activity;
	private Context context;
	private ProgressDialog dialog;
	private String userId = "";
	private TextView tvTitleRight;
	private ImageView ivUpdata;
	/**
	 * Request codes that onActivityResult uses to tell the gallery, crop and QR scan results
	 * apart.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private String imageString = "";
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private static final int REQUEST_CODE2 = 4;
	private String currencyUnit = "";
	private String timeZone = "";
	/**
	 * Values sent as the type parameter of the areas request; loadAreas also switches on them to
	 * choose which handler message to send.
	 */
	private static final String GET_AREAS_TYPE_COUNTRY    = "1";
	private static final String GET_AREAS_TYPE_PROVINCE   = "2";
	private static final String GET_AREAS_TYPE_CITY       = "3";
	
	/**
	 * Rows parsed from the areas response, each a map with area_id and area_name keys, kept in the
	 * order the server returned them.
	 */
	private ArrayList<Map<String,String>> countryList = new ArrayList<Map<String,String>>();
	private ArrayList<Map<String,String>> provinceList = new ArrayList<Map<String,String>>();
	private ArrayList<Map<String,String>> cityList = new ArrayList<Map<String,String>>();
	/**
	 * parent_id used only for the first, top-level request that loads countries.
	 */
	private String parentID = "0";
	/**
	 * Handler message codes; only the three success codes are handled, so a GET_DATA_FAIL message
	 * would fall to the default branch.
	 */
	private static final int GET_DATA_FAIL = 1901;
	private static final int GET_COUNTRY_SUCCESS = 1902;
	private static final int GET_PROVINCE_SUCCESS = 1903;
	private static final int GET_CITY_SUCCESS = 1904;
	private MyHandler myHandler;
	
	private String plantID;
	
	/**
	 * Serial numbers shared with the recycler adapter, one entry per row; it starts with a single
	 * empty entry so one input row is shown.
	 */
	private ArrayList<String> loggerSnList;//采集器SN列表
	private RecyclerView loggerRecyclerView;
	private DataLoggerRecyclerAdapter loggerRecyclerAdapter;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtation_information);
		activity = this;
		context = this;

		// initData must run before initListener, because initListener attaches a listener to
		// loggerRecyclerAdapter, which initData creates.
		initView();
		initData();
		initListener();
		initHandler();
		
		// Starts the cascade; its result fills the country spinner, whose selection in turn loads
		// provinces and then cities.
		loadAreas(GET_AREAS_TYPE_COUNTRY,parentID,countryList);
	}

	private void initView() {

		spinner_country = (Spinner) findViewById(R.id.spinner_country);
		spinner_province = (Spinner) findViewById(R.id.spinner_privince);
		spinner_city = (Spinner) findViewById(R.id.spinner_city);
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
		back = (ImageView) findViewById(R.id.iv_leftbtn);
		tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
		ivUpdata = (ImageView) findViewById(R.id.IV_imageUp);
		loggerRecyclerView = (RecyclerView) findViewById(R.id.recycler);
		dialog = new ProgressDialog(context);
		back.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		back.setOnClickListener(this);
		bt_finish.setOnClickListener(this);
		ivUpdata.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		// Spinner labels come from the same OmnikUtil.timeZoneList() in getDataTiemZone, so the
		// position picked here indexes the matching entry, whose id is what is sent.
		spTimeZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				timeZone = OmnikUtil.timeZoneList().get(position).get("id");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Same position pairing as the time zone spinner, using OmnikUtil.currencyList() and the
		// labels from getPrice.
		spinner_price.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				currencyUnit = OmnikUtil.currencyList().get(position).get("id");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		spinner_country.setOnItemSelectedListener(
				new Spinner.OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) 
					{
						// The area_id at the chosen position becomes the parent_id for the
						// province request, and loadAreas clears provinceList before refilling it.
						String tempParentId = countryList.get(position).get("area_id");
						loadAreas(GET_AREAS_TYPE_PROVINCE,tempParentId, provinceList);
						//将国家地理ID赋值给新的变量
						countryId = tempParentId;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}					
				});
		spinner_province.setOnItemSelectedListener(
				new Spinner.OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
							
						// Province selection loads cities the same way, using the chosen
						// province's area_id as the parent.
						String tempParentId = provinceList.get(position).get("area_id");
						loadAreas(GET_AREAS_TYPE_CITY,tempParentId , cityList);	
						provinceId = tempParentId;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
							
					}					
				});
		
		spinner_city.setOnItemSelectedListener(
				new Spinner.OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The last level of the cascade loads nothing further and only records the
						// chosen city's area_id.
						cityId = cityList.get(position).get("area_id");
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
							
					}					
				});

		loggerRecyclerAdapter.setOnClickListener(new DataLoggerRecyclerAdapter.MyOnClickListener() {
			@Override
			public void onAddClick(View v, int position) {
				// getData runs first so that text typed in the visible rows is written into
				// loggerSnList before the list changes.
				getData();
				// Calls the adapter's add with index 1 and an empty string, so a new blank row is
				// requested whatever row's button was tapped.
				loggerRecyclerAdapter.add(1,"");
			}

			@Override
			public void onDeleteClick(View v, int position) {
				getData();
				loggerRecyclerAdapter.delete(position);
			}

			@Override
			public void onQRClick(View v, int position) {
				// Remembers the row whose scan button was tapped, so the scanned text can be
				// placed at that row when request 111 returns.
				QRcodePosition = position;
				Intent intent = new Intent(AddNewPlant2andActivity.this, CaptureActivity.class);
				startActivityForResult(intent, AddDataloggerActivity.REQUEST_CODE);
			}
		});

	}


	private int QRcodePosition = 0;

	private void initData() {
		Intent intent = getIntent();
		// userId is sent as c_user_id with the plant form; it stays null if the intent has no such
		// extra.
		userId = intent.getStringExtra("c_user_id");
		tvTitle.setText(getString(R.string.add_station));
		List<String> dataTiemZone = getDataTiemZone();
		ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, dataTiemZone);
		spTimeZone.setAdapter(stringArrayAdapter);
		stringArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTimeZone.setSelection(0, true);
		List<String> price = getPrice();
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1, price);
		spinner_price.setAdapter(adapter);
		spinner_price.setSelection(0, true);
		//初始化适配器
		countryAdapter  = new ArrayAdapter<String>(
				this,android.R.layout.simple_spinner_item);
		// The three area adapters start empty; they are filled only by the handler after each
		// areas response arrives.
		countryAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		spinner_country.setAdapter(countryAdapter);
		
		provinceAdapter  = new ArrayAdapter<String>(
				this,android.R.layout.simple_spinner_item);
		provinceAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		spinner_province.setAdapter(provinceAdapter);
		
		cityAdapter  = new ArrayAdapter<String>(
				this,android.R.layout.simple_spinner_item);
		cityAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		spinner_city.setAdapter(cityAdapter);

		loggerSnList = new ArrayList<String>();
		// One empty entry gives the recycler a single blank input row on first display.
		loggerSnList.add("");
		loggerRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
		loggerRecyclerAdapter = new DataLoggerRecyclerAdapter(context,loggerSnList);
		loggerRecyclerView.setAdapter(loggerRecyclerAdapter);

		loggerRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Adds a bottom gap under every serial number row, computed by DisplayUtil.px2dip
				// from the value 50.
				outRect.bottom = DisplayUtil.px2dip(context,50);
			}
		});
		
	}
	private void initHandler() 
	{
		// Each case clears the adapter of its own level and every level below it before refilling,
		// so a new country also empties the province and city spinners until their own lists come
		// back.
		myHandler = new MyHandler<AddNewPlant2andActivity>(this)
		{

			@Override
			protected void handleMsg(Message message) 
			{
				switch (message.what) 
				{
				case GET_COUNTRY_SUCCESS:
						
					//先清空Spinner的ArrayAdapter
					countryAdapter.clear();
					// Province and city are cleared here because their previous entries belonged
					// to a different country.
					provinceAdapter.clear();
					cityAdapter.clear();
					// Adds names in list order, so spinner position i matches countryList index i,
					// which the selection listeners depend on.
					for (int i=0;i<countryList.size();i++)
					{
						countryAdapter.add(countryList.get(i).get("area_name"));
					}				
					countryAdapter.notifyDataSetChanged();
					break;
				case GET_PROVINCE_SUCCESS:
					//先清空Spinner的ArrayAdapter
					provinceAdapter.clear();
					cityAdapter.clear();
					//从第一个开始动态加载数据
					for (int i=0;i<provinceList.size();i++)
					{
						provinceAdapter.add(provinceList.get(i).get("area_name"));
					}
					
					spinner_province.setAdapter(provinceAdapter);// set again so the spinner reports its first province and its cities load
					break;
				case GET_CITY_SUCCESS:
					//先清空Spinner的ArrayAdapter					
					cityAdapter.clear();
					//从第一个开始动态加载数据
					for (int i=0;i<cityList.size();i++)
					{
						cityAdapter.add(cityList.get(i).get("area_name"));
					}
					
					countryAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
			
		};
	}

	/**
	 * Three request sources share this callback: 111 for the QR scanner, PHOTO_REQUEST_GALLERY for
	 * a picked image and PHOTO_REQUEST_CUT for the cropped result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//处理扫描结果（在界面上显示）
		if (requestCode == AddDataloggerActivity.REQUEST_CODE) {
			if (null != data) {
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					return;
				}
				// The scanner reports result_type 1 with result_string on success and 2 when
				// decoding fails; a null intent or missing extras is ignored.
				if (bundle.getInt("result_type") == 1) {
					String result = bundle.getString("result_string");
					// getData keeps what the other rows hold before they are bound again; the scan
					// then fills the tapped row.
					getData();
					loggerSnList.set(QRcodePosition,result);
					loggerRecyclerAdapter.notifyDataSetChanged();
				} else if (bundle.getInt("result_type") == 2) {
					Toast.makeText(AddNewPlant2andActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
				}
			}
		}


		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				// A picked image is not shown directly; it is first sent to the cropper, and only
				// the crop result is displayed.
				crop(uri);
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// 从剪切图片返回的数据
			if (data != null) {
				Bitmap bitmap = data.getParcelableExtra("data");
				ivUpdata.setImageBitmap(bitmap);
				// The cropped bitmap comes back inline in the data extra because crop requests
				// return-data.
				imageString = OmnikUtil.bitmap2Base64(bitmap);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/** 提供一定的规格输出 */
	private void crop(Uri uri) {
		// 调用系统裁剪功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Uses the system crop action with a 1:1 aspect ratio, JPEG output and face detection
		// turned off.
		intent.setDataAndType(uri, "image/*");
		// 允许裁剪
		intent.putExtra("crop", "true");
		// 宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪输出大小
		intent.putExtra("outputX", 170);
		// Requested output is 170 by 150, which does not match the 1:1 aspect ratio set above.
		intent.putExtra("outputY", 150);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// return-data asks the cropper to put the bitmap in the result intent, which
		// onActivityResult reads as the data extra.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftbtn:
			finish();
			break;
		case R.id.button_register_finish:
			// The progress dialog stays up until a network callback dismisses it, either in
			// submitModifictaion or in addDataLogger.
			dialog.show();
			submitModifictaion();
			break;
			case R.id.IV_imageUp:
				// 获取系统图库
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				break;
			default:
				break;
		}
	}
	/**
	 * Posts the type and parent_id, then clears curList, parses the data array into it and sends
	 * the success message for that level. A failed request or a reply without a data array leaves
	 * curList as it was and sends no message, so it still matches the spinner's old entries.
	 */
	private void loadAreas(String areas_type,String parent_id,final ArrayList<Map<String,String>> curList)
	{

		// locale is taken from the forOmnik string resource, so the server answers in the app's
		// current language.
		OkHttpUtils.post().url("https://api.plantportal.example/v1/plant/areas")
				.addParams("type", areas_type)
				.addParams("parent_id",parent_id)// 父列表ID
				.addParams("locale", getString(R.string.forOmnik))
				.build().execute(new MMCallBack(){

				@Override
				public void onError(Call call, Exception e, int id)
				{
				}

				@Override
				public void onResponse(String response, final int id)
				{ 
					try 
					{ 
						JSONObject object = new JSONObject(response);
						L.e(object.length() + "");
						
						JSONArray jsonArray = object.getJSONArray("data");
						//先清空已经存在的List数据
						curList.clear();
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							JSONObject area = jsonArray.getJSONObject(i);
							Map<String,String> tempMap = new HashMap<String,String>();
							
							// getString throws JSONException if area_id or area_name is missing,
							// which ends the loop and skips the handler message entirely.
							tempMap.put("area_id", area.getString("area_id"));
							tempMap.put("area_name", area.getString("area_name"));
							curList.add(tempMap);
						}
						//根据地区类型通知界面刷新对应的下拉框
						int tempMsg = -1;
						// Maps the request type to an index and then to a message code; for
						// example, type "2" gives 1 and then GET_PROVINCE_SUCCESS.
						switch(areas_type)
						{
						case GET_AREAS_TYPE_COUNTRY:
							tempMsg = 0;
							break;
						case GET_AREAS_TYPE_PROVINCE:
							tempMsg = 1;
							break;
						case GET_AREAS_TYPE_CITY:
							tempMsg = 2;
							break;
						default:
							break;
						}
						switch(tempMsg)
						{
						case 0:
								myHandler.sendEmptyMessage(GET_COUNTRY_SUCCESS);
							break;
						case 1:
								myHandler.sendEmptyMessage(GET_PROVINCE_SUCCESS);
							break;
						case 2:
								myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
							break;
							default:
								break;
						}
						

					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
				}			

			

			});
	
	
	
	}
	
	
	/**
	 * 提交电站注册信息
	 */
	private void submitModifictaion() 
	{
		// Enabling the drawing cache lets getDrawingCache return the image view's current content,
		// so the uploaded picture is whatever is displayed, not imageString.
		ivUpdata.setDrawingCacheEnabled(true);
		Bitmap drawingCache = ivUpdata.getDrawingCache();
		// Only fields with non-empty values are added, so blank inputs are left out of the request
		// instead of being sent as empty strings.
		PostFormBuilder builder = OkHttpUtils.post();
		String bitmap2Base64 = OmnikUtil.bitmap2Base64(drawingCache);
		
		
		builder.addParams("c_user_id", userId);
		builder.url("https://api.plantportal.example/v1/plant/add");
		if (!TextUtils.isEmpty(etStationName.getText().toString().trim())) {
			builder.addParams("name", etStationName.getText().toString().trim());
		}
		if (!TextUtils.isEmpty(etVolume.getText().toString().trim())) {
			builder.addParams("peak_power", etVolume.getText().toString().trim());
		}

		if (!TextUtils.isEmpty(currencyUnit)) {
			builder.addParams("currency", currencyUnit);
		}
		if (!TextUtils.isEmpty(etStationPrice.getText().toString().trim())) {
			builder.addParams("price", etStationPrice.getText().toString()
					.trim());
		}

		if (!TextUtils.isEmpty(longitude)) {
			builder.addParams("longitude", longitude);
		}
		if (!TextUtils.isEmpty(latitude)) {
			builder.addParams("latitude", latitude);
		}
		if (!TextUtils.isEmpty(timeZone)) {
			builder.addParams("timezone_id", timeZone);
		}
		// The picture is sent as a data URI with a PNG prefix, built from the encoding of the
		// drawing cache made earlier.
		if (!TextUtils.isEmpty(OmnikUtil.bitmap2Base64(drawingCache)))
		{
			builder.addParams("pic", "data:image/png;base64," + bitmap2Base64);
		}
		//添加电站地址
		if (!TextUtils.isEmpty(countryId))
		{
			builder.addParams("country_id", countryId);
		}
		if (!TextUtils.isEmpty(provinceId))
		{
			builder.addParams("province_id", provinceId);
		}
		if (!TextUtils.isEmpty(cityId))
		{
			builder.addParams("city_id", cityId);
		}
		if (!TextUtils.isEmpty(etAddress.getText().toString().trim())) {
			builder.addParams("address", etAddress.getText().toString().trim());
		}
		if (!TextUtils.isEmpty(etBrand.getText().toString().trim())) {
			builder.addParams("panel_brand", etBrand.getText().toString().trim());
		}
		if (!TextUtils.isEmpty(etTemperature.getText().toString().trim())) {
			builder.addParams("temperature", etTemperature.getText().toString().trim());
		}

		// The response must hold error_code and error_msg. Code "0" means the plant was created,
		// and data.plant_id is passed on to register the loggers.
		builder.build().execute(new MMCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				dialog.dismiss();
				L.e(e + "回调失败-----");
			}

			@Override
			public void onResponse(String response, int id) {
				L.e("添加电站" + response);
				try {
					JSONObject object = new JSONObject(response);
					String error_code = object.getString("error_code");
					String error_msg = object.getString("error_msg");
					if (error_code.equals("0")) {
						JSONObject data = object.getJSONObject("data");
						final String plantid = data.getString("plant_id");

						// Runs on the UI thread because getData reads the text of the recycler's
						// row views.
						runOnUiThread(new Runnable() {
							public void run() {
								new ShowToast(context, getString(R.string.add_plant_success), true);
								getData();
								// The list always has at least its initial entry, so addDataLogger
								// is called and decides, once blank entries are dropped, whether
								// there is anything to send.
								if(loggerSnList!=null && loggerSnList.size()>0){
									addDataLogger(plantid);
								}
							}
						});


					}  else {
						// A non-zero code is turned into a message by ErrorCodeChoose and shown as
						// a toast.
						new ShowToast(context, ErrorCodeChoose.getInstance().getErrorMsg(error_code), true);
					}
					// Runs right after the runnable is queued, so the progress dialog closes even
					// while logger registration continues.
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		});
	// The drawing cache is turned off again once the form is built; the picture was already
	// encoded before the request started.
	ivUpdata.setDrawingCacheEnabled(false);
	}

	/**
	 * Sends the serial number at index 0, removes it when the response arrives, and calls itself
	 * again while entries remain. For ["A", "B"], it posts A, leaving ["B"], then posts B, leaving
	 * [], and stops.
	 */
	private void addDataLogger(final String plantId){
		// Blank entries are dropped, so a blank row does not end the chain before later entries.
		if (loggerSnList!=null) loggerSnList.removeAll(Collections.singleton(""));
		if (loggerSnList==null || loggerSnList.isEmpty() || TextUtils.isEmpty(loggerSnList.get(0))){
			dialog.dismiss();
			return;
		}
		final String sn = loggerSnList.get(0);
		OkHttpUtils.post().url("https://api.plantportal.example/v1/device/datalogger/add").addParams("plant_id", plantId).addParams("sn", sn).build().execute(new MMCallBack(){
			@Override
			public void onError(Call call, Exception e, int id) {
				dialog.dismiss();
				Toast.makeText(context, OmnikUtil.getString(R.string.uploadloggerfail), Toast.LENGTH_SHORT).show();
				L.e(e + "回调失败");
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String errorCode = jsonObject.getString("error_code");
					String error_msg = jsonObject.getString("error_msg");

					// A positive error_code means the plant exists but this logger was rejected,
					// so the dialog pairs the success title with the logger error. Either button
					// closes the screen.
					if(Integer.valueOf(errorCode)>0){
						MyDialog addPlantDialog = new MyDialog(context);
							addPlantDialog.setTitle(OmnikUtil.getString(R.string.add_plant_success));
							addPlantDialog.setContent(ErrorCodeChoose.getInstance().getErrorMsg(errorCode));

						addPlantDialog.setBtnOnClickListener(new MyDialog.OnBtnOnClickListener() {
							@Override
							public void onClickLeft(MyDialog dialog) {
								finish();
							}

							@Override
							public void onClickRight(MyDialog dialog) {
								finish();
							}
						});
						addPlantDialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The head entry is removed after any response, including one that fails to parse,
				// so the chain moves on to the next serial number. If the request errors, onError
				// neither removes the entry nor continues the chain.
				loggerSnList.remove(0);
				if (loggerSnList.size() !=0){
					addDataLogger(plantId);
				}
				L.e(response + "采集器");
			}
		});

	}

	/**
	 * Builds the currency spinner labels from each entry's unit, in the same order used by the
	 * currency listener.
	 */
	private List<String> getPrice() {
		List<String> data = new ArrayList<>();
		for (int i = 0; i < OmnikUtil.currencyList().size(); i++) {
			data.add(OmnikUtil.currencyList().get(i).get("unit"));
		}
		return data;
	}

	/**
	 * Builds the time zone labels from each entry's area, in the same order used by the time zone
	 * listener.
	 */
	private List<String> getDataTiemZone() {

		List<String> data = new ArrayList<>();
		for (int i = 0; i < OmnikUtil.timeZoneList().size(); i++) {
			data.add(OmnikUtil.timeZoneList().get(i).get("area"));
		}
		return data;
	}

	/** 读取列表中输入的采集器SN，去掉前导0后写回loggerSnList */
	private void getData() {

		// Loops up to the adapter's item count and reads each position's row where it is laid out.
		synchronized (this){
			int adapterCount = loggerRecyclerView.getAdapter().getItemCount();
			for(int i = 0 ; i < adapterCount ; i++){
				RecyclerView.ViewHolder holder = loggerRecyclerView.findViewHolderForAdapterPosition(i);
				if(holder != null){
					// A blank row blanks its entry, so a serial the user cleared is not posted.
					String sn = ( (DataLoggerRecyclerAdapter.MyViewHolder)holder).etSN.getText().toString().trim();
					if (TextUtils.isEmpty(sn)) {
						loggerSnList.set(i, sn);
						continue;
					}
					char[] cs = sn.toCharArray();
					// Drops leading zeros: "00123" becomes "123". An all-zero value such as "000"
					// has no non-zero character, so it is kept unchanged.
					for (int j = 0; j < cs.length; j++) 
					{
						if (cs[j] != '0') {
							sn = sn.substring(j, sn.length());
							break;
						}
					}
					// Writes back to the row's own index, so loggerSnList keeps one entry per row.
					loggerSnList.set(i,sn);
				}
			}
		}

	}

	
}
