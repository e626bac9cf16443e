/*
 * Shows the web page whose address arrives in the "webUrl" extra, with JavaScript on, inside a
 * title-barred WebView. The back key steps through the page history before it closes the screen.
 */
package com.raltetix.news.cixirb.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;

/**
 * 游戏页：在 WebView 中打开游戏列表传来的 webUrl
 */
public class GameWebviewActivity extends BaseFragmentActivity {

	private TitleBar mTitleBar;
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_activity_webview);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mWebView = (WebView) findViewById(R.id.webview);
		mTitleBar.setTitleText("游戏");
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接留在本页打开
		mWebView.setWebViewClient(new WebViewClient());
		// A missing "webUrl" extra passes null to loadUrl.
		mWebView.loadUrl(getIntent().getStringExtra("webUrl"));
	}

	@Override
	public void onBackPressed() {
		// Back returns to the previous page while one exists; only then does the activity itself
		// go back.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy.
		mWebView.destroy();
		super.onDestroy();
	}
}
