package com.hf.market.viewholder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hf.market.ui.AppListDownloadButton;
import com.hf.mkqdkt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppRankListItem_ extends AppRankListItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppRankListItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Runs onFinishInflate immediately so the views are bound before the row is returned.
     */
    public static AppRankListItem build(Context context) {
        AppRankListItem_ instance = new AppRankListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Prevents a second inflation if the framework calls onFinishInflate again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.holder_app_rank_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register the listener, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.
                replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnDownload = (AppListDownloadButton) hasViews.findViewById(R.id.btn_list_download);
        nameView = (TextView) hasViews.findViewById(R.id.list_name);
        imgView = (ImageView) hasViews.findViewById(R.id.list_img);
        descView = (TextView) hasViews.findViewById(R.id.list_desc);
        rankView = (ImageView) hasViews.findViewById(R.id.list_rank);
        ratingBar = (RatingBar) hasViews.findViewById(R.id.list_rating);
    }

}
