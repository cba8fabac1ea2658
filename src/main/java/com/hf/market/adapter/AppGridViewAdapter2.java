/*
 * Supplies App cells to the ListAsGridBaseAdapter base class. It reports the number of cells
 * through getItemCount and builds each cell in getItemView. A passed-in AppGridViewItem2 is reused
 * and bound to the App at that position. setApps supplies the data, and the recommend list, parent
 * pager and parent adapter view have their own setters.
 */
package com.hf.market.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.hf.market.bean.App;
import com.hf.market.bean.AppRecommend;
import com.hf.market.ui.ListAsGridBaseAdapter;
import com.hf.market.viewholder.AppGridViewItem2;
import com.hf.market.viewholder.AppGridViewItem2_;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AppGridViewAdapter2 extends ListAsGridBaseAdapter
{
	/**
	 * AndroidAnnotations injects the bean's root context here; getItemView uses it to build new
	 * cells.
	 */
	@RootContext
	Context				context;

	private List<App>			apps;
	private List<AppRecommend>	recommends;

	private ViewPager			parentPager;
	private ViewGroup			parentAdapterView;

	/**
	 * The constructor's context goes to the base class and is separate from the injected field
	 * above.
	 */
	public AppGridViewAdapter2(Context context)
	{
		super(context);
	}

	public List<App> getApps()
	{
		return apps;
	}

	public void setApps(List<App> apps)
	{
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
	public Object getItem(int position)
	{
		return apps.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	public void setParentPager(ViewPager pager)
	{
		this.parentPager = pager;
	}

	public void setParentAdapterView(ViewGroup adapterView)
	{
		this.parentAdapterView = adapterView;
	}
	
	@Override
	public int getItemCount()
	{
		// A null list yields zero cells, so the grid can be shown before setApps.
		return apps == null ? 0 : apps.size();
	}

	@Override
	protected View getItemView(int position, View view, ViewGroup parent)
	{
		AppGridViewItem2 holder;
		// A reused view is cast back to AppGridViewItem2, so only cells built here may come back
		// through this parameter.
		if (view == null)
		{
			holder = AppGridViewItem2_.build(context);
		}
		else
		{
			holder = (AppGridViewItem2) view;
		}
		
		holder.bindData(this.apps.get(position), position);
		
		return holder;
	}

}
