/*
 * Renders one app as a row in a ranked list. The row has a medal badge for the top three
 * positions, a square icon, name, rating, a line with downloads and size, and a list download
 * button. bind takes the position and a flag that says whether rank badges are shown at all.
 */
package com.hf.market.viewholder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hf.market.MyApplication;
import com.hf.market.bean.App;
import com.hf.market.provider.DimenProvider;
import com.hf.market.ui.AppListDownloadButton;
import com.hf.mkqdkt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.holder_app_rank_item)
public class AppRankListItem extends LinearLayout{
    @ViewById(R.id.list_img)
    ImageView imgView;

    @ViewById(R.id.list_rank)
    ImageView rankView;

    @ViewById(R.id.list_name)
    TextView nameView;

    @ViewById(R.id.list_rating)
    RatingBar ratingBar;

    @ViewById(R.id.list_desc)
    TextView descView;

    @ViewById(R.id.btn_list_download)
    AppListDownloadButton btnDownload;

    private DisplayImageOptions options = MyApplication.getDefaultImageOptions()
            .showImageForEmptyUri(R.drawable.bj_app_icon_leibiao)
            .showImageOnFail(R.drawable.bj_app_icon_leibiao)
            .showImageOnLoading(R.drawable.bj_app_icon_leibiao).build();

    public AppRankListItem(Context context){
        super(context);
    }

    public void bind(App entity, int position, boolean isShowRank){

        // With ranking off the badge is GONE and takes no space. With ranking on, rows after the
        // third are INVISIBLE, keeping the badge's width so their content lines up with the top
        // rows.
        if(!isShowRank){
            rankView.setVisibility(GONE);
        } else {
            if(position <= 2)
                rankView.setVisibility(VISIBLE);
            else
                rankView.setVisibility(INVISIBLE);

            switch (position){
                case 0:
                    rankView.setImageResource(R.drawable.ic_p_one);
                    break;
                case 1:
                    rankView.setImageResource(R.drawable.ic_p_two);
                    break;
                case 2:
                    rankView.setImageResource(R.drawable.ic_p_three);
                    break;
                // Positions from 3 on still get an image here, but it stays invisible.
                default:
                    rankView.setImageResource(R.drawable.ic_p_one);
                    break;
            }
        }

        imgView.getLayoutParams().width =
                DimenProvider.getInstance().getCatalogIconWidth();

        // The height is set to the width just assigned, giving a square icon.
        imgView.getLayoutParams().height =
                imgView.getLayoutParams().width;

        ImageLoader.getInstance().displayImage(entity.getPicUrl(), imgView, options);

        nameView.setText(entity.getName());

        ratingBar.setRating(entity.getStar());

        // Downloads are printed in their string form, and the size comes from
        // AppGridViewItem.convertFileSize. For example, 3,145,728 bytes shows as 3.0 MB.
        final String s = String.format("热度：%s  大小：%s", entity.getDownloads(), AppGridViewItem.convertFileSize(entity.getFileSize()));
        descView.setText(s);

        btnDownload.setApp(entity);
    }
}
