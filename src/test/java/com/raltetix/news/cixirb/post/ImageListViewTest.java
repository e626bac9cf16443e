/*
 * Tests the album picker end to end. DCIM is seeded with a Camera folder of 10 pictures, a
 * Screenshots folder with one, and a Notes folder holding only a text file. The test opens the
 * post screen through Posting, adds one camera picture, then opens the picker from the second
 * picture cell. It checks the folder list, the 9-picture cap that counts the picture already on
 * the post, the returned paths and their thumbnails, and finally feeds the result back to the post
 * screen.
 */
package com.raltetix.news.cixirb.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.ImageListView;
import com.raltetix.news.cixirb.activity.PostThreadActivity;
import com.raltetix.news.cixirb.common.Setting;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The picture picker, from a post's 从相册选择, 9 pictures in all. */
@RunWith(AppTestRunner.class)
public class ImageListViewTest {
	@Rule
	public final TestSupport support = new TestSupport();

	@Before
	public void setUp() {
		Posting.device();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void foldersThenPicturesUpToNineInAllComeBackWithThumbnails() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// Notes holds no picture, so the picker is expected to list only Camera and Screenshots, 2
		// folders rather than 3.
		Posting.camera(10);
		TestSupport.picture(new File(dcim, "Screenshots/S_1.png"), 30, 30);
		new File(dcim, "Notes").mkdirs();
		new File(dcim, "Notes/a.txt").createNewFile();

		PostThreadActivity post = Posting.open(R.id.typeThreadLayout, PostThreadActivity.class);
		GridView cells = (GridView) post.findViewById(R.id.gridView1);
		// Cell 0 opens the picture dialog and button1 takes the camera route; shoot writes a 40x30
		// picture to the intent's output file and answers RESULT_OK, so the post holds one picture
		// before the album opens.
		Posting.shoot(post, Posting.pick(post, Posting.cell(cells, 0).findViewById(R.id.image), R.id.button1));
		// button2 under the next cell returns the album intent started for a result, and the
		// picker is built from that intent.
		Intent album = Posting.pick(post, Posting.cell(cells, 1).findViewById(R.id.image), R.id.button2);
		ImageListView picker = Robolectric.buildActivity(ImageListView.class, album).setup().get();
		TestSupport.idle();

		// the folders that hold pictures, with their counts
		ListView folders = (ListView) picker.findViewById(R.id.listview);
		assertEquals(2, folders.getAdapter().getCount());
		View camera = folders.getAdapter().getView(0, null, folders);
		assertEquals("Camera", text(camera, R.id.name));
		assertEquals("(10)", text(camera, R.id.textView1));
		assertEquals("Screenshots", text(folders.getAdapter().getView(1, null, folders), R.id.name));
		folders.performItemClick(camera, 0, 0);

		// one picture is on the post already: 8 more at most
		GridView grid = (GridView) picker.findViewById(R.id.gridView);
		assertEquals(10, grid.getAdapter().getCount());
		// Nine taps on positions 0 to 8: with one picture already on the post only 8 more fit, so
		// the ninth is refused with the toast and the counter stops at 8/8.
		for (int i = 0; i < 9; i++) {
			grid.performItemClick(null, i, i);
		}
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("已选8/8张", text(picker.getWindow().getDecorView(), R.id.totalText));
		// After tapping position 0 again and then 9, the counter still reads 8/8.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 9, 9);
		assertEquals("已选8/8张", text(picker.getWindow().getDecorView(), R.id.totalText));

		picker.findViewById(R.id.buttonx).performClick();
		TestSupport.idle();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		List<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("postPath");
		assertEquals(8, paths.size());
		for (String path : paths) {
			String name = new File(path).getName();
			assertTrue(name, name.contains("_zaimieSmall_"));
			assertTrue(path, new File(path).isFile());
			// The thumbnail's name is what follows the marker, whose 13 characters are skipped:
			// "x_zaimieSmall_IMG_3.jpg" gives "IMG_3.jpg", looked up in SMALL_PICTURE_TEMP.
			File small = new File(Setting.SMALL_PICTURE_TEMP, name.substring(name.indexOf("_zaimieSmall_") + 13));
			BitmapFactory.Options size = new BitmapFactory.Options();
			// inJustDecodeBounds reads only the image size without decoding pixels; the height
			// must then fall in 1 to 100.
			size.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(small.getPath(), size);
			assertTrue(small.getPath(), size.outHeight > 0 && size.outHeight <= 100);
		}

		// The result goes back to the post screen under the same intent it was started with; the
		// grid then reports 9 entries, the camera picture plus the 8 picked.
		shadowOf(post).receiveResult(album, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(9, cells.getAdapter().getCount());
	}
}
