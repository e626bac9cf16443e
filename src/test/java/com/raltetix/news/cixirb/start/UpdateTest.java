/*
 * Runs a full app update through MenuFragmentActivity.updateApk. StubServer serves a 20000-byte
 * body at the update path. The package manager is told that both the installed app and the archive
 * at the save path carry the same signature. The test then checks four things. Notification 1
 * appears as soon as the download starts. The file is saved byte for byte. The installer is opened
 * on that file. The notification is cleared and the menu finishes. The archive info is keyed by
 * the saved file's path, so it is registered before updateApk starts the download.
 */
package com.raltetix.news.cixirb.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.common.Setting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** updateApk: the new version downloaded with its progress notification, then the installer. */
@RunWith(AppTestRunner.class)
public class UpdateTest {
	@Rule
	public final TestSupport support = new TestSupport();

	@Test
	public void updateDownloadsWithProgressThenOpensTheInstaller() throws Exception {
		StubServer.answer("/api/News/GetColumn", "{\"Data\":[]}");
		// The body begins with "PK" and the rest is zeros; the whole array is later compared with
		// the saved file.
		byte[] apk = new byte[20000];
		apk[0] = 'P';
		apk[1] = 'K';
		StubServer.answerFile("/update/news.apk", apk);
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class).setup().get();
		XiaoDingApplication.getInstance().startProgram(0);
		TestSupport.idle();
		// the download is signed as this app is
		File saved = new File(Setting.APK_SAVE, "update.apk");
		PackageManager pm = menu.getPackageManager();
		Signature[] ours = { new Signature("3082010a") };
		// The installed package and the archive get the same signature array, so comparing the two
		// gives a match.
		shadowOf(pm).getInternalMutablePackageInfo(menu.getPackageName()).signatures = ours;
		PackageInfo archive = new PackageInfo();
		archive.packageName = menu.getPackageName();
		archive.signatures = ours;
		shadowOf(pm).setPackageArchiveInfo(saved.getAbsolutePath(), archive);

		// The URL's path is the one StubServer answers above.
		menu.updateApk("http://static.example/update/news.apk");
		NotificationManager nm = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
		// This is read before idling because the progress notification, id 1 with a custom content
		// view, is posted as soon as the download starts.
		Notification progress = shadowOf(nm).getNotification(1);
		assertNotNull("the progress notification", progress);
		assertNotNull(progress.contentView);
		// This idle runs the download to its end.
		TestSupport.idle();

		assertEquals("GET", StubServer.lastRequest("/update/news.apk").method());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		Intent install = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Once the installer is opened, notification 1 is gone.
		assertNull(shadowOf(nm).getNotification(1));
		assertTrue("the program ends for the install", menu.isFinishing());
	}
}
