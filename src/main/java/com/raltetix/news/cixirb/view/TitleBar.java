/*
 * Builds a custom title bar by inflating a title_bar layout into itself and offering setters for
 * its title text, title image, background and left and right buttons. Each constructor runs init,
 * which looks up the child views, and then initViews, which needs those fields set; initViews
 * shows the background, title and back button with default drawables and white text. Click
 * handlers are OnSingleClickListener instances, so taps on the bar share one global debounce. The
 * right side has both an image button and a text button, and the setters that attach a listener
 * also make that button visible.
 */
package com.raltetix.news.cixirb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;

public class TitleBar extends FrameLayout{
	
	private TextView mTitleText;
	private ImageButton mTitleBack, mTitleRight;
	private Button mTitleRightText;
	private ImageView mTitleImage, mTitleBackground;
	
	public TitleBar(Context context) {
		super(context);
		init();
		initViews();
	}
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initViews();
	}
	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		initViews();
	}
	
	private void init() {
		// Passing this as the root attaches the inflated layout to the bar and returns the bar
		// itself, so the lookups below search its new children.
		View view = LayoutInflater.from(getContext()).inflate(((com.raltetix.news.cixirb.R.layout.title_bar)), this);
		mTitleText = (TextView) view.findViewById(R.id.title_text);
		mTitleBack = (ImageButton) view.findViewById(R.id.title_left);
		mTitleRight = (ImageButton) view.findViewById(R.id.title_right);
		mTitleRightText = (Button) view.findViewById(R.id.title_right_text);
		mTitleImage = (ImageView) view.findViewById(R.id.title_image);
		mTitleBackground = (ImageView) view.findViewById(R.id.title_bg);
	}
	
	/**
	 * This must run after init, because every view it touches would otherwise still be null.
	 */
	private void initViews() {
		mTitleBackground.setVisibility(VISIBLE);
		mTitleText.setVisibility(VISIBLE);
		mTitleBack.setVisibility(VISIBLE);
		mTitleBackground.setBackgroundResource(R.drawable.bar_bg);
		// 0xffffffff is opaque white in ARGB.
		mTitleText.setTextColor(0xffffffff);
		mTitleBack.setImageResource(R.drawable.bar_back_bg);
	}
	
	public void setOnBackClickListener(OnSingleClickListener l) {
		mTitleBack.setOnClickListener(l);
		mTitleBack.setVisibility(VISIBLE);
	}
	
	public void setOnBackClickListener(int _resid, OnSingleClickListener l) {
		mTitleBack.setImageResource(_resid);
		mTitleBack.setOnClickListener(l);
		mTitleBack.setVisibility(VISIBLE);
	}
	
	public void setOnRightClickListener(int _resid, OnSingleClickListener l) {
		mTitleRight.setImageResource(_resid);
		mTitleRight.setOnClickListener(l);
		mTitleRight.setVisibility(VISIBLE);
	}

	public void setOnRightClickListener(String name, OnSingleClickListener l) {
		mTitleRightText.setText(name);
		mTitleRightText.setOnClickListener(l);
		mTitleRightText.setVisibility(VISIBLE);
	}
	
	public void setRightTextColor(int color) {
		mTitleRightText.setTextColor(color);
	}
	
	/**
	 * This changes only the label; unlike setOnRightClickListener, it leaves visibility as it is.
	 */
	public void setRightText(String name) {
		mTitleRightText.setText(name);
	}
	
	public void setRightTextVisibility(boolean isVisibility) {
		if(isVisibility){
			mTitleRightText.setVisibility(VISIBLE);
		}else{
			// GONE is used rather than INVISIBLE, so the hidden button takes no layout space.
			mTitleRightText.setVisibility(GONE);
		}
	}
	
	public void setRightImage(int _resid) {
		mTitleRight.setImageResource(_resid);
	}
	
	public void setTitleText(CharSequence _text) {
		mTitleText.setText(_text);
		mTitleText.setVisibility(VISIBLE);
	}
	
	public void setTitleText(CharSequence _text, int _color) {
		mTitleText.setText(_text);
		mTitleText.setTextColor(_color);
		mTitleText.setVisibility(VISIBLE);
	}
	
	public void setTitleText(int _resid) {
		mTitleText.setText(_resid);
		mTitleText.setVisibility(VISIBLE);
	}
	
	public void setTitleImage(int _resid) {
		mTitleImage.setImageResource(_resid);
		mTitleImage.setVisibility(VISIBLE);
	}
	
	/**
	 * This sets the image source of the background ImageView, which is drawn over the bar_bg that
	 * initViews set as that view's background.
	 */
	public void setBackground(int _resid) {
		mTitleBackground.setImageResource(_resid);
		mTitleBackground.setVisibility(View.VISIBLE);
	}

}
