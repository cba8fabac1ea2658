/*
 * Pages through recommended entries in a ViewPager, with one banner image per page loaded by
 * Universal Image Loader. instantiateItem inflates a page for the position, loads its picture and
 * attaches a click handler. destroyItem detaches the page. Tapping a banner opens the app detail
 * screen only for some content types.
 */
package com.hf.market.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hf.market.AppDetailActivity_;
import com.hf.market.MyApplication;
import com.hf.market.bean.AppRecommend;
import com.hf.mkqdkt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class AppRecommendPageAdapter extends PagerAdapter
{
	private List<AppRecommend>				recommends;
	private DisplayImageOptions				displayImageOptions;

	public List<AppRecommend> getRecommends()
	{
		return recommends;
	}

	public void setRecommends(List<AppRecommend> recommends)
	{
		this.recommends = recommends;
	}

	@Override
	public int getCount()
	{
		// A null list gives zero pages, so the pager does not ask for pages before setRecommends.
		return recommends == null ? 0 : recommends.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Only ViewGroup pages are removed; any other object is left in the container.
		if (object instanceof ViewGroup)
		{
			ViewGroup view = (ViewGroup) object;
			container.removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		// The options are built on the first page and then reused, and the same drawable covers
		// the loading, failed and empty-URL states.
		if (displayImageOptions == null)
		{
			displayImageOptions = MyApplication.getDefaultImageOptions()
				.showImageForEmptyUri(R.drawable.bj_jiaodiantu)
				.showImageOnFail(R.drawable.bj_jiaodiantu)
				.showImageOnLoading(R.drawable.bj_jiaodiantu)
				.build();
		}
		
		final AppRecommend item = this.recommends.get(position);

		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_app_recommend_item,
			null);

		ImageView iv = (ImageView) view.findViewById(R.id.list_img);
		ImageLoader.getInstance().displayImage(item.getPicUrl(), iv, displayImageOptions);
		iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// only these content types open the app detail page
				switch (item.getContentType())
				{
					case 10:
					case 50:
						// The recommend's own id is passed as the app id for the detail screen.
						AppDetailActivity_.intent(view.getContext()).appId(item.getId()).start();
						break;
					default:
						break;
				}
			}
		});
		// The returned view is also the key object, which isViewFromObject matches by identity.
		container.addView(view);
		return view;

	}
}
