/*
 * Wraps a seven-item adapter into rows of three cells. It checks the row count, that a tap on a
 * cell reports that item's own position and id, and how a reused full row shows the short last
 * row.
 */
package com.hf.market.ui;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListAsGridBaseAdapterTest {
	int clicked = -1;

	@Test
	public void rowsOfCellsReportItemPosition() {
		ListAsGridBaseAdapter a = new ListAsGridBaseAdapter(RuntimeEnvironment.getApplication()) {
			public int getItemCount() { return 7; }
			protected View getItemView(int p, View v, ViewGroup parent) {
				TextView t = v != null ? (TextView) v : new TextView(parent.getContext());
				t.setText("" + p);
				return t;
			}
			public Object getItem(int p) { return p; }
			public long getItemId(int p) { return p * 10; }
		};
		a.setNumColumns(3);
		// Rows are 7 / 3 rounded up, which gives 3.
		assertEquals(3, a.getCount());
		a.setOnGridClickListener(new GridItemClickListener() {
			public void onGridItemClicked(View v, int position, long itemId) {
				// Ids are position × 10, so this proves the id comes from getItemId for the same
				// position.
				assertEquals(position * 10, itemId);
				clicked = position;
			}
		});
		ViewGroup full = (ViewGroup) a.getView(1, null, null);
		assertEquals(3, full.getChildCount());
		// Row 1, cell 2 is item 1 × 3 + 2 = 5.
		full.getChildAt(2).performClick();
		assertEquals(5, clicked);
		// the last row reuses a full one: one cell shown, the spare ones hidden
		ViewGroup last = (ViewGroup) a.getView(2, full, null);
		// Row 2 begins at item 2 × 3 = 6, which is the last item.
		assertEquals("6", ((TextView) last.getChildAt(0)).getText().toString());
		assertEquals(View.INVISIBLE, last.getChildAt(1).getVisibility());
		last.getChildAt(0).performClick();
		assertEquals(6, clicked);
	}
}
