/*
 * Shows one tracked device on a Baidu map with a bottom status panel, and lets the user switch
 * among the devices held in the application's item list. Position replies come from the launching
 * intent, the refresh button, a device switch or a ten-second poll. Each is parsed into the panel
 * texts and passed to loction_show, which redraws the selected marker, its label, the defence
 * circle and the reverse-geocoded address. selectItem, markerlist, point and imei are the state
 * these paths share, and Init_The_MarkerList must fill markerlist before any redraw. The phone's
 * own location starts only on demand and feeds a driving route from the user to the device.
 */
package com.example.sunstar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.example.sunstar.service.Constant;
import com.example.sunstar.tool.copy.HttpThread;
import com.example.sunstar.tool.copy.ShareDailog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the geocoder listener itself, so reverse-geocode answers for the drawn point arrive
 * in onGetReverseGeoCodeResult.
 */
public class PageMapActivity extends Activity implements OnGetGeoCoderResultListener {
	
	Context context = this;
	/**
	 * Holds the server-supplied address text until the next reverse-geocode answer. The handler's
	 * what 1 case appends it and then empties it, so each value is shown once.
	 */
	String address_return;
	GeoCoder mSearch2 = null; 
	MapView mMapView = null;
	private MapApplication app;  
	private Marker changeMarker;
	/**
	 * Holds the last defence circle drawn, which loction_show removes before each redraw.
	 */
	private Overlay mcircleOverlay;
	BaiduMap mBaiduMap = null;
	/**
	 * Holds the selected device's position as last drawn. It is the end point of the driving route
	 * and the coordinates passed to the tracking and history pages, and it is null until the first
	 * redraw.
	 */
	LatLng cur_car_location;
	/**
	 * Holds the latest fix of the phone itself from MyLocationListener, which is the start of the
	 * driving route. It is null until the location client reports.
	 */
	LatLng cur_people_location;
	Button right_button;
	Button mid_button;
	Button left_button;
	Button setting_button;
	TextView tv_imei;
	TextView tv_status;
	TextView tv_time;
	TextView tv_acc;
	ImageView direction_button;
	TextView tv_valt;
	TextView tv_power;
	TextView tv_address;
	TextView tv_type;
	TextView tv_signaltime;
	View view;
	Button share_button;
	private Context mContext;
	ImageView back_buttom;
	ImageButton button_back_page_alarm;
	private String  devicetype;
	RadioButton RadioButton_left;
	RadioButton RadioButton_right;
	ImageButton  homeButton;
	 /**
	  * Holds the markers for the listed devices at the same indices as the application's item
	  * list, so selectItem indexes both. It is null when the page opens without a position (id
	  * "11").
	  */
	 private ArrayList<Marker> markerlist;
	 private LinearLayout changeLay;
	 private LinearLayout upLay;
	 private LinearLayout downLay;
	 /**
	  * The label shown in the info window above the selected marker, built by initmpopview.
	  */
	 TextView mpopview;
	RadioButton button_update_page_alarm;
	 InfoWindow mInfoWindow1;
	  public LocationClient mLocationClient = null;   
	  public BDLocationListener myListener = new MyLocationListener(); 
	  
	  /**
	   * Stays true until the first own-location fix. While it is true, the locate button starts
	   * the client instead of planning a route.
	   */
	  boolean isFirstLoc = true;
	  RoutePlanSearch mSearch = null;
	  
	  float mCurPosX;  
	  float mCurPosY;
	  
	  float mPosX;  
	  float mPosY;
	
	  /**
	   * Holds the route overlay currently on the map, which is removed before each new driving
	   * search.
	   */
	  OverlayManager routeOverlay = null;
	  int nodeIndex = -1;
	  RouteLine route = null;
	  /**
	   * Stays false in this class, so the route overlay's start and end icon getters return null.
	   */
	  boolean useDefaultIcon = false;
	  RelativeLayout popView;
	  /**
	   * Index of the selected device in markerlist and in the item list. It is set from the
	   * matching imei, by a marker tap or by the up/down switch.
	   */
	  private int selectItem;
	  /**
	   * This point is also the reference for the poll's same-position check and supplies the
	   * coordinates in the share link. It is null until loction_show first runs.
	   */
	  LatLng point;  //根据要设定marker的位置点
	  /**
	   * One blocking loading dialog is shared by every request. Whichever callback finishes next
	   * dismisses it if it is showing.
	   */
	  ProgressDialog GPSLoadingBar; 
	  private String password;
	  String name;
	  String imei;
	  /**
	   * The poll task and its timer are both created in startTimerTask, and both are cancelled and
	   * nulled in cleanSendTimerTask.
	   */
	  TimerTask task;
	  Timer timer ;
	  // 标记点击监听
	  BaiduMap.OnMarkerClickListener marker_listener = new BaiduMap.OnMarkerClickListener() {
			// The panel is shown before the switch, so a tap on the car already selected only
			// reopens the panel, because updateSelectCar does nothing when the imei is unchanged.
			// Returning true marks the tap as handled.
			public boolean onMarkerClick(final Marker marker) {
				showPopView();
				Bundle bundle = marker.getExtraInfo();
		        // The "id" extra is the marker's index into markerlist and the app item list. Tapping
		        // another car's marker switches the page to that car; a marker without it, such as a
		        // route marker, keeps the current car.
		        selectItem = bundle == null ? selectItem : bundle.getInt("id",selectItem);
		        updateSelectCar(selectItem);
		        Log.e("onMarkerClick", String.valueOf(selectItem));
		        return true;    
			}
		};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MapApplication) this.getApplication();
		setContentView(R.layout.page_map);
		
		mContext  = this;
		address_return = "";
		selectItem = 0;
		RadioGroup group = (RadioGroup)this.findViewById(R.id.tab_group_page3);
		RadioButton_left = (RadioButton)this.findViewById(R.id.RadioButton_left);
		RadioButton_right = (RadioButton)this.findViewById(R.id.RadioButton_right);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// 地图与卫图的切换
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId(); 
				//根据 ID 获取 RadioButton 的实例 ，并获回显示文本
				RadioButton rb=(RadioButton)findViewById(radioButtonId); 
				// The choice follows the label text, so any label other than 地图 selects the
				// satellite map. The text colours of the two buttons are swapped to mark the
				// checked one.
				if(rb.getText().toString().equals("地图"))
				{
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					RadioButton_right.setTextColor(getResources().getColor(R.color.white));//将按钮的字设为白色
					RadioButton_left.setTextColor(getResources().getColor(R.color.radiogroup));
				}
				else
				{
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					RadioButton_left.setTextColor(getResources().getColor(R.color.white));//将按钮的字设为白色
					RadioButton_right.setTextColor(getResources().getColor(R.color.radiogroup));
				}
			}
		});

		// 初始化搜索模块，注册搜索事件监听
		mSearch2 = GeoCoder.newInstance();
		mSearch2.setOnGetGeoCodeResultListener(this);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(marker_listener);
		mMapView.showScaleControl(true);
		mMapView.showZoomControls(true);
		mMapView.getChildAt(2).setPadding(10, 0, 0, 100);	
		//关闭指南针
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);
				
		// The status panel is inflated separately and pinned to the bottom of alllay, and
		// bringToFront keeps it drawn above the map view.
		view = getLayoutInflater().inflate(R.layout.infowindow_back, null);
        RelativeLayout contentView = (RelativeLayout) findViewById(R.id.alllay);  
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(  
            					ViewGroup.LayoutParams.MATCH_PARENT,   
            					ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
        contentView.addView(view, lp);
        view.bringToFront(); 
        initmpopview();
		
		button_back_page_alarm = (ImageButton) findViewById(R.id.button_back_page_alarm);
		button_back_page_alarm.setOnClickListener(new ButtomOnClickListener());
		button_update_page_alarm = (RadioButton) findViewById(R.id.button_update_page_alarm);
		button_update_page_alarm.setOnClickListener(new ButtomOnClickListener());
		changeLay = (LinearLayout)findViewById(R.id.changeLay);
		upLay = (LinearLayout)findViewById(R.id.upLay);
		upLay.setOnClickListener(new ButtomOnClickListener());
		downLay= (LinearLayout)findViewById(R.id.downLay);
		downLay.setOnClickListener(new ButtomOnClickListener());
		// 获得infower的操作按钮实例并初始化监听
      	right_button = (Button)view.findViewById(R.id.button2);
  		mid_button = (Button)view.findViewById(R.id.button3);
  		left_button = (Button)view.findViewById(R.id.button4);
  		setting_button = (Button)view.findViewById(R.id.button5);
        right_button.setOnClickListener(new ButtomOnClickListener());
  		mid_button.setOnClickListener(new ButtomOnClickListener());
  		left_button.setOnClickListener(new ButtomOnClickListener());
  		setting_button.setOnClickListener(new ButtomOnClickListener());
  		back_buttom = (ImageView)view.findViewById(R.id.map_back_button);
  		back_buttom.setOnClickListener(new ButtomOnClickListener());
	    popView= (RelativeLayout)view.findViewById(R.id.popView);
	    
	    tv_imei = (TextView)view. findViewById(R.id.textView01);
	    tv_status = (TextView)view. findViewById(R.id.textView2);
	    tv_time = (TextView)view. findViewById(R.id.textView4);
	    tv_acc = (TextView)view. findViewById(R.id.textView5);
	    tv_address =  (TextView)view. findViewById(R.id.textView6);
	    tv_address.setOnClickListener(new ButtomOnClickListener());
	    tv_valt = (TextView)view. findViewById(R.id.textView8);
	    tv_power =  (TextView)view. findViewById(R.id.textView9);
	    tv_type =  (TextView)view. findViewById(R.id.textView10);
	    tv_signaltime =  (TextView)view. findViewById(R.id.textView7);
	    
	    direction_button = (ImageView) view. findViewById(R.id.direction_button);
	    direction_button.setOnClickListener(new ButtomOnClickListener());
	  
	    share_button = (Button)view.findViewById(R.id.share_button);
	    share_button.setOnClickListener(new ButtomOnClickListener());
	    
	    homeButton = (ImageButton)view.findViewById(R.id.homeButton);
	    homeButton.setOnClickListener(new ButtomOnClickListener());
		setGestureListener();
		// 读取传入参数
		Bundle bundle = getIntent().getExtras();  
        password = bundle.getString("password");
        devicetype = bundle.getString("devicetype");
        // id "10" carries a first position reply and draws it. id "11" opens with the panel
        // hidden, no markers and no drawn point. Any other id does neither.
        if (bundle.getString("id").equals("10")) {
        	try {
				JSONObject result = new JSONObject(bundle.getString("ret"));
				
				imei = result.getJSONObject("ret").getString("imei");
				name= result.getJSONObject("ret").getString("name");
				String la = result.getJSONObject("ret").getString("la");
				String lo = result.getJSONObject("ret").getString("lo");
				String ststime = result.getJSONObject("ret").getString("stsTime");

				String deviceSts = result.getJSONObject("ret").getString("deviceSts");
				String speed = result.getJSONObject("ret").getString("speed");
				
				String accSts = result.getJSONObject("ret").getString("accSts");

				String  delon =  result.getJSONObject("ret").getString("delon");
				String  delat =  result.getJSONObject("ret").getString("delat");
				int radius = result.getJSONObject("ret").getInt("radius");
				address_return = result.getJSONObject("ret").getString("addr");
				//当获取的名称长度为无时，直接显示IMEI号码就好了
				tv_imei.setText(name.length() ==0 ? imei :name);
				tv_signaltime.setText("信号:"+result.getJSONObject("ret").getString("signalTime"));
				// checkifunupdate turns a value of "-1" into 未上传 and otherwise appends the unit,
				// so "85" becomes "电量:85%".
				tv_power.setText("电量:"+checkifunupdate(result.getJSONObject("ret").getString("power"),"%"));
				tv_valt.setText("电压:"+checkifunupdate(result.getJSONObject("ret").getString("valt"),"V"));
				tv_time.setText("定位:"+ststime);
				tv_type.setText("类型:"+returnthestringbytype(result.getJSONObject("ret").getString("type")));
				// Device types containing LX_ show their mode values instead of ACC. For example,
				// mode "1", model1 "2" and model2 "24" give "模式:1(1/2 2/24h)".
				if (devicetype.contains("LX_")) {
					String model1 =checkifunupdate(result.getJSONObject("ret").getString("model1"),"");
					String model2 =	checkifunupdate(result.getJSONObject("ret").getString("model2"),"");
					String mode = checkifunupdate(result.getJSONObject("ret").getString("mode"),"");
					tv_acc.setText("模式:"+mode+"(1/"+model1+" 2/"+model2+"h)");
				}
				else
				{
					// accSts "0" shows the engine off. Any other value shows it on with the
					// defence radius, so radius 300 gives "点火 (布防半径:300米)".
					tv_acc.setText("ACC:" + (accSts.equals("0") ? "熄火":"点火 (布防半径:"+String.valueOf(radius)+"米)" ));
				}
				// mdevSts picks the marker icon. It becomes 1 (green) only for status "3", moving,
				// and "0", static. Offline, expired and unknown statuses leave 0 (gray).
				int mdevSts  = 0;
				// A status of "3" with speed "40" shows "状态:行驶中(40km/h)". The offline and static
				// texts append the time since signalTime or stsTime as formatted by
				// Constant.check_time_to_now.
				if (deviceSts.contentEquals("1")) {
					tv_status.setText("状态:已离线"+Constant.check_time_to_now(result.getJSONObject("ret").getString("signalTime")));
				}
				else if (deviceSts.contentEquals("2")) {
					tv_status.setText("状态:已过期");
				}
				else if (deviceSts.contentEquals("3")) {
					tv_status.setText("状态:行驶中("+speed+"km/h)");
					mdevSts  = 1;
				}
				else if (deviceSts.contentEquals("0")) {
					tv_status.setText("状态:已静止"+Constant.check_time_to_now(ststime));
					mdevSts  = 1;
				}
				else 
					tv_status.setText("状态:未知状态");
				
				// Defence counts as on unless the string ends in "0", so "1" is on while "0" and
				// "10" are off.
				boolean isbufang = !result.getJSONObject("ret").getString("defense").endsWith("0");
				float course = Float.parseFloat(result.getJSONObject("ret").getString("course"));
				// This must run before loction_show, because it builds markerlist and sets
				// selectItem, and loction_show replaces markerlist.get(selectItem).
				Init_The_MarkerList(result);
				loction_show( la,lo,radius,isbufang, delon, delat,false,course, mdevSts);
				
			} catch (JSONException e1) {
				e1.printStackTrace();
				Toast.makeText(context,
						"定位数据有问题!", Toast.LENGTH_SHORT).show();
			}
		} 
        else if(bundle.getString("id").equals("11"))
        {
        	popView.setVisibility(View.GONE);
        }
        
        //定位初始化  

		mLocationClient = new LocationClient(this);
  		// The client is only registered and configured here. Fixes start arriving once the locate
  		// button calls start, and onDestroy stops it.
  		mLocationClient.registerLocationListener(myListener);

  		//通过LocationClientOption设置LocationClient相关参数
  		InitLocation();
		
		//路线规划
		luxiangguihua_init();
	        
		// Hides the soft keyboard only when the window has no keyboard mode set.
		if (this.getWindow().getAttributes().softInputMode ==WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED) {       //未指定软键盘模式时，隐藏软键盘
	        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    }
	}
	@Override
	protected void onDestroy() {
		// Location is stopped and the map cleared before MapView.onDestroy. The geocoder and the
		// route search are destroyed, and the poll timer is also cancelled here.
		super.onDestroy();
		//退出时销毁定位  
		mLocationClient.stop();
		// 关闭定位图层  
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.clear();
		mMapView.onDestroy();
		mSearch2.destroy();
		mSearch.destroy();
	    cleanSendTimerTask();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Polling runs only between onResume and onPause, and startTimerTask first cancels any
		// timer left from before.
		startTimerTask();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		mMapView.onPause();
		cleanSendTimerTask();
	}
	
	/**
	 * One instance is created per view, and each click is routed by view id. The Intent and Bundle
	 * are built fresh per click but are used only by the navigation cases.
	 */
	public class ButtomOnClickListener implements View.OnClickListener {  
		
		@Override  
		public void onClick(View v) {  
			Log.e("ButtomOnClickListener", "id:"+String.valueOf(v.getId()));
			Intent intent = new Intent();
	        Bundle bundle = new Bundle();  
			switch(v.getId()){
			case R.id.button_back_page_alarm:   //返回
				// Result code 1 goes back to the launching page.
				setResult(1);
				finish();
				break;
			case R.id.textView6:  //获取设备详情
				Map<String, String> params3 = new HashMap<String, String>();
				params3.put("imei", imei);
				// Sends the detail request with code 10, whose reply the handler's case 10 turns
				// into the device detail page. The dialog blocks the screen until a reply is
				// handled.
				HttpThread httpthread3 = new HttpThread(params3, handler, 10);
				httpthread3.start_http();
			GPSLoadingBar = ProgressDialog.show(context, "","Loading...");
				GPSLoadingBar.setCancelable(false);
				// Back dismisses the dialog but does not stop the request. Returning false leaves
				// the key unconsumed.
				GPSLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					    if (keyCode == KeyEvent.KEYCODE_BACK
					    		&& event.getAction() == KeyEvent.ACTION_DOWN) {
					    	if (GPSLoadingBar.isShowing()) {  
					    		GPSLoadingBar.dismiss();
					    	}

					    }
					    return false;
					}
				});
				break;
      		case R.id.button2:
      			// The tracking page gets the imei and the last drawn device coordinates, which
      			// cur_car_location must already hold.
      			intent.setClass(PageMapActivity.this,PageGenzongActivity.class); 
      			bundle.putString("imei", imei);
      			bundle.putDouble("la", cur_car_location.latitude);
      			bundle.putDouble("lo", cur_car_location.longitude);
      			intent.putExtras(bundle);   
      			startActivityForResult(intent, 5);
      			break;
      		case R.id.button4:
      			intent.setClass(PageMapActivity.this,PageHistoryListActivity.class); 
      			bundle.putString("imei", imei);
      			bundle.putDouble("la", cur_car_location.latitude);
      			bundle.putDouble("lo", cur_car_location.longitude);
      			intent.putExtras(bundle);   
      			startActivityForResult(intent, 5);
          		break;
      		case R.id.button3:
      			// The first press starts the location client, and MyLocationListener's first fix
      			// then plans the route and closes this dialog. Later presses re-plan from the last
      			// own fix and centre on it, and do nothing while no fix exists.
      			if (isFirstLoc) {
          			mLocationClient.start();
        			GPSLoadingBar = ProgressDialog.show(context, "","开始定位自己，请等待");
          			GPSLoadingBar.setCancelable(false);
          			GPSLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
      					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      					    if (keyCode == KeyEvent.KEYCODE_BACK
      					    		&& event.getAction() == KeyEvent.ACTION_DOWN) {
      					    	if (GPSLoadingBar.isShowing()) {  
      					    		// Back here also stops the client, so isFirstLoc stays true
      					    		// and the next press starts it again.
      					    		mLocationClient.stop();
      					    		GPSLoadingBar.dismiss();
      					    	}

      					    }
      					    return false;
      					}
      				});
				} else {
					if (cur_people_location!= null) {
						start_to_luxiangguihua();
						Log.e("cur_people_location",cur_people_location.toString());
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cur_people_location);
				    	mBaiduMap.setMapStatus(u);
					}
				}
      			button_update_page_alarm.setChecked(false);
          		break;
          	case R.id.button5:
      			// The settings page also gets the password and the device type, and opens with
      			// request code 33.
      			intent.setClass(PageMapActivity.this,PageSettingActivity.class); 
      			bundle.putString("imei", imei);
      			bundle.putString("password", password);
      			bundle.putString("devicetype", devicetype);
      			intent.putExtras(bundle);
      			startActivityForResult(intent, 33);
          		break;
          	case R.id.map_back_button: 
          		//恢复标记点击监听并隐藏信息栏
          		mBaiduMap.setOnMarkerClickListener(marker_listener);
          		popView.setVisibility(View.GONE);
          		break;
          	case R.id.share_button: 
          		shareQQ(mContext);
          		break;
          	case R.id.direction_button: 
          		showPopView();
          		break;
          	case R.id.homeButton: 
          		//返回首页
          		intent = new Intent(PageMapActivity.this, TabMainPageActivity.class);  
		        // CLEAR_TOP clears the pages above an existing TabMainPageActivity in the task
		        // instead of stacking a new copy on top.
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		        startActivity(intent);
          		break;
          	case R.id.button_update_page_alarm: 
          		// The address is reset first so the what 1 geocode answer can refill it after the
          		// redraw. The handler's case 54 handles this reply and redraws even at an
          		// unchanged position.
          		tv_address.setText("地址:");
	          	Map<String, String> params = new HashMap<String, String>();
				params.put("imei", imei);
				HttpThread httpthread = new HttpThread(params, handler, 54);
				httpthread.start_http();
				GPSLoadingBar = ProgressDialog.show(context, "","Loading...");
				GPSLoadingBar.setCancelable(false);
				GPSLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					    if (keyCode == KeyEvent.KEYCODE_BACK
					    		&& event.getAction() == KeyEvent.ACTION_DOWN) {
					    	if (GPSLoadingBar.isShowing()) {  
					    		GPSLoadingBar.dismiss();
					    	}

					    }
					    return false;
					}
				});
          		break;
        case R.id.upLay:
        	// true steps up and false steps down through the devices.
        	clickUpOrDownLay(true);
        	break;
        case R.id.downLay:
        	clickUpOrDownLay(false);
       	 	break;
			} 
		}
	}

	private void show_lishiguiji_pagemap_dialog()
	{
		// Offers seven period labels, but the chosen index is only logged. Every choice requests
		// history with the fixed start and end strings below, for the text currently shown in
		// tv_imei.
		final String[] arrayTime = new String[]{"今日","昨天","前天","这周","本周","本月","自定义"};
		Dialog alertDialog = new AlertDialog.Builder(this).
				setTitle("历史轨迹时间选择").
				setSingleChoiceItems(arrayTime, 0, 
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								Log.e("历史轨迹时间选择", "id:"+String.valueOf(which));
								String starttime = "2014-08-30 00:00:00";
								String endtime = "2014-08-30 10:20:16";
								http_get_history_guiji_list(tv_imei.getText().toString(),starttime,endtime);
				 				dialog.dismiss();
							}
						}
				).
				setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
		
					}
				}).
				create();
		alertDialog.show();
	}
	/**
	 * Sends the history request with code 7. The handler has no case 7, so the reply is only
	 * logged and then the loading dialog closes.
	 */
	protected void http_get_history_guiji_list(String imei_str,String starttime,String endtime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("imei", imei_str);
		params.put("starttime", starttime);
		params.put("endtime", endtime);
		HttpThread httpthread = new HttpThread(params, handler, 7);
		httpthread.start_http();
		GPSLoadingBar = ProgressDialog.show(context, "","Loading...");
		GPSLoadingBar.setCancelable(false);
		GPSLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			    if (keyCode == KeyEvent.KEYCODE_BACK
			    		&& event.getAction() == KeyEvent.ACTION_DOWN) {
			    	if (GPSLoadingBar.isShowing()) {  
			    		GPSLoadingBar.dismiss();
			    	}

			    }
			    return false;
			}
		});
	}
	/**
	 * Redraws the selected device. It reverse-geocodes the point and swaps the device's marker for
	 * one with the new icon and heading. It then stores la and lo back in the item list, shows the
	 * label, centres at zoom 16 and redraws the defence circle. selectItem must index both lists,
	 * and la, lo, delat and delon must parse as doubles.
	 */
	private void loction_show(String la,String lo,int radius,boolean isbufang, String delon,String delat,Boolean issetCenterPoit, float course, int devSts)
	{
		double ila = Double.parseDouble(la);
    	double ilo = Double.parseDouble(lo);
    	point = new LatLng(ila, ilo); 
    	// Either coordinate below 1, such as 0,0, skips geocoding and shows a fixed no-address
    	// text instead.
    	if (!(ila < 1) && !(ilo < 1)) {
    		mSearch2.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    	}
    	else tv_address.setText("此处无法获取中文地址"); 
    	// cur_car_location and point now both refer to this position, and the poll compares later
    	// replies against it.
    	cur_car_location = point;
    	if (changeMarker!=null) {
    		changeMarker.remove();
		}
    	if (mcircleOverlay!=null) {
			mcircleOverlay.remove();
		}
        BitmapDescriptor bitmap ;
        if (devSts == 1) {
        	bitmap = BitmapDescriptorFactory    
        		.fromResource(R.drawable.car_green);
		}
        else
			bitmap = BitmapDescriptorFactory    
				.fromResource(R.drawable.car_gray);
		//构建MarkerOption，用于在地图上添加Marker    
		OverlayOptions option = new MarkerOptions()    
		.position(point)    
		.rotate(course)
		.anchor(0.5f,0.5f)
		.icon(bitmap);    
          
		//在地图上添加Marker，并显示     
		
		Marker	oldMarker = markerlist.get(selectItem);
		// The marker at selectItem is replaced rather than moved. The new one carries the same id
		// extra, so taps still select this index.
		oldMarker.remove();
		
		Marker newMarker = (Marker) mBaiduMap.addOverlay(option);  
		Bundle mBundle = new Bundle();
		mBundle.putInt("id",selectItem);
		newMarker.setExtraInfo(mBundle);
		markerlist.set(selectItem, newMarker);
		//修改列表相关信息
		HashMap<String, Object> map = app.getUser_itemList().get(selectItem);
		map.put("la", la);
		map.put("lo", lo);
		app.getUser_itemList().set(selectItem, map);
		
		//隐藏之前的信息框
		mBaiduMap.hideInfoWindow();
		
		// The label copies the panel's name text, so tv_imei must be set before this call. The
		// info window then places it at a y offset of -27 from the point.
		mpopview.setText(tv_imei.getText().toString());
         //定义用于显示该InfoWindow的坐标点    
         InfoWindow mInfoWindow = new InfoWindow(mpopview, point, -27); 
         //显示InfoWindow  
         mBaiduMap.showInfoWindow(mInfoWindow); 
         
         MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(16)
                 .build();
         MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
         
         mBaiduMap.setMapStatus(mMapStatusUpdate);
         mBaiduMapInfoUpdate();
         // The defence circle is centred on delat and delon, not on the device position.
         double ila1 = Double.parseDouble(delat);
     	 double ilo1 = Double.parseDouble(delon);
     	 LatLng point = new LatLng(ila1, ilo1);
     	 radius_show(point,radius,isbufang);
        
	}
	private void radius_show(LatLng point,int radius, boolean isbufang)
	{
		// The circle is drawn only when the radius is non-zero and defence is on. mcircleOverlay
		// keeps the last circle so that the next update can remove it before drawing again.
		if ((radius!=0) && isbufang ) {
			// Fill and stroke use the same blue. The fill's 0x30 alpha makes it translucent, while
			// the stroke's 0xFF alpha is opaque.
			OverlayOptions circleOption = new CircleOptions()    
			.center(point)   
			.radius(radius)
			.fillColor(0x305771BB)
			.stroke(new Stroke(1, 0xFF5771BB));
			//在地图上添加布防圆，用于显示  
			if (circleOption!=null) {
				mcircleOverlay = mBaiduMap.addOverlay(circleOption);
			}
		}
	}

	/**
	 * Configures the client without starting it: high accuracy, bd09ll coordinates to match the
	 * map, one fix every 1000 ms and GPS on. It also turns on the map's own-location layer.
	 */
	private void InitLocation(){
		mBaiduMap.setMyLocationEnabled(true);
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
		//  打开GPS
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
	}

	//定位SDK监听函数  
	 public class MyLocationListener implements BDLocationListener {
		 /**
		  * Runs for each fix while the client is started. It stores the phone's position and draws
		  * it with a fixed direction of 100. Only the first fix centres the map, plans the route
		  * to the device, shows a toast and closes the locate dialog.
		  */
		 @Override
	     public void onReceiveLocation(BDLocation location) {
		 //mapview 销毁后不在处理新接收的位置
	         if (location == null || mMapView == null)
	             return;
	    //构造定位数据
	         cur_people_location = new LatLng(location.getLatitude(),location.getLongitude());
	         MyLocationData locData = new MyLocationData.Builder()
	         .accuracy(location.getRadius())
	        // 方向信息，顺时针0-360
	         .direction(100).latitude(location.getLatitude())
	         .longitude(location.getLongitude()).build();
	         mBaiduMap.setMyLocationData(locData);
	         if (isFirstLoc) {
	             isFirstLoc = false;
	             LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
	    //设置屏幕中心点
	             MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
	             mBaiduMap.animateMapStatus(u);
	            
	             start_to_luxiangguihua();
	             Toast.makeText(context, "自我定位完毕", Toast.LENGTH_SHORT).show();
	             if (GPSLoadingBar!=null&&GPSLoadingBar.isShowing()) {  
	     			GPSLoadingBar.dismiss();
	             }
	         }
	     }
	 }
	 
	 /**
	  * Creates the route search once, and all its driving answers go to the listener below.
	  */
	 private void luxiangguihua_init()
	 {
		 // 初始化搜索模块，注册事件监听
		 mSearch = RoutePlanSearch.newInstance();
		 mSearch.setOnGetRoutePlanResultListener(listener);
	 }
	 
	 /**
	  * Clears the previous route and asks for a driving route from the phone to the device. It
	  * needs both positions and otherwise only shows a toast. The answer arrives in
	  * listener.onGetDrivingRouteResult.
	  */
	 private void start_to_luxiangguihua()
	 {
		 if (routeOverlay!=null) {
			routeOverlay.removeFromMap();
		}
		 if (cur_car_location != null && cur_people_location != null) {
			 PlanNode stNode = PlanNode.withLocation(cur_people_location);
			 PlanNode nodeEnd = PlanNode.withLocation(cur_car_location);
			 mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(nodeEnd));
		}else {
			Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
		}
	 }
	 
	 
	 
	 /**
	  * Only driving answers are handled here, and walking and transit answers are ignored.
	  */
	 OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
			
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
			}
			
			@Override
			public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
			
			}
			
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
				
				// A null result or any error shows a not-found toast and returns before the
				// loading dialog is dismissed.
				if (drivingRouteResult == null ||
						drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(PageMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
					return;
					}
					if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
					return;
					}
					if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
						nodeIndex = -1;
						// Uses only the first route line. The overlay takes over marker taps until
						// the panel's back button restores marker_listener, and zoomToSpan fits
						// the whole route on screen.
						route = drivingRouteResult.getRouteLines().get(0);
						DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
						mBaiduMap.setOnMarkerClickListener(overlay);
						routeOverlay = overlay;
						overlay.setData(drivingRouteResult.getRouteLines().get(0));
						overlay.addToMap();
						overlay.zoomToSpan();	
						if (GPSLoadingBar!=null&&GPSLoadingBar.isShowing()) {  
							GPSLoadingBar.dismiss();
						}
					}
			}
	 };
	 
	 // 地图状态变化结束时更新信息
	 BaiduMap.OnMapStatusChangeListener listener_map = new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// The point check skips the update while no device has been drawn.
				if (point != null) {
					Log.e("handler", "finish");
					mBaiduMapInfoUpdate();
				}
			}
	 };
	 
	 /**
	  * Overrides only the start and end icons, and everything else comes from DrivingRouteOverlay.
	  */
	 private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public BitmapDescriptor getStartMarker() {
			// With useDefaultIcon false this returns null, which leaves the icon to
			// DrivingRouteOverlay.
			return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.drawable.icon_st) : null;
		}
		@Override
		public BitmapDescriptor getTerminalMarker() {
			return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.drawable.icon_en) : null;
		}
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// The address is handed to the UI handler as what 1 instead of being set here. A null
		// address becomes "", so the text then holds only the server address.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result.getAddress() == null ? "" : result.getAddress();
		handler.sendMessage(msg);
	}
	
	private void mBaiduMapInfoUpdate()
	{
	}
	
	/**
	 * Cancels both the task and the timer and nulls them. A repeated call, or a call before any
	 * timer exists, finds both null and does nothing.
	 */
	private void cleanSendTimerTask() {  
        if(task != null)  
        {            
            task.cancel();  
            task = null;            
        }  
        if(timer  != null) {               
            timer.cancel();  
            timer.purge(); 
            timer   = null;  
        }  
    }  
    /**
     * The first poll fires 1000 ms after resume, then one every 10000 ms. TimerTask.run executes
     * on the timer's own thread, so it only posts what 1 to handler_backgroud_location, which
     * sends the request from its own thread.
     */
    private void startTimerTask()
    {
    	cleanSendTimerTask();
        timer = new Timer();  
        Log.d("startTimerTask", "startTimerTaskt");  
        task = new TimerTask() {  
            public void run() {  
                   Message message = new Message();  
                   message.what = 1;  
                   handler_backgroud_location.sendMessage(message);  
                  }  
        };  
        timer.schedule(task,1000, 10000);
    }
    
    
	/**
	 * Polling loop: what 1 from the timer requests the current imei's position with this handler
	 * as the target, and what 54 is the reply. Unlike the button path, a reply is drawn only when
	 * the position moved, and fields of "-1" show as 未上传.
	 */
	Handler handler_backgroud_location= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what ==1) {
				Log.d("handler_backgroud_location", "msg.what == 1" );
				Map<String, String> params1 = new HashMap<String, String>();
				params1.put("imei", imei);
				HttpThread httpthread1 = new HttpThread(params1, handler_backgroud_location, 54);
				httpthread1.start_http();
			}
			else if ((msg.what ==54) ) {
				Log.d("handler_backgroud_location", "msg.what == 54");
				try {
					JSONObject result = new JSONObject(msg.obj.toString());
					String la = result.getJSONObject("ret").getString("la");
					String lo = result.getJSONObject("ret").getString("lo");
					double ila = Double.parseDouble(la);
			    	double ilo = Double.parseDouble(lo);
			    	LatLng pointnew = new LatLng(ila, ilo); 
			    	// This is an exact double comparison against the last drawn point. Only a
			    	// changed position refreshes the panel, the marker and the address. A status
			    	// change without movement leaves the panel as it was, and so does any answer
			    	// while no point has been drawn.
			    	if (point == null || ((pointnew.latitude == point.latitude) && (pointnew.longitude ==point.longitude ))) {
						Log.d("同一个点","same poit" );
					}
					else
					{
						String ststime = result.getJSONObject("ret").getString("stsTime");

												
						String deviceSts = result.getJSONObject("ret").getString("deviceSts");
						String speed = result.getJSONObject("ret").getString("speed");
						
						String accSts = result.getJSONObject("ret").getString("accSts");

						String  delon =  result.getJSONObject("ret").getString("delon");
						String  delat =  result.getJSONObject("ret").getString("delat");
						name = result.getJSONObject("ret").getString("name");
						int radius = result.getJSONObject("ret").getInt("radius");
						address_return = result.getJSONObject("ret").getString("addr");
						//当获取的名称长度为无时，直接显示IMEI号码就好了
						tv_imei.setText(name.length() ==0 ? imei :name);
						tv_signaltime.setText("信号:"+result.getJSONObject("ret").getString("signalTime"));
						tv_power.setText("电量:"+checkifunupdate(result.getJSONObject("ret").getString("power"),"%"));
						tv_valt.setText("电压:"+checkifunupdate(result.getJSONObject("ret").getString("valt"),"V"));
						tv_time.setText("定位:"+ststime);
						tv_type.setText("类型:"+returnthestringbytype(result.getJSONObject("ret").getString("type")));
						if (devicetype.contains("LX_")) {
							String model1 =checkifunupdate(result.getJSONObject("ret").getString("model1"),"");
							String model2 =	checkifunupdate(result.getJSONObject("ret").getString("model2"),"");
							String mode = checkifunupdate(result.getJSONObject("ret").getString("mode"),"");
							tv_acc.setText("模式:"+mode+"(1/"+model1+" 2/"+model2+"h)");
						}
						else{
							tv_acc.setText("ACC:" + (accSts.equals("0") ? "熄火":"点火 (布防半径:"+String.valueOf(radius)+"米)" ));				
						}
						int mdevSts = 0;
						if (deviceSts.contentEquals("1")) { // 离线
							tv_status.setText("状态:已离线"+Constant.check_time_to_now(result.getJSONObject("ret").getString("signalTime")));
						}
						else if (deviceSts.contentEquals("2")) { // 到期  
							tv_status.setText("状态:已过期");
						}
						else if (deviceSts.contentEquals("3")) {
							tv_status.setText("状态:行驶中("+speed+"km/h)");
							mdevSts = 1;
						}
						else if (deviceSts.contentEquals("0")) {
							tv_status.setText("状态:已静止"+Constant.check_time_to_now(ststime));
							mdevSts = 1;
						}
						else 
							tv_status.setText("状态:未知状态");
						
						boolean isbufang = !result.getJSONObject("ret").getString("defense").endsWith("0");
						float course = Float.parseFloat(result.getJSONObject("ret").getString("course"));
						// Redraws through loction_show like the button path, which moves point to
						// the new position for the next comparison.
						loction_show( la,lo,radius,isbufang, delon, delat,false, course, mdevSts);
					}
				} 
				catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(context,
							"定位数据有问题!", Toast.LENGTH_SHORT).show();
				}
			} 
			super.handleMessage(msg);
		}
	};
	
		/**
		 * Maps the fix type code: "0" is GPS, "1" is cell tower and "2" is wifi. Any other value,
		 * including an empty string, shows not-uploaded.
		 */
		private String returnthestringbytype(String type)
		{
			if (type.equals("0")) {
				return "GPS定位";
			}
			else if (type.equals("1")) {
				return "基站定位";
			}
			else if (type.equals("2")) {
				return "wifi定位";
			}
			else {
				return "定位模式未上传";
			}
		}
		/**
		 * Returns 未上传 for exactly "-1" and otherwise the value followed by the unit. For example,
		 * "12.5" with "V" gives "12.5V", and "-1" with "V" gives 未上传.
		 */
		private String checkifunupdate(String value, String fuhao)
		{
			return value.equals("-1")? "未上传":value+fuhao;
		}
		/**
		 * Main-thread handler for replies started by buttons: what 1 is the reverse-geocode
		 * address, 10 the device detail reply and 54 a position reply. After every message,
		 * including unknown codes, it closes the shared loading dialog if it is showing.
		 */
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.e("handler","msg.what="+msg.what+" msg.obj"+msg.obj);
				switch (msg.what) {
				case 1:  //address
					// For example, a geocoder answer "A路" and a server address "(B)" give
					// "地址:A路(B)". address_return is then cleared, so a later geocode shows only
					// its own text.
					tv_address.setText("地址:"+msg.obj.toString()+ address_return);
					address_return = "";
					mBaiduMapInfoUpdate();
					break;
				case 10:  //设备详情数据
																	
					try {
						
						JSONObject result = new JSONObject(msg.obj.toString());
						Intent intent = new Intent();
						Bundle bundle = new Bundle();  
						bundle.putString("imei", result.getJSONObject("ret").getString("imei"));
						bundle.putString("enableDate", result.getJSONObject("ret").getString("enableDate"));
						bundle.putString("carNumber", result.getJSONObject("ret").getString("carNumber"));
						bundle.putString("name", result.getJSONObject("ret").getString("name"));
						bundle.putString("ICCID", result.getJSONObject("ret").getString("ICCID"));
						// The detail page gets the panel address after its first colon, so "地址:A路"
						// gives "A路". Text without a colon is passed whole, since indexOf returns
						// -1 and the substring starts at 0.
						bundle.putString("address", tv_address.getText().toString().substring(tv_address.getText().toString().indexOf(":") + 1, tv_address.getText().toString().length()));
						bundle.putString("platformExpire", result.getJSONObject("ret").getString("platformExpire"));
						bundle.putString("userExpire", result.getJSONObject("ret").getString("userExpire"));
						bundle.putString("deviceSim", result.getJSONObject("ret").getString("deviceSim"));
						bundle.putString("model", result.getJSONObject("ret").getString("model"));
						bundle.putString("version", result.getJSONObject("ret").getString("version"));
						bundle.putString("overSpeed", result.getJSONObject("ret").getString("overSpeed"));
						intent.putExtras(bundle);
						
						
						intent.setClass(PageMapActivity.this, PageMapDeviceDataActivity.class);
						// The detail page opens with request code 5, and its result goes only to
						// onActivityResult.
						startActivityForResult(intent, 5);
					} catch (JSONException e1) {
						e1.printStackTrace();
						Toast.makeText(context,
								"设备详情数据有问题!", Toast.LENGTH_SHORT).show();
					}
					
					break;
				case 54:
					try {
						JSONObject result = new JSONObject(msg.obj.toString());
						String la = result.getJSONObject("ret").getString("la");
						String lo = result.getJSONObject("ret").getString("lo");
						String ststime = result.getJSONObject("ret").getString("stsTime");
						
						String deviceSts = result.getJSONObject("ret").getString("deviceSts");
						String speed = result.getJSONObject("ret").getString("speed");
						
						String accSts = result.getJSONObject("ret").getString("accSts");
						
						String  delon =  result.getJSONObject("ret").getString("delon");
						String  delat =  result.getJSONObject("ret").getString("delat");
						int radius = result.getJSONObject("ret").getInt("radius");
						address_return = result.getJSONObject("ret").getString("addr");
						name = result.getJSONObject("ret").getString("name");
						//当获取的名称长度为无时，直接显示IMEI号码就好了
						tv_imei.setText(name.length() ==0 ? imei :name);
						tv_signaltime.setText("信号:"+result.getJSONObject("ret").getString("signalTime"));
						// Here power is read as an integer, and only values above 0 show a
						// percentage, so 0 or -1 shows 未上传. Voltage and the LX_ mode fields are
						// shown raw, so a "-1" appears as is.
						int power =	result.getJSONObject("ret").getInt("power");
						if (power>0) {
							tv_power.setText("电量:"+power+"%");
						}
						else tv_power.setText("电量:未上传");
						tv_valt.setText("电压:"+result.getJSONObject("ret").getString("valt")+"V");
						tv_time.setText("定位:"+ststime);
						tv_type.setText("类型:"+returnthestringbytype(result.getJSONObject("ret").getString("type")));
						if (devicetype.contains("LX_")) {
							String model1 =result.getJSONObject("ret").getString("model1");
							String model2 =	result.getJSONObject("ret").getString("model2");
							String mode = result.getJSONObject("ret").getString("mode");
							tv_acc.setText("模式:"+mode+"(1/"+model1+" 2/"+model2+"h)");
						}
						else{
							tv_acc.setText("ACC:" + (accSts.equals("0") ? "熄火":"点火 (布防半径:"+String.valueOf(radius)+"米)" ));				
						}
						int mdevSts = 0;
						if (deviceSts.contentEquals("1")) { // 离线
							tv_status.setText("状态:已离线"+Constant.check_time_to_now(result.getJSONObject("ret").getString("signalTime")));
						}
						else if (deviceSts.contentEquals("2")) { // 到期  
							tv_status.setText("状态:已过期");
						}
						else if (deviceSts.contentEquals("3")) {
							tv_status.setText("状态:行驶中("+speed+"km/h)");
							mdevSts = 1;
						}
						else if (deviceSts.contentEquals("0")) {
							tv_status.setText("状态:已静止"+Constant.check_time_to_now(ststime));
							mdevSts = 1;
						}
						else 
							tv_status.setText("状态:未知状态");
						
						boolean isbufang = !result.getJSONObject("ret").getString("defense").endsWith("0");
						float course = Float.parseFloat(result.getJSONObject("ret").getString("course"));
						// This path redraws every time, even at an unchanged position.
						loction_show( la,lo,radius,isbufang, delon, delat,false, course, mdevSts);
					} 
					catch (JSONException e1) {
						e1.printStackTrace();
						Toast.makeText(context,
								"定位数据有问题!", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
				if (GPSLoadingBar!=null&&GPSLoadingBar.isShowing()) {  
					GPSLoadingBar.dismiss();
				}
			}
		};
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Every activity result, including those of the detail, tracking, history and settings
		 // pages, is passed only to the Tencent SDK, which delivers share outcomes to
		 // qqShareListener. super is not called.
		 Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
	}
	
	 /**
	  * Each share outcome is only logged.
	  */
	 IUiListener qqShareListener = new IUiListener() {
		 //分享完成后调用的函数
	        @Override
	        public void onCancel() {
	                Log.e("qqShareListener","onCancel");
	           }
	        @Override
	        public void onComplete(Object response) {
	                Log.e("qqShareListener","onComplete");
	      }
	        @Override
	        public void onError(UiError e) {
	                Log.e("qqShareListener","onError");
	      }
	    };
	/**
	 * Builds the share link from the panel texts and the drawn point and shows ShareDailog with
	 * it. A device must have been drawn, since create_the_data_for_share reads point.
	 */
	public void shareQQ(Context mContext) { 
		 Log.e("shareQQ","shareQQ");
		 String sharestr = create_the_data_for_share();
		 ShareDailog.showdailog(mContext,this,qqShareListener,getApplicationContext(), sharestr);
		 
	}
	
	private String create_the_data_for_share() {
		// Uri.encode escapes the characters outside its allowed set in each value, so a space
		// becomes %20.
		String names= Uri.encode(name);
		// The label up to the first ":" is dropped in front of each value, and an empty text gives
		// "". For example, "状态:已过期" becomes "已过期".
		String devSts =Uri.encode(tv_status.getText().toString().substring(tv_status.getText().toString().indexOf(":") + 1));
		String addr = Uri.encode(tv_address.getText().toString().substring(tv_address.getText().toString().indexOf(":") + 1));
		String sigTime = Uri.encode(tv_signaltime.getText().toString().substring(tv_signaltime.getText().toString().indexOf(":") + 1));
		String locTime  = Uri.encode(tv_time.getText().toString().substring(tv_time.getText().toString().indexOf(":") + 1));
		// The coordinates come from point, the last drawn position, not from the panel text.
		String mla = String.valueOf(point.latitude);
		String mlo = String.valueOf(point.longitude);
		// Each value is inserted URL-encoded, wrapped in double quotes.
		String	access_key = "http://share.example:8088/AppServer/share/locInfo.do?" +
				"devName=\""+names+"\"&devSts=\""+devSts+
				"\"&la=\""+mla+"\"&lo=\""+mlo+
				"\"&sigTime=\""+sigTime+
				"\"&locTime=\""+locTime+
				"\"&addr=\""+addr+"\"";
		Log.e("create_the_data_for_share",access_key);
		return  access_key;
	}
	 /**
	  * Requests the selected imei's position through handler, whose case 54 redraws it, and shows
	  * no loading dialog.
	  */
	 private void update_loction() {
         Map<String, String> params1 = new HashMap<String, String>();
        params1.put("imei", imei);
        HttpThread httpthread1 = new HttpThread(params1, handler, 54);
        httpthread1.start_http();
	}
	
	/**
	 * Built with the application context. loction_show sets its text before each info window is
	 * shown.
	 */
	private void initmpopview()
	{
		mpopview= new TextView(getApplicationContext()); 
		mpopview.setTextColor(Color.BLACK); 
		mpopview.setBackgroundResource(R.drawable.popup); 
		mpopview.setPadding(10, 10, 10, 10);
	}
	private void setGestureListener() {
		// Swiping on the panel by more than 25 px downward hides the details, and swiping upward
		// shows them. DOWN stores the start point, also as the latest point, and MOVE stores the
		// latest point.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {  
				case MotionEvent.ACTION_UP: {
					Log.e("setGestureListener",String.valueOf(mCurPosY)+"||"+String.valueOf(mPosY));	
					
					// The UP branch uses the last MOVE point, not the UP position. Down at y=300
					// and a last move at y=340 gives +40, which hides the panel. A tap without
					// MOVE gives 0 and changes nothing, and moves of 25 px or less are ignored.
					if (mCurPosY - mPosY > 0&&Math.abs(mCurPosY - mPosY)>25)  {  
						Log.e("setGestureListener","向下滑動");	
						popView.setVisibility(View.GONE);
					} 	
					else if (mCurPosY - mPosY < 0&&Math.abs(mCurPosY - mPosY)>25) {  
						popView.setVisibility(View.VISIBLE);
						Log.e("setGestureListener","向上滑動");	
					
					} 	
					break;  	
         	} 
				case MotionEvent.ACTION_DOWN: {  
					mPosX = event.getX();  
					mPosY = event.getY();
					mCurPosX = mPosX;
					mCurPosY = mPosY;
					Log.e("setGestureListener","ACTION_DOWN");
					break;  
				}
				case MotionEvent.ACTION_MOVE: {  
					mCurPosX = event.getX();  
					mCurPosY = event.getY();  
					break;  
				}	

				default:  
					break;  
				} 
				// Returning true consumes every touch on the panel, so DOWN, MOVE and UP all reach
				// this listener.
				return true;
			}
			
		});
	}
	 
	 // infoWindow 调出
	 private void showPopView() {
		popView.setVisibility(View.VISIBLE);
	 }
	 
	 /**
	  * Builds a marker for each device in the application's item list and picks as selectItem the
	  * one whose imei matches. An empty list gets the first reply added as its only item, with
	  * status codes 0 to 2 turned into words and other codes kept as received. Fewer than two
	  * devices hide the switch, and above 200 only the first 200 get markers.
	  */
	 private void Init_The_MarkerList(JSONObject result) {
		 
		 int listsize = app.getUser_itemList().size();
	    	Log.e("Init_The_MarkerList", "listsize="+String.valueOf(listsize));
	    	if (listsize ==0) {
	    		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    		
				try {
					String la = result.getJSONObject("ret").getString("la");
					String lo = result.getJSONObject("ret").getString("lo");
					String mstsTime = result.getJSONObject("ret").getString("stsTime");
					String signalTime = result.getJSONObject("ret").getString("signalTime");
					String imei_item = result.getJSONObject("ret").getString("imei");
					String carNumber = result.getJSONObject("ret").getString("carNumber");
					String name = result.getJSONObject("ret").getString("name");
					String sts = result.getJSONObject("ret").getString("deviceSts");
					// stsTime must match yyyy-MM-dd HH:mm:ss. A parse or JSON failure skips
					// addItem, leaves listsize at 0 and so builds no markers.
					Date stsTime = dateFormater.parse(mstsTime) ;
					if (sts.equals("0")) {
						sts = "静止";
					}
					else if (sts.equals("1")) {
						sts = "离线";
					}
					else if (sts.equals("2")) {
						sts = "过期";
					}
					app.addItem(carNumber,sts,name,imei_item,devicetype,signalTime,stsTime,"",0,la,lo,"1","1","0");
					listsize = 1;
				} 
				catch (ParseException e1) {
					e1.printStackTrace();
				}
				catch (JSONException e1) {
					e1.printStackTrace();
				}
	    		Log.e("Init_The_MarkerList0", "数量等于0个隐藏切换控件");
	    		changeLay.setVisibility(View.GONE);
	    	}
	    	else if (listsize <2 ) {
	    		Log.e("Init_The_MarkerList", "数量少于2个隐藏切换控件");
	    		changeLay.setVisibility(View.GONE);
			}
	    	else if (listsize >200) {
				Log.e("Init_The_MarkerList", "数量大于200个，只加载靠前的200个设备");
				listsize = 200;
			}
	    	
	    	markerlist = new ArrayList<Marker>(); 
	    	// Marker i carries id i, which matches its index in markerlist and in the item list.
	    	for (int i = 0; i < listsize; i++) {
				HashMap<String, Object> map = app.getUser_itemList().get(i);
	    		String mla = (String) map.get("la");
	    		String mlo = (String) map.get("lo");
	    		double ila = Double.parseDouble(mla);
				double ilo = Double.parseDouble(mlo);
				LatLng mpoint = new LatLng(ila, ilo); 

		    	
				String devSts =(String) map.get("sts");
				BitmapDescriptor bitmap ;
				// Only the status words 静止 and 行驶中 give the green icon. Any other stored status,
				// including a code kept unmapped, gives gray.
				if (devSts.equals("静止")||devSts.equals("行驶中")) {
					bitmap = BitmapDescriptorFactory    
							.fromResource(R.drawable.car_green);
				}
				else
					bitmap = BitmapDescriptorFactory    
					.fromResource(R.drawable.car_gray);
					//构建MarkerOption，用于在地图上添加Marker    
				float course = Float.parseFloat((String) map.get("course"));
				OverlayOptions option = new MarkerOptions()    
				.position(mpoint)    
				.rotate(course)
				.anchor(0.5f,0.5f)
				.icon(bitmap);    
					//在地图上添加Marker，并显示     
				Marker mchangeMarker = (Marker) mBaiduMap.addOverlay(option);  
				Bundle mBundle = new Bundle();
				mBundle.putInt("id",i);
				mchangeMarker.setExtraInfo(mBundle);
				markerlist.add(mchangeMarker);
				
				String sImei = (String) map.get("imei");
				//如果和当前的设备id一致
				if (sImei.equals(imei)) {
					selectItem = i;
				}
				
			} 
	    	Log.e("Init_The_MarkerList", "selectItem="+String.valueOf(selectItem));

	    }
	 
	 /**
	  * true steps up and false steps down through the items that have a marker, wrapping at both
	  * ends. With 5 items, going up from 0 gives 4, and going down from 4 gives 0. With no markers,
	  * after an unreadable first answer, the switch is hidden. A selectItem of -1 is treated as 0.
	  */
	 private void clickUpOrDownLay(boolean up)
	 {
		 int listsize = markerlist == null ? 0 : markerlist.size();
         if (listsize<2) {
				Log.e("Init_The_MarkerList", "数量少于2个，不用加载，隐藏切换控件");
				changeLay.setVisibility(View.GONE);
		}
         else {
		
    	 int mselectItem = selectItem;
    	 
    	 if  (mselectItem == -1) {
    		 mselectItem = 0;
    	 }
    	 //往上
    	 if (up) {
    		 if ((mselectItem-1)<0) {
    			 selectItem = listsize-1;
    		 } else {
    			 selectItem = mselectItem-1;
				}
		} else {
			if ((mselectItem+1)>(listsize-1)) {
    			 selectItem = 0;
    		 } else {
    			 selectItem = mselectItem+1;
				}
		}
         // update_loction runs whether or not updateSelectCar found a different imei, so the
         // selected device is always requested afresh.
         updateSelectCar(selectItem);
         update_loction();
         // Both arrows stay unclickable for 1000 ms after a switch. The new Handler binds to the
         // calling main thread, so the delayed re-enable runs there.
         upLay.setClickable(false);
         downLay.setClickable(false);
         Handler handler = new Handler();
         handler.postDelayed(new Runnable() {
            public void run() {
            	upLay.setClickable(true);
            	downLay.setClickable(true);
            }
         }, 1000);
		}
	 }
	 
	 /**
	  * Switches the page to item mSelect only when its imei differs from the current one. It
	  * centres the map on the stored coordinates without changing zoom and takes over imei, name
	  * and device type. It then blanks the panel and requests a fresh position, whose reply
	  * redraws the marker at selectItem, so callers set selectItem to mSelect first.
	  */
	 private void updateSelectCar(int mSelect)
	 {
		HashMap<String, Object> map = app.getUser_itemList().get(mSelect);
		String selectimei = (String) map.get("imei");
		//如果和当前的设备id不一致
		if (!selectimei.equals(imei)) {
			String mla = (String) map.get("la");
    		String mlo = (String) map.get("lo");
    		double ila = Double.parseDouble(mla);
			double ilo = Double.parseDouble(mlo);
			LatLng mpoint = new LatLng(ila, ilo); 
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mpoint);
			mBaiduMap.setMapStatus(u);
			imei = (String) map.get("imei");
			
			name = (String) map.get("name");
			tv_imei.setText(name.length() ==0 ? imei :name);
			devicetype = (String) map.get("devicetype");
			tv_address.setText("");
			address_return = "";
			tv_status.setText("");
			tv_acc.setText("");
			tv_valt.setText("");
			tv_power.setText("");
			tv_type.setText("");
			update_loction();
		}
	 }
}
