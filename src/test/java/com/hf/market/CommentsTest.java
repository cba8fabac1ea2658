/*
 * Tests app 8's comments and discussion screens, opened from its detail page. It checks star
 * percentages, list rows, posting and its checks, the sign-in redirect, and a second load after a
 * failed first load. openFromDetail signs in, taps 比一比 and then a detail button. pull fakes a drag
 * gesture, which AdminTest also uses.
 */
package com.hf.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.market.provider.DataProvider;
import com.hf.mkqdkt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 9: an app's comments (stars, list, post) and its discussion, from the app's detail page. */
public class CommentsTest extends JobTestBase {

	/** Signs in and opens 比一比 (app 8, on the free list) from the main screen, then one of its buttons. */
	private Activity openFromDetail(int button, Class<?> screen) {
		return openFromDetail(button, screen, false);
	}

	/** As above; down: the server is down while that screen first loads. */
	private Activity openFromDetail(int button, Class<?> screen, boolean down) {
		signIn("13800000005", "123456");
		host.run(1500);
		// Unlike AppDetailTest.find, this also searches hidden views; the walk up stops at the
		// first ancestor that takes clicks.
		View cell = findText(host.top().getWindow().getDecorView(), "比一比");
		while (!cell.hasOnClickListeners())
			cell = (View) cell.getParent();
		cell.performClick();
		assertTrue(host.runUntil(AppDetailActivity.class, 3000) instanceof AppDetailActivity);
		// The outage starts after the detail page is up and ends once the new screen has had 1500
		// ms, so only that screen's first load fails.
		server.down(down);
		click(button);
		Activity a = host.runUntil(screen, 3000);
		assertTrue(screen.isInstance(a));
		host.run(1500);
		server.down(false);
		return a;
	}

	private static View findText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static int rows(ListView lv) {
		// When a ListView has header or footer views, its adapter counts them too, so they are
		// subtracted to leave only the item rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Drags the list by dy (down: > 0) and lets go, as a person pulls to refresh or for more. */
	static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// A downward drag starts near the top and an upward one lower down. e.g. a dy of 600 moves
		// from y 10 in 20 steps of 30 px, one ms apart, and lets go at y 610 at t + 30.
		int y0 = dy > 0 ? 10 : 300;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 20; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, y0 + dy * i / 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y0 + dy, 0));
	}

	@Test
	public void commentsShowStarsAndListAndAPostAppearsAfterPull() {
		Activity comments = openFromDetail(R.id.btn_comments, AppCommentsActivity.class);
		// app 8: stars 0,0,1,3,6
		assertEquals("60.00%", ((TextView) comments.findViewById(R.id.rating_percent_5)).getText().toString());
		assertEquals("0.00%", ((TextView) comments.findViewById(R.id.rating_percent_1)).getText().toString());
		PullToRefreshListView prlv = (PullToRefreshListView) comments.findViewById(R.id.prlv);
		// Two comments before the post, three after the pull.
		assertEquals(2, rows(prlv.getRefreshableView()));
		click(R.id.btn_post_comment);
		Activity post = host.runUntil(PostCommentActivity.class, 3000);
		((EditText) post.findViewById(R.id.edit_comment)).setText("很好玩");
		((RatingBar) post.findViewById(R.id.rating_bar)).setRating(3);
		click(R.id.btn_post);
		// The same activity instance comes back, so the post screen finished instead of opening a
		// new list.
		assertTrue(host.runUntil(AppCommentsActivity.class, 5000) == comments);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		pull(prlv, 600);
		host.run(1500);
		assertEquals(3, rows(prlv.getRefreshableView()));
		assertTrue(host.visibleText().contains("很好玩"));
	}

	@Test
	public void postingNeedsTextAndASignedInUser() {
		openFromDetail(R.id.btn_comments, AppCommentsActivity.class);
		click(R.id.btn_post_comment);
		host.runUntil(PostCommentActivity.class, 3000);
		click(R.id.btn_post);
		host.run(300);
		assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof PostCommentActivity);
		host.top().finish();
		host.runUntil(AppCommentsActivity.class, 2000);
		// After signing out, pressing post again must lead to Login instead of the post screen.
		DataProvider.getInstance().logout();
		click(R.id.btn_post_comment);
		assertTrue(host.runUntil(Login.class, 3000) instanceof Login);
	}

	@Test
	public void discussionListsPostsAndRefusesEmptyText() {
		Activity dis = openFromDetail(R.id.btn_discuss, DisDetails.class);
		ListView lv = ((PullToRefreshListView) dis.findViewById(R.id.lv_gridview)).getRefreshableView();
		assertEquals(2, rows(lv));
		pull(dis.findViewById(R.id.lv_gridview), -600); // a next page (empty), then a post reloads page 1 alone
		host.run(1500);
		click(R.id.bdl_set_but);
		host.run(300);
		assertEquals("未填写评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) dis.findViewById(R.id.bdl_yewu_number_text)).setText("学会了比大小");
		click(R.id.bdl_set_but);
		host.run(2000);
		// One more row appears, so the post shows up without a manual refresh.
		assertEquals(3, rows(lv));
		assertTrue(host.visibleText().contains("学会了比大小"));
	}

	@Test
	public void discussionLoadsByPullAfterAFailedFirstLoad() {
		Activity dis = openFromDetail(R.id.btn_discuss, DisDetails.class, true);
		// The first load failed, so this pull-down is what fills the list.
		pull(dis.findViewById(R.id.lv_gridview), 600);
		host.run(1500);
		assertEquals(2, rows(((PullToRefreshListView) dis.findViewById(R.id.lv_gridview)).getRefreshableView()));
	}
}
