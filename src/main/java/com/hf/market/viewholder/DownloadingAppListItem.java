/*
 * Renders one active download row from the app's state, speed and byte counts. It maps clicks on
 * the start/pause and delete buttons to download-manager calls. bind stores the App for the click
 * handlers and resets the button selection, the remaining-time view and the progress bar. It then
 * adjusts each of these according to the download state. startOrPauseDownload checks isFinished
 * before looking at the state.
 */
package com.hf.market.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hf.market.MyApplication;
import com.hf.market.bean.App;
import com.hf.market.download.Core;
import com.hf.market.download.FileDownloadManager;
import com.hf.market.ui.RoundProgressBar;
import com.hf.market.utils.PackageUtils;
import com.hf.market.utils.StringUtils;
import com.hf.mkqdkt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.holder_app_list_downloading_item)
public class DownloadingAppListItem extends LinearLayout {

    @ViewById(R.id.list_img)
    ImageView imgView;
    @ViewById(R.id.list_title)
    TextView titleView;
    @ViewById(R.id.list_desc)
    TextView desvView;
    @ViewById(R.id.list_progressbar)
    ProgressBar progressBar;
    @ViewById(R.id.list_round_progressbar)
    RoundProgressBar roundProgressBar;
    @ViewById(R.id.list_file_size)
    TextView fileSizeView;
    @ViewById(R.id.btn_start_or_pause)
    Button btnStartOrPause;
    @ViewById(R.id.btn_delete)
    Button btnDelete;
    @ViewById(R.id.list_download_time)
    TextView downloadTimeView;

    private BaseAdapter adapter;
    private App app;
    private DisplayImageOptions options = MyApplication.getDefaultImageOptions()
	    .showImageOnFail(R.drawable.bj_app_icon_leibiao).showImageForEmptyUri(R.drawable.bj_app_icon_leibiao)
	    .showImageOnLoading(R.drawable.bj_app_icon_leibiao).build();
    private FileDownloadManager fileDownloadManager = Core.getInstance().getFileDownloadManager();

    public DownloadingAppListItem(Context context) {
	super(context);
    }

    public void bind(App app, int pos, BaseAdapter adapter) {
	this.adapter = adapter;
	this.app = app;
	String desc = "";
	String speed = StringUtils.formatDownloadSpeed(app.getSpeed());
	// Bytes still to download: the total size minus the bytes received so far.
	long restSize = app.getSize() - app.getCurLength();
	long restDownloadTime = 0;
	if (app.getSpeed() > 0) {
	    // The remaining bytes are divided by speed times 1024 and truncated. Example: 2,048,000
	    // bytes left at speed 100 gives 2048000 / 102400 = 20. The value stays 0 when speed is
	    // zero or negative, so there is no division by zero.
	    restDownloadTime = (long) (restSize / (app.getSpeed() * 1024.0f));
	}
	ImageLoader.getInstance().displayImage(app.getPicUrl(), imgView, options);
	titleView.setText(app.getName());
	fileSizeView.setText(StringUtils.formatFileSize(app.getFileSize()));
	desc = speed;
	// These defaults are reset before branching, so a reused row keeps no selection, visible time
	// or progress from a previous state.
	btnStartOrPause.setSelected(false);
	downloadTimeView.setVisibility(View.GONE);
	// A maximum of 10,000,000 with progress 0 gives an empty bar; connecting (1) and failed (5)
	// keep this, while the other branches set their own.
	progressBar.setMax(10000000);
	progressBar.setProgress(0);
	// The button is selected only while connecting or while actively downloading below.
	if (app.getState() == 1) {
	    btnStartOrPause.setSelected(true);
	    desc = "正在连接...";
	} else if (app.getState() == 2) {
	    // The bar is scaled to the total size cast to int, so progress is raw bytes.
	    progressBar.setMax((int) app.getSize());
	    progressBar.setProgress(app.getCurLength());
	    // A positive size whose byte count has reached it counts as complete even in state 2; the
	    // size > 0 check keeps 0 == 0 from reading as done.
	    if (app.getSize() > 0 && app.getCurLength() == app.getSize()) {
		desc = "下载完成";
	    } else {
		btnStartOrPause.setSelected(true);
		desc = speed;
		downloadTimeView.setText(StringUtils.formatRestDownloadTime(restDownloadTime));
		downloadTimeView.setVisibility(View.VISIBLE);
	    }
	} else if (app.getState() == 5) {
	    desc = "下载失败";
	} else if (app.getState() == 4) {
	    // State 4 reads as complete only when the byte counts match; otherwise it is shown as
	    // failed with an empty bar.
	    if (app.getSize() > 0 && app.getCurLength() == app.getSize()) {
		desc = "下载完成";
		progressBar.setMax((int) app.getSize());
		progressBar.setProgress(app.getCurLength());
	    } else {
		desc = "下载失败";
		progressBar.setMax(100000);
		progressBar.setProgress(0);
	    }
	} else if (app.getState() == 0) {
	    desc = "等待下载";
	    progressBar.setMax(100);
	    progressBar.setProgress(0);
	} else if (app.getState() == 3) {
	    desc = "暂停下载";
	    btnStartOrPause.setSelected(false);
	    progressBar.setMax((int) app.getSize());
	    progressBar.setProgress(app.getCurLength());
	}

	desvView.setText(desc);

    }

    @Click(R.id.btn_start_or_pause)
    void startOrPauseDownload() {
	// A finished download installs from the directory-plus-file-name path regardless of its state.
	if (app.isFinished()) {
	    // 安装
	    PackageUtils.installPackage(getContext(), app.getFileDirectory() + File.separator + app.getFileName());
	} else if (app.getState() == 1) {
	    // 连接中不处理
	} else if (app.getState() == 2) {
	    fileDownloadManager.pauseResouseDownload(app);
	} else if (app.getState() == 5) {
	    // A failed download resumes through the two-argument overload with false, unlike states 4,
	    // 0 and 3.
	    fileDownloadManager.resumeResourceDownload(app, false);
	} else if (app.getState() == 4) {
	    fileDownloadManager.resumeResourceDownload(app);
	} else if (app.getState() == 0) {
	    fileDownloadManager.resumeResourceDownload(app);
	} else if (app.getState() == 3) {
	    fileDownloadManager.resumeResourceDownload(app);
	}
    }

    @Click(R.id.btn_delete)
    void delete() {
	// The download is removed only after the positive button is confirmed.
	new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("是否删除本次下载?").setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	    }

	}).setPositiveButton("删除", new DialogInterface.OnClickListener() {

	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		fileDownloadManager.deleteResouseDownload(app);

	    }
	}).create().show();
    }

}
