/*
 * Feeds a sticky-header grid: the apps fill the cells as AppGridViewItem views, and an
 * AppRecommendHeaderView sits above them. getHeaderId returns 0 for every position, so all cells
 * fall under one header section. Each getHeaderView call pushes the current recommend list, parent
 * pager and parent adapter view into the header. Set these before the grid builds its header.
 */
package com.hf.market.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hf.market.bean.App;
import com.hf.market.bean.AppRecommend;
import com.hf.market.viewholder.AppGridViewItem;
import com.hf.market.viewholder.AppGridViewItem_;
import com.hf.market.viewholder.AppRecommendHeaderView;
import com.hf.market.viewholder.AppRecommendHeaderView_;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AppStickHeaderGridViewAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter
{
	@RootContext
	Context			context;
	
	private List<App>	apps;
	private List<AppRecommend> recommends;
	
	private ViewPager		parentPager;
	private ViewGroup		parentAdapterView;

	public List<App> getApps() {
		return apps;
	}

	public void setApps(List<App> apps) {
		this.apps = apps;
	}
	
	public List<AppRecommend> getRecommends()
	{
		return recommends;
	}

	public void setRecommends(List<AppRecommend> recommends)
	{
		this.recommends = recommends;
	}

	@Override
	public int getCount()
	{
		// This count has no null check, so setApps must be called before the grid asks for its
		// size.
		return apps.size();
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
		AppGridViewItem holder;
		// A recycled cell is cast back to AppGridViewItem, so only cells built here may be reused.
		if (convertView==null) {
			holder = AppGridViewItem_.build(context);
		} else {
			holder = (AppGridViewItem)convertView;
		}
		
		holder.bindData(this.apps.get(position), position);
		
		return holder;
	}

	@Override
	public long getHeaderId(int position)
	{
		return 0;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		AppRecommendHeaderView headerView;
		
		if (convertView==null) {
			headerView = AppRecommendHeaderView_.build(context);
		} else {
			headerView = (AppRecommendHeaderView)convertView;
		}
		// The header is refreshed on every call, recycled or not, so later setter calls reach it
		// the next time the header is requested.
		headerView.setRecommends(this.recommends);
		headerView.setParentPager(this.parentPager, this.parentAdapterView);
		
		return headerView;
	}

	/**
	 * Stored only for the header, where it takes effect on the next getHeaderView call.
	 */
	public void setParentPager(ViewPager pager)
	{
		this.parentPager = pager;
	}

	public void setParentAdapterView(ViewGroup adapterView)
	{
		this.parentAdapterView = adapterView;
	}
}
