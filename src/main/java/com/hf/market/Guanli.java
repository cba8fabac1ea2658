/*
 * Admin screen: a typed mobile number is posted together with the stored userId to make that user
 * an admin, and the result is shown as a toast. The other buttons only open SetPrice, AdminList,
 * SalemanList and DisList. The request goes through HttpUtils, and its answer comes back to
 * handler as message 0.
 */
package com.hf.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.market.utils.HttpUtils;
import com.hf.mkqdkt.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理
 *
 */
public class Guanli extends Activity {
	private EditText etMobile;
	private TextView btSumbit;
	private TextView btSetPrice;
	private TextView adminlist;
	private TextView salemanlist;
	private TextView xiaoguo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanli);
		initView();
	}

	private void initView() {
		etMobile = (EditText) findViewById(R.id.bdl_login_number_text_p);
		btSumbit = (TextView) findViewById(R.id.bdl_set_but);
		btSetPrice = (TextView) findViewById(R.id.bdl_set_price);
		adminlist = (TextView) findViewById(R.id.adminlist);
		salemanlist = (TextView) findViewById(R.id.salemanlist);
		xiaoguo = (TextView) findViewById(R.id.bdl_set_xiaoguo);
		btSumbit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				String mobile = etMobile.getText().toString();
				// An empty number is refused with a toast, and no request is sent.
				if(mobile.equals("")){
					Toast.makeText(Guanli.this, "手机号码为空", Toast.LENGTH_LONG).show();
				}else{
					set(mobile);
				}
			}
		});
		
		btSetPrice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(Guanli.this,SetPrice.class));
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Guanli.this.finish();
			}
		});
		
		adminlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Guanli.this,AdminList.class));
			}
		});
		
		salemanlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Guanli.this,SalemanList.class));
			}
		});
		
		xiaoguo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Guanli.this,DisList.class));
			}
		});
	}

	protected void set(String mobile) {
		// The userId comes from the "user" preferences file and is empty when none has been
		// stored.
		String userID = getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("userID", userID);
		map.put("mobile", mobile);
		try {
			// The answer arrives in handler as message 0.
			HttpUtils.doPostAsyn(Guanli.this, "http://203.0.113.10:9929/QAPI.asmx/User_setAdmin", map, handler, 0);

		} catch (Exception e) {
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0 :						//设置管理员结果
				String json = (String)msg.obj;
				
				try {
					JSONObject jo = new JSONObject(json);
					String IsSuccess = jo.getString("IsSuccess");
					// optString gives an empty string when ErrorMsg is missing, so a failure toast
					// may then be blank.
					String ErrorMsg = jo.optString("ErrorMsg");
					
					// Only the exact string "true" counts as success; any other value shows the
					// server's ErrorMsg.
					if("true".equals(IsSuccess)){
						Toast.makeText(Guanli.this, "操作成功", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(Guanli.this, ErrorMsg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// An answer that is not JSON or lacks IsSuccess ends here with a generic
					// failure toast.
					Toast.makeText(Guanli.this, "操作失败", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
}
