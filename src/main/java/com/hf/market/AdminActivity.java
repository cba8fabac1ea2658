/*
 * Loads summary statistics from a remote GetInfo service and shows them as four totals plus an
 * expandable list. onCreate fills three group titles, binds the views, wires navigation clicks to
 * the Guanli, FenDuan, DownType and UserDown screens, then starts an asynchronous POST. The reply
 * reaches the handler under code 0. The handler parses the JSON into GInfo entries, fills the
 * totals from the first entry and gives the titles and full list to ExpandableAdapter.
 */
package com.hf.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.hf.market.adapter.ExpandableAdapter;
import com.hf.market.bean.GInfo;
import com.hf.market.utils.HttpUtils;
import com.hf.market.utils.JsonUtils;
import com.hf.mkqdkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminActivity extends Activity {

    private TextView guanli;
    private TextView fenduan;
    private TextView user_down_info;
    private TextView leibie;
    private TextView regTotal;
    private TextView dayCount;
    private TextView dayReg;
    private TextView p_total;

    /**
     * Group titles for the expandable list, in display order; ExpandableAdapter receives them
     * together with the GInfo list.
     */
    List<String> listTitle = new ArrayList<>();
    ExpandableAdapter adapter;
    private ExpandableListView exList;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin);
        listTitle.add("今天统计");
        listTitle.add("一周内统计数据");
        listTitle.add("30天内统计数据");
        // initView must run before setListeners, because setListeners dereferences the TextView
        // fields that initView assigns; getData runs last so the views are bound before any reply
        // is handled.
        initView();
        setListeners();
        getData();
	}

    private void getData() {
        try {
            // Sends no request parameters and tags the reply with code 0, the only code
            // handleMessage acts on. An exception while starting the request is dropped, so the
            // screen simply stays empty.
            HttpUtils.doPostAsyn(AdminActivity.this, "http://203.0.113.1:9929/QAPI.asmx/GetInfo", null, handler, 0);
        } catch (Exception e) {
        }
    }
    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fenduan = (TextView) findViewById(R.id.fenduan);
        regTotal = (TextView) findViewById(R.id.reg_tptal);
        dayCount = (TextView) findViewById(R.id.dayCount);
        dayReg = (TextView) findViewById(R.id.dayreg);
        exList = (ExpandableListView) findViewById(R.id.ex_list);
        p_total = (TextView) findViewById(R.id.p_total);
        guanli = (TextView) findViewById(R.id.guanli);
        leibie = (TextView) findViewById(R.id.leibie);
        user_down_info = (TextView) findViewById(R.id.user_down_info);
    }

    private void setListeners() {
        guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdminActivity.this, Guanli.class));
            }
        });
        fenduan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdminActivity.this, FenDuan.class));
            }
        });
        leibie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdminActivity.this, DownType.class));
            }
        });
        user_down_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdminActivity.this, UserDown.class));
            }
        });
    }

    /**
     * A Handler built with the no-argument constructor binds to the looper of the constructing
     * thread, here the main thread, so handleMessage may update views directly.
     */
    Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				String res=(String)msg.obj;
                try {
                    JSONObject jo = new JSONObject(res);
                    JSONObject rst = jo.getJSONObject("Rst");
                    // Expects a response of the form {"Rst":{"totalCount":[...]}}; a missing key
                    // throws JSONException, which is caught below and leaves the views unchanged.
                    JSONArray getInfo = rst.getJSONArray("totalCount");
                    List<GInfo> infos = JsonUtils.stringToArray(getInfo.toString(), GInfo[].class);
                    // The four summary counts come only from element 0, while the adapter renders
                    // the whole list.
                    regTotal.setText(""+infos.get(0).getRegTotalCount());
                    dayCount.setText(""+infos.get(0).getLastCount());
                    dayReg.setText(""+infos.get(0).getRegCount());
                    p_total.setText(""+infos.get(0).getPTotal());
                    adapter = new ExpandableAdapter(AdminActivity.this, listTitle, infos);
                    exList.setAdapter(adapter);

                    // Only the first group starts expanded; the other groups stay collapsed until
                    // the user taps them.
                    exList.expandGroup(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
		};
	};
}
