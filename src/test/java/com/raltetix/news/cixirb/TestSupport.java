package com.raltetix.news.cixirb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;

import com.raltetix.news.cixirb.activity.MyActivity;
import com.raltetix.news.cixirb.common.AppContent;
import com.raltetix.news.cixirb.view.OnSingleClickListener;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
	/**
	 * Upper bound for waitFor, shared by before() and idle().
	 */
	private static final long WAIT_MS = 10000;
	private static Tasks tasks;

	@Override
	@SuppressWarnings("deprecation") // AsyncTask and its shadow are deprecated, the app uses them
	protected void before() throws Throwable {
		StubServer.start();
		StubServer.reset();
		// A phone with its storage mounted: the Setting paths lie under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each test gets a fresh executor and count; the old pool's thread is interrupted so
		// leftover tasks do not run alongside.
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
				// Read before main.idle() so a task that has just finished is delivered by this
				// pass; read again after it, since the pass may have started new tasks.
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
		// Starts 20 px inside the edge being pulled from.
		int y = dy > 0 ? 20 : view.getHeight() - 20;
		long t = SystemClock.uptimeMillis();
		// The first 30 px step must pass the touch slop for the view to take the drag; only the
		// rest, dy - 30, moves it, by half: dy = 250 scrolls 110 px.
		int[] path = { y, y + Integer.signum(dy) * 30, y + dy };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, path[0], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, path[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, path[2], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, path[2], 0));
		idle();
	}

	/**
	 * A finger put down at (x, y) of view, moved by (dx, dy) in eight steps of 16 ms and lifted,
	 * sent through the view's window as the screen receives it; then the frames run (animations
	 * repost themselves at once, so the clock is stepped a frame at a time) and waits as idle()
	 * does. Returns the screen that was started, if any.
	 */
	public static Intent touch(View view, float x, float y, float dx, float dy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		x += at[0];
		y += at[1];
		View window = view.getRootView();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// A tap (dx and dy both 0) sends no moves.
		for (int i = 1; i <= 8 && (dx != 0 || dy != 0); i++) {
			// Each move is a frame apart on the clock, so velocity tracking and fling detection
			// see real timings.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x + dx * i / 8, y + dy * i / 8, 0));
			main.runToEndOfTasks();
		}
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// At most 100 frames, about 1.6 s of clock, so a looping animation ends the wait instead
		// of hanging it.
		for (int i = 0; i < 100 && !main.isIdle(); i++) {
			main.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
		idle();
		// Null when nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A finger's tap on the middle of view (see touch). */
	public static Intent tap(View view) {
		return touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 0, 0);
	}

	/** Starts the intent's screen, which must be cls, and lets it load. */
	public static <T extends Activity> T start(Intent intent, Class<T> cls) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return screen;
	}

	/** Taps an entry of the user centre and starts the screen it opens, which must be cls. */
	public static <T extends Activity> T fromUserCentre(int entry, Class<T> cls) {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(entry).performClick();
		return start(shadowOf(my).getNextStartedActivity(), cls);
	}

	/** A small blue picture of w x h, as PNG bytes (as the stand-in serves pictures). */
	public static byte[] picture(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The same picture saved at file, its folders made (as a camera or the album holds it). */
	public static File picture(File file, int w, int h) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(picture(w, h));
		} finally {
			out.close();
		}
		return file;
	}

	/** The album rows the app inserted since installMediaStore(). */
	public static final List<ContentValues> albumRows = new ArrayList<ContentValues>();

	/** Puts the device's media store (Media) in place of Robolectric's. */
	public static void installMediaStore() {
		albumRows.clear();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media store as far as the app meets it: the scan that a camera request to a
	 * file goes through first (target SDK below 30), answering the file itself, and the album rows
	 * the app inserts (Robolectric's own refuses the DATA column an SDK 16 app writes).
	 */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answers any call with the file named by arg itself.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Copied, so later changes by the app to its values do not alter the recorded row.
			albumRows.add(new ContentValues(values));
			// Row ids count from 1 in insertion order.
			return ContentUris.withAppendedId(uri, albumRows.size());
		}

		// nothing else of the media store is asked for
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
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
		// nanoTime, so changes of the wall clock do not affect the limit.
		long end = System.nanoTime() + WAIT_MS * 1000000L;
		while (!quiet.now()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("background work still running after " + WAIT_MS + " ms");
			}
			try {
				// The 10 ms sleeps give the background thread real time to run.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** AsyncTask's executor in tests: one background thread, counting the tasks not yet done. */
	private static final class Tasks implements Executor {
		/**
		 * One thread keeps AsyncTask's serial order.
		 */
		final ExecutorService pool = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "AsyncTask test executor");
				// Daemon, so a stuck task does not keep the JVM alive after the tests.
				t.setDaemon(true);
				return t;
			}
		});
		final AtomicInteger running = new AtomicInteger();

		@Override
		public void execute(final Runnable task) {
			// Counted before the hand-off, so idle() never sees 0 between execute and the start of
			// the task.
			running.incrementAndGet();
			pool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						// In finally, so a task that throws still counts down and idle() does not
						// wait out the full 10 s.
						running.decrementAndGet();
					}
				}
			});
		}
	}
}
