/*
 * Lists installed packages, one PackageInfo per row. setPackageInfos supplies the data. getView
 * reuses or builds an AppUninstallListItem and binds the package at that position.
 */
package com.hf.market.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hf.market.viewholder.AppUninstallListItem;
import com.hf.market.viewholder.AppUninstallListItem_;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AppUninstallListAdapter extends BaseAdapter
{
	@RootContext
	Context					context;

	private List<PackageInfo>		packageInfos;

	public void setPackageInfos(List<PackageInfo> packageInfos)
	{
		this.packageInfos = packageInfos;
	}

	@Override
	public int getCount()
	{
		// A null list shows as empty, so the list can be attached before setPackageInfos.
		return packageInfos == null ? 0 : packageInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return packageInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AppUninstallListItem holder;

		// Recycled rows are cast back to AppUninstallListItem, so the list may only recycle rows
		// built here.
		if (convertView == null)
		{
			holder = AppUninstallListItem_.build(context);
		}
		else
		{
			holder = (AppUninstallListItem) convertView;
		}

		holder.bind(packageInfos.get(position));

		return holder;
	}

}
