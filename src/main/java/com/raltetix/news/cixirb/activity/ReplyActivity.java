/*
 * Lets the user write a reply to a post. The launching intent supplies a post id, a replied-to
 * user id and a list position. The text field takes focus and raises the keyboard, and the title
 * bar's right button sends the text through a background task. That task posts a reply request
 * through ApiAccessor; on a non-null response it returns the position as RESULT_OK data and
 * closes. The back button just finishes without setting a result.
 */
package com.raltetix.news.cixirb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.PostReplyRequestData;
import com.raltetix.news.cixirb.data.PostReplyResponseData;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

public class ReplyActivity extends BaseFragmentActivity {
	private EditText mContent;
	private TitleBar mTitleBar;

	/**
	 * Filled from the "postId" extra in initView and sent with the request; stays 0 when the extra
	 * is absent, and the same holds for the replied-to user id below.
	 */
	private long mPostId = 0;
	private long mRepliedUserInfoId = 0;

	/**
	 * Taken from the "position" extra and handed back unchanged, under the same key, in the
	 * success result.
	 */
	private int position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replythread_layout);
		position = getIntent().getIntExtra("position", 0);
		findViewsById();
		initView();
		setOnClickListener();
	}

	private void findViewsById() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mContent = (EditText) findViewById(R.id.reply_content);
	}

	private void initView() {
		mTitleBar.setRightTextColor(Color.WHITE);

		mPostId = getIntent().getLongExtra("postId", 0);
		mRepliedUserInfoId = getIntent().getLongExtra("repliedUserInfoId", 0);
		// The listener is attached before the requestFocus call at the end of this method, so that
		// focus gain reaches it and schedules the keyboard.
		mContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Show the keyboard shortly after focus, once the window is ready
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							// Runs on the Timer's own thread about 300 ms after focus is gained.
							InputMethodManager inputManager = (InputMethodManager) mContent.getContext()
									.getSystemService(INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(mContent, 0);
						}
					}, 300);
				}
			}
		});
		mContent.setFocusable(true);
		mContent.setFocusableInTouchMode(true);
		mContent.requestFocus();
	}

	private void setOnClickListener() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				ReplyActivity.this.finish();
			}
		});

		// Pressing the right button with empty text does nothing: no request is sent and the
		// keyboard stays up.
		mTitleBar.setOnRightClickListener("完成", new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (!TextUtils.isEmpty(mContent.getText())) {
					mContent.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
					// The task reads mContent on its background thread, so the text must not be
					// cleared here. The result is set only once the reply has been posted.
					new ReplyThreadTask().execute();
				}
			}
		});
	}

	/**
	 * The Long parameters are unused; execute passes none, and every input is read from the
	 * activity's fields instead.
	 */
	private class ReplyThreadTask extends AsyncTask<Long, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Long... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(ReplyActivity.this, 1);
			PostReplyRequestData hotPostListRequestData = new PostReplyRequestData(1);
			hotPostListRequestData.setInUrl(true);
			hotPostListRequestData.setContent(mContent.getText().toString());
			hotPostListRequestData.setPostsId(mPostId);
			hotPostListRequestData.setRepliedUserInfoId(mRepliedUserInfoId);
			PostReplyResponseData result = (PostReplyResponseData) jsonAccessor.execute(hotPostListRequestData);
			// Any non-null response counts as success; its contents are never inspected.
			if (result != null) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean data) {
			// On failure a toast is shown and the screen stays open so the reply can be sent again.
			if (data) {
				Toast.makeText(ReplyActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("position", position);
				// The position extra lets the caller match the result to the item that was replied
				// to.
				ReplyActivity.this.setResult(RESULT_OK, intent);
				ReplyActivity.this.finish();
			} else {
				Toast.makeText(ReplyActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
