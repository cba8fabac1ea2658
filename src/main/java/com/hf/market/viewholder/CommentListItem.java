/*
 * Fills a comment row with the nickname, content, star rating and a relative creation time.
 */
package com.hf.market.viewholder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hf.market.bean.Comment;
import com.hf.mkqdkt.R;

import java.util.Locale;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.ocpsoft.prettytime.PrettyTime;

@EViewGroup(R.layout.holder_comment_list_item)
public class CommentListItem extends LinearLayout {

    @ViewById(R.id.list_nick)
    TextView nickView;
    @ViewById(R.id.list_time)
    TextView timeView;
    @ViewById(R.id.list_content)
    TextView contentView;
    @ViewById(R.id.list_rating)
    RatingBar ratingBar;

    /**
     * PrettyTime fixed to the Chinese locale renders the creation date relative to now rather than
     * as a calendar date.
     */
    private PrettyTime prettyTime = new PrettyTime(Locale.CHINESE);

    public CommentListItem(Context context) {
	super(context);
    }

    public void bind(Comment comment, int pos) {

	this.contentView.setText(comment.getContent());
	this.nickView.setText(comment.getNick());
	// The comment's rate value goes straight to the RatingBar as its star count.
	this.ratingBar.setRating(comment.getRate());

	// When the creation time is null the time view is emptied, else a reused row would keep the
	// previous comment's time.
	if (comment.getCreated() != null) {
	    this.timeView.setText(prettyTime.format(comment.getCreated()));
	} else {
	    this.timeView.setText("");
	}

    }
}
