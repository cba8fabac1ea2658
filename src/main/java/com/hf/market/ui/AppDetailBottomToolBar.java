/*
 * Bottom bar of an app detail screen, built by AndroidAnnotations: views are injected before init
 * runs, and click handlers are bound by view id. bindApp swaps the given App for the download
 * manager's cached entry with the same id and refreshes its installed flag. It then shows either
 * the launch/install button or the progress area. The buttons all act on that one App: they pause,
 * resume or retry through the FileDownloadManager, start or install the package, delete the
 * download, or share through the Umeng share board. A new download is gated by isPay, which only
 * setBtnBg turns on.
 */
package com.hf.market.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.market.bean.App;
import com.hf.market.download.Core;
import com.hf.market.provider.PackageInfoProvider;
import com.hf.market.utils.BitmapUtils;
import com.hf.market.utils.Const;
import com.hf.market.utils.DownloadHelper;
import com.hf.market.utils.HttpUtils;
import com.hf.market.utils.PackageUtils;
import com.hf.market.utils.StringUtils;
import com.hf.mkqdkt.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@EViewGroup(R.layout.ui_app_detail_download_button)
public class AppDetailBottomToolBar extends LinearLayout {

	@ViewById(R.id.downloading_container) ViewGroup downloadingContainer;

	@ViewById(R.id.downloaded_container) ViewGroup downloadedContainer;

	@ViewById(R.id.btn_start_or_pause) Button btnStartOrPause;

	@ViewById(R.id.btn_download_red) Button btnDownload;

	@ViewById(R.id.progress_bar) ProgressBar progressBar;

	@ViewById(R.id.text_percent) TextView percentView;
	
	@ViewById(R.id.btn_share) Button btn_share;
	
	private App app;
	
	/**
	 * Stays false until setBtnBg is called. While it is false, download refuses to start a new
	 * download and shows a toast instead.
	 */
	private Boolean isPay = false;

	public AppDetailBottomToolBar(Context context) {
		super(context);
	}

	public AppDetailBottomToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppDetailBottomToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs after view injection, so the injected fields are set by now. The progress bar takes the
	 * two values BitmapUtils returns for the download drawable, the first as its width and the
	 * second as its height.
	 */
	@AfterViews void init() {
		downloadingContainer.setVisibility(View.GONE);
		int[] wh = BitmapUtils.getDrawableWH(getContext(), R.drawable.but_x_xiazia);
		progressBar.getLayoutParams().width = wh[0];
		progressBar.getLayoutParams().height = wh[1];
	}
	
	/**
	 * Marks the app as paid and switches the main button to its download text and background. It
	 * must run before download for a new download to be allowed.
	 */
	public void setBtnBg() {
		isPay = true;
		btnDownload.setText("立即下载");
		btnDownload.setBackgroundResource(R.drawable.sel_btn_wild_download_bg_1);
	}

	/**
	 * A null App leaves the bar unchanged. The loop has no break, so if several cached entries
	 * share the id, the last one is kept. Later clicks then act on the object the manager holds.
	 */
	public void bindApp(App ap) {
		if (ap != null) {
			app = ap;

			//Core核心的fileDownloadManager包含缓存过的app信息
			List<App> list = Core.getInstance().getFileDownloadManager().getResourceList();
			for (App a : list) {
				if (a.getId() == ap.getId()) {
					app = a;
				}
			}

			// Install status is read again from the package provider on every bind, so an app
			// installed since the last bind shows the launch text.
			app.setInstalled(PackageInfoProvider.getInstance().isInstall(app.getPackageName()));

			downloadedContainer.setVisibility(View.GONE);
			downloadingContainer.setVisibility(View.GONE);

			// Installed is checked before finished, so an app that is both installed and
			// downloaded shows the launch text.
			if (app.isInstalled()) {
				downloadedContainer.setVisibility(View.VISIBLE);
				btnDownload.setText("启动");
			} else if (app.isFinished()) {
				downloadedContainer.setVisibility(View.VISIBLE);
				btnDownload.setText("安装");
			} else {
				downloadedContainer.setVisibility(View.GONE);
				downloadingContainer.setVisibility(View.VISIBLE);
				// Selected is the default for active states; the paused and failed cases clear it.
				btnStartOrPause.setSelected(true);
				switch (app.getState()) {
					case 0: // waiting
						percentView.setText("等待下载中...");
						break;
					case 1: // connecting
						percentView.setText("正在连接中...");
						break;
					case 2: // downloading
						// Max is the size cast to int and progress is the bytes so far. The
						// percent text is set only when the size is positive, which avoids a NaN
						// or infinite ratio. For example, 2,500,000 of 10,000,000 passes 0.25 to
						// formatPercent.
						progressBar.setMax((int) app.getSize());
						progressBar.setProgress(app.getCurLength());
						if (app.getSize() > 0) {
							percentView.setText(StringUtils.formatPercent(((float) app.getCurLength() / (float) app.getSize())));
						}
						break;
					case 3: // paused
						downloadingContainer.setVisibility(View.VISIBLE);
						downloadedContainer.setVisibility(View.GONE);
						percentView.setText("暂停中");
						btnStartOrPause.setSelected(false);
						break;
					case 4: // finished
						downloadedContainer.setVisibility(View.VISIBLE);
						btnDownload.setText("安装");
						downloadingContainer.setVisibility(View.GONE);
						break;
					case 5: // download failed
						percentView.setText("下载失败，请重新下载");
						btnStartOrPause.setSelected(false);
						break;
					// Any other state shows the button area with whatever text the button last
					// had.
					default:
						downloadedContainer.setVisibility(View.VISIBLE);
						downloadingContainer.setVisibility(View.GONE);
						break;
				}
			}
		}
	}
	//返回
	@Click(R.id.btn_back) void back() {
		((Activity) getContext()).finish();
	}
	//分享
	@Click(R.id.btn_share) void share() {
		// Opens the share board centered, with circular item backgrounds and a cancel button,
		// offering WeChat, WeChat Moments, Sina and Facebook. The outcome comes back through
		// umShareListener.
		ShareAction action = new ShareAction((Activity) getContext())
			    .setDisplayList( SHARE_MEDIA.WEIXIN , SHARE_MEDIA.WEIXIN_CIRCLE , SHARE_MEDIA.SINA, SHARE_MEDIA.FACEBOOK )
			    .withTitle(getResources().getString(R.string.qdkt_title))
			    .withText(getResources().getString(R.string.qdkt_text))
			    .withMedia(new UMImage(getContext(), R.drawable.ic_launcher))
			    .withTargetUrl(Const.APP_Down_URL)
			    .setCallback(umShareListener);
		ShareBoardConfig config = new ShareBoardConfig();
		config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
		config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
	    config.setCancelButtonVisibility(true);
		action.open(config);
	}
	    /**
	     * Each share outcome is shown as a short toast naming the platform; on error the toast
	     * also includes the throwable's message.
	     */
	    private UMShareListener umShareListener = new UMShareListener() {
	        @Override
	        public void onResult(SHARE_MEDIA platform) {
	            	Toast.makeText(getContext(),platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
	        }
	        @Override
	        public void onError(SHARE_MEDIA platform, Throwable t) {
	        	Toast.makeText(getContext(),platform + " 分享失败啦"+t.getMessage(), Toast.LENGTH_SHORT).show();
	            
	        }
	        @Override
	        public void onCancel(SHARE_MEDIA platform) {
	        
	        	Toast.makeText(getContext(),platform + " 分享取消了", Toast.LENGTH_SHORT).show();
	        }
	    };
	
	//暂停
	@Click(R.id.btn_start_or_pause) void startOrPause() {
		// A paused task resumes, a failed one is re-downloaded through reDownloadResource, and any
		// other state is paused.
		if (app != null) {
			if (app.getState() == 3) {
				Core.getInstance().getFileDownloadManager().resumeResourceDownload(app);
			} else if (app.getState() == 5) {
				Core.getInstance().getFileDownloadManager().reDownloadResource(app);
			} else {
				Core.getInstance().getFileDownloadManager().pauseResouseDownload(app);
			}
		}
	}

	//下载/启动/安装
	@Click(R.id.btn_download_red) void download() {
		if (app != null) {
			// Install status is checked again at click time, since the package may have been
			// installed or removed after bindApp.
			app.setInstalled(PackageInfoProvider.getInstance().isInstall(app.getPackageName()));
			if (app.isInstalled()) {
				PackageUtils.startPackage(getContext(), app.getPackageName());
			} else if (app.isFinished()) {
				PackageUtils.installPackage(getContext(), app.getFileDirectory() + File.separator + app.getFileName());
			} else {
				
				// If setBtnBg was never called, a new download is refused here with a toast.
				if (!isPay){
					Toast.makeText(getContext(), "请付费后下载", Toast.LENGTH_LONG).show();
					return;
				}
				
				// The user id falls back to "-1" when none is stored in the "user" preferences.
				String userid = getContext().getSharedPreferences("user", getContext().MODE_PRIVATE).getString("userId", "-1"); 
				Map<String, String> params = new HashMap<String, String>();
				params.put("gameID", app.getId() + "");
				params.put("isFree", app.getIsFree() + "");
				params.put("type", app.getDesc());
				params.put("userID", userid);
				//添加下载统计
					try {
						// The statistics post is sent asynchronously, and any exception from
						// starting it is swallowed, so reporting never stops the download below.
						HttpUtils.doPostAsyn((Activity)getContext(), "http://203.0.113.10:9929/QAPI.asmx/User_DownAdd", params, null, 0);
					} catch (Exception e) {
					}
					//下载统计结束
					
				DownloadHelper.startDownload(app);
			}
		}
	}

	//删除
	@Click(R.id.btn_delete) void delete() {
		// Removes the download and resets the bar to the button view with zero progress and the
		// connecting text, ready for a new start.
		if (app != null) {
			Core.getInstance().getFileDownloadManager().deleteResouseDownload(app);
			downloadingContainer.setVisibility(View.GONE);
			downloadedContainer.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
			percentView.setText("正在连接中...");
		}
	}
}
