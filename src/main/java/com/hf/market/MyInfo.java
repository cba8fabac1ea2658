/*
 * The "my" page for the user in Login.userInfo; with nobody signed in it redirects to login and
 * closes. The menu is a list of titles, and onItemClick dispatches on the title text, so the
 * strings in addItem and onItemClick must match exactly. onResume reads Login.userInfo again to
 * show the current name. signOut clears the market session, the saved "user" preferences and the
 * static user, then starts login in a fresh task.
 */
package com.hf.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hf.market.adapter.Myinfo_item_adapter;
import com.hf.market.adapter.Myinfo_item_adapter.ItemInfo;
import com.hf.market.bean.UserInfo;
import com.hf.market.provider.DataProvider;
import com.hf.market.utils.UIRedirectHelper;
import com.hf.mkqdkt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的：编辑资料、我的下载、管理（仅管理员）、儿童桌面、退出登录
 */
public class MyInfo extends BaseActivity implements AdapterView.OnItemClickListener {

	private UserInfo userInfo;
	private List<ItemInfo> items = new ArrayList<ItemInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = Login.userInfo;
		if (userInfo == null) {
			UIRedirectHelper.redirectToLogin(this);
			finish();
			// Returning here skips setContentView and the list, so nothing is built for a
			// signed-out user.
			return;
		}
		setContentView(R.layout.act_my_info);
		addItem("编辑资料");
		addItem("我的下载");
		// 管理员 (2) 和超级管理员 (3) 才有管理入口
		if (userInfo.getUserRole() == 2 || userInfo.getUserRole() == 3) {
			addItem("管理");
		}
		addItem("儿童桌面");
		addItem("退出登录");
		ListView lv = (ListView) findViewById(R.id.lv_myinfo);
		lv.setAdapter(new Myinfo_item_adapter(this, items));
		lv.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Shows the signed-in user whenever the page comes to the front: EditMyInfo may have changed it. */
	@Override
	protected void onResume() {
		super.onResume();
		// Checked again because signing out elsewhere sets Login.userInfo to null. Also,
		// setContentView only ran when a user was present.
		if (Login.userInfo != null) {
			userInfo = Login.userInfo;
			((TextView) findViewById(R.id.text_user_name)).setText(userInfo.getEname());
		}
	}

	private void addItem(String title) {
		ItemInfo item = new ItemInfo();
		item.setItemTitle(title);
		items.add(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String title = items.get(position).getItemTitle();
		if ("编辑资料".equals(title)) {
			// The UserInfo travels as a Serializable extra.
			startActivity(new Intent(this, EditMyInfo.class).putExtra("userInfo", userInfo));
		} else if ("我的下载".equals(title)) {
			DownloadsActivity_.intent(this).start();
		} else if ("管理".equals(title)) {
			startActivity(new Intent(this, AdminActivity.class));
		} else if ("儿童桌面".equals(title)) {
			startActivity(new Intent(this, ChildrensDesktopActivtiy.class));
		} else {
			signOut();
		}
	}

	private void signOut() {
		DataProvider.getInstance().logout();
		getSharedPreferences("user", MODE_PRIVATE).edit().clear().commit();
		Login.userInfo = null;
		// NEW_TASK with CLEAR_TASK removes every activity of the task, so Back cannot return to
		// pages of the user who signed out.
		startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();
	}
}
