/*
 * News slideshow: setImgData builds the pages and one dot per item, page changes update the title
 * and the selected dot, and a Handler runnable moves to the next page after a fixed delay.
 * Auto-scroll runs only between calls to startAutoScroll and stopAutoScroll.
 */
package com.raltetix.news.cixirb.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.data.NewsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻轮播图（layout news_banner）：ViewPager 每隔 mInterval 毫秒自动翻到下一张，
 * 下方显示当前标题和圆点指示。
 */
public class NewsBanner extends FrameLayout {

	private ViewPager mViewPager;
	private TextView mTitleText;
	private LinearLayout mPointLayout;
	private ImagePagerAdapter mAdapter;
	private ImagePagerAdapter.BannerListener mBannerListener;
	private List<Object> mImageList = new ArrayList<Object>();
	private int mInterval = 5000;
	/**
	 * Tied to the thread that builds the view, so the runnable runs on that thread.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mImageList.size() > 1) {
				// Wraps to the first page, e.g. from index 2 of 3 back to 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageList.size(), true);
			}
			// Reposts itself even with one image or none, so the loop lasts until stopAutoScroll.
			mHandler.postDelayed(this, mInterval);
		}
	};

	public NewsBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.news_banner, this);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mTitleText = (TextView) findViewById(R.id.top_turnphoto_txt);
		mPointLayout = (LinearLayout) findViewById(R.id.linearlayout);
		// Swipes and auto-scroll both reach showSelected through this listener.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showSelected(position);
			}
		});
	}

	public void setImgData(List<NewsData> list) {
		// Copies the caller's list, so later changes to it do not affect the pager.
		mImageList = new ArrayList<Object>(list);
		mAdapter = new ImagePagerAdapter(getContext(), mImageList);
		// A listener set before the data arrives still reaches the new adapter.
		mAdapter.setBannerListener(mBannerListener);
		mViewPager.setAdapter(mAdapter);

		mPointLayout.removeAllViews();
		// Dots are 8 dp square with half that as the left margin, e.g. 24 px and 12 px at density
		// 3.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mImageList.size(); i++) {
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = size / 2;
			point.setLayoutParams(params);
			mPointLayout.addView(point);
		}
		showSelected(0);
	}

	private void showSelected(int position) {
		// Guards an empty list, where showSelected(0) leaves the old title in place.
		if (position < mImageList.size()) {
			mTitleText.setText(((NewsData) mImageList.get(position)).getTitle());
		}
		for (int i = 0; i < mPointLayout.getChildCount(); i++) {
			((ImageView) mPointLayout.getChildAt(i)).setImageResource(
					i == position ? R.drawable.point_choose : R.drawable.point_unchoose);
		}
	}

	/** 自动翻页的间隔（毫秒） */
	public void setInterval(int interval) {
		mInterval = interval;
	}

	public void setBannerListener(ImagePagerAdapter.BannerListener bannerListener) {
		mBannerListener = bannerListener;
		if (mAdapter != null) {
			mAdapter.setBannerListener(bannerListener);
		}
	}

	public void startAutoScroll() {
		mHandler.removeCallbacks(mScrollRunnable);
		// Removing first keeps repeated calls from running two loops; a later setInterval applies
		// only from the next repost.
		mHandler.postDelayed(mScrollRunnable, mInterval);
	}

	public void stopAutoScroll() {
		mHandler.removeCallbacks(mScrollRunnable);
	}
}
