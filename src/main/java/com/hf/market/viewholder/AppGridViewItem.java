/*
 * Renders one app as a cell in a three-column grid, and provides a byte-count formatter that the
 * other item views reuse. bindData stores the app and sizes the container and icon from
 * DimenProvider. It then picks horizontal margins from the cell's column (position modulo 3) and
 * loads the icon. Finally it fills in name, size and rating and hands the app to the download
 * button.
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
import com.hf.market.ui.AppGridDownloadButton;
import com.hf.mkqdkt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.holder_app_grid_item)
public class AppGridViewItem extends LinearLayout{
    @ViewById(R.id.list_container)
    ViewGroup container;

    @ViewById(R.id.list_name)
    TextView nameView;

    @ViewById(R.id.list_file_size)
    TextView fileSizeView;

    @ViewById(R.id.list_rating)
    RatingBar ratingBar;

    @ViewById(R.id.list_download)
    AppGridDownloadButton btnDownload;

    @ViewById(R.id.list_img)
    ImageView img;

    private App app;


    /**
     * Same placeholder for an empty URL, a failed load and loading in progress. The load starts
     * after a 100 ms delay.
     */
    private DisplayImageOptions displayImageOptions = MyApplication.getDefaultImageOptions()
            .showImageForEmptyUri(R.drawable.bj_app_icon)
            .showImageOnFail(R.drawable.bj_app_icon)
            .showImageOnLoading(R.drawable.bj_app_icon)
            .delayBeforeLoading(100)
            .build();

    public AppGridViewItem(Context context) {
        super(context);
    }

    public void bindData(App app, int position){
        this.app = app;

        final int[] wh = DimenProvider.getInstance().getAppGridImageWH();
        final int margin = DimenProvider.getInstance().getAppGridItemMargin();

        container.getLayoutParams().width = DimenProvider.getInstance().getAppGridBackgroundWH()[0];

        img.getLayoutParams().width = wh[0];
        img.getLayoutParams().height = wh[1];

        // Column in a three-wide grid: position 7 gives 7 % 3 = 1, the middle column. A negative
        // position gives a negative remainder that matches no branch, leaving only the top margin.
        final int mod = position % 3;

        LinearLayout.LayoutParams lp;
        // A view with no params yet gets fresh wrap-content ones. Otherwise the cast expects
        // LinearLayout params from the parent and throws ClassCastException for any other kind.
        if(getLayoutParams() == null) {
            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);
        } else
            lp = (LinearLayout.LayoutParams) getLayoutParams();

        lp.topMargin = margin;
        // Margins are cleared on every bind because the same view can be bound again at another
        // position and would otherwise keep the old side margins.
        lp.leftMargin = lp.rightMargin = lp.bottomMargin = 0;

        // The left column gets a left margin, the middle column both sides, the right column a
        // right margin, which gives three cells even spacing with a shared gap between neighbours.
        if(mod == 0){
            lp.leftMargin = margin;
        } else if(mod == 1){
            lp.leftMargin = margin;
            lp.rightMargin = margin;
        } else if(mod == 2){
            lp.rightMargin = margin;
        }

        // Reassigning the params makes the view lay out again with the new margins.
        setLayoutParams(lp);

        ImageLoader.getInstance().displayImage(app.getPicUrl(), img, displayImageOptions);
        nameView.setText(app.getName());

        fileSizeView.setText(convertFileSize(app.getFileSize()));
        ratingBar.setRating(app.getStar());

        btnDownload.setApp(app);
    }

    /**
     * Formats a byte count with 1024-based units. For example, 1,572,864 bytes gives "1.5 MB".
     * Above 100 of a unit the decimal is dropped, so 150,000 bytes (146.48 KB) gives "146 KB".
     * Anything under 1024, including zero and negatives, prints as plain bytes. The format uses
     * the default locale, so the decimal mark can vary.
     */
    public static String convertFileSize(final long size){

        final long kb = 1024;
        final long mb = kb * 1024;
        final long gb = mb * 1024;

        String ret = null;

        if (size >= gb) {
            // Gigabytes always keep one decimal; the over-100 rule applies only to MB and KB.
            ret = String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            ret = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            ret = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            ret = String.format("%d B", size);
        }

        return ret;
    }
}
