/*
 * Shows eight profile fields, passed as intent extras, on a read-only page with a back button that
 * closes it. findViewsById has to run before the extras are assigned, because onCreate writes
 * straight into the text views it looks up. Each extra goes to the text view with the matching
 * number, in the order nickname, birthday, city, description, school, career, company and home
 * town.
 */
package com.raltetix.news.cixirb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;

public class QzoneInfoActivity extends BaseFragmentActivity{

    private TextView qzone_info_txt1,qzone_info_txt2,qzone_info_txt3,qzone_info_txt4,qzone_info_txt5,qzone_info_txt6,qzone_info_txt7,qzone_info_txt8;
    private TitleBar mTitleBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qzoneinfo_layout);
		
		findViewsById();
		//获取
		String nickName = getIntent().getStringExtra("NickName");
		String birthDay = getIntent().getStringExtra("BirthDay");
		String cityName = getIntent().getStringExtra("CityName");
		String userDesc = getIntent().getStringExtra("UserDesc");
		String school = getIntent().getStringExtra("School");
		String career = getIntent().getStringExtra("Career");
		String company = getIntent().getStringExtra("Company");
		String homeTown = getIntent().getStringExtra("HomeTown");
		
		//赋值
		qzone_info_txt1.setText(nickName);
		qzone_info_txt2.setText(birthDay);
		qzone_info_txt3.setText(cityName);
		qzone_info_txt4.setText(userDesc);
		qzone_info_txt5.setText(school);
		qzone_info_txt6.setText(career);
		qzone_info_txt7.setText(company);
		qzone_info_txt8.setText(homeTown);

	    // The title bar is set up after the fields are filled; its back click finishes the
	    // activity.
	    mTitleBar.setTitleText("资料页");
	    mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});	
	}
	
	/**
	 * Must run after setContentView, since each lookup searches the layout that call installed.
	 */
	private void findViewsById() {	

		qzone_info_txt1 = (TextView) findViewById(R.id.qzone_info_txt1);
		qzone_info_txt2 = (TextView) findViewById(R.id.qzone_info_txt2);
		qzone_info_txt3 = (TextView) findViewById(R.id.qzone_info_txt3);
		qzone_info_txt4 = (TextView) findViewById(R.id.qzone_info_txt4);
		qzone_info_txt5 = (TextView) findViewById(R.id.qzone_info_txt5);
		qzone_info_txt6 = (TextView) findViewById(R.id.qzone_info_txt6);
		qzone_info_txt7 = (TextView) findViewById(R.id.qzone_info_txt7);
		qzone_info_txt8 = (TextView) findViewById(R.id.qzone_info_txt8);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
	}
	
}
