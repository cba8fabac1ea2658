/*
 * Shows a paged grid of games with their prices and lets the user change one price through a
 * dialog. The list request and the price update both go out through HttpUtils.doPostAsyn with
 * mHandler and a what code, and mHandler parses the JSON reply under code 0 (list) or 1 (update).
 * The isloading field is set before each list request and tells the handler whether to install a
 * new adapter, clear and refill it, or append and advance page. A price edit is written into the
 * shown App at once and then sent; a rejected or unreadable update reply triggers a pull-down
 * refresh that reloads page 1.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hf.market.bean.App;
import com.hf.market.utils.HttpUtils;
import com.hf.market.utils.JsonUtils;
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

public class SetPrice extends Activity implements PullToRefreshBase.OnRefreshListener2<ScrollView>{
		private PullToRefreshScrollView refreshLayout;
		private GridView gv;
		/**
		 * Last page merged into the grid: reset to 1 on pull-down and incremented only after a
		 * pull-up reply is appended, so a failed load-more asks for the same page again.
		 */
		private int page=1;
		/**
		 * Sent as pageSize; after the first load a pull-up sends pageNo 2 with pageSize 12.
		 */
		private int pageSize=12;
		private LinearLayout lay_loading;
		private ScrollView scrollView;
		private PriceAdpter adapter;
		private DisplayImageOptions displayImageOptions;
		private View dialogView;
		private EditText editPriceEt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setprice);
		initView();
		// This first request is sent while isloading is still 0, so its reply builds a fresh
		// adapter instead of appending.
		getGamePrice(page);
		// The placeholder icon is used while loading, on failure and for an empty URL; getView
		// passes these options when rows are drawn.
		displayImageOptions=MyApplication.getDefaultImageOptions().showImageForEmptyUri(R.drawable.bj_app_icon)
				.showImageOnFail(R.drawable.bj_app_icon).showImageOnLoading(R.drawable.bj_app_icon).delayBeforeLoading(100).build();
	}
	

	/* 获取游戏信息 */
		private void getGamePrice(int page_){
			Map<String,String> map=new HashMap<String, String>();
			map.put("pageNo", page_+"");
			map.put("pageSize", pageSize+"");
			try {
				// What code 0 matches the list branch of mHandler; how the reply is merged depends
				// on isloading, which the caller sets.
				HttpUtils.doPostAsyn(SetPrice.this,"http://203.0.113.1:9929/QAPI.asmx/Game_Price", map, mHandler, 0);
			} catch (Exception e) {
				
			}
		}
		
		private void initView(){
			editPriceEt=new EditText(this);
			refreshLayout=(PullToRefreshScrollView)findViewById(R.id.img_scrollView);
			refreshLayout.setOnRefreshListener(this);
			// BOTH enables pull-down to reload and pull-up to load the next page.
			refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
			// The proxy for the end only (false, true), so these labels change the pull-up footer,
			// not the pull-down header.
			refreshLayout.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
			refreshLayout.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载..");
			refreshLayout.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
			scrollView=refreshLayout.getRefreshableView();
			scrollView.smoothScrollTo(0, 0);
			gv=(GridView)findViewById(R.id.img_gridview);
			lay_loading=(LinearLayout)findViewById(R.id.lay_loading);
			// Starts with an empty list so the grid has an adapter before any reply arrives.
			adapter=new PriceAdpter(this, new ArrayList<App>());
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// getItem returns the App object the adapter holds, so resetPrice edits the
					// shown row directly.
					App app=(App)adapter.getItem(position);
					SetPrice.this.resetPrice(app);
				}
				
			});
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SetPrice.this.finish();
				}
			});
		};
		
		/**
		 * Each call inflates a new dialog view, so text typed in an earlier dialog does not carry
		 * over.
		 */
		protected void resetPrice(final App app) {
			dialogView=LayoutInflater.from(SetPrice.this).inflate(R.layout.price_dialog_view, null);
			final EditText etDialogPrice=(EditText)dialogView.findViewById(R.id.editText_dialogNickname);
			final AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setView(dialogView);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final String price=etDialogPrice.getText().toString().trim();
					// Input is trimmed first, so blank or whitespace-only input is refused with a
					// toast before anything changes.
					if (price.equals("")) {
						Toast.makeText(SetPrice.this, "未输入价格", Toast.LENGTH_LONG).show();
						return;
					}
					int newPrice;
					try {
						// Only whole numbers pass: "15" gives 15, while "15.5" or a value above
						// Integer.MAX_VALUE throws and is refused with a toast.
						newPrice=Integer.parseInt(price);
					} catch (NumberFormatException e) {
						Toast.makeText(SetPrice.this, "价格无效", Toast.LENGTH_LONG).show();
						return;
					}
					// The price is stored in the App's isFree field, which getView shows, and the
					// grid is redrawn before the server answers; if the save fails, case 1 of
					// mHandler reloads the list.
					app.setIsFree(newPrice);
					adapter.notifyDataSetChanged();
					editGamePrice(app,newPrice);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
		}

		protected void editGamePrice(App app, int price) {
			// User id saved under "user" preferences; when none is stored, an empty string is
			// sent.
			String userID=getSharedPreferences("user", MODE_PRIVATE).getString("userId", "");
			Map<String,String> parmersEditGamePrice=new HashMap<String, String>();
			parmersEditGamePrice.put("userID", userID);
			parmersEditGamePrice.put("gameID", app.getId()+"");
			parmersEditGamePrice.put("price", price+"");
			try {
				// What code 1 matches the update branch of mHandler.
				HttpUtils.doPostAsyn(SetPrice.this, "http://203.0.113.1:9929/QAPI.asmx/User_setPrice", parmersEditGamePrice, mHandler, 1);
			} catch (Exception e) {
				
			}
		}


		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// isloading 1 makes the reply clear and refill the adapter; page goes back to 1 so
			// later pull-ups continue from page 2.
			isloading=1;
			page=1;
			getGamePrice(page);
			
		}


		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			isloading=2;
			// Asks for the next page without changing page; the handler increments page only once
			// this reply has been appended.
			getGamePrice(page+1);
		}

		
		
		//------------------------------解析Json返回-----------------------
		private Handler mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// msg.what is the code sent with the request and msg.obj the reply text: 0 for the
				// game list, 1 for a price update.
				switch (msg.what) {
				case 0://获得游戏价格
					String res=(String)msg.obj;
					try {
						JSONObject obj=new JSONObject(res);
						String isSuccess=obj.getString("IsSuccess");
						// IsSuccess is compared as text, so only the string false counts as
						// failure; the indicator is stopped so it does not keep spinning.
						if (isSuccess.equals("false")) {
							Toast.makeText(SetPrice.this, "获取数据失败", Toast.LENGTH_LONG).show();
							refreshLayout.onRefreshComplete();
							return;
							}
						JSONArray rst=obj.getJSONArray("Rst");
						List<App> apps=JsonUtils.stringToArray(rst.toString(), App[].class);
						if (isloading==0) {//首次
						// On the first load the parsed list backs a new adapter that replaces the
						// empty one from initView; the click listener reads the adapter field and
						// so uses the new one.
						adapter=new PriceAdpter(SetPrice.this, apps);
						gv.setAdapter(adapter);
						}else if (isloading==1) {//下拉刷新
							scrollView.smoothScrollTo(0, 0);
							adapter.clear();
							adapter.appendData(apps);

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									refreshLayout.onRefreshComplete();

								}
							};
							// The refresh indicator is closed one second later through a one-off
							// Handler on the main thread.
							handler.sendEmptyMessageDelayed(0, 1 * 1000);
						}else if (isloading==2) {//加载更多
							lay_loading.setVisibility(View.GONE);
							// Example: with page 1, a pull-up requests 2, this reply is appended
							// and page becomes 2, so the next pull-up requests 3.
							page++;
							adapter.appendData(apps);

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									refreshLayout.onRefreshComplete();
								}
							};
							handler.sendEmptyMessageDelayed(0, 1 * 1000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply still ends the refresh so the indicator stops.
						refreshLayout.onRefreshComplete();
					}catch (RetrofitError error) {
					}
					break;
				case 1:
                    String ress=(String)msg.obj;
                    System.out.println("ress:"+ress);
                    try {
						JSONObject obj=new JSONObject(ress);
						String isSuccess=obj.getString("IsSuccess");
						// optString gives an empty string when ErrorMsg is absent, so the failure
						// toast still shows.
						String errorMsg=obj.optString("ErrorMsg");
						if (isSuccess.equals("true")) {
							Toast.makeText(SetPrice.this, "更改成功", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(SetPrice.this, "更改失败："+errorMsg, Toast.LENGTH_LONG).show();
							// A rejected update reloads page 1, so the price that resetPrice wrote
							// is replaced by the server's list.
							onPullDownToRefresh(refreshLayout);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onPullDownToRefresh(refreshLayout);
					}
					break;

				}
			}
		};
		
		/**
		 * Load mode read by mHandler: 0 before any pull, 1 after pull-down, 2 after pull-up; it is
		 * never reset, so later replies reuse the last mode.
		 */
		private int isloading=0;
		class PriceAdpter extends BaseAdapter{

			public final int updateProgressCode = 0;
			private Context mContext;
			private LayoutInflater inflater;
			List<App> mData;
			ViewHolder holder;
			/**
			 * The given list itself becomes the backing list, so clear and appendData change the
			 * caller's list.
			 */
			public PriceAdpter(Context context,List<App> data) {
				mContext = context;
				inflater = LayoutInflater.from(context);
				if (mData == null) {
					mData = new ArrayList<App>();
				}
				mData = data;
			}
			public void clear() {
				mData.clear();
				notifyDataSetChanged();
			}

			public void dele(int i){
				mData.remove(i);
				notifyDataSetChanged();
			}

			/**
			 * 添加数据列表
			 */
			public void appendData(List<App> data) {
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
				return pos;
			}

			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				// Rows are recycled: a view is inflated only when none is offered, and its child
				// views are cached in a ViewHolder stored as the view's tag.
				if (convertView==null) {
					convertView=inflater.inflate(R.layout.edit_price_item, null);
					holder=new ViewHolder();
					holder.img=(ImageView)convertView.findViewById(R.id.img_view);
					holder.Name=(TextView)convertView.findViewById(R.id.Name_view);
					holder.Price=(TextView)convertView.findViewById(R.id.price_view);
					convertView.setTag(holder);
				}else {
					holder=(ViewHolder)convertView.getTag();
				}
				App app=(App)getItem(pos);
				ImageLoader.getInstance().displayImage(app.getPicUrl(), holder.img, displayImageOptions);
				holder.Name.setText(app.getName()+"\t科目:"+app.getDesc());
				// Shows getIsFree, the field that resetPrice writes the new price into.
				holder.Price.setText("当前价格："+app.getIsFree()+"元");
				return convertView;
			}
			class ViewHolder{
				private ImageView img;
				private TextView Name;
				private TextView Price;
			}
		}
}
