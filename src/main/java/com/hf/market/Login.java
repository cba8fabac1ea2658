/*
 * Signs in in two steps. login() posts the phone number and password to the QAPI login endpoint,
 * and handler parses the JSON reply. On success the user ID is saved in the "user" preferences and
 * the UserInfo is kept in the static userInfo. marketLogin then signs in to the market API on a
 * worker thread, hands the returned User to DataProvider, opens the main screen and closes this
 * one. The register and forgot-password buttons share one listener that passes the typed phone
 * number on as "phoneNum".
 */
package com.hf.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hf.market.api.ApiPostResponse;
import com.hf.market.bean.User;
import com.hf.market.bean.UserInfo;
import com.hf.market.provider.DataProvider;
import com.hf.market.utils.HttpUtils;
import com.hf.mkqdkt.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * 登录：手机号和密码登录 QAPI，再登录市场，然后进入主界面
 */
public class Login extends BaseActivity {

	/** The signed-in user, handed to EditMyInfo by the my page; null when signed out. */
	public static UserInfo userInfo;

	private EditText mPhone;
	private EditText mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		mPhone = (EditText) findViewById(R.id.edit_phone);
		mPassword = (EditText) findViewById(R.id.edit_password);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		View.OnClickListener link = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any button other than btn_reg opens the reset-password page. The listener is
				// only set on btn_reg and btn_forget.
				Class<?> c = v.getId() == R.id.btn_reg ? RegActivity.class : ReSetPwdActivity.class;
				startActivity(new Intent(Login.this, c).putExtra("phoneNum", mPhone.getText().toString().trim()));
			}
		};
		findViewById(R.id.btn_reg).setOnClickListener(link);
		findViewById(R.id.btn_forget).setOnClickListener(link);
	}

	private void login() {
		String username = mPhone.getText().toString().trim();
		String password = mPassword.getText().toString().trim();
		// Both values are trimmed first, so a field of spaces counts as empty and nothing is sent.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请填写手机号和密码", Toast.LENGTH_LONG).show();
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("userName", username);
		map.put("password", password);
		try {
			// The reply reaches the handler passed here, whose handleMessage reads msg.obj as the
			// response text.
			HttpUtils.doPostAsyn(this, "http://203.0.113.10:9929/QAPI.asmx/User_Login", map, handler, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so the Handler is bound to the
	 * main looper. handleMessage therefore runs where Toasts and starting activities are allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A reply that is not JSON or lacks a key throws JSONException and ends in the
				// generic 登录失败 toast.
				JSONObject jo = new JSONObject((String) msg.obj);
				// getString turns a JSON boolean true into "true" as well, so either form counts
				// as success.
				if ("true".equals(jo.getString("IsSuccess"))) {
					UserInfo info = new Gson().fromJson(jo.getString("Rst"), UserInfo.class);
					// The int ID is stored as text, e.g. 42 becomes "42". commit() writes it
					// before the method goes on.
					getSharedPreferences("user", MODE_PRIVATE).edit().putString("userId", "" + info.getID()).commit();
					// Set before the market login starts, so userInfo is filled even if that login
					// then fails.
					userInfo = info;
					marketLogin(info);
				} else {
					Toast.makeText(Login.this, jo.getString("ErrorMsg"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(Login.this, "登录失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * The market login is a synchronous call, so it runs off the main thread.
	 */
	private void marketLogin(final UserInfo info) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Passes the QAPI ID as text, with the nickname and head image, and waits for
					// the reply on this worker thread.
					ApiPostResponse<User> response = api.login("" + info.getID(), 0, info.getEname(), info.getHeadImage());
					DataProvider.getInstance().login(response.getData());
					// Starting MainActivity and finish() must run on the UI thread, hence
					// runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MainActivity_.intent(Login.this).start();
							finish();
						}
					});
				} catch (RetrofitError e) {
				}
			}
		}.start();
	}
}
