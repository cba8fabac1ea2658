/*
 * Pages through an app's screenshots in a ViewPager, with each page an ImageView filled by
 * Universal Image Loader. The constructor fixes one image size for all pages: the width is 60% of
 * the display width, and the height follows the aspect ratio from DimenProvider. getPageWidth
 * returns the same 0.6, so each page fills 60% of the pager and the next page shows beside it.
 * instantiateItem inflates a page and starts its image load; destroyItem clears the bitmap and
 * detaches the page.
 */
package com.hf.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hf.market.MyApplication;
import com.hf.market.bean.AppImage;
import com.hf.market.provider.DimenProvider;
import com.hf.mkqdkt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AppDetailImagePageAdapter extends PagerAdapter
{
	private Context							context;
	private LayoutInflater					inflater;

	private List<AppImage>					items;

	private DisplayImageOptions				displayImageOptions;

	private int								width;
	private int								height;

	public AppDetailImagePageAdapter(Context context, List<AppImage> items)
	{
		this.context = context;
		this.items = items;
		// A null list is replaced by an empty one, so instantiateItem can index the list without a
		// null check.
		if (this.items == null)
		{
			this.items = new ArrayList<AppImage>();
		}

		this.inflater = LayoutInflater.from(this.context);

		displayImageOptions = MyApplication
			.getDefaultImageOptions()
			.showImageOnFail(R.drawable.bj_app_jietu)
			.showImageOnLoading(R.drawable.bj_app_jietu)
			.showImageForEmptyUri(R.drawable.bj_app_jietu)
			.build();
		
		// The cast requires an Activity; any other Context throws ClassCastException here.
		width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		width = (int) (width*0.6f);

		int[] whs = DimenProvider.getInstance().getAppImageWH();
		// The pair is used as width over height. For example, a 720 px display gives a width of
		// 432, and a pair of {3, 5} gives a ratio of 0.6, so the height is 432 / 0.6 = 720 px.
		height = (int) (this.width / ((float) whs[0] / whs[1]));
	}

	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position)
	{
		AppImage item = this.items.get(position);
		
		View view = inflater.inflate(R.layout.holder_app_image_pager_item, null);

		ImageView iv = (ImageView) view.findViewById(R.id.list_img);

		// Every page gets the same fixed size computed in the constructor, whatever the image's
		// own size.
		iv.getLayoutParams().width = width;
		iv.getLayoutParams().height = height;

		iv.setTag(item.getPicUrl());
		ImageLoader.getInstance().displayImage(item.getPicUrl(), iv, displayImageOptions);

		// The pager's own height is set to the image height each time a page is built, so the
		// container wraps the screenshots.
		container.getLayoutParams().height = iv.getLayoutParams().height;
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Only ViewGroup pages are handled: the bitmap reference is dropped and the ImageView
		// removed before the page leaves the container.
		if (object instanceof ViewGroup)
		{
			ViewGroup view = (ViewGroup) object;
			ImageView iv = (ImageView) view.findViewById(R.id.list_img);
			iv.setImageBitmap(null);
			view.removeView(iv);

			container.removeView((View) object);
		}
	}

	@Override
	public float getPageWidth(int position)
	{
		return 0.6f;
	}
	
	/**
	 * Returns the height computed in the constructor, which every page uses.
	 */
	public int getImageHeight() {
		return height;
	}
}
