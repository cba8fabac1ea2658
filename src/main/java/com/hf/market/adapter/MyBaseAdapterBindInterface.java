/*
 * Contract for a row view that fills itself from one data item, given its position and the adapter
 * that owns it.
 */
package com.hf.market.adapter;

import android.widget.BaseAdapter;

public interface MyBaseAdapterBindInterface<T>
{
	void bind(int position, T data, BaseAdapter adapter);
}
