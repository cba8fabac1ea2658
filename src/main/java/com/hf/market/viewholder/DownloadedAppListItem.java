/*
 * Shows a finished download in a list row and offers delete and install actions. bind stores the
 * App, and both click handlers act on it later. delete asks for confirmation before the shared
 * download manager removes the download. install rebuilds the APK path from the app's directory
 * and file name; if the file is gone it prompts for a re-download through the same manager.
 */
package com.hf.market.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hf.market.MyApplication;
import com.hf.market.bean.App;
import com.hf.market.download.Core;
import com.hf.market.download.FileDownloadManager;
import com.hf.market.utils.PackageUtils;
import com.hf.market.utils.StringUtils;
import com.hf.mkqdkt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.holder_app_list_downloaded_item)
public class DownloadedAppListItem extends LinearLayout {

    @ViewById(R.id.list_img)
    ImageView imgView;
    @ViewById(R.id.list_title)
    TextView titleView;
    @ViewById(R.id.list_desc)
    TextView descView;
    @ViewById(R.id.list_download_time)
    TextView downloadTimeView;

    private BaseAdapter adapter;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private App app;
    private FileDownloadManager fileDownloadManager = Core.getInstance().getFileDownloadManager();
    /**
     * A single placeholder drawable stands in while the icon loads, for an empty URL, and on
     * failure.
     */
    private DisplayImageOptions options = MyApplication.getDefaultImageOptions()
	    .showImageOnFail(R.drawable.bj_app_icon_leibiao).showImageForEmptyUri(R.drawable.bj_app_icon_leibiao)
	    .showImageOnLoading(R.drawable.bj_app_icon_leibiao).build();

    public DownloadedAppListItem(Context context) {
	super(context);
    }

    public void bind(App app, int pos, BaseAdapter adapter) {
	this.adapter = adapter;
	// Kept for the click handlers, which run after bind.
	this.app = app;

	ImageLoader.getInstance().displayImage(app.getPicUrl(), imgView, options);
	titleView.setText(app.getName());
	// Example: version "2.1" shows as "版本：2.1 | " followed by the formatted file size.
	descView.setText(String.format("版本：%s | %s", app.getVersionName(), StringUtils.formatFileSize(app.getFileSize())));

	if (app.getDownloadSuccessTime() != null) {
	    downloadTimeView.setText("下载时间：" + dateFormat.format(app.getDownloadSuccessTime()));
	} else {
	    // The label stays without a time when none is recorded, so a reused row does not show
	    // another app's time.
	    downloadTimeView.setText("下载时间：");
	}

    }

    @Click(R.id.btn_delete)
    void delete() {
	new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("是否删除安装文件？").setPositiveButton("删除", new DialogInterface.OnClickListener() {

	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		// Deletion happens only on the positive button; the negative button just closes the
		// dialog.
		fileDownloadManager.deleteResouseDownload(app);
	    }
	}).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {

	    }
	}).create().show();

    }

    @Click(R.id.btn_install)
    void install() {
	// The path is the directory, the platform separator, then the file name; for example
	// "/sdcard/dl" with "a.apk" gives "/sdcard/dl/a.apk".
	File apk = new File(app.getFileDirectory() + File.separator + app.getFileName());
	if (!apk.exists()) {
	    alertFileNotExist();
	} else {
	    PackageUtils.installPackage(getContext(), apk.getAbsolutePath());
	}
    }

    /**
     * Offers a re-download when the APK path no longer points to an existing file.
     */
    private void alertFileNotExist() {
	new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("该安装包已被删除或不存在，是否重新下载？")
		.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    }

		}).setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			// Asks the shared manager to fetch the same app again.
			fileDownloadManager.reDownloadResource(app);
		    }
		}).create().show();
    }

}
