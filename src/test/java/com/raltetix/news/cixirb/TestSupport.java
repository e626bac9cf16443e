package com.raltetix.news.cixirb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.raltetix.news.cixirb.common.AppContent;
import com.raltetix.news.cixirb.view.OnSingleClickListener;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * Shared support for the Robolectric tests. As a rule
 * ({@code @Rule public final TestSupport support = new TestSupport();}) it starts the API stand-in
 * server once, clears it before each test and runs the AsyncTasks on a counted serial executor
 * (AsyncTask's own default order), so that {@link #idle()} can wait for them.
 */
public class TestSupport extends ExternalResource {
	private static final long WAIT_MS = 10000;
	private static Tasks tasks;

	@Override
	@SuppressWarnings("deprecation") // AsyncTask and its shadow are deprecated, the app uses them
	protected void before() throws Throwable {
		StubServer.start();
		StubServer.reset();
		// A phone with its storage mounted: the Setting paths lie under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (tasks != null) {
			tasks.pool.shutdownNow();
		}
		tasks = new Tasks();
		// Robolectric's @Resetter clears the override after each test.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// A click of the previous test may still hold the shared click lock.
		waitFor(new Quiet() {
			@Override
			public boolean now() {
				return OnSingleClickListener.mEnable;
			}
		});
	}

	/**
	 * Runs the main looper until the AsyncTasks have finished, their results are delivered and
	 * OnSingleClickListener takes clicks again; fails after 10 s.
	 */
	public static void idle() {
		final ShadowLooper main = shadowOf(Looper.getMainLooper());
		waitFor(new Quiet() {
			@Override
			public boolean now() {
				boolean quiet = tasks.running.get() == 0 && OnSingleClickListener.mEnable;
				main.idle();
				return quiet && tasks.running.get() == 0 && main.isIdle();
			}
		});
	}

	/**
	 * A finger dragged over a PullToRefreshView and lifted: dy > 0 pulls the header down (refresh),
	 * dy < 0 the footer up (load more); then waits as idle() does.
	 */
	public static void pull(View view, int dy) {
		int x = view.getWidth() / 2;
		int y = dy > 0 ? 20 : view.getHeight() - 20;
		long t = SystemClock.uptimeMillis();
		int[] path = { y, y + Integer.signum(dy) * 30, y + dy };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, path[0], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, path[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, path[2], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, path[2], 0));
		idle();
	}

	/** The app's AppContent (the user, location and settings it keeps). */
	public static AppContent appContent() {
		return XiaoDingApplication.getInstance().mAppContent;
	}

	/**
	 * Logs a user in the way RegisterActivity's LoginTask stores a successful login: the old user
	 * cleared, then id, nickname and session, the default city 183 (the one it takes when the
	 * server gives none) and the typed phone number.
	 */
	public static void logIn(long id, String phone, String nickName, String loginSession) {
		AppContent c = appContent();
		c.clearUserInfo();
		c.setId(id);
		c.setNickName(nickName);
		c.setLoginSession(loginSession);
		c.setCityId(183);
		c.setPhoneNum(phone);
	}

	/** Logs the user out: the user cleared as SettingActivity's exit button does. */
	public static void logOut() {
		appContent().clearUserInfo();
	}

	private interface Quiet {
		boolean now();
	}

	private static void waitFor(Quiet quiet) {
		long end = System.nanoTime() + WAIT_MS * 1000000L;
		while (!quiet.now()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("background work still running after " + WAIT_MS + " ms");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** AsyncTask's executor in tests: one background thread, counting the tasks not yet done. */
	private static final class Tasks implements Executor {
		final ExecutorService pool = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "AsyncTask test executor");
				t.setDaemon(true);
				return t;
			}
		});
		final AtomicInteger running = new AtomicInteger();

		@Override
		public void execute(final Runnable task) {
			running.incrementAndGet();
			pool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						running.decrementAndGet();
					}
				}
			});
		}
	}
}
