/*
 * Image view that draws through a matrix with two parts: a base part fits the image to the given
 * screen size, and a second part holds the user's zoom and pan, which PhotosGallery drives through
 * zoomTo and postTranslate. Each change re-centers the image, so it stays centered while smaller
 * than the screen and leaves no gap at an edge while larger.
 */
package com.raltetix.news.cixirb.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图集里的一张图：先按屏幕大小等比缩放居中，再可放大和拖动（由 PhotosGallery 调用）。
 */
public class PhotoImageView extends ImageView {

	static final float MAX_SCALE = 3f;

	private final int mScreenWidth;
	private final int mScreenHeight;
	// 适应屏幕的矩阵，和在其上的放大、平移
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale so it allocates nothing.
	 */
	private final float[] mValues = new float[9];

	public PhotoImageView(Context context, int screenWidth, int screenHeight) {
		super(context);
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitScreen();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitScreen();
	}

	private void fitScreen() {
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		// A new image drops any earlier zoom and pan.
		mSuppMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float w = d.getIntrinsicWidth();
			float h = d.getIntrinsicHeight();
			// For example, a 1000x500 image on a 720x1280 screen scales by 0.72 to 720x360 and
			// moves down 460.
			float scale = Math.min(mScreenWidth / w, mScreenHeight / h);
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((mScreenWidth - w * scale) / 2, (mScreenHeight - h * scale) / 2);
		}
		setImageMatrix(getDisplayMatrix());
	}

	private Matrix getDisplayMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** 相对适应屏幕时的放大倍数 */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only uniform scales are applied, so the X scale stands for both axes.
		return mValues[Matrix.MSCALE_X];
	}

	/** 图片当前在屏幕上的位置 */
	public RectF getImageRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getDisplayMatrix().mapRect(rect);
		}
		return rect;
	}

	/** 以 (centerX, centerY) 为中心缩放到 scale 倍（1 到 MAX_SCALE） */
	public void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(1f, Math.min(MAX_SCALE, scale));
		// A relative step, e.g. going from 2 to 3 multiplies by 1.5.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		center();
	}

	/** 拖动图片，不让图片边缘离开屏幕 */
	public void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		center();
	}

	private void center() {
		RectF rect = getImageRect();
		mSuppMatrix.postTranslate(offset(rect.left, rect.right, mScreenWidth),
				offset(rect.top, rect.bottom, mScreenHeight));
		setImageMatrix(getDisplayMatrix());
	}

	private static float offset(float start, float end, int screen) {
		if (end - start <= screen) {
			// Content narrower than the screen is centered, e.g. width 600 at left 50 on a 720
			// screen shifts by 10.
			return (screen - (end - start)) / 2 - start;
		} else if (start > 0) {
			// A gap at the leading edge is closed by moving that edge back to 0.
			return -start;
		} else if (end < screen) {
			return screen - end;
		}
		return 0;
	}
}
