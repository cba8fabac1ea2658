/*
 * Registers an account from the phone number passed in the intent, a password entered twice and a
 * code field. Tapping the submit view runs checkresult, then register posts the fields
 * asynchronously. The JSON reply comes back on handler with what 0. On success it opens Login;
 * otherwise it shows the server's ErrorMsg in a toast.
 */
package com.hf.market;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.market.utils.HttpUtils;
import com.hf.mkqdkt.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegActivity extends BaseActivity {


    private TextView mUserName;
    private EditText mPassword;
    private TextView mReg;
    private TextView mLogin;
    private EditText mRePassword;
    private SharedPreferences mInfo;
    private String phoneNum;

    /**
     * initView must run first, since setListener attaches to mReg and register reads mcode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        initView();
        setListener();
    }

    private void setListener() {
        mReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed before validation and sending.
                String username = mUserName.getText().toString().trim();
                String password = mPassword.getText().toString().trim();
                String password2 = mRePassword.getText().toString().trim();

                boolean flag = checkresult(username,password,password2);
                if (flag) {
                    register(username,password);
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        phoneNum = getIntent().getStringExtra("phoneNum");

        mUserName = (TextView) findViewById(R.id.bdl_login_number_text);
        mPassword = (EditText) findViewById(R.id.bdl_login_password_text);
        mRePassword = (EditText) findViewById(R.id.bdl_login_password_text_sure);
        // mcode is declared below the method but assigned here, before any click can call
        // register.
        mcode = (EditText) findViewById(R.id.bdl_login_code_text_sure);

        mUserName.setText(phoneNum);
        mReg = (TextView) findViewById(R.id.bdl_reg_but);
        ScrollView sc = (ScrollView) findViewById(R.id.bdl_login_all_info);
        sc.smoothScrollTo(0, 0);
    }
    private EditText mcode;
    /**
     * Sends the user name, password and the trimmed text of mcode. checkresult does not inspect
     * mcode, so an empty code is sent as an empty string.
     */
    private void register(String username,String password) {
        Map<String, String> map = new HashMap<>();
        map.put("userName",username);
        map.put("password",password);
        map.put("code",mcode.getText().toString().trim());
        try {
            HttpUtils.doPostAsyn(
                    this,
                    "http://203.0.113.10:9929/QAPI.asmx/User_RegisterAnd",
                    map, handler,0);
        } catch (Exception e) {
        }
    }

    /**
     * Success requires IsSuccess to be exactly "true". Unlike ReSetPwdActivity, this handler
     * leaves shared preferences untouched. Parse failures show the generic failure toast.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    String json=(String) msg.obj;
                    try {
                        JSONObject jo=new JSONObject(json);
                        String IsSuccess=jo.getString("IsSuccess");
                        String ErrorMsg=jo.optString("ErrorMsg");

                        if("true".equals(IsSuccess)){
                            Toast.makeText(RegActivity.this,"注册成功",Toast.LENGTH_LONG).show();
                            startActivity(new Intent(RegActivity.this,Login.class));
                            finish();
                        }else{
                            Toast.makeText(RegActivity.this,ErrorMsg,Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        Toast.makeText(RegActivity.this,"注册失败",Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * Same rules as in ReSetPwdActivity: all checks run, the phone must be exactly 11 digits, and
     * the confirmation is compared only when the password is non-empty. The toasts here are long.
     */
    private boolean checkresult(String username,String password,String password2) {
        boolean flag = true;
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this,"请填写手机号",Toast.LENGTH_LONG).show();
            flag = false;
        } else if (!(TextUtils.isDigitsOnly(username)) || !(username.length() == 11)) {
            flag = false;
            Toast.makeText(this,"手机号码无效",Toast.LENGTH_LONG).show();
        }
        if (TextUtils.isEmpty(password)) {
            flag = false;
            Toast.makeText(this,"请填写密码",Toast.LENGTH_LONG).show();
        } else if(!password2.equals(password)){
            flag = false;
            Toast.makeText(this,"两次密码输入不一致",Toast.LENGTH_LONG).show();
        }
        return flag;
    }
}
