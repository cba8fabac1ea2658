/*
 * Hosts a TestEssenceFragment in the container view once the layout is bound, replacing any
 * fragment already there.
 */
package com.hf.market;

import android.support.v4.app.FragmentActivity;

import com.hf.mkqdkt.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.frag_test)
public class TestActivity extends FragmentActivity {
	@AfterViews
	void init() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, TestEssenceFragment_.builder().build()).commit();
	}
}
