/*
 * Walks two profile flows as a user would: opening another user's page from an avatar in a reply
 * list, and editing my own profile from the user centre. setUp starts the program, logs in user 42
 * and stores a birthday, so my profile opens with known values. Server replies go through
 * Screens.answer, and each check on what the app sent reads a request StubServer recorded. The
 * picture steps use choosePicture to start the camera or gallery and crop to answer the crop
 * request; crop then waits until the upload's progress dialog closes.
 */
package com.raltetix.news.cixirb.user;

import static com.raltetix.news.cixirb.user.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.CityListActivity;
import com.raltetix.news.cixirb.activity.ImDetailActivity;
import com.raltetix.news.cixirb.activity.PersonalInfoActivity;
import com.raltetix.news.cixirb.activity.QzoneInfoActivity;
import com.raltetix.news.cixirb.activity.TaQzoneActivity;
import com.raltetix.news.cixirb.activity.UserReplyListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubRequest;
import stubserver.StubServer;

/** A user's page from an avatar, and my profile from the user centre. */
@RunWith(AppTestRunner.class)
public class UserPagesTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * FOLLOW toggles following another user, and UPDATE saves my profile.
	 */
	static final String FOLLOW = "/api/Friends/UpdateMyFriendStatus";
	static final String UPDATE = "/api/UserInfo/Update";

	@Before
	public void setUp() {
		XiaoDingApplication.getInstance().startProgram(0);
		TestSupport.logIn(42, "13800000000", "小丁", "sess42");
		TestSupport.appContent().setBirthday("1990-8-7");
		TestSupport.installMediaStore();
	}

	@Test
	public void hisPageShowsProfileAndPostsFollowsMessagesAndDetails() {
		// Sex 1, Age 25 and UserType 1 appear below as the male icon, "25岁" and a visible V icon.
		answer("/api/UserInfo/GetFriendInfo", "{'Data':{'NickName':'老王','HeadImage':'http://static.example/h7.png',"
				+ "'Sex':1,'Age':25,'UserType':1,'Career':'教师','School':'慈溪中学','HomeTown':'宁波','Company':'一中',"
				+ "'UserDesc':'爱跑步','BirthDay':'1990-8-7','CityName':'慈溪'}}");
		answer(MyListsTest.POSTS, "{'Data':[" + MyListsTest.PICTURES + "," + MyListsTest.VOTE + "]}");
		// A reply by user 7; tapping its avatar in row 0 gives the intent that opens user 7's
		// page.
		UserReplyListActivity replies = MyListsTest.replies(MyListsTest.reply(601, 7));
		Intent avatar = TestSupport.tap(row((ListView) replies.findViewById(R.id.userReply_list), 0, R.id.userReply_icon));
		TaQzoneActivity his = TestSupport.start(avatar, TaQzoneActivity.class);
		ListView list = (ListView) his.findViewById(R.id.his_list);
		// Both requests are keyed by UserInfoId 7, the reply's author.
		assertEquals("7", StubServer.lastRequest("/api/UserInfo/GetFriendInfo").query("UserInfoId"));
		assertEquals("7", StubServer.lastRequest(MyListsTest.POSTS).query("UserInfoId"));
		// Row 0 of his_list is the profile header.
		assertEquals("老王", text(list, 0, R.id.his_name));
		assertEquals("25岁", text(list, 0, R.id.his_age));
		assertEquals(View.VISIBLE, row(list, 0, R.id.his_v_icon).getVisibility());
		assertEquals(R.drawable.his_sex_m, shadowOf(row(list, 0, R.id.his_sex_icon).getBackground()).getCreatedFromResId());

		// load more; scrolled down, the tab bar floats on top
		answer(MyListsTest.POSTS + "?page=2", "{'Data':[" + MyListsTest.post(13, 3, "") + "]}");
		// A negative dy pulls the footer up; Screens.pull first scrolls to the last row so the
		// pull starts from the bottom.
		Screens.pull(his, R.id.his_pullToRefreshView, -300);
		// Five rows: the header, the tab row at position 1, the two first posts and the one from
		// page 2.
		assertEquals(5, list.getCount());
		assertEquals(View.VISIBLE, his.findViewById(R.id.float_his_tab).getVisibility());
		// Row 2 is the first post, and its tap intent carries postId 11.
		assertEquals(11L, TestSupport.tap(row(list, 2)).getLongExtra("postId", 0));

		answer(FOLLOW, "{'ReturnCode':1}");
		// The first click follows (IsDelete "0") and the label turns to "取消关注". The second click
		// unfollows (IsDelete "1") and the label reads "关注" again.
		for (String isDelete : new String[] { "0", "1" }) {
			his.findViewById(R.id.float_tab_attention_layout).performClick();
			TestSupport.idle();
			StubRequest follow = StubServer.lastRequest(FOLLOW);
			assertEquals("POST", follow.method());
			assertEquals("7", follow.query("UserInfoId"));
			assertEquals(isDelete, follow.query("IsDelete"));
			assertEquals("0".equals(isDelete) ? "取消关注" : "关注", text(his, R.id.float_tab_attention_text));
		}

		// both message buttons say whom, and whether he is a V user
		for (View button : new View[] { his.findViewById(R.id.float_tab_postMessage_layout),
				row(list, 1, R.id.tab_postMessage_layout) }) {
			// Both buttons, the floating bar and the in-list tab row, must give ImDetailActivity
			// the friend's id 7, avatar URL and tavip true.
			Intent message = TestSupport.tap(button);
			assertEquals(ImDetailActivity.class.getName(), message.getComponent().getClassName());
			assertEquals(7L, message.getLongExtra("friendId", 0));
			assertEquals("http://static.example/h7.png", message.getStringExtra("friendImg"));
			assertTrue(message.getBooleanExtra("tavip", false));
		}

		// The info screen shows eight fields in this order: name, birthday, city, description,
		// school, career, company, hometown.
		QzoneInfoActivity info = TestSupport.start(TestSupport.tap(his.findViewById(R.id.Ta_Info_Layout)), QzoneInfoActivity.class);
		int[] fields = { R.id.qzone_info_txt1, R.id.qzone_info_txt2, R.id.qzone_info_txt3, R.id.qzone_info_txt4,
				R.id.qzone_info_txt5, R.id.qzone_info_txt6, R.id.qzone_info_txt7, R.id.qzone_info_txt8 };
		String[] shown = { "老王", "1990-8-7", "慈溪", "爱跑步", "慈溪中学", "教师", "一中", "宁波" };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(shown[i], text(info, fields[i]));
		}
	}

	/** A row's picture from the source dialog (0 camera, 1 gallery): the request the screen makes. */
	private static IntentForResult choosePicture(PersonalInfoActivity info, int id, int source) {
		// Tapping the row opens the source dialog. Clicking item source makes the screen start the
		// camera or gallery for a result, which is returned here.
		TestSupport.tap(info.findViewById(id));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		return shadowOf(info).getNextStartedActivityForResult();
	}

	/** The crop screen answers as the system's does with return-data: the bitmap; the upload then ends. */
	private static IntentForResult crop(PersonalInfoActivity info) {
		// The screen must already have started the system crop action.
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The 100x100 bitmap comes back in the "data" extra, as a crop with return-data answers.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Dialog progress = ShadowDialog.getLatestDialog();
		// Waits up to 10 seconds for the progress dialog to close. Each pass idles the main looper
		// so the upload's results can land, and Thread.yield lets the upload thread run between
		// idles.
		long end = SystemClock.uptimeMillis() + 10000;
		while (progress.isShowing()) {
			assertTrue("upload still running", SystemClock.uptimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		return crop;
	}

	@Test
	public void profileSavedWithUploadedAvatarPickedCitySexAndBirthday() throws Exception {
		// Opened from the user centre's my_top entry, with the logged-in name and the setUp
		// birthday "1990-8-7" shown as "90-8-7".
		PersonalInfoActivity info = TestSupport.fromUserCentre(R.id.my_top, PersonalInfoActivity.class);
		assertEquals("小丁", text(info, R.id.personalInfo_nickName_text));
		assertEquals("90-8-7", text(info, R.id.personalInfo_birthday_text));
		// The save button is hidden at first; it is tapped at the end, after the edits below.
		assertEquals(View.GONE, info.findViewById(R.id.title_right_text).getVisibility());

		// avatar: the camera's picture, cropped 1:1, uploaded
		IntentForResult camera = choosePicture(info, R.id.personalInfo_headerImg, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The screen names the file the camera must write; the test writes an 8x8 picture there
		// and answers OK with no data.
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		TestSupport.picture(new File(shot.getPath()), 8, 8);
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The crop works on the camera's file, and that file is deleted afterwards.
		assertEquals(shot, crop(info).intent.getData());
		assertFalse("the camera's file is removed", new File(shot.getPath()).exists());
		// a crop that answers with only a content URI leaves the avatar as it was, with no upload
		IntentForResult gallery = choosePicture(info, R.id.personalInfo_headerImg, 1);
		// The gallery answers with the old URI, which starts another crop; that crop answers with
		// only a content URI and no bitmap.
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(shot));
		IntentForResult contentOnly = shadowOf(info).getNextStartedActivityForResult();
		int sent = StubServer.requests().size();
		shadowOf(info).receiveResult(contentOnly.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		TestSupport.idle();
		// The request count is unchanged, so no upload was made.
		assertEquals(sent, StubServer.requests().size());

		// city: from the list of cities under A, B, C; the letter index jumps to B
		TestSupport.tap(info.findViewById(R.id.personalInfo_address_text));
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		// Builds three letter groups, A, B and C, of ten cities each. Ids are (letter index + 1) *
		// 100 + i, so B2 gets id 202 and the name 城B2.
		StringBuilder cities = new StringBuilder("[");
		for (char letter = 'A'; letter <= 'C'; letter++) {
			cities.append(letter == 'A' ? "{" : ",{").append("'FirstLeter':'").append(letter).append("','CityRegion':[");
			for (int i = 0; i < 10; i++) {
				cities.append(i == 0 ? "" : ",").append("{'Id':").append((letter - 'A' + 1) * 100 + i)
						.append(",'CityName':'城").append(letter).append(i).append("'}");
			}
			cities.append("]}");
		}
		answer("/api/Public/GetCity", cities.append("]").toString());
		CityListActivity cityList = TestSupport.start(pick.intent, CityListActivity.class);
		ListView list = (ListView) cityList.findViewById(R.id.city_list);
		assertEquals("城A0", text(list, 0, R.id.cityname));
		// The touch is near the right edge at 1.5/26 of the height, the middle of the second of 26
		// equal bands. It picks B, and the list jumps to position 10, the first B city.
		TestSupport.touch(list, list.getWidth() - 4, list.getHeight() * 1.5f / 26, 0, 0);
		assertEquals(10, list.getFirstVisiblePosition());
		// Position 12 is 城B2: rows 0 to 9 are A, then B0, B1 and B2.
		shadowOf(list).performItemClick(12);
		assertTrue(cityList.isFinishing());
		// The city list's result is handed back to the waiting profile screen by hand.
		shadowOf(info).receiveResult(pick.intent, shadowOf(cityList).getResultCode(), shadowOf(cityList).getResultIntent());
		assertEquals("城B2", text(info, R.id.personalInfo_address_text));

		TestSupport.tap(info.findViewById(R.id.personalInfo_sex_text));
		// Item 1 of the sex dialog shows "男" and is saved as Sex "1".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("男", text(info, R.id.personalInfo_sex_text));
		TestSupport.tap(info.findViewById(R.id.personalInfo_birthday_text));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0, so (1991, 0, 2) is 2 January 1991, shown as "91-1-2" and sent as
		// "1991-1-2".
		date.updateDate(1991, 0, 2);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("91-1-2", text(info, R.id.personalInfo_birthday_text));

		answer(UPDATE, "{'ReturnCode':1}");
		TestSupport.tap(info.findViewById(R.id.title_right_text));
		TestSupport.idle();
		StubRequest saved = StubServer.lastRequest(UPDATE);
		String head = saved.field("HeadImage");
		// The avatar URL points at the upload host, and its last path segment is the key the file
		// was uploaded under.
		assertTrue(head, head.startsWith("http://upimage.example/"));
		assertNotNull("uploaded under its key", StubServer.uploaded(head.substring(head.lastIndexOf('/') + 1)));
		// 202 is the id of 城B2, by the numbering above.
		assertEquals("202", saved.field("CityId"));
		assertEquals("1", saved.field("Sex"));
		assertEquals("1991-1-2", saved.field("Birthday"));
		// A successful save also stores the new values in AppContent and finishes with RESULT_OK.
		assertEquals(head, TestSupport.appContent().getHeaderImage());
		assertEquals("城B2", TestSupport.appContent().getUserCity());
		assertEquals(202, TestSupport.appContent().getCityId());
		assertEquals(1, TestSupport.appContent().getSex());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());
	}

	@Test
	public void failedSaveKeepsTheScreenAndTheStoredProfile() throws Exception {
		PersonalInfoActivity info = TestSupport.fromUserCentre(R.id.my_top, PersonalInfoActivity.class);
		// background: a picture from the gallery, cropped 32:21
		IntentForResult gallery = choosePicture(info, R.id.personalInfo_themeImg, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// An 8x8 picture in the cache dir, given back as a file URI.
		Uri album = Uri.fromFile(TestSupport.picture(new File(info.getCacheDir(), "album.jpg"), 8, 8));
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(album));
		IntentForResult crop = crop(info);
		assertEquals(album, crop.intent.getData());
		// The background crop asks for a 32:21 ratio.
		assertEquals(32, crop.intent.getIntExtra("aspectX", 0));

		((EditText) info.findViewById(R.id.personalInfo_nickName_text)).setText("新名字");
		// The reply has Success false and no ReturnCode; the screen shows its Message as a toast.
		answer(UPDATE, "{'Success':false,'Message':'昵称已被使用'}");
		TestSupport.tap(info.findViewById(R.id.title_right_text));
		TestSupport.idle();
		// The uploaded background and the new name were both sent.
		assertTrue(StubServer.lastRequest(UPDATE).field("BackGroundImage").startsWith("http://upimage.example/"));
		assertEquals("新名字", StubServer.lastRequest(UPDATE).field("NickName"));
		assertEquals("昵称已被使用", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
		// After the failure AppContent still holds the old name and an empty background, and the
		// screen stays open.
		assertEquals("小丁", TestSupport.appContent().getNickName());
		assertEquals("", TestSupport.appContent().getBackgroundImage());
	}
}
