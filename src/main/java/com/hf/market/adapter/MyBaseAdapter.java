/*
 * A generic list adapter over a context and a data list. Subclasses supply rows through getHolder,
 * and getView reuses a recycled row as the holder type or asks for a new one, then binds the item
 * at that position.
 */
package com.hf.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows are MyBaseAdapterHolder views made by getHolder and bound through
 * MyBaseAdapterHolder.bind.
 */
public abstract class MyBaseAdapter<T, H extends MyBaseAdapterHolder<T>> extends BaseAdapter
{
	private Context	context;

	private List<T>	datas;

	public MyBaseAdapter(Context context, List<T> datas)
	{
		this.context = context;
		this.datas = datas;
	}

	public Context getContext()
	{
		return context;
	}

	/**
	 * Makes a new row view.
	 */
	public abstract H getHolder();

	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the row position.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The unchecked cast holds only while every recycled view came from getHolder.
		H holder = convertView == null ? getHolder() : (H) convertView;
		// The holder receives the position, the item and the adapter itself.
		holder.bind(position, datas.get(position), this);
		return holder;
	}
}
