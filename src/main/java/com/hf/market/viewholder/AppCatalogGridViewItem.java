/*
 * Renders one catalog entry as a grid cell whose icon and name views are injected from the layout.
 * bind sizes the icon to a square from DimenProvider, starts an asynchronous image load and sets
 * the title, so it needs the injected views to be in place first.
 */
package com.hf.market.viewholder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hf.market.MyApplication;
import com.hf.market.bean.AppCatalog;
import com.hf.market.provider.DimenProvider;
import com.hf.mkqdkt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.holder_app_catalog_gridview_item)
public class AppCatalogGridViewItem extends LinearLayout{

    @ViewById(R.id.list_img)
    ImageView imgView;

    @ViewById(R.id.list_name)
    TextView nameView;

    /**
     * One placeholder drawable covers an empty URL, a failed load and the time while loading. It
     * is layered on the application's default image options.
     */
    private DisplayImageOptions options = MyApplication.getDefaultImageOptions()
            .showImageForEmptyUri(R.drawable.bj_app_icon_leibiao)
            .showImageOnFail(R.drawable.bj_app_icon_leibiao)
            .showImageOnLoading(R.drawable.bj_app_icon_leibiao).build();

    public AppCatalogGridViewItem(Context context){
        super(context);
    }

    public void bind(AppCatalog entity, int position){

        imgView.getLayoutParams().width =
                DimenProvider.getInstance().getCatalogIconWidth();

        // The height copies the width just set, so the icon is square whatever size the layout
        // file declares.
        imgView.getLayoutParams().height =
                imgView.getLayoutParams().width;

        ImageLoader.getInstance().displayImage(entity.getPicUrl(), imgView, options);

        nameView.setText(entity.getTitle());
    }
}
