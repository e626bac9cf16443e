/*
 * Wraps one scrollable child in a vertical layout: the last AbsListView (such as a ListView) or
 * ScrollView among the XML children. A header sits just above the top edge and an optional footer
 * just below the bottom edge, both pushed out by negative margins. onInterceptTouchEvent takes a
 * drag only when the child is already at its top (pull down) or bottom (pull up) and nothing is
 * refreshing; onTouchEvent then scrolls this container by half the finger's travel, bringing the
 * header or footer into view. Releasing past its full height calls the listener, and the caller
 * ends the refresh with onHeaderRefreshComplete or onFooterRefreshComplete. mPullState, set at
 * interception, tells the later move and up events which edge they drive.
 */
package com.raltetix.news.cixirb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;

/**
 * 下拉刷新、上拉加载更多的容器。
 * Holds one ListView/GridView/ScrollView (from XML) between a header (new_refresh_header) above
 * the top edge and a footer (new_refresh_footer) below the bottom edge; pulling scrolls this
 * container so that the header or footer comes into view.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * States kept separately in mHeaderState and mFooterState: dragged but not far enough, dragged
	 * past the full height so that release starts a refresh, and refreshing until the matching
	 * complete method is called.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Direction of the current drag, kept in mPullState; its default 0 is PULL_UP_STATE, so it has
	 * meaning only once isRefreshViewScroll has set it for this gesture.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	private View mHeaderView;
	private View mFooterView;
	/**
	 * When both a list and a ScrollView are found, only the list is used for the edge checks.
	 */
	private AbsListView mAdapterView;
	private ScrollView mScrollView;
	/**
	 * Read once in the constructor; each is both the negative margin and the scroll distance at
	 * which release starts a refresh.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState;
	/**
	 * Raw screen Y of the last event handled, so each move is measured from the one before.
	 */
	private int mLastMotionY;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);

		// header 放在顶边之上（负的上边距），不占内容的高度
		mHeaderView = inflater.inflate(R.layout.new_refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// Inflating with this as root but not attaching gives LinearLayout params carrying the
		// height from the layout file.
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		mHeaderViewHeight = params.height;
		params.topMargin = -mHeaderViewHeight;
		mHeaderView.setVisibility(INVISIBLE);
		// Index 0 places the header ahead of the XML children, which are added after this
		// constructor returns.
		addView(mHeaderView, 0);

		// footer 放在底边之下，由 showFooterView() 加入
		mFooterView = inflater.inflate(R.layout.new_refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		params = (LayoutParams) mFooterView.getLayoutParams();
		mFooterViewHeight = params.height;
		params.bottomMargin = -mFooterViewHeight;
		// The footer is not attached here; until showFooterView or setOnFooterRefreshListener
		// attaches it, isRefreshViewScroll never starts a pull-up.
		mFooterView.setVisibility(INVISIBLE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Later matches overwrite earlier ones; if neither kind is found, no pull is ever
		// intercepted.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AbsListView) {
				mAdapterView = (AbsListView) child;
			} else if (child instanceof ScrollView) {
				mScrollView = (ScrollView) child;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the start point is stored and false is returned, so the down event still
			// reaches the child and taps and normal scrolling keep working.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the child; moving the stored Y
			// here keeps the slop distance already travelled from being applied as scroll.
			if (isRefreshViewScroll(y - mLastMotionY)) {
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 只处理 onInterceptTouchEvent 截下的滑动
			return false;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// The direction was fixed at interception, so a finger that reverses keeps driving the
			// same edge until changeScroll's clamp stops it at 0.
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel end the gesture alike: a refresh starts only if the last move reached
			// RELEASE_TO_REFRESH; otherwise the edge scrolls back and hides.
			if (mPullState == PULL_DOWN_STATE) {
				if (mHeaderState == RELEASE_TO_REFRESH) {
					headerRefreshing(getResources().getString(R.string.pull_to_refresh_refreshing_label));
				} else {
					resetHeader();
				}
			} else {
				if (mFooterState == RELEASE_TO_REFRESH) {
					footerRefreshing();
				} else {
					resetFooter();
				}
			}
			break;
		}
		return true;
	}

	/**
	 * 是否由本控件处理这次滑动：列表已在顶部且向下拉（有header），或已到底部且向上拉（有footer）
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while either edge is refreshing, and moves shorter than the system
		// touch slop are left to the child.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING
				|| Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (deltaY > 0 && mHeaderView.getParent() != null) {
			if (mAdapterView != null) {
				View child = mAdapterView.getChildAt(0);
				// An empty list (no child view) counts as being at the top; otherwise item 0 must
				// be first visible with its top not above the top padding.
				if (child == null || (mAdapterView.getFirstVisiblePosition() == 0
						&& child.getTop() >= mAdapterView.getPaddingTop())) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
			} else if (mScrollView != null && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
		} else if (deltaY < 0 && mFooterView.getParent() != null) {
			if (mAdapterView != null) {
				// The last adapter item must be visible with its bottom inside the bottom padding;
				// unlike the top check, an empty list is never pulled up.
				View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				if (lastChild != null
						&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
						&& lastChild.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()) {
					mPullState = PULL_UP_STATE;
					return true;
				}
			} else if (mScrollView != null && mScrollView.getChildCount() > 0
					&& mScrollView.getChildAt(0).getMeasuredHeight() <= mScrollView.getScrollY() + mScrollView.getHeight()) {
				// The ScrollView is at its bottom when its content's measured height fits within
				// the scroll offset plus its own height.
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	/** 按手指移动距离的一半滚动本控件，返回新的滚动位置 */
	private int changeScroll(int deltaY) {
		// Halving gives the pull its resistance, and the division truncates toward zero: from
		// rest, a 101 px downward drag sets the scroll to -50.
		int scroll = getScrollY() - deltaY / 2;
		// Down pulls use negative scroll (the header shows above) and up pulls positive; the clamp
		// keeps a reversed finger from scrolling past rest into the other edge.
		if (mPullState == PULL_DOWN_STATE) {
			scroll = Math.min(scroll, 0);
		} else {
			scroll = Math.max(scroll, 0);
		}
		scrollTo(0, scroll);
		return scroll;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int scroll = changeScroll(deltaY);
		mHeaderView.setVisibility(VISIBLE);
		// The threshold is the full header height: with an 80 px header, a 160 px drag from rest
		// gives scroll -80 and switches to release. Each branch runs only on a change of state, so
		// images and texts are not set again on every move.
		if (-scroll >= mHeaderViewHeight && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (-scroll < mHeaderViewHeight && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int scroll = changeScroll(deltaY);
		mFooterView.setVisibility(VISIBLE);
		// Mirrors the header with positive scroll and the arrows swapped, because the footer is
		// pulled the other way.
		if (scroll >= mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (scroll < mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/** header 显示为刷新中并通知监听器；正在进行的上拉加载让位于它 */
	private void headerRefreshing(String text) {
		// A pull-up that is armed or loading gives way to the header: the footer is hidden and set
		// idle without touching the scroll, which the header now owns.
		if (mFooterState != PULL_TO_REFRESH) {
			mFooterView.setVisibility(INVISIBLE);
			setFooterIdle();
		}
		mHeaderState = REFRESHING;
		mHeaderView.setVisibility(VISIBLE);
		// Holds the header fully in view during the refresh, whether it was reached by a drag or
		// by showheaderRefreshing with no drag.
		scrollTo(0, -mHeaderViewHeight);
		mHeaderImageView.setVisibility(GONE);
		mHeaderProgressBar.setVisibility(VISIBLE);
		mHeaderTextView.setText(text);
		// The listener runs last, after the view already shows refreshing, so it may call
		// onHeaderRefreshComplete at once.
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Holds the footer fully in view; it is already visible from footerPrepareToRefresh.
		scrollTo(0, mFooterViewHeight);
		mFooterImageView.setVisibility(GONE);
		mFooterProgressBar.setVisibility(VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Restores the header's idle look and state and the resting scroll of 0.
	 */
	private void resetHeader() {
		scrollTo(0, 0);
		mHeaderView.setVisibility(INVISIBLE);
		mHeaderImageView.setVisibility(VISIBLE);
		mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mHeaderProgressBar.setVisibility(GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderState = PULL_TO_REFRESH;
	}

	private void resetFooter() {
		scrollTo(0, 0);
		mFooterView.setVisibility(INVISIBLE);
		setFooterIdle();
	}

	/**
	 * Resets only the footer's widgets and state, for callers where the scroll must stay as the
	 * header left it.
	 */
	private void setFooterIdle() {
		mFooterImageView.setVisibility(VISIBLE);
		mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
		mFooterProgressBar.setVisibility(GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterState = PULL_TO_REFRESH;
	}

	/** 显示header刷新中，并调用header刷新监听（列表的首次加载由此开始） */
	public void showheaderRefreshing() {
		headerRefreshing(getResources().getString(R.string.pull_to_refresh_refreshing_label));
	}

	/** 同上，刷新中显示给定的文字 */
	public void showheaderRefreshing(String text) {
		headerRefreshing(text);
	}

	/** header刷新结束，收起header；text 为"更新于"等提示 */
	public void onHeaderRefreshComplete(String text) {
		// The updated-at text is set and left visible for the next pull.
		mHeaderUpdateTextView.setText(text);
		mHeaderUpdateTextView.setVisibility(VISIBLE);
		// While a footer load runs, the scroll is left alone and the header is only hidden and set
		// back to pull, so the footer stays shown.
		if (mFooterState == REFRESHING) {
			mHeaderView.setVisibility(INVISIBLE);
			mHeaderState = PULL_TO_REFRESH;
		} else {
			resetHeader();
		}
	}

	/** footer加载结束，收起footer */
	public void onFooterRefreshComplete() {
		// Mirrors onHeaderRefreshComplete: during a header refresh, the footer is hidden and set
		// idle, but the scroll showing the header is kept.
		if (mHeaderState == REFRESHING) {
			mFooterView.setVisibility(INVISIBLE);
			setFooterIdle();
		} else {
			resetFooter();
		}
	}

	/** 收起刷新中的header（不显示更新时间），仍可再下拉刷新 */
	public void removeHeaderView() {
		resetHeader();
	}

	/** 在列表下方加上footer（上拉加载更多） */
	public void showFooterView() {
		// The parent check makes repeated calls do nothing, since ViewGroup.addView rejects a view
		// that already has a parent. Appended last, the footer's negative margin puts it below the
		// bottom edge.
		if (mFooterView.getParent() == null) {
			addView(mFooterView);
		}
	}

	/** footer 是否存在 */
	public boolean isFooterViewEx() {
		// Pull-up can start only while this is true.
		return mFooterView.getParent() != null;
	}

	/** 把列表定位到第 position 行 */
	public void setPosition(ListView listView, int position) {
		listView.setSelection(position);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
		// Setting a footer listener also turns pull-up on by attaching the footer.
		showFooterView();
	}

	/**
	 * Called once each time headerRefreshing runs; the view is passed so the listener can end the
	 * refresh with onHeaderRefreshComplete.
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * Called once each time a pull-up is released past the footer height; the listener ends it
	 * with onFooterRefreshComplete.
	 */
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
