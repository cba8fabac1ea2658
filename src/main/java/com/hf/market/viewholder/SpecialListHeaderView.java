/*
 * A header with up to four buttons, each linked to one special topic; a click opens that topic's
 * detail screen. init runs after views are injected: it gathers the four buttons into an array and
 * hides them and the header. bind then shows the header and one button per list entry, up to four.
 */
package com.hf.market.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hf.market.SpecialDetailActivity_;
import com.hf.market.bean.AppSpecial;
import com.hf.mkqdkt.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.holder_special_header)
public class SpecialListHeaderView extends LinearLayout implements View.OnClickListener {

    @ViewById(R.id.btn_speical_top_1)
    Button top1;
    @ViewById(R.id.btn_speical_top_2)
    Button top2;
    @ViewById(R.id.btn_speical_top_3)
    Button top3;
    @ViewById(R.id.btn_speical_top_4)
    Button top4;

    private List<AppSpecial> speicals;
    /**
     * Indexes 0 to 3 hold top1 to top4 once init has run.
     */
    private Button[] views = new Button[4];

    public SpecialListHeaderView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public SpecialListHeaderView(Context context) {
	super(context);
    }

    @AfterViews
    void init() {
	views[0] = top1;
	views[1] = top2;
	views[2] = top3;
	views[3] = top4;

	for (int i = 0; i < views.length; i++) {
	    views[i].setVisibility(View.GONE);
	}
	// The whole header stays hidden until bind is called.
	setVisibility(GONE);
    }

    public void bind(List<AppSpecial> specials) {
	// Shown even for a null or empty list, in which case no button is visible. Buttons beyond the
	// list size are hidden.
	setVisibility(VISIBLE);
	this.speicals = specials;
	// Example: a list of 2 hides indexes 2 and 3, and a null list hides all four.
	for (int i = specials == null ? 0 : specials.size(); i < 4; i++) {
	    views[i].setVisibility(View.GONE);
	}
	if (this.speicals != null) {
	    // Entries beyond the fourth are ignored.
	    for (int i = 0; i < 4 && i < specials.size(); i++) {
		AppSpecial as = this.speicals.get(i);
		views[i].setText(as.getTitle());
		views[i].setVisibility(View.VISIBLE);
		// The tag carries the special to onClick.
		views[i].setTag(as);
		views[i].setOnClickListener(this);
	    }
	}
    }

    @Override
    public void onClick(View v) {
	AppSpecial s = (AppSpecial) v.getTag();
	// A clicked view with no tag is ignored.
	if (s != null) {
	    // Opens the detail screen through the generated intent builder, passing the special.
	    SpecialDetailActivity_.intent(getContext()).special(s).start();
	}
    }
}
