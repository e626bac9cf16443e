package com.raltetix.news.cixirb.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.MyActivity;
import com.raltetix.news.cixirb.view.OnSingleClickListener;

import org.robolectric.Robolectric;

/** What the user does on these screens: open them from the user centre, tap, pull, read rows. */
final class Screens {
	private Screens() {
	}

	/** Taps an entry of the user centre and starts the screen it opens. */
	static <T extends Activity> T fromUserCentre(int entry, Class<T> cls) {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(entry).performClick();
		return start(shadowOf(my).getNextStartedActivity(), cls);
	}

	/** Starts the screen of the intent, which must be cls, and lets it load. */
	static <T extends Activity> T start(Intent intent, Class<T> cls) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		TestSupport.idle();
		return screen;
	}

	/** A click; the user waits out the shared click lock before the next one. */
	static void click(View view) {
		view.performClick();
		OnSingleClickListener.mEnable = true;
	}

	/** A finger's tap (down, up) on a view, sent through the screen's window. */
	static void tap(Activity screen, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View window = screen.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		TestSupport.idle();
	}

	/** A finger drags a PullToRefreshView: dy > 0 pulls the header down, dy < 0 the footer up. */
	static void pull(View view, int dy) {
		if (dy < 0) {
			// the user has scrolled to the end of the list first
			AbsListView list = (AbsListView) ((ViewGroup) view).getChildAt(1);
			list.setSelection(list.getCount() - 1);
			TestSupport.idle();
		}
		int x = view.getWidth() / 2;
		int y = dy > 0 ? 20 : view.getHeight() - 20;
		long t = SystemClock.uptimeMillis();
		int[] ys = { y, y + Integer.signum(dy) * 30, y + dy };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
		TestSupport.idle();
	}

	/** The row shown at position (laid out as on screen). */
	static View row(ListView list, int position) {
		TestSupport.idle();
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			TestSupport.idle();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
