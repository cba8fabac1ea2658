/*
 * Binds one installed app's upgrade entry to a list row and drives its single action button. bind
 * first fills the icon, title, version and update details from the upgrade info. It then looks up
 * a download record in the shared download manager by package name, and that record's state
 * overrides the button's label and background. A click reads the same stored upgradeInfo and,
 * depending on the download state, pauses, resumes, installs, starts a download or launches the
 * installed app. bind must run before any click, because upgrade depends on the field that bind
 * sets.
 */
package com.hf.market.viewholder;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hf.market.adapter.MyBaseAdapterHolder;
import com.hf.market.bean.App;
import com.hf.market.bean.AppUpgradeInfo;
import com.hf.market.download.Core;
import com.hf.market.download.FileDownloadManager;
import com.hf.market.utils.DownloadHelper;
import com.hf.market.utils.PackageUtils;
import com.hf.market.utils.StringUtils;
import com.hf.mkqdkt.R;

import java.text.SimpleDateFormat;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.holder_app_list_upgrade_item)
public class AppUpgradeListItem extends MyBaseAdapterHolder<AppUpgradeInfo> {

    public AppUpgradeListItem(Context context) {
	super(context);
    }

    @ViewById(R.id.list_img)
    ImageView imgView;
    @ViewById(R.id.list_title)
    TextView titleView;
    @ViewById(R.id.list_desc)
    TextView descView;
    @ViewById(R.id.list_update_time)
    TextView updateTimeView;
    @ViewById(R.id.list_update_content)
    TextView updateContentView;
    @ViewById(R.id.btn_upgrade)
    Button btnUpgrade;

    private AppUpgradeInfo upgradeInfo;
    private FileDownloadManager fileDownloadManager = Core.getInstance().getFileDownloadManager();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    @Override
    public void bind(int pos, AppUpgradeInfo appInfo, BaseAdapter adapter) {
	// Stored so that upgrade() can act on this row's data later; the click handler has no other
	// way to reach it.
	this.upgradeInfo = appInfo;
	imgView.setImageDrawable(appInfo.getIcon(getContext()));
	titleView.setText(appInfo.getTitle(getContext()));
	descView.setText(appInfo.getPackageInfo().versionName);
	// The time and content views are reset to defaults first, because they are only filled below
	// when an update exists and the values are non-null; without the reset a reused row would keep
	// the previous entry's text.
	updateTimeView.setText("");
	updateContentView.setText("无更新内容");

	if (appInfo.isNeedUpdate()) {
	    btnUpgrade.setBackgroundResource(R.drawable.sel_btn_blue);
	    // Example: installed version 1.0 with server version 1.2 shows "1.0 更新至 1.2|" followed by
	    // the formatted file size.
	    descView.setText(appInfo.getPackageInfo().versionName + " 更新至 " + appInfo.getApp().getVersionName() + "|"
		    + StringUtils.formatFileSize(appInfo.getApp().getFileSize()));
	    if (appInfo.getApp().getApkUpdateTime() != null) {
		updateTimeView.setText(dateFormat.format(appInfo.getApp().getApkUpdateTime()));
	    }
	    if (appInfo.getApp().getUpdateContent() != null) {
		updateContentView.setText(appInfo.getApp().getUpdateContent());
	    }
	    btnUpgrade.setText("升级");
	} else {
	    btnUpgrade.setText("启动");
	    descView.setText(appInfo.getPackageInfo().versionName);
	    btnUpgrade.setBackgroundResource(R.drawable.sel_btn_install_red);
	}

	// A download record found by the installed package name replaces the app on appInfo, so its
	// live state and progress drive the button. The replacement stays on appInfo for later binds
	// and clicks.
	App app = fileDownloadManager.getByPackageName(appInfo.getPackageInfo().packageName);
	if (app != null) {
	    appInfo.setApp(app);
	}

	app = appInfo.getApp();
	if (app != null) {
	    // A finished download always shows the install label, whatever its state value.
	    if (app.isFinished()) {
		btnUpgrade.setText("安装");
		btnUpgrade.setBackgroundResource(R.drawable.sel_btn_install_red);
	    } else {
		switch (app.getState()) {
		case 0:// 等待
		    btnUpgrade.setText("等待下载");
		    break;
		case 1:// 连接中
		    btnUpgrade.setText("连接中");
		    break;
		case 2:// 下载中
		    // Shows progress as the percentage of bytes downloaded so far against the total size.
		    btnUpgrade.setText(StringUtils.formatPercent(app.getCurLength(), app.getSize()));
		    break;
		case 3:// 暂停
		    btnUpgrade.setText("暂停中");
		    break;
		case 4:// 下载完成
		    btnUpgrade.setText("安装");
		    btnUpgrade.setBackgroundResource(R.drawable.sel_btn_install_red);
		    break;
		case 5:
		    btnUpgrade.setText("下载失败");
		    break;
		// Any state outside 0 to 5 falls back to the same upgrade or launch choice made earlier
		// from isNeedUpdate.
		default:
		    if (appInfo.isNeedUpdate()) {
			btnUpgrade.setBackgroundResource(R.drawable.sel_btn_blue);
			btnUpgrade.setText("升级");
		    } else {
			btnUpgrade.setText("启动");
			btnUpgrade.setBackgroundResource(R.drawable.sel_btn_install_red);
		    }
		    break;
		}
	    }
	}
    }

    @Click(R.id.btn_upgrade)
    void upgrade() {
	App app = upgradeInfo.getApp();
	if (upgradeInfo.getApp() != null) {
	    // Each state maps to the action its label from bind advertises.
	    switch (app.getState()) {
	    // A waiting download only refreshes the label; nothing is sent to the download manager.
	    case 0:// 等待
		btnUpgrade.setText("等待下载");
		break;
	    case 1:// 连接中
	    // Connecting and downloading both pause.
	    case 2:// 下载中
		fileDownloadManager.pauseResouseDownload(app);
		break;
	    case 3:// 暂停
		fileDownloadManager.resumeResourceDownload(app);
		break;
	    case 4:// 下载完成
		PackageUtils.installPackage(getContext(), app);
		break;
	    // A failed download is resumed the same way as a paused one.
	    case 5:
		fileDownloadManager.resumeResourceDownload(app);
		break;
	    default:
		if (upgradeInfo.isNeedUpdate()) {
		    DownloadHelper.startDownload(app);
		} else {
		    PackageUtils.startPackage(getContext(), upgradeInfo.getPackageInfo().packageName);
		}
		break;
	    }
	} else {
	    // Without any app record, the choice rests on isNeedUpdate alone.
	    if (upgradeInfo.isNeedUpdate()) {
		DownloadHelper.startDownload(app);
	    } else {
		PackageUtils.startPackage(getContext(), upgradeInfo.getPackageInfo().packageName);
	    }
	}
    }

}
