/*
 * Shows the payment orders for the device named by the "imei" extra. onCreate reads that extra and
 * calls get_note_list, which sends protocol code 49 through HttpThread and shows a modal loading
 * dialog. The handler sends replies with what 49 to note_list_data_hale. That method turns each
 * entry of ret.paylist into a display map via addItem and appends it to note_itemList, which backs
 * the adapter. Tapping a row passes that row's map to PageOrderingViewActivity with request code
 * 60.
 */
package com.example.sunstar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sunstar.service.SerializableMap;
import com.example.sunstar.tool.copy.HttpThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageMyOrderViewActivity extends Activity {
	
	ImageButton
	button_back_page_alarm,
	button_mode_page_alarm;
	
	/**
	 * Holds the activity itself; it is used as the context for the dialog, the adapter and the
	 * toasts.
	 */
	Context context=this; 
	String imei;
	//list
	private ListView note_listView;
	/**
	 * Created on the first successful parse. note_itemList is its backing list, so rows are added
	 * to the list and then notifyDataSetChanged refreshes the view.
	 */
	private SimpleAdapter note_listItemAdapter;
	private ArrayList<HashMap<String, Object>> note_itemList;
	
	/**
	 * Shared loading dialog: http_send shows it, and the handler or the JSON error path dismisses
	 * it.
	 */
	ProgressDialog GPSLoadingBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.page_note_center);
		
		
		
		button_back_page_alarm=(ImageButton)findViewById(R.id.button_back_page_alarm);
		button_back_page_alarm.setOnClickListener(new ButtomOnClickListener());
		
		button_mode_page_alarm=(ImageButton)findViewById(R.id.button_mode_page_alarm);
		button_mode_page_alarm.setOnClickListener(new ButtomOnClickListener());
		
		TextView text_title01=(TextView)findViewById(R.id.textView01);
		text_title01.setText("交易记录");
		
		//------------------------------------------
		Intent intents = getIntent();
		// The starting intent must carry extras, or getExtras returns null and this line throws.
		imei = intents.getExtras().getString("imei"); 
		//------------------------------------------
		
		note_itemList =new ArrayList<HashMap<String, Object>>();
		//load the orer list
		get_note_list();
		note_listView=(ListView)findViewById(R.id.notelistView);
		note_listView.setOnItemClickListener(new userlistOnItemListener());
	}
	
	private void get_note_list(){
		Map params2 = new HashMap();
    	params2.put("imei", imei);
        // 49 is the code the handler's switch matches to route the reply to note_list_data_hale.
        this.http_send(params2,49);
	}
	private void http_send(
    		Map params2,
    		int xieyi_id){
    	HttpThread httpthread=new HttpThread(params2,handler, xieyi_id);
    	httpthread.start_http();
    	
    	// Only one dialog at a time: a new one is shown only when none is visible, so repeated
    	// sends reuse the one on screen.
    	if (GPSLoadingBar == null || !GPSLoadingBar.isShowing()) {
			GPSLoadingBar = ProgressDialog.show(context, "", "Loading...");
			GPSLoadingBar.setCancelable(false);
			//Cancel the windows when press the back key
			GPSLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// setCancelable(false) blocks the default back cancel, so this dismisses the
					// dialog on back key down; returning false leaves the key event unconsumed.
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
    }
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("handler", "msg.what="+msg.what +" msg.obj"+msg.obj);
			
			switch(msg.what){
			
			case 49:
				note_list_data_hale(msg.obj.toString());
				break;
			}
			
			// Runs for every message, including ones with other what values, so any reply clears
			// the loading dialog.
			if (GPSLoadingBar != null && GPSLoadingBar.isShowing())
				GPSLoadingBar.dismiss();
			}
		};
	
   private void note_list_data_hale(String str){
    	// A reply whose text is the literal "null" is ignored and leaves the list unchanged.
    	if(!str.equals("null"))
    	{
        JSONObject json;
		try {
			json = new JSONObject(str);
			// Expects {"ret":{"ret":..,"msg":..,"paylist":[..]}}. Any missing key, or a
			// non-numeric ret, throws, and the catch below handles it.
			int ret = Integer.parseInt(json.getJSONObject("ret").getString("ret").trim());
			String msg = json.getJSONObject("ret").getString("msg");
			JSONArray marks = json.getJSONObject("ret").getJSONArray("paylist");
			// Rows are appended, so earlier replies stay in the list. Each entry needs all eleven
			// keys; if one entry fails, the rows added before it stay in note_itemList.
			for (int i = 0; i < marks.length(); i++) {
				JSONObject mark = (JSONObject) marks.get(i);
				String pkid = mark.getString("pkid");
				String account = mark.getString("account");
				String buywhat = mark.getString("buywhat");
				String comment = mark.getString("comment");
				String theimei = mark.getString("imei");
				String paystatus = mark.getString("paystatus");
				String payway = mark.getString("payway");
				String time = mark.getString("time");
				String user   = mark.getString("user");
				String name   = mark.getString("name");
				String carnumber   = mark.getString("carnumber");
				addItem(pkid, account, buywhat, comment, theimei, paystatus, payway, 
						time, user, name, carnumber);
			}
			// "icon" holds a drawable resource id that SimpleAdapter binds to image_paytype, and
			// carnumber is shown in the text_imei view.
			if(note_listItemAdapter==null)
			{
				note_listItemAdapter = new SimpleAdapter(
						context,
						note_itemList,// 数据来源
						R.layout.myorder_list_item,// ListItem的XML实现
						// 动态数组与ImageItem对应的子项
						new String[] { "name","account", "paystatus","icon","carnumber","time"},
						// ListItem里对应的View ID
						new int[] { R.id.text_name,R.id.text_account, R.id.text_status,R.id.image_paytype,R.id.text_imei,R.id.text_time});
				note_listView.setAdapter(note_listItemAdapter);
			}
			
			note_listItemAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			if (GPSLoadingBar != null && GPSLoadingBar.isShowing())
				GPSLoadingBar.dismiss();
			Toast.makeText(context, "数据有问题!", Toast.LENGTH_SHORT).show();
		}
    	}
    }
   
    /**
     * Builds one row map. account gets a 元 suffix. An empty name falls back to the imei. payway
     * picks the icon by substring, checking alipay, then wechatpay, then the default. paystatus
     * maps to a label, and the first substring match wins: "success" gives 已经支付, while anything
     * unmatched, even empty, gives 支付取消.
     */
    private void addItem(String pkid,String account,String buywhat,String comment,String theimei,
    		String paystatus,String payway,String time,String user,String name,
    		String carnumber){
 	   HashMap<String, Object> map = new HashMap<String, Object>();
 	   
 	   map.put("pkid",pkid);
 	   map.put("account",account+"元");
 	   map.put("buywhat",buywhat);
 	   map.put("comment",comment);
 	   map.put("imei",theimei);
 	   map.put("payway",payway);
 	   map.put("time",time);
 	   map.put("user",user);
 	   map.put("carnumber",carnumber);
 	   
 	   
 	   if(name.length()<1)
 		 map.put("name",theimei);
 	   else
 		 map.put("name",name);
 	   
 	   Log.e("payway", payway);
 	   if(payway.contains("alipay"))
 		 map.put("icon",R.drawable.zhifubao);
 	   else if(payway.contains("wechatpay"))
 		 map.put("icon",R.drawable.weixing);
 	   else
 	     map.put("icon",R.drawable.myorder);
 	   
 	   if(paystatus.contains("orderding"))
 		   map.put("paystatus","已下单,未支付");
 	   else if(paystatus.contains("success"))
  		  map.put("paystatus","已经支付");
 	   else if(paystatus.contains("false"))
  		  map.put("paystatus","支付失败");
 	   else if(paystatus.contains("handle"))
  		  map.put("paystatus","已付款,订单处理中");
 	   else
  		 map.put("paystatus","支付取消");
 	 
 	   note_itemList.add(map);
    }
    
    
    /**
     * The back button sets result 1 and finishes. Other ids, such as the mode button, match no
     * case and do nothing.
     */
    public class ButtomOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.e("ButtomOnClickListener", "id:"+String.valueOf(v.getId()));
			switch (v.getId()) {
			case R.id.button_back_page_alarm:
				PageMyOrderViewActivity.this.setResult(1);
				PageMyOrderViewActivity.this.finish();
				break;

			}

		}
	}
    
    public class userlistOnItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			/* 通过Bundle对象存储需要传递的数据 */
			Bundle bundle = new Bundle();
			// position indexes note_itemList directly, which matches the row order because the
			// adapter draws from this same list.
			Map<String, Object> data = note_itemList.get(position);
			SerializableMap tmpmap=new SerializableMap();  
	        tmpmap.setMap(data);  
			bundle.putSerializable("orderinfo", tmpmap);
			intent.putExtras(bundle);
			intent.setClass(PageMyOrderViewActivity.this, PageOrderingViewActivity.class);
			startActivityForResult(intent, 60);
		}
    	
    }

}
