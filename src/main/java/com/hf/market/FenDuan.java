/*
 * Queries registration, recharge and download counts for a chosen time range and shows them.
 * Tapping either input opens a date-time picker that fills it, and the query button posts both
 * texts when neither is empty. The answer comes back to handler as message 0; its Rst object is
 * mapped to a GInfo whose counts fill the result views, and paid downloads are derived as total
 * minus free.
 */
package com.hf.market;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.market.bean.GInfo;
import com.hf.market.ui.DateTimePickDialogUtil;
import com.hf.market.utils.HttpUtils;
import com.hf.market.utils.JsonUtils;
import com.hf.mkqdkt.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期分段查询
 *
 */
public class FenDuan extends Activity {
	private EditText startDateTime;
	private EditText endDateTime;
	/**
	 * Initial value given to the picker for both start and end fields.
	 */
	private String initEndDateTime = "2016年1月1日"; 
	private TextView bdl_schaxun_but;
	TextView reg_count;
	TextView rechange_count;
	TextView download_total_count;
	TextView download_count;
	TextView fufei_tv;
	private LinearLayout resuelt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenduan);
		// intView must run first, since the listeners read the fields it assigns.
		intView();
		setListeners();
	}
	
	private void setListeners() {
		startDateTime.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						FenDuan.this, initEndDateTime);
				dateTimePicKDialog.dateTimePicKDialog(startDateTime);}
		});
		
		
		endDateTime.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						FenDuan.this, initEndDateTime);
				dateTimePicKDialog.dateTimePicKDialog(endDateTime);
			}
		});
		
		bdl_schaxun_but.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty before any request is sent.
				if(startDateTime.getText().toString().equals("")||endDateTime.getText().toString().equals("")){
					Toast.makeText(FenDuan.this, "日期没有设置完整", Toast.LENGTH_LONG).show();
				}else{
				find();
				}
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FenDuan.this.finish();
			}
		});
		
	}
	/**
	 * 查询
	 */
	protected void find() {
		Map<String, String> map = new HashMap<String, String>();
		// The field texts are sent exactly as the picker wrote them.
		map.put("startTime", startDateTime.getText().toString());
		map.put("endTime", endDateTime.getText().toString());
		try {
			// The answer arrives in handler as message 0.
			HttpUtils.doPostAsyn(FenDuan.this, "http://203.0.113.10:9929/QAPI.asmx/User_DownInfoByTime", map, handler, 0);

		} catch (Exception e) {
		}
	}
	/**
	 * 初始化试图
	 */
	private void intView() {
		startDateTime = (EditText) findViewById(R.id.inputDate);
		endDateTime = (EditText) findViewById(R.id.inputDate2);
		reg_count = (TextView) findViewById(R.id.reg_count);
		rechange_count = (TextView) findViewById(R.id.rechange_count);
		download_total_count = (TextView) findViewById(R.id.download_total_count);
		download_count = (TextView) findViewById(R.id.download_count);
		bdl_schaxun_but = (TextView) findViewById(R.id.bdl_schaxun_but);
		fufei_tv = (TextView) findViewById(R.id.fufei_tv);
		resuelt = (LinearLayout) findViewById(R.id.resuelt);
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:						//分段查询结果
				String res = (String)msg.obj;	
				try {					
					JSONObject obj = new JSONObject(res);
					JSONObject Rst = obj.getJSONObject("Rst");
					// The result area is shown as soon as Rst parses, before the counts are
					// filled.
					resuelt.setVisibility(View.VISIBLE);
					GInfo infos = JsonUtils.jsonToBean(Rst.toString(), GInfo.class);
					reg_count.setText("注册量:"+infos.getRegCount());
					rechange_count.setText("充值人数:"+infos.getPTotal());
					download_total_count.setText("总下载量："+infos.getDownTotal());
					download_count.setText("免费下载："+infos.getUnChangeCount());
					// Paid downloads are total minus free; with 120 total and 45 free, 75 is
					// shown.
					int fufei = infos.getDownTotal()-infos.getUnChangeCount();
					fufei_tv.setText("付费下载量："+fufei);
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing or malformed Rst shows a toast and leaves the result views as they
					// were.
					Toast.makeText(FenDuan.this, "查询失败", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
