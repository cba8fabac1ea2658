package com.hf.market.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hf.market.ui.AppGridDownloadButton2;
import com.hf.mkqdkt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppGridViewItem2_ extends AppGridViewItem2
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppGridViewItem2_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate at once, so the views are bound before the instance is returned.
     */
    public static AppGridViewItem2 build(Context context) {
        AppGridViewItem2_ instance = new AppGridViewItem2_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a later framework call to onFinishInflate from inflating the layout a
        // second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.holder_app_grid_item2, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Briefly swaps in this instance's notifier so the listener registers on it. The previous
        // notifier is then restored so any enclosing instance keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.
                replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameView = (TextView) hasViews.findViewById(R.id.list_name);
        btnDownload = (AppGridDownloadButton2) hasViews.findViewById(R.id.list_download);
        img = (ImageView) hasViews.findViewById(R.id.list_img);
        fileSizeView = (TextView) hasViews.findViewById(R.id.list_file_size);
        ratingBar = (RatingBar) hasViews.findViewById(R.id.list_rating);
        container = (ViewGroup) hasViews.findViewById(R.id.list_container);
    }

}
