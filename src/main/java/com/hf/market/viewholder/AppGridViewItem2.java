/*
 * The same three-column grid cell as AppGridViewItem, built from its own layout with a second
 * download-button type, and using AppGridViewItem.convertFileSize for sizes. bindData sizes the
 * container and icon from DimenProvider and sets column margins from position modulo 3. It then
 * fills in image, name, size, rating and the button.
 */
package com.hf.market.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hf.market.MyApplication;
import com.hf.market.bean.App;
import com.hf.market.provider.DimenProvider;
import com.hf.market.ui.AppGridDownloadButton2;
import com.hf.mkqdkt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.holder_app_grid_item2)
public class AppGridViewItem2 extends LinearLayout{
    @ViewById(R.id.list_container)
    ViewGroup container;

    @ViewById(R.id.list_name)
    TextView nameView;

    @ViewById(R.id.list_file_size)
    TextView fileSizeView;

    @ViewById(R.id.list_rating)
    RatingBar ratingBar;

    @ViewById(R.id.list_download)
    AppGridDownloadButton2 btnDownload;

    @ViewById(R.id.list_img)
    ImageView img;

    private App app;


    /**
     * Placeholder for empty, failed and pending loads; the load waits 100 ms before starting.
     */
    private DisplayImageOptions displayImageOptions = MyApplication.getDefaultImageOptions()
            .showImageForEmptyUri(R.drawable.bj_app_icon)
            .showImageOnFail(R.drawable.bj_app_icon)
            .showImageOnLoading(R.drawable.bj_app_icon)
            .delayBeforeLoading(100)
            .build();

    public AppGridViewItem2(Context context) {
        super(context);
    }

    public void bindData(App app, int position){
        this.app = app;

        final int[] wh = DimenProvider.getInstance().getAppGridImageWH();
        final int margin = DimenProvider.getInstance().getAppGridItemMargin();

        // Only the container width comes from the background dimension pair; its height stays as
        // the layout declares.
        container.getLayoutParams().width = DimenProvider.getInstance().getAppGridBackgroundWH()[0];

        img.getLayoutParams().width = wh[0];
        img.getLayoutParams().height = wh[1];

        // Column in a three-wide grid: position 5 gives 5 % 3 = 2, the right column.
        final int mod = position % 3;

        LinearLayout.LayoutParams lp;
        // A view that has no params yet gets new wrap-content ones. Otherwise the parent's params
        // must be LinearLayout params, or the cast fails.
        if(getLayoutParams() == null) {
            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);
        } else
            lp = (LinearLayout.LayoutParams) getLayoutParams();

        lp.topMargin = margin;
        // Cleared on each bind so a view rebound at another position drops the previous side
        // margins.
        lp.leftMargin = lp.rightMargin = lp.bottomMargin = 0;

        // Left column takes a left margin, middle takes both, right takes a right margin.
        if(mod == 0){
            lp.leftMargin = margin;
        } else if(mod == 1){
            lp.leftMargin = margin;
            lp.rightMargin = margin;
        } else if(mod == 2){
            lp.rightMargin = margin;
        }

        // Reapplying the params triggers a new layout with the updated margins.
        setLayoutParams(lp);

        ImageLoader.getInstance().displayImage(app.getPicUrl(), img, displayImageOptions);
        nameView.setText(app.getName());

        fileSizeView.setText(AppGridViewItem.convertFileSize(app.getFileSize()));
        ratingBar.setRating(app.getStar());

        btnDownload.setApp(app);
    }
}
