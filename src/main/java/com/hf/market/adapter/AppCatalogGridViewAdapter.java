/*
 * Feeds a grid of AppCatalog entries to an AdapterView. A caller sets the list with setCatalogs,
 * and the view then asks getCount and getView. getView reuses or builds an AppCatalogGridViewItem
 * and binds the entry at that position to it.
 */
package com.hf.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hf.market.bean.AppCatalog;
import com.hf.market.viewholder.AppCatalogGridViewItem;
import com.hf.market.viewholder.AppCatalogGridViewItem_;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AppCatalogGridViewAdapter extends BaseAdapter
{
	@RootContext
	Context				context;

	private List<AppCatalog>	catalogs;

	public List<AppCatalog> getCatalogs()
	{
		return catalogs;
	}

	public void setCatalogs(List<AppCatalog> catalogs)
	{
		// Only the reference is stored, so the grid shows a new list only after the caller calls
		// notifyDataSetChanged.
		this.catalogs = catalogs;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the grid can be attached before setCatalogs is called.
		return catalogs == null ? 0 : catalogs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return catalogs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AppCatalogGridViewItem holder;

		// A recycled view is cast back to AppCatalogGridViewItem, so the grid may only hand back
		// views this adapter built.
		if (convertView == null)
		{
			holder = AppCatalogGridViewItem_.build(context);
		}
		else
		{
			holder = (AppCatalogGridViewItem) convertView;
		}

		holder.bind(catalogs.get(position), position);

		return holder;
	}

}
