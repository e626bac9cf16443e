package com.raltetix.news.cixirb.user;

import static com.raltetix.news.cixirb.user.Screens.click;
import static com.raltetix.news.cixirb.user.Screens.row;
import static com.raltetix.news.cixirb.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.CityListActivity;
import com.raltetix.news.cixirb.activity.MyActivity;
import com.raltetix.news.cixirb.activity.PersonalInfoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.StubRequest;
import stubserver.StubServer;

/** Job 5: editing my profile from the user centre; pictures from camera or gallery, the city list. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
	@Rule
	public final TestSupport support = new TestSupport();

	static final String UPDATE = "/api/UserInfo/Update";
	static final String CITIES = "/api/Public/GetCity";

	private MyActivity my;
	private IntentForResult toInfo;

	@Before
	public void setUp() {
		XiaoDingApplication.getInstance().startProgram(0);
		TestSupport.logIn(42, "13800000000", "小丁", "sess42");
		TestSupport.appContent().setUserCity("宁波");
		TestSupport.appContent().setBirthday("1990-8-7");
		MediaScanner.install();
	}

	private PersonalInfoActivity openProfile() {
		my = Robolectric.buildActivity(MyActivity.class).setup().get();
		click(my.findViewById(R.id.my_top));
		toInfo = shadowOf(my).getNextStartedActivityForResult();
		return Screens.start(toInfo.intent, PersonalInfoActivity.class);
	}

	/** The picture source dialog: 0 camera, 1 gallery; the next request the screen makes. */
	private static IntentForResult choosePicture(PersonalInfoActivity info, int id, int source) {
		click(info.findViewById(id));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		return shadowOf(info).getNextStartedActivityForResult();
	}

	/** The crop screen answers as the system's does with return-data: the bitmap; then the upload ends. */
	private static void crop(PersonalInfoActivity info, IntentForResult crop) {
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Dialog progress = ShadowDialog.getLatestDialog();
		long end = SystemClock.uptimeMillis() + 10000;
		while (progress.isShowing()) {
			assertTrue("upload still running", SystemClock.uptimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}

	private static void writeImage(String path) throws Exception {
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
	}

	/** The city list as started; its cities from the stand-in under letters A, B, C. */
	private static CityListActivity cityList(IntentForResult pick) {
		StringBuilder json = new StringBuilder("[");
		for (char letter = 'A'; letter <= 'C'; letter++) {
			json.append(letter == 'A' ? "" : ",").append("{\"FirstLeter\":\"").append(letter).append("\",\"CityRegion\":[");
			for (int i = 0; i < 10; i++) {
				json.append(i == 0 ? "" : ",").append("{\"Id\":").append((letter - 'A' + 1) * 100 + i).append(",\"CityName\":\"城")
						.append(letter).append(i).append("\"}");
			}
			json.append("]}");
		}
		StubServer.answer(CITIES, json.append("]").toString());
		return Screens.start(pick.intent, CityListActivity.class);
	}

	@Test
	public void profileSavedWithUploadedAvatarPickedCitySexAndBirthday() throws Exception {
		PersonalInfoActivity info = openProfile();
		assertEquals("个人资料", text(info, R.id.title_text));
		assertEquals("小丁", text(info, R.id.personalInfo_nickName_text));
		assertEquals("90-8-7", text(info, R.id.personalInfo_birthday_text));
		assertEquals(View.GONE, info.findViewById(R.id.title_right_text).getVisibility());

		// avatar: camera, then crop 1:1, then the upload
		IntentForResult camera = choosePicture(info, R.id.personalInfo_headerImg, 0);
		assertEquals(View.VISIBLE, info.findViewById(R.id.title_right_text).getVisibility());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeImage(shot.getPath());
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(shot, crop.intent.getData());
		assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
		assertEquals(100, crop.intent.getIntExtra("outputX", 0));
		crop(info, crop);
		assertFalse("the camera's file is removed", new File(shot.getPath()).exists());

		// city: from the list, jumping to B on the letter index
		click(info.findViewById(R.id.personalInfo_address_text));
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(4, pick.requestCode);
		CityListActivity cities = cityList(pick);
		ListView list = (ListView) cities.findViewById(R.id.city_list);
		assertEquals("城A0", text(row(list, 0), R.id.cityname));
		int[] at = new int[2];
		list.getLocationInWindow(at);
		float x = at[0] + list.getWidth() - 4;
		float y = at[1] + list.getHeight() * 1.5f / 26;
		View window = cities.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		TestSupport.idle();
		assertEquals(10, list.getFirstVisiblePosition());
		shadowOf(list).performItemClick(12);
		assertTrue(cities.isFinishing());
		Intent picked = shadowOf(cities).getResultIntent();
		assertEquals("城B2", picked.getStringExtra("cityName"));
		shadowOf(info).receiveResult(pick.intent, shadowOf(cities).getResultCode(), picked);
		assertEquals("城B2", text(info, R.id.personalInfo_address_text));

		// sex and birthday from their dialogs
		click(info.findViewById(R.id.personalInfo_sex_text));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("男", text(info, R.id.personalInfo_sex_text));
		click(info.findViewById(R.id.personalInfo_birthday_text));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1991, 0, 2);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("91-1-2", text(info, R.id.personalInfo_birthday_text));

		// save
		StubServer.answer(UPDATE, "{\"ReturnCode\":1}");
		click(info.findViewById(R.id.title_right_text));
		TestSupport.idle();
		StubRequest saved = StubServer.lastRequest(UPDATE);
		assertEquals("POST", saved.method());
		String head = saved.field("HeadImage");
		assertTrue(head, head.startsWith("http://upimage.example/"));
		assertNotNull("the avatar is uploaded under its key", StubServer.uploaded(head.substring(head.lastIndexOf('/') + 1)));
		assertEquals("202", saved.field("CityId"));
		assertEquals("1", saved.field("Sex"));
		assertEquals("1991-1-2", saved.field("Birthday"));
		assertEquals("42", saved.field("UserId"));
		assertEquals(head, TestSupport.appContent().getHeaderImage());
		assertEquals("城B2", TestSupport.appContent().getUserCity());
		assertEquals(1, TestSupport.appContent().getSex());
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
	}

	@Test
	public void failedSaveKeepsTheScreenAndTheStoredProfile() throws Exception {
		PersonalInfoActivity info = openProfile();
		// background: from the gallery, crop 32:21
		IntentForResult gallery = choosePicture(info, R.id.personalInfo_themeImg, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		File picture = new File(XiaoDingApplication.getInstance().getCacheDir(), "album.jpg");
		writeImage(picture.getPath());
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(picture), crop.intent.getData());
		assertEquals(32, crop.intent.getIntExtra("aspectX", 0));
		crop(info, crop);

		EditText nick = (EditText) info.findViewById(R.id.personalInfo_nickName_text);
		nick.setText("新名字");
		StubServer.answer(UPDATE, "{\"Success\":false,\"Message\":\"昵称已被使用\"}");
		click(info.findViewById(R.id.title_right_text));
		TestSupport.idle();
		assertTrue(StubServer.lastRequest(UPDATE).field("BackGroundImage").startsWith("http://upimage.example/"));
		assertEquals("昵称已被使用", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
		assertEquals("小丁", TestSupport.appContent().getNickName());
		assertEquals("", TestSupport.appContent().getBackgroundImage());
	}
}
