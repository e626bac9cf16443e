/*
 * Collects free-text feedback and sends it to the server. The right title-bar button works only
 * when the text is non-empty; it hides the keyboard and starts FeedbackTask, which finishes the
 * activity once a response arrives. The title-bar back button and the system back key both go
 * through onBack, which asks for confirmation before discarding typed text.
 */
package com.raltetix.news.cixirb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.PostFeedBackRequestData;
import com.raltetix.news.cixirb.data.PostFeedBackResponseData;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;

public class FeedbackActivity extends BaseFragmentActivity {

	private TitleBar mTitleBar;
	private EditText mContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replythread_layout);
		findViewsById();
		initView();
		setOnClickListener();
	}

	private void findViewsById() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mContent = (EditText) findViewById(R.id.reply_content);
	}

	private void initView() {
		mTitleBar.setTitleText("意见反馈");
		mTitleBar.setRightTextColor(Color.WHITE);
		mContent.setHint("吐槽一下？");
	}

	private void setOnClickListener() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				onBack();
			}
		});
		mTitleBar.setOnRightClickListener("完成", new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// An empty field makes the button do nothing.
				if (!TextUtils.isEmpty(mContent.getText())) {
					mContent.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
					new FeedbackTask().execute(new Long[0]);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	/**
	 * Finishes at once when the field is empty. Otherwise only the confirm button finishes; cancel
	 * just closes the dialog and keeps the text.
	 */
	public void onBack() {
		if (!TextUtils.isEmpty(mContent.getText())) {
			new AlertDialog.Builder(FeedbackActivity.this)
					.setTitle(R.string.app_name).setMessage("确定不吐槽了？")
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					})
					.setNegativeButton(R.string.dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} else
			finish();
	}

	private class FeedbackTask extends AsyncTask<Long, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Long... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(FeedbackActivity.this, 1);
			PostFeedBackRequestData requestData = new PostFeedBackRequestData();
			// The text is read here, on the background thread, at send time rather than when the
			// button was pressed.
			requestData.setContent(mContent.getText().toString());
			PostFeedBackResponseData responseData = (PostFeedBackResponseData) jsonAccessor
					.execute(requestData);
			return (responseData != null) ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean data) {
			// On failure the activity stays open with the text intact, so the user can press the
			// button again.
			if (data) {
				finish();
			}
		}
	}
}
