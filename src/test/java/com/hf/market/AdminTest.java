/*
 * Drives the admin screens reached from the my page's 管理 row under Robolectric and checks both
 * what the screens show and what the server's records hold afterwards. The helpers render adapter
 * rows to search their text, confirm the latest dialog and pick dates in it. Signing in with
 * 13800000001 allows setting and revoking admins, and 13800000002 is refused. The last test takes
 * the server down during first loads and expects each list to recover after a pull-down.
 */
package com.hf.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.mkqdkt.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the admin screens, from the my page's 管理 row. */
public class AdminTest extends JobTestBase {

	private void openAdmin(String phone) {
		signIn(phone, "123456");
		click(R.id.btn_my);
		clickItem((AdapterView<?>) host.runUntil(MyInfo.class, 3000).findViewById(R.id.lv_myinfo), "管理");
		// The item click has already started AdminActivity, so button 0 only waits for the screen
		// and its data.
		open(0, AdminActivity.class);
	}

	/** Clicks a button (0: none) and waits for that screen and its data. */
	private Activity open(int button, Class<? extends Activity> screen) {
		if (button != 0)
			click(button);
		Activity a = host.runUntil(screen, 3000);
		assertTrue(screen.isInstance(a));
		// After the screen appears, 800 ms more of app time lets its first network loads arrive
		// before the caller asserts.
		host.run(800);
		return a;
	}

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	private void type(int id, String s) {
		((EditText) host.top().findViewById(id)).setText(s);
	}

	private static String texts(View v) {
		// The walk is depth first: each TextView adds its text and a line break, then its children
		// follow. Empty and hidden views are included.
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The row (as the list's adapter makes it) that shows that text. */
	private int row(AdapterView<?> list, String text) {
		// Each position is rendered fresh through the adapter with no convertView, so rows that
		// are not laid out on screen are searched too; the first match wins.
		for (int i = 0; i < list.getCount(); i++)
			if (texts(list.getAdapter().getView(i, null, list)).contains(text))
				return i;
		throw new AssertionError("no row " + text);
	}

	private void clickItem(AdapterView<?> list, String text) {
		int i = row(list, text);
		list.performItemClick(null, i, list.getAdapter().getItemId(i));
	}

	private AdapterView<?> list(int id) {
		View v = host.top().findViewById(id);
		// The pull-to-refresh wrapper is not an AdapterView; the real list inside it is.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AdapterView<?>) v;
	}

	private void confirm(String input) {
		// Always acts on the newest dialog. The input goes into editText_dialogNickname, and a
		// null input leaves the dialog's fields alone, as the date and delete dialogs need.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (input != null)
			((EditText) d.findViewById(R.id.editText_dialogNickname)).setText(input);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(800);
	}

	private void pickDate(int field, int daysAgo) {
		click(field);
		// e.g. a daysAgo of 7 moves today back a week, and Calendar carries across month and year
		// ends; updateDate takes Calendar's zero-based month as it is.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		((DatePicker) ShadowAlertDialog.getLatestDialog().findViewById(R.id.date_picker))
				.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		confirm(null);
	}

	private JsonObject record(String list, String key, String value) {
		// The server object is locked while its data is read, as AppDetailTest.downloads does. The
		// first record whose key matches wins, and null means no record matched.
		synchronized (server) {
			for (JsonElement e : server.data().getAsJsonArray(list))
				if (e.getAsJsonObject().get(key).getAsString().equals(value))
					return e.getAsJsonObject();
		}
		return null;
	}

	/** Draws a frame, as the device does (a ScrollView's first scroll ends there), then pulls the list down. */
	private void pullDown(int id) {
		View root = host.top().getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		// A 600 px downward drag on the list, then two seconds for the reload to finish.
		CommentsTest.pull(host.top().findViewById(id), 600);
		host.run(2000);
	}

	private void back(Class<?> to) {
		while (!to.isInstance(host.top())) {
			// Each finish gets 200 ms for the activity below to resume before the top is checked
			// again.
			host.top().finish();
			host.run(200);
		}
	}

	@Test
	public void statisticsFromMyPage() {
		openAdmin("13800000002");
		// The expected counts come from the server's seeded data.
		assertEquals("7", text(R.id.reg_tptal));
		assertEquals("2", text(R.id.dayreg));
		ExpandableListAdapter ex = ((ExpandableListView) host.top().findViewById(R.id.ex_list)).getExpandableListAdapter();
		assertEquals(3, ex.getGroupCount());
		assertEquals("总下载量：9", ex.getChild(2, 6));
		open(R.id.leibie, DownType.class);
		assertEquals("4", text(R.id.info_tv2));
		back(AdminActivity.class);
		open(R.id.user_down_info, UserDown.class);
		AdapterView<?> users = list(R.id.lis);
		assertTrue(texts(users.getAdapter().getView(row(users, "13800000005"), null, users)).contains("总下载:4"));
		back(AdminActivity.class);
		open(R.id.fenduan, FenDuan.class);
		click(R.id.bdl_schaxun_but);
		assertEquals("日期没有设置完整", ShadowToast.getTextOfLatestToast());
		pickDate(R.id.inputDate, 7);
		pickDate(R.id.inputDate2, 0);
		click(R.id.bdl_schaxun_but);
		host.run(1000);
		assertEquals("注册量:3", text(R.id.reg_count));
		assertEquals("付费下载量：3", text(R.id.fufei_tv));
	}

	@Test
	public void setAdminRefusedBelowSuperAdmin() {
		openAdmin("13800000002");
		open(R.id.guanli, Guanli.class);
		type(R.id.bdl_login_number_text_p, "13800000005");
		click(R.id.bdl_set_but);
		host.run(1000);
		assertEquals("只有超级管理员可以设置管理员", ShadowToast.getTextOfLatestToast());
		// The refused request leaves user 5's UserRole at 1 on the server; the super admin's
		// request in the next test raises it to 2.
		assertEquals(1, record("users", "ID", "5").get("UserRole").getAsInt());
	}

	@Test
	public void superAdminSetsAndRevokesAdmin() {
		openAdmin("13800000001");
		open(R.id.guanli, Guanli.class);
		type(R.id.bdl_login_number_text_p, "13800000005");
		click(R.id.bdl_set_but);
		host.run(1000);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, record("users", "ID", "5").get("UserRole").getAsInt());
		open(R.id.adminlist, AdminList.class);
		AdapterView<?> admins = list(R.id.adminlist_gridview);
		int n = admins.getCount();
		// The revoke button is taken from a freshly rendered row for 小明妈妈; after its click the
		// list loses one row and UserRole returns to 1.
		admins.getAdapter().getView(row(admins, "小明妈妈"), null, admins).findViewById(R.id.caozuo_view).performClick();
		host.run(1000);
		assertEquals(n - 1, admins.getCount());
		assertEquals(1, record("users", "ID", "5").get("UserRole").getAsInt());
	}

	@Test
	public void priceSalesmenAndComments() {
		openAdmin("13800000002");
		open(R.id.guanli, Guanli.class);
		open(R.id.bdl_set_price, SetPrice.class);
		clickItem(list(R.id.img_gridview), "雪孩子");
		// The new price 6 is typed into the dialog; the server later shows it as isFree 6 on app
		// 199.
		confirm("6");
		assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
		back(Guanli.class);

		open(R.id.salemanlist, SalemanList.class);
		type(R.id.bdl_login_number_text_p, "13800000007");
		type(R.id.bdl_yewu_number_text, "C001");
		click(R.id.bdl_set_but);
		host.run(1500);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// row throws when nothing matches, so this asserts that the new salesman C001 is listed.
		row(list(R.id.alsemanlist_gridview), "C001");
		clickItem(list(R.id.alsemanlist_gridview), "A001");
		open(0, SaleManActive.class);
		assertEquals("用户量:2人\t|\t消费总计:5元", text(R.id.tongji));
		row(list(R.id.lvuser_gridview), "13800000004");
		open(R.id.nexter, SalemanNext.class);
		row(list(R.id.alsemanlist_gridview), "B001");
		back(Guanli.class);

		open(R.id.bdl_set_xiaoguo, DisList.class);
		clickItem(list(R.id.lv_gridview), "笔画顺序讲得清楚。");
		confirm(null);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		row(list(R.id.lv_gridview), "比大小学得很快。");
		// The deletion removed discussion 3 on the server, while the other comment is still
		// listed.
		assertEquals(null, record("discussions", "ID", "3"));
		assertEquals(6, record("apps", "id", "199").get("isFree").getAsInt());
	}

	@Test
	public void priceSalesmanAndCommentListsRefreshAfterAFailedFirstLoad() {
		openAdmin("13800000002");
		open(R.id.guanli, Guanli.class);
		server.down(true);
		// The server is down only while SetPrice first loads, so only the pull-down can fill the
		// list before 雪孩子 is clicked.
		open(R.id.bdl_set_price, SetPrice.class);
		server.down(false);
		pullDown(R.id.img_scrollView);
		clickItem(list(R.id.img_gridview), "雪孩子");
		// An oversized price is refused, and app 199 keeps its price of 3.
		confirm("99999999999");
		assertEquals("价格无效", ShadowToast.getTextOfLatestToast());
		assertEquals(3, record("apps", "id", "199").get("isFree").getAsInt());
		back(Guanli.class);

		open(R.id.salemanlist, SalemanList.class);
		server.down(true);
		clickItem(list(R.id.alsemanlist_gridview), "A001");
		open(0, SaleManActive.class);
		server.down(false);
		pullDown(R.id.lvuser_gridview);
		row(list(R.id.lvuser_gridview), "13800000004");
		back(Guanli.class);

		server.down(true);
		open(R.id.bdl_set_xiaoguo, DisList.class);
		server.down(false);
		pullDown(R.id.lv_gridview);
		row(list(R.id.lv_gridview), "笔画顺序讲得清楚。");
	}
}
