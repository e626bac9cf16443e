/*
 * Debounces clicks: the first click runs doOnClick, and further clicks are ignored until a timer
 * re-enables them 500 milliseconds after doOnClick returns.
 */
package com.raltetix.news.cixirb.view;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public abstract class OnSingleClickListener implements View.OnClickListener {

	public static final int mDelay = 500;
	/**
	 * This flag is static, so a click on any instance blocks every other instance until the delay
	 * ends.
	 */
	public static boolean mEnable = true;

	public abstract void doOnClick(View view);

	@Override
	public void onClick(final View view) {
		if (mEnable) {
			mEnable = false;
			try {
				doOnClick(view);
				new Timer().schedule(new TimerTask() {

					@Override
					public void run() {
						mEnable = true;
					}
				}, mDelay);
			} catch (NullPointerException ex) {
				ex.printStackTrace();
				// no timer was scheduled, so clicks are taken again at once
				mEnable = true;
			}
		}
	}

}
