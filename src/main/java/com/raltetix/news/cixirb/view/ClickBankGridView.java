package com.raltetix.news.cixirb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that reports a tap on its blank area (no cell under the finger).
 */
public class ClickBankGridView extends GridView {

	private OnTouchBlankPositionListener mTouchBlankPosListener;

	public ClickBankGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		mTouchBlankPosListener = listener;
	}

	/**
	 * Only ACTION_UP is tested, so a press that starts on a cell and ends on blank space counts as
	 * a blank tap. Blank includes the spacing between cells.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起时手指下没有格子，即点击了空白区域；监听返回 true 则不再交给 GridView
		if (mTouchBlankPosListener != null && event.getActionMasked() == MotionEvent.ACTION_UP
				&& pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION
				&& mTouchBlankPosListener.onTouchBlankPosition()) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Called from onTouchEvent on the UI thread, at the moment of release.
	 */
	public interface OnTouchBlankPositionListener {
		/**
		 * @return true--点击空白区域后不再继续处理这次触摸 false--继续处理
		 */
		boolean onTouchBlankPosition();
	}
}
