/*
 * Startup screen. It starts the program, initialises the push SDK and requests the address, then
 * waits SPLASH_DELAY milliseconds. First launches see swipeable guide pages; others go straight to
 * MenuFragmentActivity. When launched with INTENT_ISPUSH it also opens PushActivity above the menu
 * with the same extras.
 */
package com.raltetix.news.cixirb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.igexin.sdk.PushManager;

/**
 * 启动页：初始化路径与推送，首次启动显示引导页，然后进入主菜单；
 * 由推送冷启动时（INTENT_ISPUSH）在主菜单之上打开推送的内容。
 */
public class LoadingActivity extends BaseFragmentActivity {
	private static final int SPLASH_DELAY = 1500;
	private static final int[] GUIDE_IMAGES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3,
			R.drawable.guide4, R.drawable.guide5 };

	private Handler mHandler = new Handler();
	private Runnable mStartRunnable = new Runnable() {
		@Override
		public void run() {
			// The first-login flag decides between the guide and the menu; it is cleared only from
			// the guide's last page.
			if (mApplication.mAppContent.isFirstLogin()) {
				showGuide();
			} else {
				gotoMenu();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_layout);
		mApplication.startProgram(0);
		PushManager.getInstance().initialize(getApplicationContext());
		getAddress(true);
		mHandler.postDelayed(mStartRunnable, SPLASH_DELAY);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops the menu from opening after the user has left during
		// the splash.
		mHandler.removeCallbacks(mStartRunnable);
		super.onDestroy();
	}

	// 引导页，最后一页点击进入
	private void showGuide() {
		setContentView(R.layout.guide_layout);
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_guide);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GUIDE_IMAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(LoadingActivity.this);
				page.setBackgroundResource(GUIDE_IMAGES[position]);
				// Only the last page carries the enter button, so the guide cannot be skipped
				// before it.
				if (position == GUIDE_IMAGES.length - 1) {
					page.setText("立即体验");
					page.setTextSize(20);
					page.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
					// Bottom padding is one eighth of the screen height, for example 240 pixels on
					// a 1920-pixel screen.
					page.setPadding(0, 0, 0, getResources().getDisplayMetrics().heightPixels / 8);
					page.setOnClickListener(new OnSingleClickListener() {
						@Override
						public void doOnClick(View v) {
							mApplication.mAppContent.setFirstLogin(false);
							gotoMenu();
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private void gotoMenu() {
		startActivity(new Intent(this, MenuFragmentActivity.class));
		if (getIntent().getBooleanExtra("INTENT_ISPUSH", false)) {
			// 菜单已启动: PushActivity 按程序运行时的方式打开推送的内容
			XiaoDingApplication.getInstance().stepMain = true;
			// Copying the launch intent passes all push extras through to PushActivity.
			startActivity(new Intent(getIntent()).setClass(this, PushActivity.class));
		}
		// Finishing keeps the splash out of the back stack.
		finish();
	}
}
