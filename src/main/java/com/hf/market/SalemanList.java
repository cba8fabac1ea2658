/*
 * Shows the current user's first-level salesmen in a grid and lets the user bind a phone number
 * and invitation code. onCreate wires the views and then calls get(), which posts to the server
 * with what code 0. The button handler checks both fields, stores them in phoneValue and
 * codeValue, and calls set(), which posts them with what code 1. Both replies come back through
 * the shared handler, which parses the JSON and either fills the AdminAdpter or shows a toast. A
 * successful set() triggers a fresh get(), and tapping a grid cell opens SaleManActive for that
 * salesman.
 */
package com.hf.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.market.bean.UserInfo;
import com.hf.market.utils.HttpUtils;
import com.hf.market.utils.JsonUtils;
import com.hf.mkqdkt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一级业务员列表
 */

public class SalemanList extends Activity {

    private TextView phone;
    private TextView code;
    private TextView btn;
    private GridView gv;
    private AdminAdpter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_salemanlist);
        initView();
        get();
    }
    /**
     * Filled from the two text fields on each button press; set() reads them, so they must be
     * assigned before set() runs.
     */
    private String phoneValue;
    private String codeValue;
    private void initView() {
        phone = (TextView) findViewById(R.id.bdl_login_number_text_p);
        code = (TextView) findViewById(R.id.bdl_yewu_number_text);
        btn = (TextView) findViewById(R.id.bdl_set_but);
        gv = (GridView) findViewById(R.id.alsemanlist_gridview);
        
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalemanList.this.finish();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                phoneValue = phone.getText().toString();
                codeValue = code.getText().toString();
                // Both fields are required, and an empty one shows a toast and sends nothing.
                // Whitespace-only text counts as filled, because the check is an exact
                // empty-string comparison.
                if (phoneValue.equals("")||codeValue.equals("")) {
                    Toast.makeText(SalemanList.this, "请将内容填写完整", Toast.LENGTH_LONG).show();
                } else {
                    set();
                }
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The cell position indexes straight into the adapter's list, so adapter is
                // already set whenever there is a cell to tap.
                UserInfo u = (UserInfo) adapter.getItem(position);
                Intent i = new Intent(SalemanList.this, SaleManActive.class);
                i.putExtra("title", "一级业务员业绩");
                // next is true here while SalemanNext sends false, so this extra marks which list
                // the screen was opened from.
                i.putExtra("next", true);
                i.putExtra("SaleManID", u.getID());
                i.putExtra("SaleManCode", u.getCode());
                startActivity(i);
            }
        });
        
        
    }
    
    // what 0: salesman list result, what 1: result of setting a code
    private Handler handler = new Handler(){
        // Created as a field while the activity is built on the main thread, so this no-argument
        // Handler delivers on the UI thread and may touch views. msg.what tells which request
        // replied and matches the code passed to doPostAsyn. msg.obj is expected to hold the
        // response body as a String.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                String json = (String) msg.obj;
                try {
                    JSONObject obj = new JSONObject(json);
                    String isSuccess = obj.getString("IsSuccess");
                    // Only the exact text false counts as failure. Any other IsSuccess value goes
                    // on to read Rst, and a missing Rst or malformed body lands in the catch with
                    // the same toast.
                    if (isSuccess.equals("false")) {
                        Toast.makeText(SalemanList.this, "获取数据失败", Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray rst = obj.getJSONArray("Rst");
                        List<UserInfo> apps=JsonUtils.stringToArray(rst.toString(), UserInfo[].class);
                        // The first reply creates the adapter around the parsed list. Later
                        // replies empty that list and refill it from the new one, so the grid
                        // shows only the latest result.
                        if (adapter == null) {
                            adapter = new AdminAdpter(SalemanList.this, apps);
                            gv.setAdapter(adapter);
                        } else {
                            adapter.clear();
                            adapter.appendData(apps);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(SalemanList.this, "获取数据失败", Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                String jsons = (String) msg.obj;
                try {
                    JSONObject jo = new JSONObject(jsons);
                    String IsSuccess = jo.getString("IsSuccess");
                    String ErrorMsg = jo.optString("ErrorMsg");
                    // Unlike case 0, success here needs IsSuccess to be exactly true. Anything
                    // else shows the server's ErrorMsg, which optString turns into an empty string
                    // when it is absent.
                    if ("true".equals(IsSuccess)) {
                        Toast.makeText(SalemanList.this, "操作成功", Toast.LENGTH_LONG).show();
                       get();
                    } else {
                        Toast.makeText(SalemanList.this, ErrorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(SalemanList.this, "操作失败", Toast.LENGTH_LONG).show();
                }

                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Requests the salesman list with no parameters; the reply arrives as what 0.
     */
    void get() {
        try {
            HttpUtils.doPostAsyn(SalemanList.this, "http://203.0.113.10:9929/QAPI.asmx/User_SaleMans",null, handler, 0);
        } catch (Exception e) {
        }
    }
    
    void set() {
        // The user id comes from the user preferences file; if none was stored, an empty string is
        // sent.
        String userID = getSharedPreferences("user", MODE_PRIVATE).getString("userId", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("userID", userID);
        map.put("mobile", phoneValue);
        map.put("code", codeValue);
        try {
            HttpUtils.doPostAsyn(SalemanList.this, "http://203.0.113.10:9929/QAPI.asmx/User_setCode",map, handler, 1);
        } catch (Exception e) {
        }
    }
    
    /**
     * Holds the list it is given rather than a copy, so clear() and appendData() change the parsed
     * list in place.
     */
    class AdminAdpter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        List<UserInfo> mData;
        
        public AdminAdpter(Context context, List<UserInfo> data) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            if (mData == null) {
                mData = new ArrayList<UserInfo>();
            }
            mData = data;
        }
        
        public void clear() {
            mData.clear();
            notifyDataSetChanged();
        }

        /**
         * Removes by position and refreshes the grid; the position must lie between 0 and
         * getCount() minus 1.
         */
        public void dele(int i) {
        	mData.remove(i);
        	notifyDataSetChanged();
		}
        
        public void appendData(List<UserInfo> data) {
            // When mData is null the new rows are dropped, but the grid is still told to refresh.
            if (mData != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return mData.size();
        }
        
        @Override
        public Object getItem(int pos) {
            return mData.get(pos);
        }
        
        @Override
        public long getItemId(int pos) {
            // Positions double as ids, so an id can name a different row after a refresh.
            return pos;
        }
        
        final public int updateProgressCode = 0;
        ViewHolder holder;
        
        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // A recycled cell already carries its ViewHolder as a tag, so the child lookups happen
            // once per inflated view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.admin_item, null);
                holder = new ViewHolder();
                holder.img = (ImageView)convertView.findViewById(R.id.img_view);
                holder.Name = (TextView)convertView.findViewById(R.id.Name_view);
                holder.Price = (TextView)convertView.findViewById(R.id.price_view);
                holder.caozuo = (TextView)convertView.findViewById(R.id.caozuo_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            UserInfo app = (UserInfo) getItem(pos);
            holder.Name.setText(app.getEname());
        	// Shows the invitation code and, on a second line, the count from getMark(). For
        	// example, code AB12 with mark 5 reads 邀请码:AB12, then 推广5人.
        	holder.Price.setText("邀请码:"+app.getCode()+"\n推广"+app.getMark()+"人");
            // The image and action views of admin_item are hidden on every bind, so recycled cells
            // never show them.
            holder.img.setVisibility(View.GONE);
            holder.Name.setTextColor(Color.parseColor("#96C67C"));
            holder.caozuo.setVisibility(View.GONE);
            
            
            return convertView;
        }
        
        class ViewHolder {
        	private ImageView img;
            private TextView Name;
            private TextView Price;
            private TextView caozuo;
        }
        
    }
}
