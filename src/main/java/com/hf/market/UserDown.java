/*
 * Shows the user's download records in a list. onCreate wires the views and then posts an
 * asynchronous request through HttpUtils. The reply reaches the handler as a message with code 0,
 * whose "Rst" array is parsed into DownInfo items and shown through a new adapter. The back button
 * closes the activity.
 */
package com.hf.market;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.hf.market.adapter.UserDownAdpter;
import com.hf.market.bean.DownInfo;
import com.hf.market.utils.HttpUtils;
import com.hf.market.utils.JsonUtils;
import com.hf.mkqdkt.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDown extends Activity{
	private ListView mList;
	private UserDownAdpter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_down);
		initView();
		find();
	}
	private void initView(){
		mList = (ListView) findViewById(R.id.lis);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	protected void find() {
		try {
			// Sends no parameters; the response string arrives later in the handler with what code
			// 0.
			HttpUtils.doPostAsyn(this,
					"http://203.0.113.10:9929/QAPI.asmx/User_DownInfo",
					null, handler, 0);

		} catch (Exception e) {

		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String res = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(res);
					// The reply must be a JSON object holding an "Rst" array; otherwise the
					// JSONException is printed and the list stays without an adapter.
					JSONArray array = jsonObject.getJSONArray("Rst");
					List<DownInfo> data = JsonUtils.stringToArray(array.toString(), DownInfo[].class);
					// A new adapter is built for each reply.
					adapter = new UserDownAdpter(UserDown.this,data);
					mList.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
