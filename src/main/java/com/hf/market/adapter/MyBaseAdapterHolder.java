/*
 * Base row view for adapter holders: a LinearLayout that implements the bind contract with an
 * empty default.
 */
package com.hf.market.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class MyBaseAdapterHolder<T> extends LinearLayout implements MyBaseAdapterBindInterface<T>
{

	public MyBaseAdapterHolder(Context context)
	{
		super(context);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
	}

	/**
	 * Does nothing by default, so a subclass that does not override it shows no data.
	 */
	@Override
	public void bind(int position, T data, BaseAdapter adapter)
	{
	}

}
