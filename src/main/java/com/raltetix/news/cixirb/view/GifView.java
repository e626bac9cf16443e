/*
 * Draws one frame on each pass and calls invalidate for the next, timing frames from the first
 * draw after a resource is set.
 */
package com.raltetix.news.cixirb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放 raw 资源里的 GIF 动画（android.graphics.Movie），按控件大小等比缩放居中，循环播放。
 */
public class GifView extends View {

	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie 只能在软件层上绘制
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int movieResId) {
		mMovie = Movie.decodeStream(getResources().openRawResource(movieResId));
		// Zero marks the clock as not started, so playback restarts at the first frame.
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Asks for the GIF's own size, within whatever the parent allows.
		setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
				resolveSize(mMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		// Frame time wraps by the duration, e.g. 2500 ms elapsed on a 1200 ms GIF shows time 100;
		// a zero duration stays on the first frame.
		mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);

		float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		canvas.save();
		canvas.translate((getWidth() - mMovie.width() * scale) / 2f, (getHeight() - mMovie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		// Only animated GIFs keep requesting redraws; a zero-duration one is drawn only when the
		// view is invalidated some other way.
		if (duration > 0) {
			invalidate();
		}
	}
}
