/*
 * Exercises ImageLoader on one image URL answered by StubServer. The first load, once the looper
 * is idled, downloads the picture, writes it under Setting.PICTURE_PATH with the name taken from
 * the URL, decodes it and hands the bitmap to the listener. A second load of the same URL into
 * another view gets the very same Bitmap instance with no new request. startProgram must run
 * before the loader is built.
 */
package com.raltetix.news.cixirb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.BaseFragmentActivity;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.Setting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The app's own image pipeline: download into Setting.PICTURE_PATH, then the memory cache. */
@RunWith(AppTestRunner.class)
public class ImageLoaderTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * Every bitmap the listener receives is appended here, across both loads, so the test can
	 * compare instances.
	 */
	private final List<Bitmap> loaded = new ArrayList<Bitmap>();

	@Test
	public void downloadsIntoPicturePathThenServesFromCache() throws Exception {
		String url = "http://upimage.newsapp.example/head/u42.png";
		StubServer.answerFile(url, TestSupport.picture(30, 20));
		BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).create().get();
		// What LoadingActivity does at start (TestSupport mounts the device's storage).
		XiaoDingApplication.getInstance().startProgram(0);
		ImageLoader imageLoader = new ImageLoader(activity);
		ImageView view = new ImageView(activity);

		load(imageLoader, url, view);
		// The download and callback do not finish on the calling thread; idle lets them complete
		// before the checks.
		TestSupport.idle();

		assertEquals(1, loaded.size());
		assertEquals(30, loaded.get(0).getWidth());
		assertEquals(20, loaded.get(0).getHeight());
		// Size and a sample pixel show the decoded bitmap is the picture that was served.
		assertEquals(Color.BLUE, loaded.get(0).getPixel(5, 5));
		File saved = new File(Setting.PICTURE_PATH, "u42.png");
		assertTrue(saved.getPath(), saved.length() > 0);
		assertEquals(1, StubServer.requests(url).size());

		// The same image again (another row of the list): from the cache, at once, no request.
		load(imageLoader, url, new ImageView(activity));
		// No idle here: a cache hit calls the listener before loadImage returns.
		assertEquals(2, loaded.size());
		assertSame(loaded.get(0), loaded.get(1));
		assertEquals(1, StubServer.requests(url).size());
	}

	// As MyActivity and the list adapters build the holder.
	private void load(ImageLoader imageLoader, String url, ImageView view) {
		ImageLoaderHolder holder = new ImageLoaderHolder();
		holder.setImageUrl(url);
		// The file name comes from the URL, so this URL is saved as u42.png, the name checked
		// above.
		holder.setImageName(FileUtil.getFileFullNameByUrl(url));
		holder.setImageView(view);
		imageLoader.loadImage(holder, new ImageLoader.OnLoadListener() {
			@Override
			public void onLoad(ImageView imageView, Bitmap bitmap) {
				assertNotNull(bitmap);
				loaded.add(bitmap);
			}
		});
	}
}
