/*
 * Builds one ImageView page per banner item, loads its thumbnail through ImageLoader and forwards
 * taps to the listener. Every entry in the list must be a NewsData, because instantiateItem casts
 * it.
 */
package com.raltetix.news.cixirb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.data.NewsData;

import java.util.List;

/**
 * NewsBanner 的页面：每页一张轮播图（NewsData 的 ThumbImg），点击时回调 BannerListener。
 */
public class ImagePagerAdapter extends PagerAdapter {

	private List<Object> mImageList;
	private ImageLoader mImageLoader;
	private BannerListener mBannerListener;

	public ImagePagerAdapter(Context context, List<Object> imageList) {
		mImageList = imageList;
		// One loader per adapter, so each new adapter made by NewsBanner.setImgData brings a new
		// loader.
		mImageLoader = new ImageLoader(context);
	}

	public void setBannerListener(BannerListener bannerListener) {
		mBannerListener = bannerListener;
	}

	@Override
	public int getCount() {
		return mImageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the ImageView itself, as returned from instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(container.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View view) {
				// Read at tap time, so a listener set after the page was built still gets the
				// click.
				if (mBannerListener != null) {
					mBannerListener.click(position, mImageList);
				}
			}
		});
		loadImage(imageView, ((NewsData) mImageList.get(position)).getThumbImg(), position);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are not reused; each one is rebuilt when the pager comes back to it.
		container.removeView((View) object);
	}

	private void loadImage(ImageView imageView, String imageUrl, int position) {
		// A null URL leaves the page blank, with no load started.
		if (imageUrl == null) {
			return;
		}
		// The regex matches one backslash, so a\b.jpg becomes a/b.jpg.
		imageUrl = imageUrl.replaceAll("\\\\", "/");
		imageView.setTag(position);
		ImageLoaderHolder holder_img = new ImageLoaderHolder();
		holder_img.setPosition(position);
		holder_img.setImageUrl(imageUrl);
		holder_img.setImageName(FileUtil.getFileFullNameByUrl(imageUrl));
		holder_img.setImageView(imageView);
		mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
			@Override
			public void onLoad(ImageView view, Bitmap bitmap) {
				// A failed load leaves the page without an image instead of clearing it.
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}
		});
	}

	public interface BannerListener {
		public void click(int position, List<Object> imageList);
	}
}
