package com.raltetix.news.cixirb.im;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger dragged over a PullToRefreshView: dy > 0 pulls the header down, dy < 0 the footer up. */
final class Pull {
	private Pull() {
	}

	static void drag(View view, int dy) {
		int x = view.getWidth() / 2;
		int y = dy > 0 ? 20 : view.getHeight() - 20;
		long t = SystemClock.uptimeMillis();
		int[] path = { y, y + Integer.signum(dy) * 30, y + dy };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, path[0], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, path[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, path[2], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, path[2], 0));
	}
}
