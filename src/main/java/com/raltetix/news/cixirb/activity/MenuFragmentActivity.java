/*
 * Hosts the bottom tab bar and the pages behind it. The news tab has no fragment of its own: it
 * shows mNewsPaper, whose column strip is filled once GetColumnTask returns. Each column lazily
 * gets a NewsFragment that is shown or hidden. Attention, mall and find are fragments created on
 * first use and tagged "menu"+index so that FragmentManager can hand them back after recreation.
 * The index tab never becomes current; it only opens a post-type dialog.
 */
package com.raltetix.news.cixirb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.Constant;
import com.raltetix.news.cixirb.common.DensityUtil;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.GetColumnRequestData;
import com.raltetix.news.cixirb.data.GetColumnResponseData;
import com.raltetix.news.cixirb.data.GetColumnResponseData.ColumnData;
import com.raltetix.news.cixirb.fragment.AttentionFragment;
import com.raltetix.news.cixirb.fragment.MallFragment;
import com.raltetix.news.cixirb.fragment.NearbyFragment;
import com.raltetix.news.cixirb.fragment.NewsFragment;
import com.raltetix.news.cixirb.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 主菜单：底部五个按钮。新闻（按栏目切换的 NewsFragment）、关注、商城、发现为页面，
 * 发布弹出发帖类型选择。INTENT_SELECT_MENU 的值为按钮的位置，0 为新闻。
 */
public class MenuFragmentActivity extends BaseFragmentActivity {
	/**
	 * The menu positions index all five TAB_ arrays, which must keep the same order.
	 */
	public static final int MENU_NEWS = 0;
	public static final int MENU_ATTENTION = 1;
	public static final int MENU_MALL = 2;
	public static final int MENU_INDEX = 3;
	public static final int MENU_FIND = 4;

	private static final int[] TAB_LAYOUTS = { R.id.tab_news_layout, R.id.tab_attention_layout,
			R.id.tab_mall_layout, R.id.tab_index_layout, R.id.tab_find_layout };
	private static final int[] TAB_IMAGES = { R.id.tab_news, R.id.tab_attention, R.id.tab_mall, R.id.tab_index,
			R.id.tab_find };
	private static final int[] TAB_TEXTS = { R.id.txt_news, R.id.txt_attention, R.id.txt_mall, R.id.txt_index,
			R.id.txt_find };
	private static final int[] TAB_ICONS = { R.drawable.tab_ico1, R.drawable.tab_ico2, R.drawable.tab_ico3,
			R.drawable.tab_ico4, R.drawable.tab_ico5 };
	private static final int[] TAB_ICONS_H = { R.drawable.tab_ico1_h, R.drawable.tab_ico2_h,
			R.drawable.tab_ico3_h, R.drawable.tab_ico4_h, R.drawable.tab_ico5_h };

	private ImageView[] mTabImages = new ImageView[TAB_IMAGES.length];
	private TextView[] mTabTexts = new TextView[TAB_TEXTS.length];
	// 关注、商城、发现的页面；新闻与发布不在其中
	private Fragment[] mFragments = new Fragment[TAB_LAYOUTS.length];
	/**
	 * -1 until the first selectMenu.
	 */
	private int mCurrentMenu = -1;

	// 新闻：栏目条与各栏目的 NewsFragment
	private View mNewsPaper;
	private LinearLayout mColumnBar;
	private List<ColumnData> mColumns = new ArrayList<ColumnData>();
	private NewsFragment[] mNewsFragments;
	/**
	 * -1 until a column is first chosen; at that point selectColumn also hides columns restored
	 * after recreation.
	 */
	private int mCurrentColumn = -1;
	private GetColumnTask mGetColumnTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_fragment);
		// stepMain stays true while the menu exists and is cleared in onDestroy.
		mApplication.stepMain = true;
		// Must be set before the restore loop and selectMenu use it.
		mFragmentManager = getSupportFragmentManager();
		findViewsById();
		setListeners();
		// 重建时由 FragmentManager 恢复的页面
		for (int i = 0; i < mFragments.length; i++) {
			// Slots for news and index are always null because no fragment is ever added under
			// those tags.
			mFragments[i] = mFragmentManager.findFragmentByTag("menu" + i);
		}
		selectMenu(getIntent().getIntExtra(Constant.INTENT_SELECT_MENU, MENU_NEWS));
		mGetColumnTask = new GetColumnTask();
		mGetColumnTask.execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Without the extra the current tab is kept and simply re-shown.
		selectMenu(intent.getIntExtra(Constant.INTENT_SELECT_MENU, mCurrentMenu));
	}

	@Override
	public void onBackPressed() {
		// Back does not just finish this screen; it hands over to finishProgram.
		mApplication.finishProgram();
	}

	@Override
	protected void onDestroy() {
		mApplication.stepMain = false;
		mGetColumnTask.cancel(true);
		super.onDestroy();
	}

	private void findViewsById() {
		for (int i = 0; i < TAB_IMAGES.length; i++) {
			mTabImages[i] = (ImageView) findViewById(TAB_IMAGES[i]);
			mTabTexts[i] = (TextView) findViewById(TAB_TEXTS[i]);
		}
		mNewsPaper = findViewById(R.id.rl_column);
		mColumnBar = (LinearLayout) findViewById(R.id.mPagerSlidingTabStrip);
	}

	private void setListeners() {
		for (int i = 0; i < TAB_LAYOUTS.length; i++) {
			final int menu = i;
			findViewById(TAB_LAYOUTS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index tab opens the dialog, a repeated tap on news refreshes it, and any
					// other tap switches pages.
					if (menu == MENU_INDEX) {
						showPostType();
					} else if (menu == MENU_NEWS && mCurrentMenu == MENU_NEWS) {
						refreshNews();
					} else {
						selectMenu(menu);
					}
				}
			});
		}
	}

	private void selectMenu(int menu) {
		// Out-of-range values and the index tab are ignored, so mCurrentMenu is never MENU_INDEX.
		if (menu < 0 || menu >= TAB_LAYOUTS.length || menu == MENU_INDEX) {
			return;
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			// Only the chosen non-news page is shown or created; every other existing page is
			// hidden.
			if (i == menu && i != MENU_NEWS) {
				if (mFragments[i] == null) {
					mFragments[i] = createFragment(i);
					// The tag matches the lookup in onCreate.
					ft.add(R.id.layout_menu, mFragments[i], "menu" + i);
				} else {
					ft.show(mFragments[i]);
				}
			} else if (mFragments[i] != null) {
				ft.hide(mFragments[i]);
			}
		}
		// Allowing state loss lets this run from onNewIntent after the state has been saved.
		ft.commitAllowingStateLoss();
		mNewsPaper.setVisibility(menu == MENU_NEWS ? View.VISIBLE : View.GONE);
		for (int i = 0; i < TAB_LAYOUTS.length; i++) {
			setTabState(i, i == menu);
		}
		mCurrentMenu = menu;
	}

	private Fragment createFragment(int menu) {
		switch (menu) {
		case MENU_ATTENTION:
			return new AttentionFragment();
		case MENU_MALL:
			return new MallFragment();
		default:
			// The default case covers MENU_FIND.
			return new NearbyFragment();
		}
	}

	private void setTabState(int tab, boolean selected) {
		mTabImages[tab].setImageResource(selected ? TAB_ICONS_H[tab] : TAB_ICONS[tab]);
		mTabTexts[tab].setTextColor(getResources().getColor(selected ? R.color.tab_txt_color_h : R.color.tab_txt_color));
	}

	// 再次点击新闻：刷新当前栏目，栏目未取到时重新获取
	private void refreshNews() {
		if (mColumns.isEmpty()) {
			// An AsyncTask runs only once, so a new one is made. Waiting for FINISHED keeps two
			// fetches from running at the same time.
			if (mGetColumnTask.getStatus() == AsyncTask.Status.FINISHED) {
				mGetColumnTask = new GetColumnTask();
				mGetColumnTask.execute();
			}
		} else if (mNewsFragments[mCurrentColumn].getView() != null) {
			mNewsFragments[mCurrentColumn].refreshForumList();
		}
	}

	private void setColumns(List<ColumnData> columns) {
		mColumns = columns;
		// Entries stay null until each column is first selected.
		mNewsFragments = new NewsFragment[columns.size()];
		int padding = DensityUtil.dp2px(this, 12);
		for (int i = 0; i < columns.size(); i++) {
			TextView column = new TextView(this);
			column.setText(columns.get(i).getColumnName());
			column.setTextSize(16);
			column.setGravity(Gravity.CENTER);
			column.setPadding(padding, 0, padding, 0);
			final int position = i;
			column.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectColumn(position);
				}
			});
			mColumnBar.addView(column, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// With no columns nothing is selected, and a later news tap fetches again.
		if (columns.size() > 0) {
			selectColumn(0);
		}
	}

	private void selectColumn(int position) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if (mCurrentColumn != -1) {
			ft.hide(mNewsFragments[mCurrentColumn]);
		} else {
			// 重建时恢复的其他栏目先隐藏
			for (int i = 0; i < mColumns.size(); i++) {
				// Column fragments are tagged by column id, not position, so the lookup survives a
				// change in column order.
				Fragment restored = mFragmentManager.findFragmentByTag("column" + mColumns.get(i).getId());
				if (i != position && restored != null) {
					ft.hide(restored);
				}
			}
		}
		if (mNewsFragments[position] == null) {
			int columnId = mColumns.get(position).getId();
			// A fragment restored by FragmentManager is reused instead of adding a duplicate.
			NewsFragment fragment = (NewsFragment) mFragmentManager.findFragmentByTag("column" + columnId);
			if (fragment == null) {
				fragment = NewsFragment.newInstance(columnId);
				ft.add(R.id.frameLayout, fragment, "column" + columnId);
			} else {
				// 重建时恢复的栏目没有 classify_id
				fragment.classify_id = columnId;
				ft.show(fragment);
			}
			mNewsFragments[position] = fragment;
		} else {
			ft.show(mNewsFragments[position]);
		}
		ft.commitAllowingStateLoss();
		// The chosen column is highlighted and the others are reset.
		for (int i = 0; i < mColumnBar.getChildCount(); i++) {
			((TextView) mColumnBar.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.tab_pager_sliding_color_h : R.color.tab_pager_sliding_color));
		}
		mCurrentColumn = position;
	}

	// 发帖类型选择：发帖、站队、话题参与；未登录先登录
	private void showPostType() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.index_layout);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		OnSingleClickListener typeListener = new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				dialog.dismiss();
				Class<?> target;
				// An empty login session sends every choice to RegisterActivity.
				if ("".equals(mApplication.mAppContent.getLoginSession())) {
					target = RegisterActivity.class;
				} else if (v.getId() == R.id.typeThreadLayout) {
					target = PostThreadActivity.class;
				} else if (v.getId() == R.id.typeTeamLayout) {
					target = PostTeamActivity.class;
				} else {
					// Any view other than the thread and team layouts means the observe layout.
					target = PostObserveActivity.class;
				}
				startActivity(new Intent(MenuFragmentActivity.this, target));
			}
		};
		dialog.findViewById(R.id.typeThreadLayout).setOnClickListener(typeListener);
		dialog.findViewById(R.id.typeTeamLayout).setOnClickListener(typeListener);
		dialog.findViewById(R.id.typeObserveLayout).setOnClickListener(typeListener);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// The index tab stays highlighted only while the dialog is open.
				setTabState(MENU_INDEX, false);
			}
		});
		setTabState(MENU_INDEX, true);
		dialog.show();
	}

	private class GetColumnTask extends AsyncTask<Void, Void, GetColumnResponseData> {
		@Override
		protected GetColumnResponseData doInBackground(Void... params) {
			return (GetColumnResponseData) new ApiAccessor(MenuFragmentActivity.this).execute(new GetColumnRequestData());
		}

		@Override
		protected void onPostExecute(GetColumnResponseData data) {
			// On failure the columns stay empty and a later news tap retries.
			if (data != null) {
				setColumns(data.getData());
			}
		}
	}
}
