/*
 * Lists AppUpgradeInfo entries through MyBaseAdapter. The context and data go to the base class,
 * and each getHolder call builds a new AppUpgradeListItem_ holder.
 */
package com.hf.market.adapter;

import android.content.Context;

import com.hf.market.bean.AppUpgradeInfo;
import com.hf.market.viewholder.AppUpgradeListItem_;

import java.util.List;

public class AppUpgradeListAdapter extends MyBaseAdapter<AppUpgradeInfo, MyBaseAdapterHolder<AppUpgradeInfo>>
{

	public AppUpgradeListAdapter(Context context, List<AppUpgradeInfo> datas)
	{
		super(context, datas);
	}

	@Override
	public MyBaseAdapterHolder<AppUpgradeInfo> getHolder()
	{
		return AppUpgradeListItem_.build(getContext());
	}

}
