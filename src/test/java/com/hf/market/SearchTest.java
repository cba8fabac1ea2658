/*
 * Tests search from the main screen's search button. Queries typed in SearchActivity, or taken
 * from its tag row, open SearchResultActivity. results waits for that screen and reads app names
 * from its adapter in order. The result screen can search again from its own field, and the two
 * screens reject empty input with different toasts.
 */
package com.hf.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hf.market.bean.App;
import com.hf.mkqdkt.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends JobTestBase {

	private Activity openSearch() {
		signIn("13800000005", "123456");
		click(R.id.btn_search);
		Activity search = host.runUntil(SearchActivity.class, 3000);
		assertTrue(search instanceof SearchActivity);
		return search;
	}

	/**
	 * Waits for the result screen, then 1.5 s for its load. It reads names in adapter order, so
	 * toString gives a stable "[a, b]" form.
	 */
	private List<String> results() {
		SearchResultActivity result = (SearchResultActivity) host.runUntil(SearchResultActivity.class, 3000);
		host.run(1500);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < result.adapter.getCount(); i++)
			names.add(((App) result.adapter.getItem(i)).getName());
		return names;
	}

	@Test
	public void queryShowsMatchingApps() {
		Activity search = openSearch();
		((EditText) search.findViewById(R.id.edit_search)).setText("认识");
		click(R.id.btn_search);
		List<String> names = results();
		// The query 认识 matches exactly two seeded names.
		assertEquals(2, names.size());
		assertTrue(names.contains("认识笔画") && names.contains("11-20的认识"));
	}

	@Test
	public void emptyQueryIsRefused() {
		Activity search = openSearch();
		((EditText) search.findViewById(R.id.edit_search)).setText("  ");
		click(R.id.btn_search);
		host.run(300);
		assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof SearchActivity);
	}

	@Test
	public void tagTapSearchesItsKeyword() {
		Activity search = openSearch();
		ViewGroup tags = (ViewGroup) search.findViewById(R.id.lv_tags);
		// The tag row holds four tags, and the third one searches 长度.
		assertEquals(4, tags.getChildCount());
		tags.getChildAt(2).performClick(); // 长度
		assertEquals("[长度单位]", results().toString());
		EditText edit = (EditText) host.top().findViewById(R.id.edit_search);
		// The result screen shows the tag's keyword in its own search field.
		assertEquals("长度", edit.getText().toString());
		// the result screen searches again from its own field
		edit.setText("社区");
		click(R.id.btn_search);
		assertEquals("[在社区]", results().toString());
		// Empty input on the result screen is refused with its own toast text, which differs from
		// SearchActivity's.
		edit.setText("");
		click(R.id.btn_search);
		host.run(300);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
	}
}
