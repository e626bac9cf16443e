/*
 * Lets the user write a reply to a post and sends it to the server. initView reads the post id, a
 * type and an optional replied-to user from the launching intent. The title bar's right-hand
 * button starts ReplyThreadTask, which sends the text on a background thread. On a usable
 * response, it hands the server's data back to the caller as the activity result and closes the
 * screen.
 */
package com.raltetix.news.cixirb.activity;

import android.content.Context;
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

public class ReplyNewsActivity  extends BaseFragmentActivity{

	private TitleBar mTitleBar;
	private EditText mContent;

	/**
	 * Both ids fall back to 0 when the launching intent carries no such extra, and that 0 is sent
	 * to the server as is.
	 */
	private long mPostId = 0, mRepliedUserInfoId = 0;
	private String mRepliedUserName ="";
	private int mType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replythread_layout);

		findViewsById();
		initView();
		setOnClickListener();
	}

	private void findViewsById(){
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mContent = (EditText)findViewById(R.id.reply_content);
	}

	private void initView(){
		mTitleBar.setRightTextColor(Color.WHITE);
		mPostId =  getIntent().getLongExtra("postId", 0);
		mType = getIntent().getIntExtra("type", 0);
		mRepliedUserInfoId = getIntent().getLongExtra("repliedUserInfoId", 0);
		mRepliedUserName = getIntent().getStringExtra("repliedUserName");
		// The hint names the replied-to user only when a non-empty name was passed; otherwise the
		// layout's own hint stays.
		if(mRepliedUserName != null && !"".equals(mRepliedUserName)){
			mContent.setHint("回复"+mRepliedUserName);
		}
	}

	private void setOnClickListener(){
		mTitleBar.setOnBackClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				finish();
			}			
		});

		mTitleBar.setOnRightClickListener("完成", new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				// An empty box sends nothing. The keyboard is hidden before the task starts, so it
				// is not left over the screen while the request runs.
				if (!TextUtils.isEmpty(mContent.getText())) {

					mContent.clearFocus();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mContent.getWindowToken(), 0);

					new ReplyThreadTask().execute();
				}
			}			
		});
	}

	private class ReplyThreadTask extends AsyncTask<Long, Void, PostReplyResponseData>{		
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected PostReplyResponseData doInBackground(Long... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(ReplyNewsActivity.this, 1);
			PostReplyRequestData requestData = new PostReplyRequestData(mType);

			requestData.setInUrl(true);
			requestData.setContent(mContent.getText().toString());
			// The same mPostId fills both the post id and the article id fields of the request.
			requestData.setPostsId(mPostId);
			requestData.setArticleId(mPostId);
			requestData.setRepliedUserInfoId(mRepliedUserInfoId);

			PostReplyResponseData responseData = (PostReplyResponseData) jsonAccessor.execute(requestData);
			if (responseData == null) return null;
			return responseData;
		}

		@Override
		protected void onPostExecute(PostReplyResponseData data) {
			// A null response leaves the screen open with the typed text kept. A null getData()
			// also passes this check, since "".equals(null) is false.
			if (data != null && !"".equals(data.getData())) {
				Toast.makeText(ReplyNewsActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
				mContent.setText("");
				// The result reuses the launching intent, so the caller gets back its own extras
				// plus the "Data" value.
				Intent intent = getIntent();
				intent.putExtra("Data", data.getData());
				setResult(RESULT_OK, intent);

				finish();
			}
		}
	}
}
