package com.hf.market.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hf.market.ui.AppGridDownloadButton;
import com.hf.mkqdkt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppGridViewItem_ extends AppGridViewItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppGridViewItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Runs onFinishInflate right away, so the fields are set before the caller gets the view.
     */
    public static AppGridViewItem build(Context context) {
        AppGridViewItem_ instance = new AppGridViewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard makes inflation happen only once, even when the framework calls
        // onFinishInflate again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.holder_app_grid_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Points the static notifier at this instance only while registering, then puts the
        // previous one back, so other instances keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.
                replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        container = (ViewGroup) hasViews.findViewById(R.id.list_container);
        nameView = (TextView) hasViews.findViewById(R.id.list_name);
        fileSizeView = (TextView) hasViews.findViewById(R.id.list_file_size);
        ratingBar = (RatingBar) hasViews.findViewById(R.id.list_rating);
        btnDownload = (AppGridDownloadButton) hasViews.findViewById(R.id.list_download);
        img = (ImageView) hasViews.findViewById(R.id.list_img);
    }

}
