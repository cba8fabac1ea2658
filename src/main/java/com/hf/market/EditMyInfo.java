/*
 * Edits the user's profile. onCreate takes a UserInfo from the "userInfo" intent extra and the
 * user id from preferences, then initView fills four EditTexts from that UserInfo. The submit
 * button calls upInfo, which posts the edited values asynchronously, and mHandler shows the
 * result. On success the server's returned record replaces the static Login.userInfo.
 */
package com.hf.market;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hf.market.bean.UserInfo;
import com.hf.market.utils.HttpUtils;
import com.hf.mkqdkt.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑个人资料
 */
public class EditMyInfo extends Activity {


	/**
	 * This must arrive as a Serializable extra named "userInfo"; initView reads its getters with
	 * no null check.
	 */
	UserInfo mUserInfo;// 用户信息
	private EditText etName;
	private EditText etSex;
	private EditText etAge;
	private EditText etSign;
	private String userId;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				try {
					JSONObject jo = new JSONObject(json);
					// A missing "IsSuccess" or "ErrorMsg" key throws, and the catch below reports
					// that as a failed edit.
					String IsSuccess = jo.getString("IsSuccess");
					String errorMsg = jo.getString("ErrorMsg");
					if ("true".equals(IsSuccess)) {
						// The "Rst" string is parsed with Gson into a new UserInfo that replaces
						// the shared Login.userInfo, while this screen's mUserInfo is not changed.
						Login.userInfo = new Gson().fromJson(jo.getString("Rst"), UserInfo.class);
						Toast.makeText(EditMyInfo.this, "修改成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(EditMyInfo.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(EditMyInfo.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_myinfo);
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		// "-1" is used when no user id is stored, and upInfo sends it as userID.
		userId = sp.getString("userId", "-1");

		initView();
		setListeners();
	}

	private void initView() {
		super.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EditMyInfo.this.finish();
			}
		});
		etName =(EditText)findViewById(R.id.myinfo_ename);
		etSex = (EditText)findViewById(R.id.myinfo_sex);
		etAge = (EditText)findViewById(R.id.myinfo_age);
		etSign = (EditText)findViewById(R.id.myinfo_sign);

		etName.setText(mUserInfo.getEname());
		etSex.setText(mUserInfo.getSex());
		etAge.setText(mUserInfo.getAge());
		etSign.setText(mUserInfo.getSignature());
	}

	private void setListeners() {
		super.findViewById(R.id.tijiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				upInfo();
			}
		});
	}

	/**
	 * 修改个人资料
	 */
	private void upInfo() {
		// The values are sent exactly as typed, with no checks, and age is sent as text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userID", userId);
		map.put("eName", etName.getText().toString());
		map.put("sex", etSex.getText().toString());
		map.put("age", etAge.getText().toString());
		map.put("signature", etSign.getText().toString());
		try {
			// The reply is delivered to mHandler with what = 0, the only case it handles.
			HttpUtils.doPostAsyn(this,
					"http://203.0.113.10:9929/QAPI.asmx/User_Info", map,
					mHandler, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
