/*
 * Shows a paged list of SaleActive records for one SaleMan id, with a header of totals. onCreate
 * reads the intent extras, builds the views, then requests page 1 and the totals. Both replies
 * land on mHandler, told apart by what 0 for the list and 1 for the totals. isloading records
 * which action started the latest list request: 0 replaces the adapter, 1 clears and refills it,
 * and 2 appends and advances page. The optional nexter view opens SalemanNext with the same
 * SaleManCode.
 */
package com.hf.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.bean.SaleActive;
import com.hf.market.utils.JsonUtils;
import com.hf.market.utils.OkhttpUtils;
import com.hf.mkqdkt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class SaleManActive extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>{


    private ListView gv;
    private PullToRefreshListView refreshLayout;
    /**
     * page is the last page shown. Pull-up requests page+1, and only the parsed reply increments
     * the field.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Defaults to 0 when the "SaleManID" extra is absent; it is sent as userID for the list
     * request.
     */
    private int mSaleManID;
    private PriceAdpter adapter;
    private TextView text_activd;
    private TextView nexter;
    private String mSaleManCode;
    private boolean mNext;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saleman_activte);
        mSaleManID=getIntent().getIntExtra("SaleManID",0);
        mSaleManCode=getIntent().getStringExtra("SaleManCode");
        mTitle=getIntent().getStringExtra("title");
        // The "next" extra decides whether nexter is visible, and defaults to hidden.
        mNext=getIntent().getBooleanExtra("next",false);
        initView();
        getInfo(page);
        gettongjiInfo();
    }

    private void initView(){
        refreshLayout=(PullToRefreshListView) findViewById(R.id.lvuser_gridview);
        refreshLayout.setOnRefreshListener(this);
        // BOTH enables pull-down refresh and pull-up loading. The (false, true) proxy limits the
        // custom labels to the bottom pull-up indicator.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        refreshLayout.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载..");
        refreshLayout.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
        gv = refreshLayout.getRefreshableView();
        // Starts with an empty adapter so the list can draw before the first reply; the isloading
        // 0 branch later swaps in a new adapter.
        adapter=new PriceAdpter(this,new ArrayList<SaleActive>());
        gv.setAdapter(adapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        text_activd=(TextView)findViewById(R.id.text_activd);
        text_activd.setText(mTitle);
        tongji=(TextView)findViewById(R.id.tongji);
        nexter=(TextView)findViewById(R.id.nexter);
        // The header shows zeros until the what 1 reply fills in real totals.
        tongji.setText("用户量:"+0+"人\t|\t消费总计:"+0+"元");
        if(mNext){
            nexter.setVisibility(View.VISIBLE);
        }else{
            nexter.setVisibility(View.GONE);
        }
        nexter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(SaleManActive.this,SalemanNext.class);
                i.putExtra("SaleManCode",mSaleManCode);
                startActivity(i);

            }
        });
    }

    /**
     * The parameter shadows the field and does not change it. With field page 2, a pull-up sends
     * pageNo "3".
     */
    private void getInfo(int page){
        Map<String, String> map = new HashMap<>();
        map.put("pageNo",""+page);
        map.put("pageSize",""+pageSize);
        map.put("userID",""+mSaleManID);
        try {
            OkhttpUtils.doPostAsyn(SaleManActive.this, "http://203.0.113.10:9929/QAPI.asmx/SaleMan_UserActive",
                    map, mHandler,0);
        } catch (Exception e) {
        }
    }

    /**
     * Totals are requested by mSaleManCode, not by the numeric id, and arrive with what 1.
     */
    private void gettongjiInfo(){
        Map<String, String> map = new HashMap<>();
        map.put("code",mSaleManCode);
        try {
            OkhttpUtils.doPostAsyn(SaleManActive.this, "http://203.0.113.10:9929/QAPI.asmx/User_SaleMansTongji",
                    map, mHandler,1);
        } catch (Exception e) {
        }
    }

    private TextView tongji;

    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    String res=(String) msg.obj;
                    try {
                        JSONObject obj=new JSONObject(res);
                        // The value is discarded, but a missing TotalCount throws JSONException,
                        // so such a reply leaves the list unchanged.
                        obj.getString("TotalCount");
                        JSONArray rst=obj.getJSONArray("Rst");
                        List<SaleActive> apps=JsonUtils.stringToArray(rst.toString(),SaleActive[].class);
                        // isloading 0 is the initial load: the parsed list becomes the backing
                        // data of a new adapter.
                        if(isloading==0){
                            adapter=new PriceAdpter(SaleManActive.this,apps);
                            gv.setAdapter(adapter);
                        }else if(isloading==1){
                            adapter.clear();
                            adapter.appendData(apps);
                            // The pull indicator is closed one second later through a new Handler
                            // on the current looper, so the new rows render before it collapses.
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    refreshLayout.onRefreshComplete();
                                }
                            }.sendEmptyMessageDelayed(0, 1000);
                        }else if(isloading==2){
                            // page advances only here, after a pull-up reply has been parsed.
                            page++;
                            adapter.appendData(apps);
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    refreshLayout.onRefreshComplete();
                                }
                            }.sendEmptyMessageDelayed(0, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse failure the spinner still stops, so the list does not stay in
                        // the refreshing state.
                        refreshLayout.onRefreshComplete();
                        return;
                    } catch (RetrofitError error) {
                    }
                    break;
                // Reads TotalCount and Rst as strings for the header. Any failure, including bad
                // JSON, shows a toast and keeps the previous header text.
                case 1:
                    String res1=(String) msg.obj;
                    try {
                        JSONObject obj=new JSONObject(res1);
                        String totalCount=obj.getString("TotalCount");
                        String payTotal=obj.getString("Rst");
                        tongji.setText("用户量:"+totalCount+"人\t|\t消费总计:"+payTotal+"元");
                    }catch (Exception e){
                        Toast.makeText(SaleManActive.this, "获取数据失败", Toast.LENGTH_LONG).show();
                    }
            }
        }
    };
    /**
     * isloading starts at 0 for the onCreate load; the pull callbacks set it before each request.
     */
    private int isloading=0;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isloading=1;
        // Resetting page means the next pull-up asks for page 2, and branch 1 clears the adapter
        // before refilling it.
        page = 1;
        getInfo(page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only the request uses page+1; the field changes when the reply arrives.
        isloading=2;
        getInfo(page+1);
    }

    /**
     * mData ends up as the list passed to the constructor, not a copy. clear and appendData change
     * that list directly, for example the parsed list from branch 0.
     */
    class PriceAdpter extends BaseAdapter {
        private LayoutInflater inflater;
        public final int updateProgressCode=0;
        List<SaleActive> mData;
        private Context mContext;
        /**
         * A single holder field is reassigned on every getView call, so it always refers to the
         * row being bound.
         */
        ViewHolder holder;
        public PriceAdpter(Context context,List<SaleActive> data) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            if (mData == null) {
                mData = new ArrayList<SaleActive>();
            }
            mData=data;
        }

        public void clear(){
            mData.clear();
            notifyDataSetChanged();
        }

        public void dele(int i){
            mData.remove(i);
            notifyDataSetChanged();
        }

        public void appendData(List<SaleActive> data) {
            if (mData != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // getCount and getItem read mData directly, so they always match the list that clear
            // and appendData modify.
            return mData.size();
        }

        @Override
        public Object getItem(int pos) {
            return mData.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The row position serves as the id, so ids are not stable across clear or append.
            return pos;
        }

        /**
         * A row layout is inflated only when there is no recycled view. Its child views are cached
         * in a ViewHolder stored as the tag, and recycled rows reuse that holder.
         */
        @Override
        public View getView(final int pos, View convertView, ViewGroup arg2) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sale_man_active_item,
                        null);
                holder = new ViewHolder();
                holder.content_view = (TextView) convertView
                        .findViewById(R.id.content_view);
                holder.price_view = (TextView) convertView
                        .findViewById(R.id.price_view);
                holder.paytype_view = (TextView) convertView
                        .findViewById(R.id.paytype_view);
                holder.title_view = (TextView) convertView
                        .findViewById(R.id.title_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binds Ename to the title, UserName to the content, PayCount with a currency prefix
            // to the price, and DownCount with a count suffix to the payment-type view.
            SaleActive app = (SaleActive) getItem(pos);
            holder.title_view.setText(app.getEname());
            holder.content_view.setText(app.getUserName());
            holder.price_view.setText("￥ " + app.getPayCount());
            holder.paytype_view.setText(app.getDownCount() + "次");
            return convertView;
        }

        class ViewHolder {
            private TextView title_view;
            private TextView content_view;
            private TextView price_view;
            private TextView paytype_view;
        }
    }

}
