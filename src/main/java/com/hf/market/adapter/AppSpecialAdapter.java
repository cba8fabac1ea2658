/*
 * Backs a list of AppSpecial entries. setSepcials supplies the data. getView reuses or builds a
 * SpecialItemViewHolder and binds the entry at that position.
 */
package com.hf.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hf.market.bean.AppSpecial;
import com.hf.market.viewholder.SpecialItemViewHolder;
import com.hf.market.viewholder.SpecialItemViewHolder_;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AppSpecialAdapter extends BaseAdapter
{
	@RootContext
	Context				context;

	private List<AppSpecial>	specials;

	public void setSepcials(List<AppSpecial> specials)
	{
		this.specials = specials;
	}

	@Override
	public int getCount()
	{
		// A null list shows as empty, so the list can be attached before setSepcials.
		return specials == null ? 0 : specials.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.specials.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SpecialItemViewHolder holder;

		// Recycled rows are cast back to SpecialItemViewHolder, so the list may only recycle rows
		// built here.
		if (convertView == null)
		{
			holder = SpecialItemViewHolder_.build(context);
		}
		else
		{
			holder = (SpecialItemViewHolder) convertView;
		}

		holder.bind(this.specials.get(position), position);

		return holder;
	}

}
