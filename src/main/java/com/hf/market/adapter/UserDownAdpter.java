/*
 * Shows per-user download statistics, one row per DownInfo: the mobile number, the total,
 * per-subject counts, the free count and a paid count derived from them. clear, dele and
 * appendData change the list in place and call notifyDataSetChanged so the list view redraws.
 * getView reuses the holder tagged on a recycled row.
 */
package com.hf.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hf.market.bean.DownInfo;
import com.hf.mkqdkt.R;

import java.util.ArrayList;
import java.util.List;

public class UserDownAdpter extends BaseAdapter{
	List<DownInfo> mData;
	private LayoutInflater inflater;
    public final int updateProgressCode=0;
    /**
     * Holder of the row bound most recently; this one shared field is reassigned on every getView
     * call.
     */
    ViewHolder holder;
    private Context mContext;
	public UserDownAdpter(Context context,List<DownInfo> data){
		this.mContext = context;
        inflater = LayoutInflater.from(context);
        if(mData == null)
            mData = new ArrayList<DownInfo>();
        // The caller's own list is stored, so clear, dele and appendData also change the caller's
        // list.
        mData = data;
	}
    public void clear(){
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes by position; a position outside 0..size-1 throws IndexOutOfBoundsException from
     * List.remove.
     */
    public void dele(int i){
        mData.remove(i);
        notifyDataSetChanged();
    }

    public void appendData(List<DownInfo> data) {
        // When mData is null the new data is dropped, but the view is still notified.
        if (mData != null)
            mData.addAll(data);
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
		// The position doubles as the id, so ids shift after dele removes an earlier row.
		return pos;
	}
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.user_down_item, null);
			holder = new ViewHolder();
			holder.mpbile = (TextView) convertView.findViewById(R.id.mpbile);
			holder.info_tv1 = (TextView) convertView.findViewById(R.id.info_tv1);
        	holder.info_tv2 = (TextView) convertView.findViewById(R.id.info_tv2);
        	holder.info_tv3 = (TextView) convertView.findViewById(R.id.info_tv3);
			holder.info_tv4 = (TextView) convertView.findViewById(R.id.info_tv4);
			holder.info_tv5 = (TextView) convertView.findViewById(R.id.info_tv5);
			holder.info_tv6 = (TextView) convertView.findViewById(R.id.info_tv6);
			holder.info_tv7 = (TextView) convertView.findViewById(R.id.info_tv7);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		DownInfo d = (DownInfo) getItem(pos);
		holder.mpbile.setText("用户:"+d.getMobile());
		holder.info_tv7.setText("总下载:"+d.getTotalCount());
		holder.info_tv1.setText("语文\n"+d.getYuwenCount());
		holder.info_tv2.setText("数学\n"+d.getShuxueCount());
		holder.info_tv3.setText("英语\n"+d.getEnglishCount());
		holder.info_tv4.setText("课外\n"+d.getKewaiCount());
		holder.info_tv5.setText("免费\n"+d.getFreeCount());
		// The paid count is not stored but derived: a total of 12 with 5 free shows "付费\n7".
		holder.info_tv6.setText("付费\n"+(d.getTotalCount()-d.getFreeCount()));
		return convertView;
	}
	class ViewHolder{
		private TextView mpbile;
		private TextView info_tv1;
        private TextView info_tv2;
    	private TextView info_tv3;
    	private TextView info_tv4;
    	private TextView info_tv5;
    	private TextView info_tv6;
    	private TextView info_tv7;
	}
}
