/*
 * Posts a comment with text and a rating on the object named by the commentType and
 * commentObjectId extras, for signed-in users only. post() checks the text, builds a Comment and
 * sends it on a background thread. Only when the request succeeds does posted() toast and close on
 * the UI thread; on a RetrofitError the page stays open with its input.
 */
package com.hf.market;

import android.widget.EditText;
import android.widget.RatingBar;

import com.hf.market.bean.Comment;
import com.hf.market.provider.DataProvider;
import com.hf.market.utils.UIRedirectHelper;
import com.hf.mkqdkt.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;

/**
 * 发表评论：文字和评分，须已登录
 */
@EActivity(R.layout.act_post_comment)
public class PostCommentActivity extends BaseActivity {
	@Extra
	int commentType;

	@Extra
	int commentObjectId;

	@ViewById(R.id.edit_comment)
	EditText editComment;

	@ViewById(R.id.rating_bar)
	RatingBar ratingBar;

	@AfterViews
	void init() {
		// finish() does not leave init, so any step added after this block would still run for a
		// signed-out user.
		if (!DataProvider.getInstance().isLogin()) {
			UIRedirectHelper.redirectToLogin(this);
			finish();
		}
	}

	@Click(R.id.btn_post)
	void post() {
		String content = editComment.getText().toString().trim();
		// Checked after trimming, so text of only spaces is refused.
		if (content.length() == 0) {
			toastHelper.show("请输入评论内容！");
			return;
		}
		Comment comment = new Comment();
		comment.setContent(content);
		comment.setRate(ratingBar.getRating());
		comment.setContentType(commentType);
		comment.setContentId(commentObjectId);
		postAsync(comment);
	}

	@Background
	void postAsync(Comment comment) {
		try {
			api.createComment(comment);
			// Reached only when createComment returns without throwing.
			posted();
		} catch (RetrofitError error) {
			// ApiClient's error handler has already shown the reason.
		}
	}

	@UiThread
	void posted() {
		toastHelper.show("评论成功");
		finish();
	}
}
