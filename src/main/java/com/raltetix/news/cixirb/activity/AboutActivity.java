/*
 * Shows a titled about screen with the version name prefixed by "V". The title bar's back control
 * closes the screen.
 */
package com.raltetix.news.cixirb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;

public class AboutActivity extends BaseFragmentActivity {
	private TextView mVersion;
	private TitleBar mTitleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		findViewsById();
		initView();
		setOnClickListener();
	}

	private void findViewsById() {
		mVersion = (TextView) findViewById(R.id.about_version);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
	}

	private void initView() {
		mTitleBar.setTitleText("关于");
		// A version_name of "2.1" is shown as "V2.1".
		mVersion.setText("V".concat(getResources().getString(R.string.version_name)));
	}

	private void setOnClickListener() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
	}
}
