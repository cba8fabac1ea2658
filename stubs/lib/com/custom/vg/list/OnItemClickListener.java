// Stand-in for the com.custom.vg.list tag-list library: a tap on one of CustomListView's items.
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
