/*
 * A download-manager page that inflates its layout and puts the upgrade list and the uninstall
 * list into its two containers as child fragments, only once.
 */
package com.hf.market;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hf.mkqdkt.R;

/**
 * 下载管理的第三页：可升级的应用和已安装的应用
 */
public class Downloaded_Installed extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_downloaded_installed, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The pager may destroy this view and build it again: the child fragments are added once.
		if (getChildFragmentManager().findFragmentById(R.id.upgrade_container) == null) {
			// Both fragments go in one transaction, so finding the upgrade fragment is enough to
			// know the uninstall one exists too.
			getChildFragmentManager().beginTransaction()
					.add(R.id.upgrade_container, UpgradeFragment_.builder().build())
					.add(R.id.uninstall_container, UninstallFragment_.builder().build())
					.commit();
		}
	}
}
