/*
 * Implemented by screens that react to grid cell taps; itemId comes from the adapter's getItemId.
 */
package com.hf.market.ui;

import android.view.View;

/**
 * Receives a tap on one cell of a ListAsGridBaseAdapter: the cell, its item position and item id.
 */
public interface GridItemClickListener {

	void onGridItemClicked(View v, int position, long itemId);
}
