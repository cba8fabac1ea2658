/*
 * Shows download counts per category. find posts one request when the activity starts, and handler
 * parses the reply's "Rst" object into a DownInfo and writes its counts into seven TextViews.
 * intView must run before the reply arrives, because handler writes into those views.
 */
package com.hf.market;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.hf.market.bean.DownInfo;
import com.hf.market.utils.HttpUtils;
import com.hf.market.utils.JsonUtils;
import com.hf.mkqdkt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DownType extends Activity {
	private TextView bdl_schaxun_but;
	TextView info_tv1,info_tv2,info_tv3,info_tv4,info_tv5,info_tv6,info_tv7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_type);
		intView();
		setListeners();
		find();
	}
	private void setListeners() {
		super.findViewById(R.id.back).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Only what == 0 is handled, which matches the request code passed in find.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg){
			if(msg.what == 0){
				String res = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(res);
					// getJSONObject throws if "Rst" is missing or is not an object; the catch only
					// logs it, and the TextViews keep their layout text.
					JSONObject rst = obj.getJSONObject("Rst");
					DownInfo infos = JsonUtils.jsonToBean(rst.toString(), DownInfo.class);
					System.out.println("infos:"+infos);
					info_tv1.setText(infos.getYuwenCount()+"");
					info_tv2.setText(infos.getShuxueCount()+"");
					info_tv3.setText(infos.getEnglishCount()+"");
					info_tv4.setText(infos.getKewaiCount()+"");
					info_tv5.setText(infos.getFreeCount()+"");
					info_tv6.setText(infos.getChangeCount()+"");
					// The seventh field is always cleared, because DownInfo supplies only six
					// counts here.
					info_tv7.setText("");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	protected void find() {
		try {
			// No parameter map is sent, and the reply comes back to handler tagged 0.
			HttpUtils.doPostAsyn(this, "http://203.0.113.10:9929/QAPI.asmx/User_DownInfoByType", null , handler , 0);
		} catch (Exception e) {
		}
	}
	private void intView() {
		info_tv1= ((TextView) findViewById(R.id.info_tv1));
		info_tv2= ((TextView) findViewById(R.id.info_tv2));
		info_tv3= ((TextView) findViewById(R.id.info_tv3));
		info_tv4= ((TextView) findViewById(R.id.info_tv4));
		info_tv5= ((TextView) findViewById(R.id.info_tv5));
		info_tv6= ((TextView) findViewById(R.id.info_tv6));
		info_tv7= ((TextView) findViewById(R.id.info_tv7));

	}

}
