/*
 * Shows a pull-to-refresh list of apps through a four-column grid adapter, under a header of fixed
 * recommendation entries, and after the first list answer asks the server about a newer app
 * version. getDataAsync posts the page request off the UI thread, and the answer comes back to
 * mHandler as message 0. That message is parsed into App objects, and showGetData merges them into
 * the shared apps list, replacing it on page 1 and advancing page on success. Pull-down, last-item
 * visibility, the footer's reload action and first display in a pager all lead into getDataAsync.
 * EventBus download and package events trigger adapter redraws; init registers the fragment and
 * links the adapter to the lists, so it must run before any of these.
 */
package com.hf.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.adapter.AppGridViewAdapter2;
import com.hf.market.api.ApiClient;
import com.hf.market.api.ApiService;
import com.hf.market.bean.App;
import com.hf.market.bean.AppRecommend;
import com.hf.market.download.Core;
import com.hf.market.event.AppDownloadEvent;
import com.hf.market.event.PackageChangeEvent;
import com.hf.market.ui.FootLoadingView;
import com.hf.market.ui.FootLoadingView_;
import com.hf.market.ui.GridItemClickListener;
import com.hf.market.ui.ViewPageFragmentStartLoadingListener;
import com.hf.market.utils.CommonProgressDialog;
import com.hf.market.utils.DownLoadManager;
import com.hf.market.utils.HttpUtils;
import com.hf.market.utils.JsonUtils;
import com.hf.market.utils.OkhttpUtils;
import com.hf.market.utils.UpdateVersion;
import com.hf.market.viewholder.AppRecommendHeaderView;
import com.hf.market.viewholder.AppRecommendHeaderView_;
import com.hf.mkqdkt.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

@EFragment(R.layout.frag_essence_test2)
public class EssenceFragment2 extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener, FootLoadingView.ReloadingListener , GridItemClickListener , ViewPageFragmentStartLoadingListener{
	
	/**
	 * Values for appType; in the shown code only APP_TYPE_ESSENCE is tested, in dataCreate.
	 */
	public final static int APP_TYPE_ESSENCE = 0;
	public final static int APP_TYPE_YUWEN = 1;
	public final static int APP_TYPE_SHUXUE = 2;
	public final static int APP_TYPE_ENGLISH = 3;
	public final static int APP_TYPE_KEWAI = 4;
	@Bean
	AppGridViewAdapter2 adapter;
	/**
	 * When true, init starts loading at once and onViewPageFirstDisplay never loads.
	 */
	@FragmentArg
	boolean autoLoadData = false;
	@ViewById(R.id.prgv)
	PullToRefreshListView prgv;
	@FragmentArg
	int appType = APP_TYPE_ESSENCE;
	@FragmentArg
	boolean isEssence = false;
	private ApiService api;
	/**
	 * Next page number to request; showGetData raises it after each successful answer and
	 * onPullDownToRefresh puts it back to 1, so after a first good load a later request asks for
	 * page 2.
	 */
	private int page = 1;
	/**
	 * Sent as the pageSize parameter of every list request.
	 */
	private int pageSize = 100;
	private FootLoadingView footLoadingView;
	/**
	 * The same instance is handed to the adapter in init and is only changed in place;
	 * copy-on-write lets findNeedUpdateApp iterate it on a background thread while the UI thread
	 * clears or appends.
	 */
	private List<App> apps = new CopyOnWriteArrayList<App>();
	/**
	 * Shared with the adapter and the header view; refilled only when page 1 is shown.
	 */
	private List<AppRecommend> recommends = new ArrayList<AppRecommend>();
	private ViewPager parentPager;

	/**
	 * 标志当前Fragment首次显示时是否已经开始加载数据
	 */
	private boolean isFirstDisplay = false;
	/** The version is checked once, after the first list answer, not at each reload. */
	private boolean versionChecked = false;
	private AppRecommendHeaderView recommendHeaderView;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Builds the fixed header entries, each using one image URL field for both image arguments;
	 * entries are constructed only when appType is APP_TYPE_ESSENCE, and the list always gets
	 * three elements in the order built.
	 */
	List<AppRecommend> dataCreate() {
		List<AppRecommend> recommends = new ArrayList<AppRecommend>();
		AppRecommend testRecommend = null;
		AppRecommend biyibiRecommend = null;
		AppRecommend gaifangziRecommend = null;
		if (appType == APP_TYPE_ESSENCE) {
			testRecommend = new AppRecommend(111, "test1",
			    3.6f, 0, 50, 1, true, happyHolidayImageUrl, happyHolidayImageUrl, 0, 0);

			biyibiRecommend = new AppRecommend(8, "比一比",
					3.6f, 0, 50, 1, true, biyibiImageUrl, biyibiImageUrl, 0, 0);
			gaifangziRecommend = new AppRecommend(10, "盖房子",
					3.6f, 0, 50, 1, true, gaifangziImageUrl, gaifangziImageUrl, 0, 0);
		}
		recommends.add(testRecommend);
		recommends.add(biyibiRecommend);
		recommends.add(gaifangziRecommend);
		return recommends;
	}
	
	/**
	 * Read by dataCreate; as instance field initializers they are set before any call to it.
	 */
	String happyHolidayImageUrl = "http://203.0.113.10:9929/Images/happyholiday.jpg";
	String biyibiImageUrl = "http://203.0.113.10:9929/Images/biyibi.png";
	String gaifangziImageUrl = "http://203.0.113.10:9929/Images/gaifangzi.png";
	/**
	 * 一般在这里进行视图的初始化和其他必要资源的准备操作
	 */
	@AfterViews
	void init() {
		api = ApiClient.getInstance().getService();
		// The adapter keeps these same list objects, so showGetData only has to call
		// notifyDataSetChanged to show new data.
		adapter.setRecommends(recommends);
		adapter.setApps(apps);
		adapter.setParentPager(parentPager);
		adapter.setParentAdapterView(prgv.getRefreshableView());
		adapter.setNumColumns(4);
		// The footer's reload action calls back into onReloading.
		footLoadingView = FootLoadingView_.build(getActivity());
		footLoadingView.setListener(this);
		
		prgv.setShowIndicator(false);
		recommendHeaderView = AppRecommendHeaderView_.build(getActivity());
		// Header and footer are added before setAdapter further down; older Android ListView
		// versions accept them only before an adapter is set.
		prgv.getRefreshableView().addFooterView(footLoadingView, null, true);
		prgv.getRefreshableView().addHeaderView(recommendHeaderView);
		prgv.getRefreshableView().setDividerHeight(0);
		prgv.getRefreshableView().setDivider(getActivity().getResources().getDrawable(R.drawable.transparent));
		prgv.getRefreshableView().setOnItemClickListener(this);
		// Only pull-down refresh is enabled, so paging depends on onLastItemVisible rather than
		// onPullUpToRefresh.
		prgv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		prgv.getRefreshableView().setAdapter(adapter);
		prgv.setOnRefreshListener(this);
		prgv.setOnLastItemVisibleListener(this);
		prgv.getRefreshableView().setSelector(R.drawable.transparent);
		adapter.setOnGridClickListener(this);

		if (autoLoadData) {
			getDataAsync();
		}
		
		// Registration makes EventBus deliver to the onEventMainThread methods; onDestroyView
		// undoes it.
		EventBus.getDefault().register(this);
	}

    /**
     * Handler:跟UI线程交互
     */
	private Handler mHandler = new Handler() 
    {
		@Override
		public void handleMessage(Message msg) {
			// what matches the code given to each async post: 0 from getDataAsync, 201 from
			// getVersionInfoFromServer.
			switch (msg.what) 
			{
			//作为Http请求,请求数据返回来的结果
			case 0:
				String res = (String) msg.obj;		
				try {
					JSONObject obj = new JSONObject(res);
					String isSuccess = obj.getString("IsSuccess");
					// On a failure answer the footer goes to its error state, and the break leaves
					// the switch, so no version check follows this answer.
					if(isSuccess.equals("false")){
						Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_LONG).show();
						showGetData(null, null);
						break;
					}
					// Each element of the Rst array is mapped to an App by JsonUtils.
					JSONArray rst = obj.getJSONArray("Rst");
					
					List<App> appsl = JsonUtils.stringToArray(rst.toString(), App[].class);
					showGetData(appsl, null);
				} catch (JSONException e) {			
					// A malformed answer also puts the footer into error, but unlike a failure
					// answer it still reaches the version check below.
					e.printStackTrace();	
					showGetData(null, null);
				} catch (RetrofitError error) {
					showGetData(null, error);
				}		
				if (!versionChecked) {
					// The flag is set before the call, so the check runs once per fragment
					// instance even though every later answer passes here.
					versionChecked = true;
					checkVersion();
				}
				break;
				
			//作为Http请求,检查版本返回过来的结果	
			case 201:			//检查更新		
				String json = (String)msg.obj;
								
				try {
					JSONObject jo = new JSONObject(json);
					String IsSuccess = jo.getString("IsSuccess");
					// getString throws when ErrorMsg is absent, which lands in the catch and skips
					// the dialog.
					jo.getString("ErrorMsg");
					JSONObject j=jo.getJSONObject("Rst");
					// The dialog appears only when IsSuccess is exactly "true" and Rst is an
					// object holding VersionNo, Url and Comment.
					if("true".equals(IsSuccess)&&!"null".equals(j)&&!"".equals(j)){
						String VersionNo=j.getString("VersionNo");
						String Url=j.getString("Url");
						String Comment=j.getString("Comment");
						showDialogRefresh(VersionNo,Url,Comment);
					}
				} catch (Exception e) {
				}
			break;
			}
		}
	};
	
	/**
	 * 检查版本，此方法会触发http请求
	 */
		private void checkVersion() 
		{
			// Sends the installed versionName; the server's answer arrives in mHandler as message
			// 201.
			String version = getVersionFromLocal();
			getVersionInfoFromServer(version);
		}

		private String getVersionFromLocal() 
		{
			// Stays empty when the package lookup fails, and the empty value is still sent.
			String versionName = "";
			PackageManager manager = getActivity().getPackageManager();
			try 
			{
				PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(),
				    0);
				versionName = info.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return versionName;
	}
	
		private void getVersionInfoFromServer(String versionNo) 
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("versionNo", versionNo);
			try {
				HttpUtils.doPostAsyn(getActivity(), "http://203.0.113.10:9929/QAPI.asmx/Version_Check", map,
				    mHandler, 201);
	
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	@Override
	public void onDestroyView() {
		// Unregisters before the views go away, pairing with the registration in init.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	
	public void onEventMainThread(AppDownloadEvent event) {
		// Only the visible fragment reacts; a removal just redraws, other download events first
		// look for an affected app in the background.
		if (getUserVisibleHint()) {
			// 界面可见，更新界面
			if (event.getEvent() == AppDownloadEvent.EVENT_REMOVE) {
				adapter.notifyDataSetChanged();
			} else {
				findNeedUpdateApp();
			}
		}
	}
	
	public void onEventMainThread(PackageChangeEvent event) {
		// Package changes redraw whether or not the fragment is visible.
		adapter.notifyDataSetChanged();
	}

	@Background
	void findNeedUpdateApp() {
		// Stops at the first download task whose id matches any listed app; with task ids 5 and 9
		// and app ids 9 and 12, the match on 9 causes one redraw.
		boolean isFind = false;
		for (App task : Core.getInstance().getFileDownloadManager()
				.getResourceList()) {
			if (isFind) {
				break;
			}
			for (App app : apps) {
				if (task.getId() == app.getId()) {
					isFind = true;
					break;
				}
			}
		}
		if (isFind) {
			notifyDataSetChanged();
		}
	}

	/**
	 * REUSE runs the call directly when already on the UI thread and posts it otherwise, since
	 * findNeedUpdateApp calls it from a background thread.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)	
	void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public void setParentPager(ViewPager pager) {
		// init copies this into the adapter once, so a pager set after init is not passed on.
		parentPager = pager;
	}

	@Background
	void getDataAsync() 
	{
		Map<String, String> map = new HashMap<String, String>();
		// page and pageSize are sent as decimal strings, so page 3 becomes "3".
		map.put("pageNo", ""+page);                         //表示第几页       
		map.put("pageSize", ""+pageSize);                   //表示每页的记录数
		map.put("Subject", "免费");                               //表示类型
		map.put("token", "");  
				
		try {
			// The answer is delivered to mHandler as message 0.
			OkhttpUtils.doPostAsyn(getActivity(), "http://203.0.113.10:9929/QAPI.asmx/gamelist", map,
								 mHandler,0);
		} catch (Exception e) {
		}
	}

	@UiThread
	void showGetData(List<App> result, RetrofitError error) 
	{

		// The refresh indicator is stopped whether the load worked or not.
		prgv.onRefreshComplete();
		// On failure page is left unchanged, so a reload asks for the same page again.
		if (error != null || result == null) {
			footLoadingView.error();
		} else {
			footLoadingView.end();
			// Page 1 rebuilds the header entries and replaces the app list; later pages only
			// append.
			if (page == 1) {
				recommends.clear();
				List<AppRecommend> recommendsData = dataCreate();
				recommends.addAll(recommendsData);
				recommendHeaderView.setRecommends(recommends);
				apps.clear();
			}
			apps.addAll(result);
			adapter.notifyDataSetChanged();
			page++;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Back to page 1, so the next answer clears the list in showGetData before adding.
		page = 1;
		getDataAsync();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onLastItemVisible() {
		// Loads only when the footer is idle (not loading, in error or at end) and no pull refresh
		// is running, which keeps a second request for the same page from starting.
		if(!footLoadingView.isLoadingOrErrorOrEnd() && !prgv.isRefreshing()){
			footLoadingView.loading();
			getDataAsync();
		}
	}

	@Override
	public void onReloading() {
		// Retries the current page, since failures never advance page.
		getDataAsync();
	}

	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		// The grid position indexes apps directly, so it relies on the adapter showing apps in
		// list order.
		App app = apps.get(position);
		AppDetailActivity_.intent(this).app(app).start();
	}

	@Override
	public void onViewPageFirstDisplay() {
		// Loads once, on the first display in the pager, and only if init did not already load.
		if(!isFirstDisplay && !autoLoadData){
			isFirstDisplay = true;
			getDataAsync();	
		}
	}
	
    
    /**
     * 显示更新对话框，确认后下载并安装新版本
     */
    protected void showDialogRefresh(String versionNo, final String url, String comment){
    	// The OK button closes this dialog, then downloads the file on a new thread under a
    	// progress dialog, waits three seconds and hands the file to installApk.
    	final AlertDialog dialog = UpdateVersion.ShowAlertDialog(getActivity(), R.layout.updata_item, comment, versionNo);
		dialog.show();
		dialog.findViewById(R.id.bdl_updata_ok).setOnClickListener(new View.OnClickListener() {				
			public void onClick(View arg0) 
			{
				dialog.dismiss();
				try {
					final CommonProgressDialog cd =UpdateVersion.getAPK(getActivity(),url);
					cd.setCancelable(true);
					cd.show();
					new Thread() {  //启动线程来下载更新 
						public void run() {
							try {
								File file=DownLoadManager.getFileFromServer(url, cd);
								sleep(3000);
								installApk(file);
								cd.dismiss();
							} catch (Exception e) {
								// The progress dialog is closed on both the success and the
								// failure path of the download.
								cd.dismiss();
							}
						}
					}.start();
				} catch (Exception e1) {}
			}
		});
    }
    
	
	//安装apk
	private void installApk(File file)
	{
		// The file is opened for install only when it carries this app's package name and
		// signatures.
		if (!hasSameSignature(file)) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);		
	}

	private boolean hasSameSignature(File file) {
		PackageManager manager = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		PackageInfo archive = manager.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		// Returns false when the archive cannot be read, has no signatures or names another
		// package.
		if (archive == null || archive.signatures == null || !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Arrays.equals demands the same number of signatures in the same order.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
}
