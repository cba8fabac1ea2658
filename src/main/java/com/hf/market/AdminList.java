/*
 * Lists administrator accounts and lets the user revoke ordinary administrators. get() posts to
 * User_Administrators under code 0, and handler case 0 turns the Rst array into UserInfo rows for
 * AdminAdpter. A revoke tap calls set(), which posts the stored user id and the row's user name
 * under code 1. Case 1 shows a toast and, on success, calls get() again so the list reloads. Both
 * requests share one handler and are told apart only by msg.what.
 */
package com.hf.market;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.market.bean.UserInfo;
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
import org.json.JSONObject;

public class AdminList extends Activity {
	private ListView gv;
	private AdminAdpter adapter;
	/**
	 * Placeholder settings for avatar images, read by AdminAdpter.getView for every row.
	 */
	private DisplayImageOptions displayImageOptions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_adminlist);
		initView();
		get();
		// These options are built after get() has started, which still works. The reply comes
		// through the main-thread handler, so it cannot be processed before onCreate returns, and
		// the options therefore exist before any getView call.
		displayImageOptions = MyApplication.getDefaultImageOptions()
				.showImageForEmptyUri(R.drawable.aio_image_default_round)
				.showImageOnFail(R.drawable.aio_image_default_round)
				.showImageOnLoading(R.drawable.aio_image_default_round)
				.delayBeforeLoading(100).build();
	}

	private void initView() {
		gv = (ListView) findViewById(R.id.adminlist_gridview);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	/**
	 * Reloads the whole list. It runs at startup and again after every successful revoke.
	 */
	void get() {
		try {
			HttpUtils.doPostAsyn(AdminList.this,
					"http://203.0.113.1:9929/QAPI.asmx/User_Administrators",
					null, handler, 0);
		} catch (Exception e) {
		}
	}

    protected void set(String mobile) {

        // The current user's id comes from the "user" preferences under key userId, with a default
        // value when the key is absent.
        SharedPreferences sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
        String userID = sp.getString("userId", "");
        Map<String,String> map = new HashMap<>();

        // Sent as the form fields userID and mobile; the reply reaches the same handler under code
        // 1.
        map.put("userID",userID);
        map.put("mobile",mobile);
        try {
            HttpUtils.doPostAsyn(AdminList.this,
                    "http://203.0.113.1:9929/QAPI.asmx/User_setAdmin",
                    map, handler, 1);
        } catch (Exception e) {
        }
    }

    private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(json);
					// getString throws when IsSuccess is missing, which lands in the catch and
					// shows the same failure toast. Only the exact text "false" stops early; any
					// other value goes on to parse Rst.
					String isSuccess = obj.getString("IsSuccess");
					if (isSuccess.equals("false")) {
						Toast.makeText(AdminList.this, "获取数据失败", Toast.LENGTH_LONG).show();
						return;
					}
					JSONArray rst = obj.getJSONArray("Rst");
					List<UserInfo> apps = JsonUtils.stringToArray(
							rst.toString(), UserInfo[].class);
					adapter = new AdminAdpter(AdminList.this, apps);
					gv.setAdapter(adapter);
				} catch (Exception e) {
					Toast.makeText(AdminList.this, "获取数据失败", Toast.LENGTH_LONG).show();
				}
				break;

			case 1:
				String jsons = (String) msg.obj;
				try {
					JSONObject jo = new JSONObject(jsons);
					String IsSuccess = jo.getString("IsSuccess");
					// optString returns empty text when ErrorMsg is absent, so the failure toast
					// can be blank.
					String ErrorMsg = jo.optString("ErrorMsg");
					// Only the literal "true" counts as success, and success triggers get() to
					// refresh the list.
					if ("true".equals(IsSuccess)) {
                        Toast.makeText(AdminList.this, "操作成功", Toast.LENGTH_LONG).show();
                        get();
					} else {
						Toast.makeText(AdminList.this, ErrorMsg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(AdminList.this, "操作失败", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Adapter over the UserInfo list from the handler. It keeps the list it is given, not a copy.
	 */
	class AdminAdpter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		List<UserInfo> mData;

		public AdminAdpter(Context context, List<UserInfo> data) {

			this.mContext = context;
			inflater = LayoutInflater.from(context);
			if (mData == null) {
				mData = new ArrayList();
			}
			mData = data;
		}

		public final int updateProgressCode = 0;

		public void clear() {
			mData.clear();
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
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// View-holder pattern: findViewById runs only when a row is first inflated, and
			// recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.admin_item, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.img_view);
				holder.Name = (TextView) convertView
						.findViewById(R.id.Name_view);

				holder.Price = (TextView) convertView
						.findViewById(R.id.price_view);
                holder.caozuo = (TextView) convertView
                        .findViewById(R.id.caozuo_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final UserInfo app = (UserInfo) getItem(pos);
			holder.Name.setText("" + app.getEname());

            // Role 3 gets a coloured name and no revoke button; every other role gets a black name
            // and a visible button. Both branches set the colour and visibility, so a recycled row
            // never keeps the previous row's state.
            if(app.UserRole == 3)
            {
                holder.Price.setText("超级管理员 ");
                holder.Name.setTextColor(Color.parseColor("#FF6666"));
                holder.caozuo.setVisibility(View.GONE);
            }else {
                holder.Price.setText("普通管理员 ");
                holder.Name.setTextColor(Color.parseColor("#000000"));
                holder.caozuo.setVisibility(View.VISIBLE);
                holder.caozuo.setText("撤 销");
            }
			ImageLoader.getInstance().displayImage(app.getHeadImage(),
					holder.img, displayImageOptions);
            // The listener is replaced on every bind, so a recycled row revokes the user it now
            // shows; it passes getUserName() as the mobile field.
            holder.caozuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    set(app.getUserName());

                }
            });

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
