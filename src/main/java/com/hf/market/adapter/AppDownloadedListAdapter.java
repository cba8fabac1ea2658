/*
 * Backs a list of downloaded apps. setApps supplies the data. getView reuses or builds a
 * DownloadedAppListItem and binds the App at that position, passing this adapter so the row can
 * reach it.
 */
package com.hf.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hf.market.bean.App;
import com.hf.market.viewholder.DownloadedAppListItem;
import com.hf.market.viewholder.DownloadedAppListItem_;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AppDownloadedListAdapter extends BaseAdapter
{
	@RootContext
	Context				context;

	private List<App>		apps;

	public void setApps(List<App> apps)
	{
		this.apps = apps;
	}

	@Override
	public int getCount()
	{
		// A null list shows as empty, so the list can be attached before setApps.
		return apps == null ? 0 : apps.size();
	}

	@Override
	public Object getItem(int position)
	{
		return apps.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DownloadedAppListItem holder;

		// Recycled rows are cast back to DownloadedAppListItem, so the list may only recycle rows
		// built here.
		if (convertView == null)
		{
			holder = DownloadedAppListItem_.build(context);
		}
		else
		{
			holder = (DownloadedAppListItem) convertView;
		}

		holder.bind(apps.get(position), position, this);

		return holder;
	}

}
