/*
 * List view that replaces the system fast-scroll bar with a drawn letter index along its right
 * edge. The index shows only while fast scroll is enabled and the adapter implements
 * SectionIndexer. Touches that start on the bar are taken from the list, pick a section by finger
 * height and jump the list to that section's first row, and a letter popup is drawn while the
 * finger stays down.
 */
package com.raltetix.news.cixirb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 带字母索引条的城市列表。setFastScrollEnabled(true) 时在右侧画出 adapter（SectionIndexer）的
 * sections；按住索引条时中间显示当前字母，并跳到该字母的第一行。
 */
public class CityListView extends ListView {

	private boolean mIndexEnabled;
	/**
	 * True from a touch down on the bar until up or cancel; it turns on the bar shade and the
	 * popup.
	 */
	private boolean mIndexing;
	/**
	 * Index into getSections, or -1 when no section is selected.
	 */
	private int mCurrentSection = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public CityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// 用自己的索引条代替系统的快速滚动条
		mIndexEnabled = enabled;
		invalidate();
	}

	private SectionIndexer getIndexer() {
		ListAdapter adapter = getAdapter();
		return mIndexEnabled && adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	private float getBarWidth() {
		// The bar is 24 dp wide, e.g. 48 px at density 2; both touch tests and drawing use this
		// edge.
		return 24 * mDensity;
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawn after the list so the bar sits on top of the rows.
		super.draw(canvas);
		SectionIndexer indexer = getIndexer();
		if (indexer == null) {
			return;
		}
		Object[] sections = indexer.getSections();
		float left = getWidth() - getBarWidth();
		// Each section gets an equal slice of the height, e.g. 26 sections in 520 px gives 20 px
		// each.
		float cell = (float) getHeight() / sections.length;
		if (mIndexing) {
			mPaint.setColor(0x40000000);
			canvas.drawRect(left, 0, getWidth(), getHeight(), mPaint);
		}
		mPaint.setColor(0xff666666);
		mPaint.setTextSize(Math.min(cell * 0.8f, 14 * mDensity));
		for (int i = 0; i < sections.length; i++) {
			// The baseline puts the text near the middle of its slice: with slice 20 and text size
			// 16, row 0 draws at y 18.
			canvas.drawText(String.valueOf(sections[i]), left + getBarWidth() / 2,
					cell * i + (cell + mPaint.getTextSize()) / 2, mPaint);
		}
		if (mIndexing && mCurrentSection >= 0) {
			// 中间的字母提示框
			float size = 64 * mDensity;
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			mPaint.setColor(0x99000000);
			canvas.drawRect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(size / 2);
			canvas.drawText(String.valueOf(sections[mCurrentSection]), cx, cy + size / 6, mPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getIndexer() != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= getWidth() - getBarWidth()) {
			// Takes the gesture away from the child rows, so a press on the bar never reaches
			// them.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		SectionIndexer indexer = getIndexer();
		if (indexer != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (ev.getX() >= getWidth() - getBarWidth()) {
					mIndexing = true;
					selectSection(indexer, ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Once indexing has started, moves anywhere keep selecting, even off the bar.
				if (mIndexing) {
					selectSection(indexer, ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIndexing) {
					mIndexing = false;
					mCurrentSection = -1;
					invalidate();
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void selectSection(SectionIndexer indexer, float y) {
		int count = indexer.getSections().length;
		if (count == 0) {
			mCurrentSection = -1;
			invalidate();
			return;
		}
		// Maps height to a section, e.g. y 250 with 26 sections in 520 px gives 12; clamping
		// covers fingers dragged above or below the view.
		int section = (int) (y * count / getHeight());
		mCurrentSection = Math.max(0, Math.min(count - 1, section));
		setSelection(indexer.getPositionForSection(mCurrentSection));
		invalidate();
	}
}
