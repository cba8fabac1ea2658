/*
 * Shows the comments for one game, chosen by the gameID intent extra, in a list the user can pull
 * down to reload or pull up for the next page, and lets the user post a new comment. Both requests
 * go through OkhttpUtils.doPostAsyn with mHandler and a message code: 0 for a page of comments, 1
 * for posting. The handler parses the JSON reply and uses isloading to decide how to apply a page:
 * 0 builds a new adapter, 1 clears and refills it, and 2 appends and advances page. After a
 * successful post it runs a pull-down reload so the new comment appears. CommentListViewAdapter
 * draws each Dis with avatar, nickname, time, text and like count.
 */
package com.hf.market;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
 * 游戏评论界面
 */
public class DisDetails extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private EditText comment;
    private TextView subit;
    private ListView gv;
    /**
     * page is the last page shown. Pull-up requests page + 1 and advances page only when that
     * reply is applied; pull-down resets page to 1.
     */
    private int page = 1;
    private int pageSize = 12;
    private CommentListViewAdapter adapter;
    private int gameID;
    private String userID;
    private DisplayImageOptions displayImageOptions;
    private LinearLayout lay_loading;
    private PullToRefreshListView refreshLayout;
    /**
     * Handles replies on the main thread, so it can update views; msg.obj is cast to the raw
     * response string.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String res = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(res);
                        // getString throws JSONException when IsSuccess is missing, which is
                        // caught below. optJSONArray returns null when Rst is missing or is not an
                        // array, and that counts as a failure.
                        String isSuccess = obj.getString("IsSuccess");
                        JSONArray rst = obj.optJSONArray("Rst");
                        if (isSuccess.equals("false") || rst == null) {
                            Toast.makeText(DisDetails.this, "获取数据失败", Toast.LENGTH_LONG).show();
                            refreshLayout.onRefreshComplete();
                        } else {
                            List<Dis> apps = JsonUtils.stringToArray(rst.toString(), Dis[].class);
                            // Mode 0 is the first load from onCreate: a new adapter is built
                            // around the parsed list and set on the list view.
                            if (isloading == 0) {
                                adapter = new CommentListViewAdapter(DisDetails.this, apps);
                                gv.setAdapter(adapter);
                            } else if (isloading == 1) {
                                adapter.clear();
                                adapter.appendData(apps);
                                // A new handler on the same thread calls onRefreshComplete after
                                // 1000 ms, so the indicator ends one second after the rows change.
                                Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        refreshLayout.onRefreshComplete();
                                    }
                                };
                                handler.sendEmptyMessageDelayed(0, 1000);
                            } else if (isloading == 2) {
                                // page goes up only after the next page parses. With page 1 shown,
                                // pull-up asks for 2 and a good reply sets page to 2; a failed
                                // pull-up asks for 2 again next time.
                                page++;
                                adapter.appendData(apps);
                                Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        refreshLayout.onRefreshComplete();
                                    }
                                };
                                handler.sendEmptyMessageDelayed(0, 1000);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        refreshLayout.onRefreshComplete();
                    } catch (RetrofitError e) {
                    }
                    break;
                case 1:
                    String ress = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(ress);
                        String isSuccess = obj.getString("IsSuccess");
                        // Both IsSuccess and ErrorMsg are read before branching. On failure the
                        // server's ErrorMsg is appended to the toast.
                        String errorMsg = obj.getString("ErrorMsg");
                        if (isSuccess.equals("true")) {
                            Toast.makeText(DisDetails.this, "发表成功", Toast.LENGTH_LONG).show();
                            // Reloads from page 1 in pull-down mode so the list includes the new
                            // comment.
                            onPullDownToRefresh(refreshLayout);
                        } else {
                            Toast.makeText(DisDetails.this, "发表失败：" + errorMsg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Mode of the comment request in flight: 0 for the first load, 1 for a pull-down reload, 2 for
     * the next page. It is set before each request and read when the reply arrives.
     */
    private int isloading = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dis_details);
        // gameID is 0 when the extra is absent.
        gameID = getIntent().getIntExtra("gameID", 0);
        // initView must run before getDisc, because it loads userID and creates refreshLayout,
        // which the handler uses.
        initView();
        // The placeholder icon is shown while an avatar loads, when it fails and when its URL is
        // empty; each load starts after a 100 ms delay.
        displayImageOptions = MyApplication.getDefaultImageOptions()
                .showImageForEmptyUri(R.drawable.bj_app_icon).showImageOnFail(R.drawable.bj_app_icon)
                .showImageOnLoading(R.drawable.bj_app_icon).delayBeforeLoading(100).build();
        getDisc(page);
    }

    /**
     * The parameter hides the page field, so callers choose which page to request and the field
     * stays unchanged here.
     */
    private void getDisc(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("userID", userID);
        map.put("gameID", gameID + "");
        map.put("pageNo", page + "");
        map.put("pageSize", pageSize + "");
        try {
            OkhttpUtils.doPostAsyn(DisDetails.this, "http://203.0.113.1:9929/QAPI.asmx/Game_Disc", map, mHandler, 0);
        } catch (Exception e) {
        }
    }

    private void initView() {
        SharedPreferences pf = getSharedPreferences("user", MODE_PRIVATE);
        // Empty when no user is stored; it is sent unchanged in both requests.
        userID = pf.getString("userId", "");
        refreshLayout = (PullToRefreshListView) findViewById(R.id.lv_gridview);
        refreshLayout.setOnRefreshListener(this);
        // BOTH turns on pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh); the
        // labels below change only the pull-up loading layout.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        refreshLayout.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载..");
        refreshLayout.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
        gv = refreshLayout.getRefreshableView();
        // An empty adapter is set at once so the list has one before the first reply arrives; mode
        // 0 later replaces it.
        gv.setAdapter(adapter = new CommentListViewAdapter(this, new ArrayList<Dis>()));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisDetails.this.finish();
            }
        });
        comment = (EditText) findViewById(R.id.bdl_yewu_number_text);
        subit = (TextView) findViewById(R.id.bdl_set_but);
        subit.setOnClickListener(new View.OnClickListener() {
            private String cimment;

            @Override
            public void onClick(View v) {
                cimment = comment.getText().toString();
                // Only fully empty input is rejected; whitespace-only text is still posted.
                if (cimment.equals("")) {
                    Toast.makeText(DisDetails.this, "未填写评论内容", Toast.LENGTH_LONG).show();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("userID", userID);
                    map.put("gameID", gameID + "");
                    map.put("comment", cimment);
                    try {
                        // Message code 1 sends the reply to the posting branch of mHandler.
                        OkhttpUtils.doPostAsyn(DisDetails.this, "http://203.0.113.1:9929/QAPI.asmx/User_Discuss", map, mHandler, 1);
                    } catch (Exception e) {
                    }
                }

            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // isloading is set before the request so the handler knows to clear and refill.
        isloading = 1;
        page = 1;
        getDisc(page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isloading = 2;
        // Requests the next page without changing page; the handler increments it on success.
        getDisc(page + 1);
    }

    /**
     * 讨论列表适配器
     */
    public class CommentListViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Dis> comment = new ArrayList<>();
        private Context context;
        private LinearLayout layout;

        /**
         * Keeps the given list by reference, so clear and appendData change the caller's list.
         */
        public CommentListViewAdapter(Context context, List<Dis> comment) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.comment = comment;
        }

        public void clear() {
            comment.clear();
            notifyDataSetChanged();
        }

        public void appendData(List<Dis> data) {
            // addAll throws if data is null; the adapter is notified whether or not anything was
            // added.
            if (comment != null) {
                comment.addAll(data);
            }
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
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its subviews cached in a ViewHolder tag; a recycled row
            // reuses its holder, so every field must be set again for the new item.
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
            Dis c = (Dis) getItem(position);
            holder.nickName.setText(c.getEName());
            holder.time.setText(c.getTime());
            holder.comment_content.setText(c.getComment());
            holder.good_num.setText(c.getLaud() + "");
            // IsLaund is compared with the string "true". A liked comment gets a disabled like
            // icon with fqx, otherwise an enabled one with fqy; both branches set the state
            // because the row may be recycled.
            if (c.getIsLaund().equals("true")) {
                holder.good.setEnabled(false);
                holder.good.setBackgroundResource(R.drawable.fqx);
            } else {
                holder.good.setEnabled(true);
                holder.good.setBackgroundResource(R.drawable.fqy);
            }
            // The avatar loads asynchronously with the activity's displayImageOptions.
            ImageLoader.getInstance().displayImage(c.getHeadImage(), holder.headImage, displayImageOptions);
            // A new listener is set on every bind, replacing the one from the row's previous item.
            holder.good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        /**
         * Caches a row's subviews so findViewById runs only when the row is first inflated.
         */
        class ViewHolder {
            private ImageView headImage;
            private TextView nickName;
            private TextView comment_content;
            private TextView time;
            private ImageView good;
            private TextView good_num;
        }
    }
}
