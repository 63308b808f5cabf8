/*
 * Edits three user SOS contacts plus a service provider entry, and tracks which of the four is the
 * default. init_the_sos_phone_param reads contacts from the "sunstar" preferences (keys
 * sosphone1..3, stored as "name:phone") and builds the fourth entry from the app's service phone.
 * update_the_textview then shows each row and checks the box matching app.getSelect_no(). Checkbox
 * taps change the default held in MapApplication, a long press clears a contact, and the add image
 * fills the first hidden slot. onDestroy saves the default phone and index.
 */
package com.example.sunstar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sunstar.service.SOSPhoneClase;

import java.util.ArrayList;

public class PageSOSSettingActivity extends Activity {
	
	/**
	 * Indices 0–2 match keys sosphone1..3 and lay_sos. Index 3 is the service entry: it has a
	 * checkbox and label but no lay_sos row, so it is never hidden or deleted.
	 */
	private ArrayList<SOSPhoneClase> sosphonelist=new ArrayList<SOSPhoneClase>();
	Context context=this; 
	private ImageButton button_back_page_alarm;
	
	private TextView tv_sos_phone[];
	private TextView tv_SOS_default_phone;
	private ImageView imageView1;
	private CheckBox checkBox[];
	private RelativeLayout lay_sos[];
	
	private String sevicephone;
	private String default_phone_name;
	
	private MapApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       
		  setContentView(R.layout.page_setting_sos);
		  
		  tv_sos_phone=new TextView[4];
		  checkBox=new CheckBox[4];
		  // Only three rows, one per user contact. The service entry at index 3 has none.
		  lay_sos=new RelativeLayout[3];
		  
		  button_back_page_alarm=(ImageButton)findViewById(R.id.button_back_page_alarm);
		  button_back_page_alarm.setOnClickListener(new ButtomOnClickListener());
		  
		  imageView1=(ImageView)findViewById(R.id.imageView1);
		  imageView1.setOnClickListener(new ButtomOnClickListener());
		  
		  tv_sos_phone[0]=(TextView)findViewById(R.id.tv_sos1);
		  tv_sos_phone[1]=(TextView)findViewById(R.id.tv_sos2);
		  tv_sos_phone[2]=(TextView)findViewById(R.id.tv_sos3);
		  tv_sos_phone[3]=(TextView)findViewById(R.id.tv_sos4);
		  
		  tv_SOS_default_phone=(TextView)findViewById(R.id.tv_SOS_phone);
		  
		  checkBox[0]=(CheckBox)findViewById(R.id.checkBox1);
		  checkBox[0].setOnClickListener(new ButtomOnClickListener());
		  checkBox[1]=(CheckBox)findViewById(R.id.checkBox2);
		  checkBox[1].setOnClickListener(new ButtomOnClickListener());
		  checkBox[2]=(CheckBox)findViewById(R.id.checkBox3);
		  checkBox[2].setOnClickListener(new ButtomOnClickListener());
		  checkBox[3]=(CheckBox)findViewById(R.id.checkBox4);
		  checkBox[3].setOnClickListener(new ButtomOnClickListener());
		  
		  lay_sos[0]=(RelativeLayout)findViewById(R.id.lay_sos1);
		  lay_sos[1]=(RelativeLayout)findViewById(R.id.lay_sos2);
		  lay_sos[2]=(RelativeLayout)findViewById(R.id.lay_sos3);
		  lay_sos[0].setOnLongClickListener(new OnLongClickListenerImpl());
		  lay_sos[1].setOnLongClickListener(new OnLongClickListenerImpl());
		  lay_sos[2].setOnLongClickListener(new OnLongClickListenerImpl());
		  
		  init_the_sos_phone_param();
	}
	
	private void init_the_sos_phone_param(){
	    app = (MapApplication) getApplication();
	    SharedPreferences sharedata = getSharedPreferences("sunstar", MODE_PRIVATE);
		
		// Defaults apply when a key is missing. For sosphone2, ":" splits into zero parts, so that
		// slot starts empty and hidden.
		SOSPhoneClase sosphoneclass1=string_to_SOSPhoneClase(sharedata.getString("sosphone1", 
				"sos1:13000000000"));
		SOSPhoneClase sosphoneclass2=string_to_SOSPhoneClase(sharedata.getString("sosphone2", 
				":"));
		SOSPhoneClase sosphoneclass3=string_to_SOSPhoneClase(sharedata.getString("sosphone3", 
				"sos3:130xxxxxx"));
		SOSPhoneClase sosphoneclass4=new SOSPhoneClase();
		
		sevicephone=app.getSevicePhoneNo();
		// With no service phone the entry shows a placeholder label and its checkbox is hidden, so
		// it cannot be picked as default.
		if(sevicephone.length()>0)
			sosphoneclass4.setPhonename("服务商");
		else{
			sosphoneclass4.setPhonename("服务商电话为空");
			checkBox[3].setVisibility(View.GONE);
		}
			  
		sosphoneclass4.setPhone(sevicephone);
		
		sosphonelist.add(sosphoneclass1);
		sosphonelist.add(sosphoneclass2);
		sosphonelist.add(sosphoneclass3);
		sosphonelist.add(sosphoneclass4);
		// Starts as the stored default phone. update_the_textview replaces it with a name only
		// when select_no is 0..3.
		default_phone_name=app.getSosdefaultphone();
		
		update_the_textview();
	}
	
	/**
	 * Rows 0–2 are hidden when the name or phone is empty. Box i is checked only when select_no
	 * equals i. If the app's default phone is non-empty but no index matched (for example
	 * select_no is -1), the status line shows default_phone_name, which is still the phone value
	 * set at init.
	 */
	private void update_the_textview(){
		
		String appdefaultphone=app.getSosdefaultphone();
		for(int i=0;i<4;i++){
			
			String name=sosphonelist.get(i).getPhonename();
			String phone=sosphonelist.get(i).getPhone();
			
			if(i<3){
				if(name.length()<1||phone.length()<1)
					lay_sos[i].setVisibility(View.GONE);
				else
					lay_sos[i].setVisibility(View.VISIBLE);
			}
			
			if(app.getSelect_no()==i){
				checkBox[i].setChecked(true);
				default_phone_name=name;
			}
			else
				checkBox[i].setChecked(false);
			
			tv_sos_phone[i].setText(name);
		}
		
	    if(appdefaultphone.length()<1)
	    	tv_SOS_default_phone.setText("还没选择默认救援号码");
	    else		
		    tv_SOS_default_phone.setText(default_phone_name);
	}
	
	private SOSPhoneClase string_to_SOSPhoneClase(String sosstring){
		Log.e("string_to_SOSPhoneClase", sosstring);
		 SOSPhoneClase sosphoneclass=new  SOSPhoneClase();
		 // Exactly two parts are needed. "Tom:123" gives name Tom and phone 123. ":" (zero parts),
		 // "Tom:" (trailing empty dropped, one part) and "a:b:c" (three parts) all give an empty
		 // entry.
		 String[] parts = sosstring.split(":");
		 
		 if(parts.length==2){
			 sosphoneclass.setPhone(parts[1]);
			 sosphoneclass.setPhonename(parts[0]);
		 }
		 else{
			 sosphoneclass.setPhone("");
			 sosphoneclass.setPhonename("");
		 }
		 return sosphoneclass;
	}

	//选择默认的sos号码
	private void select_the_default_sos_phone(int no){

		// Tapping the already-selected box only re-checks it, so the default cannot be unset this
		// way. selectNo may be -1 after a deletion, hence the range check before unchecking. The
		// new choice lives in the app and is written to preferences only in onDestroy.
		int selectNo=app.getSelect_no();
		
		if(no==selectNo)
			checkBox[no].setChecked(true);
		else{
			if(selectNo>=0&&selectNo<4)
			    checkBox[selectNo].setChecked(false);
			checkBox[no].setChecked(true);

			app.setSelect_no(no);
			app.setSosdefaultphone(sosphonelist.get(no).getPhone());
			default_phone_name=sosphonelist.get(no).getPhonename();
			tv_SOS_default_phone.setText(default_phone_name);
			
		}
	}
	
	//长按删除
	private void show_delect_number_dailog(final int delectno){
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		alert.setMessage("是否删除亲情号码 "+sosphonelist.get(delectno).getPhonename()+":"
		           +sosphonelist.get(delectno).getPhone()); 
		// The confirm action sits on the negative button. Writing ":" makes the slot parse as
		// empty on the next load, matching the in-memory clear and the hidden row.
		alert.setNegativeButton("确定",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			    SharedPreferences sharedata = getSharedPreferences("sunstar", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedata.edit();
				// Keys are 1-based: index 0 is stored as sosphone1.
				editor.putString("sosphone"+(delectno+1), ":");
				editor.commit();
				
				sosphonelist.get(delectno).setPhone("");
				sosphonelist.get(delectno).setPhonename("");
				
				lay_sos[delectno].setVisibility(View.GONE);

				//if is the default pho, delete this pho;
				if(delectno==app.getSelect_no()){
					app.setSelect_no(-1);
					checkBox[delectno].setChecked(false);
					tv_SOS_default_phone.setText("还没选择默认救援号码");
					app.setSosdefaultphone("");
				}
				dialog.dismiss();
			}
		})
		 .setPositiveButton("取消",  new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
		       dialog.dismiss();
		   }
		 })
		 .create();
		
		alert.show(); 
	}
	
	//添加电话
	private void show_add_sos_phone_dailog(){
		
		//find the can be use sos phone no
		int hadfreeno=-1;
		// A slot is free when its row is hidden. Rows are hidden exactly when the entry is empty,
		// after load or deletion. Only the three contact rows count.
		for(int ii=0;ii<3;ii++){
			
			if(lay_sos[ii].getVisibility()==View.GONE)
			{
				hadfreeno=ii;
				break;
			}	
		}
		
		Log.e("show_add_sos_phone_dailog", String.valueOf(hadfreeno));
		if(hadfreeno==-1)
			Toast.makeText(context , "最多只能输入三个亲情号码，你可以长按对应的亲情号码进行删除再重新添加！" , Toast.LENGTH_LONG).show();
		else
		{
			final int addno=hadfreeno;
			
			final View view2 = View.inflate(context, R.layout.add_sos_phone_dialog, null);
			final Dialog dialog = new Dialog(context, R.style.dialog);// 实例化dialog
			
			final EditText et_name = (EditText) view2.findViewById(R.id.et_name);
			final EditText et_phone = (EditText) view2.findViewById(R.id.et_phone);
			et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
			Button bt1 = (Button) view2.findViewById(R.id.bt1);
			Button bt2 = (Button) view2.findViewById(R.id.bt2);
		
			bt1.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View bt)
				{
					dialog.dismiss();
				}
			});
			
			bt2.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View bt) 
				{
					if(et_name.getText().length()<1)
						Toast.makeText(context , "名字不能为空" , Toast.LENGTH_LONG).show();
					else
					if(et_phone.getText().length()<1)
						Toast.makeText(context , "电话号码不能为空" , Toast.LENGTH_LONG).show();
					else
					{
						SharedPreferences sharedata = getSharedPreferences("sunstar", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedata.edit();

						// Read back by string_to_SOSPhoneClase, so the round trip holds only while
						// neither field contains a colon.
						editor.putString("sosphone"+(addno+1), 
								et_name.getText().toString()+":"+et_phone.getText().toString());
						editor.commit();
		
						// Adding a contact does not make it the default. Its checkbox is left as
						// it was.
						sosphonelist.get(addno).setPhone(et_phone.getText().toString());
						sosphonelist.get(addno).setPhonename(et_name.getText().toString());
						
						tv_sos_phone[addno].setText(et_name.getText().toString());
						lay_sos[addno].setVisibility(View.VISIBLE);
						dialog.dismiss();
					}
				}
			});
			
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(view2);
			dialog.show();
		}
	
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//save the default phone and selected no data
		SharedPreferences sharedata = getSharedPreferences("sunstar", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		// Contacts were already committed on each add or delete, so only the default phone and
		// selected index are saved here.
		editor.putString("sosdefaultphone", app.getSosdefaultphone());
		editor.putInt("select_no", app.getSelect_no());
		editor.commit();
		
	}
	
	private class ButtomOnClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) {
			Log.e("ButtomOnClickListener", "id:"+String.valueOf(v.getId()));
			switch (v.getId()) {
				case R.id.button_back_page_alarm:
				     PageSOSSettingActivity.this.setResult(1);
				     PageSOSSettingActivity.this.finish();
				     break;
				// checkBox1..4 map to indices 0..3 in sosphonelist.
				case R.id.checkBox1:
					 select_the_default_sos_phone(0);
					 break;
				case R.id.checkBox2:
					 select_the_default_sos_phone(1);
					 break;
					 
				case R.id.checkBox3:
					 select_the_default_sos_phone(2);
					 break;
				case R.id.checkBox4:
					 select_the_default_sos_phone(3);
					 break;
					 
				case R.id.imageView1:
					 show_add_sos_phone_dailog();
					 break;
			}
		}
	}
	
	private class OnLongClickListenerImpl implements View.OnLongClickListener{
		
		public boolean onLongClick(View view) {

			switch (view.getId()) 
			{
					case R.id.lay_sos1:
						 show_delect_number_dailog(0);
						 break;
					case R.id.lay_sos2:
						 show_delect_number_dailog(1);
						 break;
					case R.id.lay_sos3:
						 show_delect_number_dailog(2);
						 break;
			}	
			// Returning true consumes the long press, so no click is delivered after the dialog
			// opens.
			return true;
		}
    }
}
