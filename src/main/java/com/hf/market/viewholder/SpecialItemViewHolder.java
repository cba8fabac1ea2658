/*
 * Shows a special-topic card: an image loaded asynchronously by Universal Image Loader, and its
 * title.
 */
package com.hf.market.viewholder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hf.market.MyApplication;
import com.hf.market.bean.AppSpecial;
import com.hf.market.provider.DimenProvider;
import com.hf.mkqdkt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.holder_special_item)
public class SpecialItemViewHolder extends LinearLayout {

    @ViewById(R.id.list_img)
    ImageView imgView;
    @ViewById(R.id.list_title)
    TextView titleView;

    private DisplayImageOptions displayImageOptions;

    public SpecialItemViewHolder(Context context) {
	super(context);
	// The options are built once per view in the constructor, with one placeholder drawable for an
	// empty URI, a failure and loading.
	displayImageOptions = MyApplication.getDefaultImageOptions().showImageForEmptyUri(R.drawable.bj_zhuti).showImageOnFail(R.drawable.bj_zhuti)
		.showImageOnLoading(R.drawable.bj_zhuti).build();
    }

    public void bind(AppSpecial special, int pos) {
	// The image height is set from the second element of the provider's size pair before loading,
	// so every card shares the same height.
	this.imgView.getLayoutParams().height = DimenProvider.getInstance().getSpecialImageWH()[1];
	ImageLoader.getInstance().displayImage(special.getPicUrl(), imgView, displayImageOptions);
	this.titleView.setText(special.getTitle());
    }
}
