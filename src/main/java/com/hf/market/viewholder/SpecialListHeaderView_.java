package com.hf.market.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.hf.mkqdkt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the header layout and looks up its buttons.
 */
public final class SpecialListHeaderView_
    extends SpecialListHeaderView
    implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SpecialListHeaderView_(Context context) {
        super(context);
        init_();
    }

    public SpecialListHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creating the view in code triggers no inflation callback, so onFinishInflate is called by
     * hand.
     */
    public static SpecialListHeaderView build(Context context) {
        SpecialListHeaderView_ instance = new SpecialListHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen only once even if both build and the framework call
        // onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.holder_special_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The global notifier is swapped in and then restored, so only this view's notifier holds
        // the listener and other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SpecialListHeaderView build(Context context, AttributeSet attrs) {
        SpecialListHeaderView_ instance = new SpecialListHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four buttons must be assigned before init, which copies them into the array and
        // hides them.
        top1 = ((Button) hasViews.findViewById(R.id.btn_speical_top_1));
        top4 = ((Button) hasViews.findViewById(R.id.btn_speical_top_4));
        top2 = ((Button) hasViews.findViewById(R.id.btn_speical_top_2));
        top3 = ((Button) hasViews.findViewById(R.id.btn_speical_top_3));
        init();
    }

}
