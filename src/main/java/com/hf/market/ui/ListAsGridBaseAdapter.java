/*
 * Subclasses supply the item count and the cell views. getCount turns items into rows, and getView
 * fills each row's slots, handing a recycled row's cells back to getItemView. setNumColumns
 * refreshes the list. The click listener is read at tap time, so it may be set after rows exist.
 */
package com.hf.market.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Shows getItemCount() items as a grid inside a ListView: each list row is a horizontal
 * LinearLayout of setNumColumns() cells made by getItemView. A tap on a cell goes to the
 * GridItemClickListener with the item's position, not the row's.
 */
public abstract class ListAsGridBaseAdapter extends BaseAdapter {

	private Context context;

	private int numColumns = 1;

	private GridItemClickListener onGridClickListener;

	public ListAsGridBaseAdapter(Context context) {
		this.context = context;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		notifyDataSetChanged();
	}

	public void setOnGridClickListener(GridItemClickListener listener) {
		this.onGridClickListener = listener;
	}

	/** The number of items (cells), not rows. */
	public abstract int getItemCount();

	/** Makes the cell of an item, or rebinds view, the cell this row showed before (or null). */
	protected abstract View getItemView(int position, View view, ViewGroup parent);

	/**
	 * Rounds up: 7 items in 3 columns give 3 rows, with one item in the last; 0 items give 0 rows.
	 */
	@Override
	public int getCount() {
		// the last row may be only partly filled
		return (getItemCount() + numColumns - 1) / numColumns;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			// each column gets an equal share of the row, so all numColumns cells fit its width
			row.setWeightSum(numColumns);
		}
		for (int i = 0; i < numColumns; i++) {
			// Item index from row and column: row 2, column 1, with 3 columns, is item 7.
			final int itemPosition = position * numColumns + i;
			View old = i < row.getChildCount() ? row.getChildAt(i) : null;
			if (itemPosition >= getItemCount()) {
				// a reused row keeps its spare cells hidden
				if (old != null)
					old.setVisibility(View.INVISIBLE);
				continue;
			}
			View cell = getItemView(itemPosition, old, row);
			// A new view replaces the old one at the same index, so column order is kept.
			if (cell != old) {
				if (old != null)
					row.removeViewAt(i);
				row.addView(cell, i);
			}
			// Made visible again, because a recycled row may have hidden this slot while it showed
			// a shorter last row.
			cell.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams) cell.getLayoutParams()).width = 0;
			((LinearLayout.LayoutParams) cell.getLayoutParams()).weight = 1;
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onGridClickListener != null)
						onGridClickListener.onGridItemClicked(v, itemPosition, getItemId(itemPosition));
				}
			});
		}
		return row;
	}
}
