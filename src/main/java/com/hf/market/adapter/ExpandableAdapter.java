/*
 * Groups come from titles and children from the GInfo at the same index. Each child line is built
 * on demand from seven getters of that GInfo. Group and child rows are plain TextViews from
 * platform layouts, so the list only displays figures and nothing can be selected.
 */
package com.hf.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.hf.market.bean.GInfo;

import java.util.List;

/**
 * The admin statistics: one group per period title, its children the figures of that period's
 * GInfo (the same position in infos), one "label：value" line each.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter
{
	/**
	 * Index i here must name the figure at index i of the values array in getChild.
	 */
	private static final String[]	LABELS	= { "注册用户", "注册累计", "上期余额", "充值金额", "免费下载", "充值人数", "总下载量" };

	private LayoutInflater	inflater;

	private List<String>	titles;

	private List<GInfo>		infos;

	public ExpandableAdapter(Context context, List<String> titles, List<GInfo> infos)
	{
		this.inflater = LayoutInflater.from(context);
		this.titles = titles;
		this.infos = infos;
	}

	@Override
	public int getGroupCount()
	{
		return titles.size();
	}

	/**
	 * Example: with 3 titles and 2 infos, groups 0 and 1 have 7 children each and group 2 has
	 * none.
	 */
	@Override
	public int getChildrenCount(int groupPosition)
	{
		// a period the server sent no figures for has none
		return groupPosition < infos.size() ? LABELS.length : 0;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return titles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		GInfo g = infos.get(groupPosition);
		// Example: childPosition 3 with getChargeCount() = 120 gives "充值金额：120", with a full-width
		// colon.
		int[] values = { g.getRegCount(), g.getRegTotalCount(), g.getLastCount(), g.getChargeCount(), g.getUnChangeCount(), g.getPTotal(), g.getDownTotal() };
		return LABELS[childPosition] + "：" + values[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		// Ids are plain positions.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		return text(convertView, parent, android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		return text(convertView, parent, android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// No child reacts to taps.
		return false;
	}

	private View text(View convertView, ViewGroup parent, int layout, Object text)
	{
		// Both layouts used here have a TextView as root, so the cast holds for new and recycled
		// views.
		TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(layout, parent, false));
		view.setText(text.toString());
		return view;
	}
}
