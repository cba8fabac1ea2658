/*
 * A footer view built by AndroidAnnotations in which each of four states sets the spinner's
 * visibility and the message. The state field drives isLoadingOrErrorOrEnd and decides whether a
 * changed text shows at once.
 */
package com.hf.market.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hf.mkqdkt.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The footer of a paged list. success() is the idle state (it still reads as loading, since the
 * next page loads once the footer is seen); loading(), error() and end() are the busy ones. A tap
 * in the error state asks the ReloadingListener to load again.
 */
@EViewGroup(R.layout.ui_foot_loading_view)
public class FootLoadingView extends LinearLayout implements View.OnClickListener {

	public interface ReloadingListener {
		void onReloading();
	}

	private static final int STATE_SUCCESS = 0, STATE_LOADING = 1, STATE_ERROR = 2, STATE_END = 3;

	@ViewById(R.id.foot_progress) ProgressBar progressBar;

	@ViewById(R.id.foot_text) TextView textView;

	private int state = STATE_SUCCESS;

	private String loadingText = "正在加载...";

	private String noDataText = "没有更多了";

	private ReloadingListener listener;

	public FootLoadingView(Context context) {
		super(context);
	}

	public FootLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs after progressBar and textView are bound, so the setters that touch them must not be
	 * called before it.
	 */
	@AfterViews void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setOnClickListener(this);
		success();
	}

	public void setListener(ReloadingListener listener) {
		this.listener = listener;
	}

	public void setLoadingText(String text) {
		loadingText = text;
		// The new text appears now only if the current state shows the loading text; otherwise it
		// waits for the next loading() or success().
		if (state == STATE_SUCCESS || state == STATE_LOADING)
			textView.setText(text);
	}

	public void setNoDataText(String text) {
		noDataText = text;
		if (state == STATE_END)
			textView.setText(text);
	}

	public void loading() {
		show(STATE_LOADING, true, loadingText);
	}

	public void success() {
		show(STATE_SUCCESS, true, loadingText);
	}

	public void error() {
		show(STATE_ERROR, false, "加载失败，点击重试");
	}

	public void end() {
		show(STATE_END, false, noDataText);
	}

	public boolean isLoadingOrErrorOrEnd() {
		return state != STATE_SUCCESS;
	}

	private void show(int state, boolean busy, String text) {
		this.state = state;
		progressBar.setVisibility(busy ? VISIBLE : GONE);
		textView.setText(text);
	}

	@Override
	public void onClick(View v) {
		if (state == STATE_ERROR && listener != null) {
			// The listener is told while the footer is idle, so a caller that reloads only when
			// nothing is pending reloads too; then the footer shows loading until the result.
			success();
			listener.onReloading();
			// If the listener already moved the footer to another state, such as error, that state
			// is kept.
			if (state == STATE_SUCCESS)
				loading();
		}
	}
}
