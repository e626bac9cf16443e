/*
 * Shows the logged-in user's nickname, signature, avatar and background from the shared app
 * content, and wires each entry row to the screen it opens. Settings and personal info are opened
 * for a result: a logout result from settings closes this screen, and a successful return from
 * personal info redraws the user block. The new-version row runs a background request. Its answer
 * is compared segment by segment with the local version name, and a newer version brings up a
 * dialog whose confirm button passes the download URL to updateApk.
 */
package com.raltetix.news.cixirb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.ImageUtil;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.UpdateVersionRequestData;
import com.raltetix.news.cixirb.data.UpdateVersionResponseData;
import com.raltetix.news.cixirb.view.CircularImage;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;

/**
 * 我的：登录用户的资料，以及帖子、回复、私信、收藏、关注、粉丝、设置、检查新版本、意见反馈、推荐的入口
 */
public class MyActivity extends BaseFragmentActivity {

	/**
	 * Request codes told apart in onActivityResult; only these two screens are started for a
	 * result.
	 */
	private static final int REQUEST_SETTING = 1;
	private static final int REQUEST_PERSONALINFO = 2;
	// SettingActivity 退出登录时的返回码
	private static final int RESULT_LOGOUT = 400;

	private TitleBar mTitleBar;
	private ImageView mBgImg;
	private CircularImage mMyImg;
	private TextView mNameText;
	private TextView mDescText;
	/**
	 * Created with the activity itself as context and shared by every loadImage call, for the
	 * avatar and the background alike.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_layout);
		findViewsById();
		mTitleBar.setTitleText("我的");
		showUserInfo();
		setOnClickListener();
	}

	private void findViewsById() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mBgImg = (ImageView) findViewById(R.id.my_bg);
		mMyImg = (CircularImage) findViewById(R.id.my_icon);
		mNameText = (TextView) findViewById(R.id.my_name);
		mDescText = (TextView) findViewById(R.id.my_desc);
	}

	/**
	 * 头像、背景、昵称和签名，取自 AppContent
	 */
	private void showUserInfo() {
		mNameText.setText(mApplication.mAppContent.getNickName());
		mDescText.setText(mApplication.mAppContent.getUserDesc());
		// The default avatar is set before the download starts, so a refresh after an edit shows
		// it instead of the old picture while the new one loads; the background gets no such
		// reset.
		mMyImg.setImageResource(ImageUtil.getDefaultAvatar());
		loadImage(mApplication.mAppContent.getHeaderImage(), mMyImg, ImageUtil.getDefaultAvatar());
		// Passing 0 means a failed background download leaves the view as it is.
		loadImage(mApplication.mAppContent.getBackgroundImage(), mBgImg, 0);
	}

	// defaultRes 为 0 时加载失败保留原图
	private void loadImage(String url, ImageView view, final int defaultRes) {
		// An empty URL starts no download, so the view keeps what showUserInfo set, such as the
		// default avatar.
		if (url.length() == 0) {
			return;
		}
		ImageLoaderHolder holder = new ImageLoaderHolder();
		holder.setImageUrl(url);
		// The stored file name is derived from the URL, so the same URL maps to the same stored
		// image.
		holder.setImageName(FileUtil.getFileFullNameByUrl(url));
		holder.setImageView(view);
		mImageLoader.loadImage(holder, new ImageLoader.OnLoadListener() {
			@Override
			public void onLoad(ImageView imageView, Bitmap bitmap) {
				// The listener gets back the view that was set in the holder; a null bitmap means
				// the load failed.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else if (defaultRes != 0) {
					imageView.setImageResource(defaultRes);
				}
			}
		});
	}

	private void setOnClickListener() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		// The top block opens personal info for a result, so that an edit can refresh the name and
		// pictures here.
		findViewById(R.id.my_top).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				startActivityForResult(new Intent(MyActivity.this, PersonalInfoActivity.class), REQUEST_PERSONALINFO);
			}
		});
		findViewById(R.id.my_setting).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				startActivityForResult(new Intent(MyActivity.this, SettingActivity.class), REQUEST_SETTING);
			}
		});
		findViewById(R.id.my_newVersion).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Each click starts a fresh task, because an AsyncTask instance can run only once.
				new UpdateVersionTask().execute();
			}
		});
		// These rows open their screens without a result and without extras.
		setStartListener(R.id.tab_myPost_layout, UserPostsListActivity.class);
		setStartListener(R.id.tab_myReview_layout, UserReplyListActivity.class);
		setStartListener(R.id.tab_myMsg_layout, ImListActivity.class);
		setStartListener(R.id.tab_myCollect_layout, UserEnshrinePostsListActivity.class);
		setStartListener(R.id.my_myAttention, MyFriendActivity.class);
		setStartListener(R.id.my_fans, FriendsActivity.class);
		setStartListener(R.id.my_feedback, FeedbackActivity.class);
		setStartListener(R.id.my_recommend, RecommendActivity.class);
	}

	// 点击后打开 cls，不带参数
	private void setStartListener(int id, final Class<?> cls) {
		findViewById(id).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				startActivity(new Intent(MyActivity.this, cls));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must match. A logout from settings ends this
		// screen too, while other results from settings change nothing here.
		if (requestCode == REQUEST_SETTING && resultCode == RESULT_LOGOUT) {
			finish();
		} else if (requestCode == REQUEST_PERSONALINFO && resultCode == RESULT_OK) {
			// Reads the app content again, so edits saved there show at once.
			showUserInfo();
		}
	}

	/**
	 * 检查新版本：服务器版本高于本地 version_name 时询问是否更新
	 */
	private class UpdateVersionTask extends AsyncTask<Void, Void, UpdateVersionResponseData> {

		@Override
		protected UpdateVersionResponseData doInBackground(Void... params) {
			// Runs off the main thread; the cast relies on the accessor answering this request
			// type with its response type.
			return (UpdateVersionResponseData) new ApiAccessor(MyActivity.this).execute(new UpdateVersionRequestData());
		}

		@Override
		protected void onPostExecute(final UpdateVersionResponseData data) {
			// null: ApiAccessor 已提示错误; a screen that has been left shows no dialog
			if (data == null || isFinishing()) {
				return;
			}
			// A null server version counts as not newer and leads to the up-to-date toast.
			if (data.getVersion() != null && isNewer(data.getVersion(), getString(R.string.version_name))) {
				new AlertDialog.Builder(MyActivity.this).setTitle(R.string.app_name)
						.setMessage("发现新版本" + data.getVersion() + "，是否更新？")
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The dialog is dismissed first, then the URL is handed on exactly
								// as the server sent it.
								updateApk(data.getUrl());
							}
						})
						.setNegativeButton(R.string.dialog_cancel, null).show();
			} else {
				Toast.makeText(MyActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 按点分的各段数字比较，如 2.10.0 高于 2.9.1
	private static boolean isNewer(String server, String local) {
		// split takes a regular expression, so the dot must be escaped; an unescaped dot would
		// match every character.
		String[] s = server.split("\\.");
		String[] l = local.split("\\.");
		// The loop runs over the longer array and reads the shorter one's missing parts as 0, so
		// 1.0 against 1.0.0 compares equal and gives false.
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			int a = versionPart(s, i);
			int b = versionPart(l, i);
			if (a != b) {
				// The first differing segment decides. For 2.10.0 against 2.9.1, 2 equals 2, then
				// 10 > 9 returns true.
				return a > b;
			}
		}
		// Equal versions are not newer.
		return false;
	}

	// 缺少或不是数字的段按 0 计
	private static int versionPart(String[] parts, int i) {
		try {
			// An index past the end throws ArrayIndexOutOfBoundsException and text such as 3b
			// throws NumberFormatException; both are RuntimeExceptions, so both give 0.
			return Integer.parseInt(parts[i].trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
