/*
 * Search entry screen that shows preset keywords as tappable tags above a text box.
 * AndroidAnnotations injects the views and then calls init(), which loads the keyword list from
 * DataProvider before building the TagsAdapter that reads it. A tag tap or the search button opens
 * SearchResultActivity with a keyword, and another button opens the downloads screen.
 */
package com.hf.market;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.vg.list.CustomAdapter;
import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.hf.market.bean.AppSearchKeyword;
import com.hf.market.provider.DataProvider;
import com.hf.mkqdkt.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 搜索界面
 *
 */
@EActivity(R.layout.act_search)
public class SearchActivity extends BaseActivity implements OnItemClickListener {

    @ViewById(R.id.lv_tags)
    CustomListView lv;

    @ViewById(R.id.edit_search)
    EditText editSearch;

    private TagsAdapter adapter;
    
    private List<AppSearchKeyword> tags;
    
    @AfterViews
    void init() {
        lv.setDividerWidth((int) getResources().getDimension(R.dimen.tags_divider_width));
        lv.setDividerHeight((int) getResources().getDimension(R.dimen.tags_divider_height));
        // Must run before the adapter is attached, since TagsAdapter reads the tags field
        // directly.
        initDatas();
        adapter = new TagsAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    private void initDatas() {
        tags = DataProvider.getInstance().getKeywords();
    }

    @Click(R.id.btn_downloads)
    void gotoDownload() {
        DownloadsActivity_.intent(this).start();
    }

    @Click(R.id.btn_search)
    void search() {
        String keyword = editSearch.getText().toString();
        // Blank or whitespace-only input is rejected, but the untrimmed text is what gets passed
        // on.
        if (keyword.trim().length() == 0) {
            toastHelper.show("请输入关键字！");
        } else {
            SearchResultActivity_.intent(this).keyword(keyword).start();

        }
    }

    @Click(R.id.btn_back)
    void back() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes tags directly, matching the adapter's getItem, and a null entry
        // opens nothing.
        AppSearchKeyword keyword = tags.get(position);
        if (keyword != null) {
            SearchResultActivity_.intent(this).keyword(keyword.getKeyword()).start();
        }
    }

    private class TagsAdapter extends CustomAdapter {

        public TagsAdapter(Context context) {
            super();
        }

        @Override
        public int getCount() {
            // A null keyword list shows zero tags instead of failing.
            return tags == null ? 0 : tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled tag views are reused, and only the text is rebound for each position.
            AppSearchKeyword keyword = tags.get(position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.holder_tags_item, parent, false);
            }

            TextView tv = (TextView)convertView.findViewById(R.id.tv_tag);
            tv.setText(keyword.getKeyword());
            return convertView;
        }
    }
}
