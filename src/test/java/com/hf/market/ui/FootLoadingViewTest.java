/*
 * Drives a footer view through its loading, success, end and error states. It checks which states
 * count as busy, what text each shows, and that a tap reloads only from the error state.
 */
package com.hf.market.ui;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.hf.mkqdkt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FootLoadingViewTest {
	int reloads;

	@Test
	public void statesAndReloadTap() {
		final FootLoadingView v = FootLoadingView_.build(RuntimeEnvironment.getApplication());
		TextView text = (TextView) v.findViewById(R.id.foot_text);
		v.setListener(new FootLoadingView.ReloadingListener() {
			public void onReloading() {
				// The listener sees the view as not busy. By the time performClick returns, the
				// view is loading again and shows the loading text set earlier.
				assertFalse(v.isLoadingOrErrorOrEnd());
				reloads++;
			}
		});
		assertFalse(v.isLoadingOrErrorOrEnd());
		v.setLoadingText("正在搜索中...");
		v.loading();
		assertTrue(v.isLoadingOrErrorOrEnd());
		assertEquals("正在搜索中...", text.getText().toString());
		v.performClick();
		assertEquals(0, reloads);
		v.success();
		assertFalse(v.isLoadingOrErrorOrEnd());
		v.setNoDataText("无");
		v.end();
		assertTrue(v.isLoadingOrErrorOrEnd());
		assertEquals("无", text.getText().toString());
		v.error();
		assertTrue(v.isLoadingOrErrorOrEnd());
		v.performClick();
		assertEquals(1, reloads);
		assertTrue(v.isLoadingOrErrorOrEnd());
		assertEquals("正在搜索中...", text.getText().toString());
	}
}
