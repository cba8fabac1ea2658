/*
 * Loads pages of comments (Dis records) from a remote endpoint into a pull-to-refresh list, and
 * lets the user delete a comment by tapping it. getDisc and delDisc post asynchronously through
 * OkhttpUtils, and their replies come back to mHandler as message 0 (a page of comments) or
 * message 1 (a delete result). The pull callbacks set isloading before each request, and the
 * handler uses it to choose between building a new adapter, replacing the adapter's contents, or
 * appending to them. initView must run before the first getDisc, because the handler uses
 * refreshLayout, gv and adapter.
 */
package com.hf.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.bean.Dis;
import com.hf.market.utils.JsonUtils;
import com.hf.market.utils.OkhttpUtils;
import com.hf.mkqdkt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * OnRefreshListener2 gives separate pull-down and pull-up callbacks, and initView enables both
 * with Mode.BOTH.
 */
public class DisList extends Activity  implements PullToRefreshBase.OnRefreshListener2<ListView> {


    private PullToRefreshListView refreshLayout;
    private ListView gv;
    private CommentListViewAdapter adapter;

    private DisplayImageOptions displayImageOptions;//图片预加载配置
    private LinearLayout lay_loading;
    /**
     * This is the last page actually appended. It advances only when a pull-up reply succeeds, so
     * after a failed pull-up the next one asks for the same page again.
     */
    private int page = 1;//评论分页加载，显示的页
    private int pageSize = 20;//每页显示评论的数目
    private int gameID;//游戏ID
    private String userID;//登录ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dis_list);
        initView();
        // These options are shared by every row's avatar load in getView, and bj_app_icon is shown
        // while loading, on failure and for an empty URI.
        displayImageOptions = MyApplication.getDefaultImageOptions()
                .showImageForEmptyUri(R.drawable.bj_app_icon)
                .showImageOnFail(R.drawable.bj_app_icon)
                .showImageOnLoading(R.drawable.bj_app_icon)
                .delayBeforeLoading(100)//100毫秒后才去加载图片
                .build();
        // isloading is still 0 at this point, so the reply builds a fresh adapter.
        getDisc(page);
    }

    /**
     * The parameter shadows the page field: onPullUpToRefresh passes page + 1 here without
     * changing the field.
     */
    private void getDisc(int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userID", userID);
        map.put("gameID", 0 + "");
        map.put("pageNo", page + "");
        map.put("pageSize", pageSize + "");
        try {
            // The reply is posted to mHandler with what = 0, which routes it to the list-loading
            // case.
            OkhttpUtils.doPostAsyn(this, "http://203.0.113.10:9929/QAPI.asmx/Game_Disc", map, mHandler, 0 );
        } catch (Exception e) {
        }
    }


    /**
     * Nothing sets this back to 0, so after the first pull every reply goes down the pull-down or
     * pull-up branch.
     */
    private int isloading = 0;//0初始加载数据  1：下拉加载  2：上拉加载
    /**
     * Created in a field initializer while the Activity is being built on the main thread, so it
     * runs on the main looper and can touch the views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String res = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(res);
                        String  isSuccess  = obj.getString("IsSuccess");

                        // optJSONArray returns null when "Rst" is missing or is not an array, and
                        // the check below treats that the same as a false IsSuccess.
                        JSONArray rst = obj.optJSONArray("Rst");
                        // On failure only the refresh indicator is closed, and the rows already
                        // shown stay in place.
                        if(isSuccess.equals("false") || rst == null){
                            Toast.makeText(DisList.this,"获取数据失败",Toast.LENGTH_LONG).show();
                            refreshLayout.onRefreshComplete();
                        }else{
                            List<Dis> apps = JsonUtils.stringToArray(rst.toString(),Dis[].class);
                            if (isloading == 0) {
                                // Replaces the empty adapter from initView. The parsed list
                                // becomes the adapter's storage, so later clear, append and remove
                                // calls change that list.
                                adapter = new CommentListViewAdapter(DisList.this, apps);
                                gv.setAdapter(adapter);
                            }else if(isloading==1){
                            // Pull-down: the old rows are cleared and the new page is appended, so
                            // only page 1 remains (onPullDownToRefresh has already reset page to
                            // 1).
                            adapter.clear();
                            adapter.appendData(apps);
                            // A new main-thread Handler closes the refresh indicator 1000 ms
                            // later, so the indicator stays visible briefly after the data
                            // arrives.
                            new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    refreshLayout.onRefreshComplete();
                                }
                            }.sendEmptyMessageDelayed(0,1000);
                        }else if(isloading == 2){
                            // Example: with page at 1, a pull-up requests page 2, and on success
                            // the field becomes 2, so the next pull-up requests page 3.
                            page = page + 1;
                            adapter.appendData(apps);
                            new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    refreshLayout.onRefreshComplete();
                                }
                            }.sendEmptyMessageDelayed(0,1000);
                        }
                     }
                    } catch (JSONException e) {
                      e.printStackTrace();
                      // A malformed reply still closes the indicator, so the list does not stay
                      // stuck in the refreshing state.
                      refreshLayout.onRefreshComplete();
                    }catch(RetrofitError e){
                    }
                    break;
                // This is the reply to delDisc. The row has already been removed from the adapter
                // before this reply arrives.
                case 1:
                    String ress = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(ress);
                        String isSuccess =  obj.getString("IsSuccess");
                        // getString throws if "ErrorMsg" is absent. The JSONException catch then
                        // only logs, and no toast is shown.
                        String errorMsg  =  obj.getString("ErrorMsg");
                        if(isSuccess.equals("true")){
                            Toast.makeText(DisList.this,"删除成功",Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(DisList.this,"删除失败："+errorMsg,Toast.LENGTH_LONG).show();
                            // A failed delete reloads page 1 through the pull-down path, which
                            // brings back the row that was removed locally.
                            onPullDownToRefresh(refreshLayout);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };




    /**
     * The comment id is posted, and the reply arrives at mHandler with what = 1.
     */
    private void delDisc(int disID) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("disID", disID+"");
        try {
            OkhttpUtils.doPostAsyn(this, "http://203.0.113.10:9929/QAPI.asmx/Game_DelDisc", map, mHandler, 1 );
        } catch (Exception e) {
        }
    }

    private void initView() {
        // The stored user id from the "user" preferences is sent with every page request.
        userID = this.getSharedPreferences("user", MODE_PRIVATE).getString("userId", "");
        refreshLayout = (PullToRefreshListView) this.findViewById(R.id.lv_gridview);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) targets only the end (pull-up) loading layout, so
        // only the pull-up labels are changed.
        refreshLayout.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        refreshLayout.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载..");
        refreshLayout.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
        gv = refreshLayout.getRefreshableView();
        // The list gets an empty adapter at once, so taps and pulls have an adapter to work with
        // before the first reply replaces it.
        gv.setAdapter(adapter = new CommentListViewAdapter(this, new ArrayList<Dis>()));
        super.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DisList.this.finish();
            }
        });

        //管理评论的删除
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The ListView's positions count header views, so the header count is subtracted;
                // with one header, tapping pos 1 gives index 0.
                final int position = pos - gv.getHeaderViewsCount();
                final Dis ds = (Dis)adapter.getItem(position);
                AlertDialog.Builder builder   = new AlertDialog.Builder(DisList.this) ;
                builder.setTitle("提示");
                builder.setMessage("删除当前评论？");
                builder.setInverseBackgroundForced(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delDisc(ds.getID());
                        // The row is removed right away without waiting for the server, and a
                        // failed delete restores it by reloading (see message 1).
                        adapter.remove(position);
                    }
                });
                builder.setNegativeButton("取消",null);
                builder.create().show();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isloading = 1;
        // Resetting page means later pull-ups continue from page 2 after a reload.
        page = 1;
        getDisc(page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isloading = 2;
        // Only the request uses page + 1; the field itself is advanced in the handler once the
        // reply succeeds.
        getDisc(page + 1);
    }







    /**
     * This is an inner, non-static class, so getView can read the activity's displayImageOptions.
     */
    public class CommentListViewAdapter extends BaseAdapter {
        private Context context;
        private List<Dis> comment = new ArrayList<Dis>();
        private LinearLayout layout;
        private LayoutInflater inflater;

        public CommentListViewAdapter(Context context, List<Dis> comment) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // The list passed in is kept, not copied, so clear, append and remove change the
            // caller's list.
            this.comment = comment;
        }

        public void clear(){
            comment.clear();
            notifyDataSetChanged();
        }

        public void appendData(List<Dis> data){
            if(comment!=null){
                comment.addAll(data);
            }
            notifyDataSetChanged();
        }

        public void remove(int i){
            this.comment.remove(i);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return comment.size();
        }

        @Override
        public Object getItem(int position) {
            return comment.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across clear or remove.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // once for each inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.comment_list_item, null);
                holder = new ViewHolder();
                holder.headImage = (ImageView) convertView.findViewById(R.id.detals_userHeadimage);
                holder.good = (ImageView) convertView.findViewById(R.id.good);
                holder.good_num = (TextView) convertView.findViewById(R.id.good_num);
                holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
                holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Dis c = (Dis) getItem(position);
            holder.nickName.setText(c.getEName());//昵称
            holder.time.setText(c.getTime());
            holder.comment_content.setText(c.getComment());
            holder.good_num.setText(c.getLaud()+"");
            // Rows are recycled, so both branches must set the button's enabled state and
            // background; otherwise a row could keep the state of the comment it showed before.
            if(c.getIsLaund().equals("true")){//当前登录用户点过赞
                holder.good.setEnabled(false);
                holder.good.setBackgroundResource(R.drawable.fqx);

            }else{
                holder.good.setEnabled(true);
                holder.good.setBackgroundResource(R.drawable.fqy);
            }

            ImageLoader.getInstance().displayImage(c.getHeadImage(), holder.headImage, displayImageOptions);
            holder.good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });

            return convertView;
        }

        class ViewHolder {
            private TextView comment_content;
            private ImageView good;
            private TextView good_num;
            private TextView nickName;
            private TextView time;
            private ImageView headImage;
        }
    }


}
