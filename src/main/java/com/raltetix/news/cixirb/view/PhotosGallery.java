/*
 * Gallery of PhotoImageView pages with zoom and pan added. Double tap and two-finger pinch scale
 * the selected photo, single-finger drags pan a zoomed photo until its edge reaches the screen and
 * then scroll the gallery, and each fling moves exactly one page. Edge checks use the width given
 * to setScreenSize, which is 0 until that is called.
 */
package com.raltetix.news.cixirb.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * 图集：一次滑动翻一页；双击或两指缩放当前的 PhotoImageView，放大后单指拖动图片，
 * 拖到图片边缘后才翻页。
 */
public class PhotosGallery extends Gallery {

	private int mScreenWidth;
	private int mScreenHeight;
	private final GestureDetector mGestureDetector;
	// 两指缩放开始时的手指距离和放大倍数
	private float mStartDistance;
	private float mStartScale;

	public PhotosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				PhotoImageView view = getPhotoView();
				if (view != null) {
					// Any zoom above 1 goes back to the fitted size; otherwise it zooms to 2x
					// around the tap.
					view.zoomTo(view.getScale() > 1f ? 1f : 2f, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setScreenSize(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	private PhotoImageView getPhotoView() {
		View view = getSelectedView();
		return view instanceof PhotoImageView ? (PhotoImageView) view : null;
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so double taps are caught whatever happens next.
		mGestureDetector.onTouchEvent(event);
		PhotoImageView view = getPhotoView();
		if (view != null && event.getPointerCount() == 2) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				mStartDistance = spacing(event);
				mStartScale = view.getScale();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Skips a zero start distance, where both fingers landed on the same point.
				if (mStartDistance > 0) {
					// For example, fingers moving from 200 px to 300 px apart at start scale 1
					// give 1.5, around their midpoint.
					view.zoomTo(mStartScale * spacing(event) / mStartDistance,
							(event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				}
				// Consumed so the gallery does not scroll during a pinch.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/** 放大的图片还没拖到这一边的边缘 */
	private boolean canPan(PhotoImageView view, float distanceX) {
		if (view == null || view.getScale() <= 1f) {
			return false;
		}
		RectF rect = view.getImageRect();
		// A positive distanceX means the finger moves left, so panning needs the image to still
		// extend past the right edge.
		return (distanceX > 0 && rect.right > mScreenWidth) || (distanceX < 0 && rect.left < 0);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// 放大的图片能拖动时拖动图片，否则滑动图集
		PhotoImageView view = getPhotoView();
		if (canPan(view, distanceX)) {
			// Negated because onScroll distances are the old position minus the new one.
			view.postTranslate(-distanceX, -distanceY);
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Velocity has the opposite sign to scroll distance, hence the negation; a zoomed image
		// that can still pan gets no page change.
		if (canPan(getPhotoView(), -velocityX)) {
			return false;
		}
		// 一次只翻一页
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		// A D-pad key press moves the selection by exactly one item, and a rightward fling goes
		// back.
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}
}
