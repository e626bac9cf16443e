/*
 * Logs in and opens a two-picture ShowType 2 article marked IsEnshrine through NewsTab. It checks
 * the counter and caption as the gallery is swiped, saving the shown picture to the album, taking
 * the article off favourites, and the comment screen's Intent. open serves both pictures from
 * StubServer and idles after setup so they load. The favourite endpoint is the one named in
 * WebNewsActivityTest.ENSHRINE.
 */
package com.raltetix.news.cixirb.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.PhotoNewsActivity;
import com.raltetix.news.cixirb.activity.ReplyNewsActivity;
import com.raltetix.news.cixirb.common.Setting;
import com.raltetix.news.cixirb.view.PhotosGallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** The picture article; swipe with captions and counter, save, favourite; comment opens. */
@RunWith(AppTestRunner.class)
public class PhotoNewsActivityTest {
	@Rule
	public final TestSupport support = new TestSupport();

	private PhotoNewsActivity open() {
		StubServer.answerFile("/pics/p1.jpg", TestSupport.picture(40, 30));
		StubServer.answerFile("/pics/p2.jpg", TestSupport.picture(40, 30));
		// IsEnshrine true means the page opens already showing the article as a favourite.
		Intent intent = NewsTab.open("{\"Id\":12,\"ShowType\":2,\"Title\":\"图集\",\"IsEnshrine\":true,\"ArticleImage\":["
				+ "{\"ImageUrl\":\"http://static.example/pics/p1.jpg\",\"ImageDesc\":\"第一张\"},"
				+ "{\"ImageUrl\":\"http://static.example/pics/p2.jpg\",\"ImageDesc\":\"第二张\"}]}");
		PhotoNewsActivity page = Robolectric.buildActivity(PhotoNewsActivity.class, intent).setup().get();
		TestSupport.idle();
		return page;
	}

	private static String text(PhotoNewsActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void swipeSaveFavouriteAndComment() {
		TestSupport.logIn(7, "13800000000", "读者", "S-7");
		// Answered before the page opens, so the favourite tap below gets a successful reply.
		StubServer.answer(WebNewsActivityTest.ENSHRINE, "{\"Success\":true}");
		TestSupport.installMediaStore();
		PhotoNewsActivity page = open();
		assertEquals("1/2", text(page, R.id.picturesfordetails_howmach));
		assertEquals("第一张", text(page, R.id.picturesfordetails_info));

		PhotosGallery gallery = (PhotosGallery) page.findViewById(R.id.picturesfordetails_gallery);
		// a finger's swipe to the left
		TestSupport.touch(gallery, 300, 200, -250, 0);
		assertEquals("2/2", text(page, R.id.picturesfordetails_howmach));
		assertEquals("第二张", text(page, R.id.picturesfordetails_info));

		TestSupport.tap(page.findViewById(R.id.picturesfordetails_download));
		// The saved file is named after the shown picture's last path segment, so p2.jpg and not
		// p1.jpg.
		File saved = new File(Setting.PICTURE_SAVE, "p2.jpg");
		assertTrue(saved.exists());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Row 0, because this is the only save made in this test.
		assertEquals(saved.getPath(), TestSupport.albumRows.get(0).getAsString(MediaStore.Images.Media.DATA));

		// a favourite already, shown as one as the page opens; the tap takes it off
		ImageView favourite = (ImageView) page.findViewById(R.id.picturesfordetails_collect);
		assertEquals(R.drawable.star, shadowOf(favourite.getDrawable()).getCreatedFromResId());
		TestSupport.tap(favourite);
		assertEquals("12", StubServer.lastRequest(WebNewsActivityTest.ENSHRINE).query("ArticleId"));
		// Exactly one favourite request: opening the page sent none, and the tap sent one.
		assertEquals(1, StubServer.requests(WebNewsActivityTest.ENSHRINE).size());
		// After the tap the icon comes from star_click, where the opened page showed star.
		assertEquals(R.drawable.star_click, shadowOf(favourite.getDrawable()).getCreatedFromResId());

		Intent reply = TestSupport.tap(page.findViewById(R.id.picturesfordetails_comment));
		assertEquals(ReplyNewsActivity.class.getName(), reply.getComponent().getClassName());
		// ReplyNewsActivity reads the article's id as a long
		assertEquals(12L, reply.getLongExtra("postId", 0));
		assertEquals(1, reply.getIntExtra("type", 0));
	}
}
