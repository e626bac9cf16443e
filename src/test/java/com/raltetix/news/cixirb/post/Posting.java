package com.raltetix.news.cixirb.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.ImageListView;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

/** What the post screens' tests share: the device, the menu's chooser, pictures and waiting. */
final class Posting {
	/**
	 * Only the path, so the publish request is matched on whatever host the app uses.
	 */
	static final String PUBLISH = "/api/Posts/PublishPosts";

	private Posting() {
	}

	/** The program started (on the storage TestSupport mounts) and a user logged in. */
	static void device() {
		XiaoDingApplication.getInstance().startProgram(0);
		// User 42 with session token session-42; tests check that both reach the publish request.
		TestSupport.logIn(42, "13800000000", "我", "session-42");
		TestSupport.installMediaStore();
	}

	/** The menu's 发布 tab, the chooser's entry typeId, then the screen the menu starts. */
	static <T extends Activity> T open(int typeId, Class<T> screen) {
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class).setup().get();
		TestSupport.idle();
		menu.findViewById(R.id.tab_index_layout).performClick();
		// The chooser opens as the latest dialog, and typeId picks which post screen the menu
		// starts.
		ShadowDialog.getLatestDialog().findViewById(typeId).performClick();
		TestSupport.idle();
		// The menu's started intent is consumed here, so the screen is built from it as Android
		// would.
		return TestSupport.start(shadowOf(menu).getNextStartedActivity(), screen);
	}

	/** The grid's cell at position, as the picture grid shows it. */
	static View cell(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	/** Taps button (button1 camera, button2 album) of the picture dialog that tap opened. */
	static Intent pick(Activity activity, View tap, int button) {
		tap.performClick();
		// The tap opens the picture dialog, so the latest dialog is the one to press.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		TestSupport.idle();
		// The result-started intent is consumed, so each pick returns the next one in order.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** Plays the camera: writes a picture to the Intent's output file, then answers RESULT_OK. */
	static void shoot(Activity activity, Intent camera) throws IOException {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture must be on disk before the result arrives, because the screen reads the
		// file. The result carries no data, as with EXTRA_OUTPUT.
		TestSupport.picture(new File(out.getPath()), 40, 30);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		TestSupport.idle();
	}

	/** Camera pictures' folder with count pictures, as the picker lists them. */
	static File camera(int count) throws IOException {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		for (int i = 0; i < count; i++) {
			// 60x80 pictures named IMG_0.jpg, IMG_1.jpg and so on.
			TestSupport.picture(new File(folder, "IMG_" + i + ".jpg"), 60, 80);
		}
		return folder;
	}

	/** In the picker that album started: the first folder, its pictures at positions, then 完成. */
	static ImageListView album(Intent album, int... positions) {
		ImageListView picker = Robolectric.buildActivity(ImageListView.class, album).setup().get();
		TestSupport.idle();
		ListView folders = (ListView) picker.findViewById(R.id.listview);
		// The picker opens on its folder list; position 0 is the first folder shown.
		folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
		GridView grid = (GridView) picker.findViewById(R.id.gridView);
		for (int position : positions) {
			grid.performItemClick(null, position, position);
		}
		picker.findViewById(R.id.buttonx).performClick();
		TestSupport.idle();
		return picker;
	}

	/** Runs the main looper until done holds (uploads run on threads of their own); 10 s at most. */
	static void until(Done done) {
		// The 10 s deadline turns a screen that never finishes into a failure instead of a hang.
		long end = System.currentTimeMillis() + 10000;
		while (!done.now()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("still waiting after 10 s");
			}
			// Idling lets results that worker threads posted to the main looper run. The 10 ms
			// sleep gives those threads time.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs whatever the final step posted.
		TestSupport.idle();
	}

	interface Done {
		boolean now();
	}
}
