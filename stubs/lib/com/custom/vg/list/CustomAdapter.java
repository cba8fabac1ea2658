// Stand-in for the com.custom.vg.list tag-list library: the adapter CustomListView shows.
package com.custom.vg.list;

import android.widget.BaseAdapter;

public abstract class CustomAdapter extends BaseAdapter {

    public CustomAdapter() {
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
