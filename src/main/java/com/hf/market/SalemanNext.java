/*
 * Lists the second-level salesmen under the salesman whose code arrives in the SaleManCode extra.
 * onCreate reads that code before wiring the views and calling get(), which posts it to the server
 * with what code 0. The handler parses the reply into the AdminAdpter grid. Tapping a cell opens
 * SaleManActive for that salesman with next set to false.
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
 * 二级业务员列表
 */

public class SalemanNext extends Activity {

	private GridView gv;
	private AdminAdpter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_salemannext);
		// Read before get() runs, since get() sends this code as its only parameter.
		mSaleManCode = getIntent().getStringExtra("SaleManCode");
		initView();
		get();
	}
	private String phoneValue;
	private String codeValue;
	private void initView() {
		gv = (GridView) findViewById(R.id.alsemanlist_gridview);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    SalemanNext.this.finish();
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserInfo u = (UserInfo) adapter.getItem(position);
				Intent i = new Intent(SalemanNext.this,SaleManActive.class);
				i.putExtra("title", "二级业务员业绩");
				// false here, where SalemanList sends true for its own entries.
				i.putExtra("next", false);
				i.putExtra("SaleManID", u.getID());
				i.putExtra("SaleManCode", u.getCode());
				startActivity(i);
			}
		});


	}
	private String mSaleManCode;
	/**
	 * Built on the main thread while the activity is constructed, so replies are handled on the UI
	 * thread. This screen only sends requests with what 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(json);
					String isSuccess = obj.getString("IsSuccess");
					// Only the literal false is a failure. A missing Rst or a malformed body is
					// caught below and shows the same toast.
					if (isSuccess.equals("false")) {
						Toast.makeText(SalemanNext.this, "获取数据失败", Toast.LENGTH_LONG).show();
					} else {
						JSONArray rst = obj.getJSONArray("Rst");
						List<UserInfo> apps=JsonUtils.stringToArray(rst.toString(), UserInfo[].class);
						// The first reply creates the adapter. Later replies clear its list and
						// refill it, so the grid always shows the newest result.
						if (adapter == null) {
							adapter = new AdminAdpter(SalemanNext.this, apps);
							gv.setAdapter(adapter);
						} else {
							adapter.clear();
							adapter.appendData(apps);
						}
					}
				} catch (Exception e) {
					Toast.makeText(SalemanNext.this, "获取数据失败", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};
	void get() {
		try {
	        Map<String, String> map = new HashMap<String, String>();
	        // String concatenation turns a missing extra into the text null instead of throwing.
	        map.put("code", ""+mSaleManCode);
			HttpUtils.doPostAsyn(SalemanNext.this,
					"http://203.0.113.10:9929/QAPI.asmx/User_SaleMans2",
					map, handler, 0);
		} catch (Exception e) {
		}
	}
	class AdminAdpter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		List<UserInfo> mData;

		/**
		 * Keeps the caller's list itself, so clear() and appendData() edit the parsed list in
		 * place.
		 */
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
		 * Removes by position; the index must be between 0 and getCount() minus 1.
		 */
		public void dele(int i) {
			mData.remove(i);
			notifyDataSetChanged();
		}

		public void appendData(List<UserInfo> data) {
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
			// Ids are just positions and do not follow a row across refreshes.
			return pos;
		}

		final public int updateProgressCode = 0;
		ViewHolder holder;

        @Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// Child views are looked up only for newly inflated cells; recycled cells reuse the
			// ViewHolder stored in their tag.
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
			// Two lines: the invitation code, then the count from getMark(), e.g. 邀请码:AB12 and
			// 推广5人 for code AB12 with mark 5.
			holder.Price.setText("邀请码:"+app.getCode()+"\n推广"+app.getMark()+"人");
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
