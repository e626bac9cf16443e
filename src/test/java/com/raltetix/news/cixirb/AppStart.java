package com.raltetix.news.cixirb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.news.cixirb.activity.LoadingActivity;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.StubRequest;
import stubserver.StubServer;

/**
 * The start command (mvn -q test -Dtest=AppStart; not part of the normal test run): serves the
 * sample data of stubs/server/sample, opens LoadingActivity as the launcher does, goes through the
 * first-run guide as a user taps and on to MenuFragmentActivity, and prints what each screen shows
 * and saves a screenshot of it as target/appstart-N-name.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
	@Rule
	public final TestSupport support = new TestSupport();
	private int screen;

	@Test
	public void start() throws IOException {
		// Loaded before the activity starts, since the app asks the server as soon as it opens.
		StubServer.loadSample(new File("stubs/server/sample"));

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Built with the launcher intent, as the home screen would send it.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
		TestSupport.idle();
		show(loading, "loading");

		// the splash time, then the guide of the first run
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		ViewPager guide = (ViewPager) loading.findViewById(R.id.gallery_guide);
		show(loading, "guide");
		int last = guide.getAdapter().getCount() - 1;
		// Steps page by page, as a user swipes, rather than jumping to the last page.
		for (int page = 1; page <= last; page++) {
			guide.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		show(loading, "guide-last");
		// The last guide page must be a TextView; the cast fails otherwise.
		View start = shownPage(guide);
		System.out.println("> tap \"" + ((TextView) start).getText() + "\"");
		start.performClick();

		// Robolectric only records the start, so the next screen is built by hand from this
		// intent.
		Intent next = shadowOf(loading).getNextStartedActivity();
		System.out.println("> started " + next.getComponent().getShortClassName());
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class, next).setup().get();
		TestSupport.idle();
		// the list's pictures load in the image loader's own threads
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Idles again for results that the picture loads posted during the wait.
		TestSupport.idle();
		show(menu, "menu");
		System.out.println("== what the app asked the stand-in server");
		for (StubRequest request : StubServer.requests()) {
			System.out.println("   " + request.method() + " " + request.host() + request.path());
		}
	}

	/** The guide page on the screen (the pager keeps its pages in no set order). */
	private static View shownPage(ViewPager pager) {
		View found = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The shown page is the child whose left edge equals the pager's scroll; with none
			// found the result is null and the tap fails.
			if (child.getLeft() - pager.getScrollX() == 0) {
				found = child;
			}
		}
		return found;
	}

	/** Prints the screen's visible texts and saves its picture under target/. */
	private void show(Activity activity, String name) throws IOException {
		// Numbers the screens in the order shown, for the printed header and the file name.
		screen++;
		View root = activity.getWindow().getDecorView();
		System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName() + " (" + name + ")");
		printTexts(root);
		// The decor view must already be laid out; createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", "appstart-" + screen + "-" + name + ".png");
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("   screenshot " + file.getPath());
	}

	private static void printTexts(View view) {
		// Skips views clipped off the screen, such as pager pages to either side.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
