/*
 * Shares text, and optionally an image URL, to a weibo service chosen by the sendTo extra. The
 * editor starts with text built by shareText and is capped at MAX_LENGTH, with a live
 * remaining-count label. Sending first runs SSO authorisation through SsoHandler, which needs
 * onActivityResult forwarded to it. On success it posts through StatusesAPI. Every outcome ends in
 * showResult, and only a successful post closes the screen.
 */
package com.raltetix.news.cixirb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.Constant;
import com.raltetix.news.cixirb.common.UrlConstants;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;

/**
 * 分享到微博：sendTo 0 新浪微博，1 腾讯微博。文字可编辑，最多 140 字
 */
public class ShareActivity extends BaseFragmentActivity {

	private static final int MAX_LENGTH = 140;

	private TitleBar mTitleBar;
	private EditText mShareText;
	private TextView mTotalText;
	private int mSendTo;
	private String mImageUrl;
	private SsoHandler mSsoHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mShareText = (EditText) findViewById(R.id.share_text);
		mTotalText = (TextView) findViewById(R.id.total_txt);
		Intent intent = getIntent();
		// 0 selects Sina; any other value is treated as Tencent.
		mSendTo = intent.getIntExtra("sendTo", 0);
		mImageUrl = intent.getStringExtra("mImageUrl");
		mTitleBar.setTitleText(mSendTo == 0 ? "分享到新浪微博" : "分享到腾讯微博");
		mTitleBar.setRightTextColor(Color.WHITE);
		mShareText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the characters left: 120 typed gives 20.
				mTotalText.setText(String.valueOf(MAX_LENGTH - s.length()));
			}
		});
		// The length filter also applies to the setText that follows.
		mShareText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH) });
		mShareText.setText(shareText(intent.getStringExtra("mTitile"), intent.getStringExtra("mContent"),
				intent.getStringExtra("mTargetUrl")));
		// The cursor starts at the end of the prefilled text.
		mShareText.setSelection(mShareText.length());
		setOnClickListener();
	}

	/**
	 * 内容（无内容时用标题）加链接；过长时截短文字，保留整个链接
	 */
	private static String shareText(String title, String content, String url) {
		// Content is preferred; an empty content falls back to the title, and a null title gives
		// empty text.
		String text = TextUtils.isEmpty(content) ? (title == null ? "" : title) : content;
		String link = TextUtils.isEmpty(url) ? "" : " " + url;
		// For a 30-character url, link is 31 long and room is 109. A 200-character text is cut to
		// 109, giving exactly 140. If the link alone exceeds 140, room is negative, the text is
		// emptied, and the length filter then trims the link.
		int room = MAX_LENGTH - link.length();
		if (text.length() > room) {
			text = text.substring(0, Math.max(room, 0));
		}
		return text + link;
	}

	private void setOnClickListener() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		mTitleBar.setOnRightClickListener("发送", new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				authorize();
			}
		});
	}

	/**
	 * 先授权登录，成功后发微博
	 */
	private void authorize() {
		// The Sina key is a string constant, while the Tencent id is converted to one.
		String appKey = mSendTo == 0 ? Constant.SINA_APP_KEY : String.valueOf(Constant.QQWB_APP_ID);
		// The handler is kept in a field so onActivityResult can finish the SSO login.
		mSsoHandler = new SsoHandler(this, Weibo.getInstance(appKey, UrlConstants.REDIRECT_URL));
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// The token is built from the access_token and expires_in values in the
				// authorisation result.
				send(new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in")));
			}

			@Override
			public void onError(WeiboDialogError e) {
				showResult("授权失败", false);
			}

			@Override
			public void onCancel() {
				showResult("已取消授权", false);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				showResult("授权失败", false);
			}
		});
	}

	private void send(Oauth2AccessToken token) {
		RequestListener listener = new RequestListener() {
			@Override
			public void onComplete(String response) {
				showResult("分享成功", true);
			}

			@Override
			public void onIOException(IOException e) {
				showResult("分享失败", false);
			}

			@Override
			public void onError(WeiboException e) {
				showResult("分享失败", false);
			}
		};
		StatusesAPI api = new StatusesAPI(token);
		String text = mShareText.getText().toString();
		// Without an image URL a text-only status is posted; otherwise the image is sent by URL.
		if (TextUtils.isEmpty(mImageUrl)) {
			api.update(text, "", "", listener);
		} else {
			api.uploadUrlText(text, mImageUrl, "", "", listener);
		}
	}

	// 微博回调可能不在主线程
	private void showResult(final String message, final boolean done) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ShareActivity.this, message, Toast.LENGTH_SHORT).show();
				if (done) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The handler is null until send has been tapped once.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
