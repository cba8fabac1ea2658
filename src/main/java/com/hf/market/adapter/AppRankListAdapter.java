/*
 * Backs a ranked list of apps. setApps supplies the data. getView reuses or builds an
 * AppRankListItem and binds the App, its position and the show-rank flag.
 */
package com.hf.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hf.market.bean.App;
import com.hf.market.viewholder.AppRankListItem;
import com.hf.market.viewholder.AppRankListItem_;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AppRankListAdapter extends BaseAdapter
{
	@RootContext
	Context					context;

	private List<App>		apps;
	/**
	 * Defaults to true, so rows show their rank unless setShowRank(false) is called; getView
	 * passes the flag to every row it binds.
	 */
	private boolean			isShowRank	= true;

	public void setApps(List<App> apps)
	{
		this.apps = apps;
	}

	public void setShowRank(boolean isShowRank)
	{
		this.isShowRank = isShowRank;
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
		AppRankListItem holder;

		// Recycled rows are cast back to AppRankListItem, so the list may only recycle rows built
		// here.
		if (convertView == null)
		{
			holder = AppRankListItem_.build(context);
		}
		else
		{
			holder = (AppRankListItem) convertView;
		}

		holder.bind(apps.get(position), position, isShowRank);

		return holder;
	}

}
