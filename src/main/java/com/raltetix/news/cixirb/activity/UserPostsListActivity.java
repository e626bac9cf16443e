/*
 * Shows the signed-in user's own posts as a paged list with pull-to-refresh, and lets them delete
 * posts while in edit mode. A pull on the header or footer starts UserPostsListTask, which fetches
 * one page through ApiAccessor and merges it into mUserPostsList on the UI thread. The adapter
 * holds that same list and renders each post either as a text-and-image-grid row or as a
 * two-option vote row. The title bar's right button switches the label stored in mRightText, and
 * the adapter reads that label to show or hide each row's delete icon. A delete click starts
 * DeletePostTask and removes the row locally at once.
 */
package com.raltetix.news.cixirb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.adapter.GridViewAdapter;
import com.raltetix.news.cixirb.common.DensityUtil;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.ImageUtil;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.DeletePostRequestData;
import com.raltetix.news.cixirb.data.DeletePostResponseData;
import com.raltetix.news.cixirb.data.PostDetail;
import com.raltetix.news.cixirb.data.PostsImageData;
import com.raltetix.news.cixirb.data.PostsVoteData;
import com.raltetix.news.cixirb.data.UserPostsRequestData;
import com.raltetix.news.cixirb.data.UserPostsResponseData;
import com.raltetix.news.cixirb.view.CircularImage;
import com.raltetix.news.cixirb.view.ClickBankGridView;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;
import com.raltetix.news.cixirb.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的帖子列表
 */
public class UserPostsListActivity extends BaseFragmentActivity {

	private TitleBar mTitleBar;
	private PullToRefreshView mPullToRefreshView;// 下拉刷新组件
	private ListView mListView;
	/**
	 * One loader is shared by avatar loads, vote images and every GridViewAdapter built in
	 * getView, and onResume calls setESystime on it before the activity resumes.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);
	private UserPostsListAdpter mAdapter;// 适配器
	/**
	 * The adapter is given this same list object, so any change here must be followed by
	 * notifyDataSetChanged for the ListView to see it.
	 */
	private ArrayList<PostDetail> mUserPostsList = new ArrayList<PostDetail>();
	/**
	 * Holds the page the next footer load asks for, advanced only after a successful load: the
	 * first header refresh resets it to 1 and then moves it to 2, so the next footer load asks for
	 * page 2 and leaves 3.
	 */
	private int mPage = 1;// 当前页页码
	// 高宽
	private int height;
	private int width;
	/**
	 * Width in pixels of one image cell in the three-column post grid, set once in initView.
	 */
	private int mItemWidth;// 帖子配图显示宽度
	/**
	 * Height in pixels given to the vote row of type-1 list items, set once in initView.
	 */
	private int mVoteImageHight = 0;// 投票图高度
	// 每行图片数量
	private final int ROWITEMCOUNT = 3;
	/**
	 * Serves both as the right button's label and as the edit-mode flag: "编辑" hides the delete
	 * icons and "完成" shows them, and every check compares against these literal strings.
	 */
	private String mRightText = "编辑";// 默认

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userposts_layout);
		// The views must be found before initView and setOnClickListener use mTitleBar,
		// mPullToRefreshView and mListView, and initView must create mAdapter before the
		// right-button listener can refresh it.
		findViewsById();
		initView();
		setOnClickListener();
	}

	private void findViewsById() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.userPosts_pullToRefreshView);
		mListView = (ListView) findViewById(R.id.userPosts_list);
	}

	private void initView() {
		// 获取系统分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Takes twice dp2px(20) from the screen width and splits the rest into three. For example,
		// on a 1080 px screen where dp2px(this, 20) returns 60, (1080 - 60 - 60) / 3 gives 320 px
		// per cell.
		mItemWidth = (width - DensityUtil.dp2px(this, 10 * (ROWITEMCOUNT - 1))
				- DensityUtil.dp2px(this, 10 * (ROWITEMCOUNT - 1))) / ROWITEMCOUNT;
		// Half of the width left after 26 dp; for example, 1080 px with dp2px returning 78 gives
		// (1080 - 78) / 2 = 501 px.
		mVoteImageHight = (width - DensityUtil.dp2px(this, 13 * 2)) / 2;

		mTitleBar.setTitleText(getResources().getString(R.string.my_tab_myPost));
		mAdapter = new UserPostsListAdpter(this, mUserPostsList);

		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header refresh asks for page 1. onPostExecute clears the list and
						// restarts paging only when the load succeeds, so a failed refresh keeps
						// the old items.
						new UserPostsListTask(true).execute();
					}
				});
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// A footer load asks for mPage and, on success, appends to the current
						// list.
						new UserPostsListTask(false).execute();
					}
				});
		mListView.setAdapter(mAdapter);
		// 第一次加载数据自动刷新
		mPullToRefreshView.showheaderRefreshing();
	}

	private void setOnClickListener() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		// Each click flips the mode and re-renders the list, so getView sets every visible row's
		// delete icon to match the new mode.
		mTitleBar.setOnRightClickListener(mRightText,
				new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						if ("编辑".equals(mRightText)) {
							mRightText = "完成";
						} else {
							mRightText = "编辑";
						}
						mTitleBar.setRightText(mRightText);
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onResume() {
		mImageLoader.setESystime();
		super.onResume();
	}

	/**
	 * 异步加载我的帖子数据
	 */
	class UserPostsListTask extends
			AsyncTask<Integer, Void, ArrayList<PostDetail>> {
		/**
		 * True for a header refresh, which asks for page 1 and replaces the list, and false for a
		 * footer load, which asks for mPage and appends.
		 */
		private boolean headerOrFooter;

		public UserPostsListTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected ArrayList<PostDetail> doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(UserPostsListActivity.this);
			UserPostsRequestData requestData = new UserPostsRequestData();
			requestData.setPage(headerOrFooter ? 1 : mPage);

			UserPostsResponseData responseData = (UserPostsResponseData) jsonAccessor
					.execute(requestData);
			// A null response becomes a null result, which onPostExecute treats as a failure and
			// leaves the list and mPage unchanged.
			if (responseData != null) {
				return responseData.getData();
			}
			return null;
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(ArrayList<PostDetail> result) {
			super.onPostExecute(result);
			// On success a header load clears the old items and resets mPage to 1 before
			// appending, so after any successful load mPage is one past the page just shown.
			if (result != null) {
				if (headerOrFooter) {
					mUserPostsList.clear();
					mPage = 1;
				}
				mUserPostsList.addAll(result);
				mAdapter.notifyDataSetChanged();
				mPage += 1;
			}
			// Both branches end the matching refresh state whether or not the load worked, so the
			// spinner stops on failure too. A header refresh also stamps the current time, and a
			// footer load passes the new item count to setPosition.
			if (headerOrFooter) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
			} else {
				mPullToRefreshView.setPosition(mListView,
						mAdapter.getCount());
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	}

	/**
	 * Adapts the activity's post list to the ListView, using two row layouts chosen by post type
	 * and reusing rows through a ViewHolder stored in each view's tag.
	 */
	public class UserPostsListAdpter extends BaseAdapter {
		private Context context;
		/**
		 * The same list object the activity owns and mutates, so removals here also change the
		 * activity's list.
		 */
		private ArrayList<PostDetail> mUserPostsList;

		public UserPostsListAdpter(Context mContext,
				ArrayList<PostDetail> mUserPostsList) {
			this.context = mContext;
			this.mUserPostsList = mUserPostsList;
		}

		@Override
		public int getCount() {
			return mUserPostsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mUserPostsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Only posts of type 2 use layout 1 (vote); types 1, 3, 4 and any other value use
			// layout 0 (image grid).
			return (mUserPostsList.get(position).getPostsType() == 1
					|| mUserPostsList.get(position).getPostsType() == 3
					|| mUserPostsList.get(position).getPostsType() == 4) ? 0
					: (mUserPostsList.get(position).getPostsType() == 2 ? 1 : 0);
		}

		@Override
		public int getViewTypeCount() {
			// Must stay equal to the number of distinct values getItemViewType returns, 0 and 1,
			// so the ListView keeps a separate recycle pool for each layout.
			return 2;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int mPosition = position;
			final int mType = getItemViewType(position);
			ViewHolder viewHolder;
			// A new holder fills only the fields of its own layout: image-grid rows leave the vote
			// fields null and vote rows leave post_imageContent null. This works only because
			// recycled views are handed back for rows of the same view type.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (mType == 0) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.post_item_one, null);
					viewHolder.post_imageContent = (ClickBankGridView) convertView
							.findViewById(R.id.post_imageContent);
				} else if (mType == 1) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.post_item_two, null);
					viewHolder.post_imageContent_two = (LinearLayout) convertView
							.findViewById(R.id.post_imageContent_two);
					ViewGroup.LayoutParams param = viewHolder.post_imageContent_two
							.getLayoutParams();
					// The vote area's existing layout params are edited in place to the
					// precomputed height, so every vote row gets the same height.
					param.height = mVoteImageHight;
					viewHolder.post_rateContent = (RelativeLayout) convertView
							.findViewById(R.id.post_rateContent);
					viewHolder.post_greenTeamNumb = (TextView) convertView
							.findViewById(R.id.post_greenTeamNumb);
					viewHolder.post_redTeamNumb = (TextView) convertView
							.findViewById(R.id.post_redTeamNumb);
				}
				viewHolder.post_relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.post_relativeLayout);
				viewHolder.post_userInfo = (RelativeLayout) convertView
						.findViewById(R.id.post_userInfo);
				viewHolder.post_icon_bg = (LinearLayout) convertView
						.findViewById(R.id.post_icon_bg);
				viewHolder.post_icon = (CircularImage) convertView
						.findViewById(R.id.post_icon);
				viewHolder.post_v_icon = (ImageView) convertView
						.findViewById(R.id.post_v_icon);
				viewHolder.post_userName = (TextView) convertView
						.findViewById(R.id.post_userName);
				viewHolder.post_viewNumb = (TextView) convertView
						.findViewById(R.id.post_viewNumb);
				viewHolder.post_typeText = (TextView) convertView
						.findViewById(R.id.post_typeText);
				viewHolder.post_postTime = (TextView) convertView
						.findViewById(R.id.post_postTime);
				viewHolder.post_content = (TextView) convertView
						.findViewById(R.id.post_content);
				viewHolder.post_locationContent = (RelativeLayout) convertView
						.findViewById(R.id.post_locationContent);
				viewHolder.post_lbs_text = (TextView) convertView
						.findViewById(R.id.post_lbs_text);
				viewHolder.post_botomContent = (RelativeLayout) convertView
						.findViewById(R.id.post_botomContent);
				viewHolder.post_replyIcon_layout = (LinearLayout) convertView
						.findViewById(R.id.post_replyIcon_layout);
				viewHolder.post_replyNumb = (TextView) convertView
						.findViewById(R.id.post_replyNumb);
				viewHolder.post_zanIcon_layout = (LinearLayout) convertView
						.findViewById(R.id.post_zanIcon_layout);
				viewHolder.post_zanIcon = (ImageButton) convertView
						.findViewById(R.id.post_zanIcon);
				viewHolder.post_zanNumb = (TextView) convertView
						.findViewById(R.id.post_zanNumb);
				viewHolder.post_del = (ImageView) convertView
						.findViewById(R.id.post_del);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A user type id of 1 shows the extra badge icon next to the avatar; any other value
			// hides it.
			if (mUserPostsList.get(mPosition).getUserTypeId() == 1) {
				viewHolder.post_v_icon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.post_v_icon.setVisibility(View.GONE);
			}
			// 默认头像
			viewHolder.post_icon.setImageResource(ImageUtil.getDefaultAvatar());
			// The avatar is reset to the default and tagged with the row position before any load
			// starts, so a recycled row does not keep the previous post's avatar while the new one
			// loads.
			viewHolder.post_icon.setTag(position);
			// 加载头像
			if (mUserPostsList.get(mPosition).getHeaderImage().length() > 0) {
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				String fileName = FileUtil
						.getFileFullNameByUrl(mUserPostsList.get(mPosition)
								.getHeaderImage());
				holder_img.setImageUrl(mUserPostsList.get(mPosition)
						.getHeaderImage());
				holder_img.setImageName(fileName);
				holder_img.setImageView(viewHolder.post_icon);
				holder_img.setPosition(position);
				mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
					@Override
					public void onLoad(ImageView imageView, Bitmap bitmap) {
						// A null bitmap leaves the default avatar in place.
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
			viewHolder.post_userName.setText(mUserPostsList.get(mPosition)
					.getNickName());
			// Only post types 1, 2 and 3 set a caption here.
			if (mUserPostsList.get(mPosition).getPostsType() == 1) {
				viewHolder.post_typeText.setText("发布了一条帖子");
			} else if (mUserPostsList.get(mPosition).getPostsType() == 2) {
				viewHolder.post_typeText.setText("发布了一条站队");
			} else if (mUserPostsList.get(mPosition).getPostsType() == 3) {
				viewHolder.post_typeText.setText("发布了一条话题");
			}
			viewHolder.post_viewNumb.setText(String.valueOf(mUserPostsList
					.get(mPosition).getViewCount()));
			viewHolder.post_postTime.setText(mUserPostsList.get(mPosition)
					.getCreateDate());
			viewHolder.post_userName.setText(mUserPostsList.get(mPosition)
					.getNickName());
			// 显示标签内容
			String mDepartmentName = mUserPostsList.get(mPosition)
					.getDepartmentName();
			// 显示内容
			String mContent = mUserPostsList.get(mPosition).getDetail();
			StringBuffer mText = new StringBuffer();
			// A non-empty department name is prefixed as " #name#  ". For "abc" this gives " #abc#
			// " followed by the content.
			if (mDepartmentName.length() > 0) {
				mText.append(" ");
				mText.append("#");
				mText.append(mDepartmentName);
				mText.append("#");
				mText.append("  ");
			}
			mText.append(mContent);
			SpannableStringBuilder style = new SpannableStringBuilder(mText);
			if (mDepartmentName.length() > 0) {
				// With "abc" (length 3) the size span covers indices 1 to 7 exclusive, which is
				// "#abc# ", and the colour span covers 0 to 7, which also includes the leading
				// space. Both end before the second trailing space.
				style.setSpan(new AbsoluteSizeSpan(18, true), 1,
						4 + mDepartmentName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color
						.rgb(43, 97, 192)), 0, 4 + mDepartmentName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			viewHolder.post_content.setText(style);
			// 地理位置如果有则显示如果没有则不显示
			if (!("".equals(mUserPostsList.get(mPosition).getAddress()))) {
				viewHolder.post_locationContent.setVisibility(View.VISIBLE);
			} else {
				viewHolder.post_locationContent.setVisibility(View.GONE);
			}
			if (mType == 0) {
				// The array starts empty, so a missing or empty image string, or one that is not a
				// JSON array, leaves surl empty and hides the grid below.
				String[] surl = new String[0];
				List<PostsImageData> datas = new ArrayList<PostsImageData>();
				String mPostsImageData = mUserPostsList.get(mPosition)
						.getPostsImage();
				if (mPostsImageData != null && mPostsImageData.length() > 0) {
					try {
						// Each array entry must be an object with "PostsId" and "Image" string
						// fields, and each Image value becomes one grid cell URL.
						JSONArray array = new JSONArray(mPostsImageData);
						surl = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = (JSONObject) array.get(i);
							PostsImageData item = new PostsImageData();
							item.setPostsId(object.getString("PostsId"));
							surl[i] = object.getString("Image");
							item.setImage(object.getString("Image"));
							datas.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (surl.length > 0) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.post_imageContent
							.getLayoutParams();
					int row = 0;
					// Computes the row count as a ceiling: 4 images give 4 / 3 = 1 plus 1 for the
					// remainder, so 2 rows, and the grid height becomes (mItemWidth + 10) * 2.
					if (surl.length % ROWITEMCOUNT != 0) {
						row = (surl.length / ROWITEMCOUNT) + 1;
					} else {
						row = (surl.length / ROWITEMCOUNT);
					}
					layoutParams.height = (mItemWidth + 10) * row;
					viewHolder.post_imageContent.setLayoutParams(layoutParams);
					viewHolder.post_imageContent.setNumColumns(ROWITEMCOUNT);
					// A touch on the grid's empty area opens the same detail screen as a row
					// click, with the same three extras.
					viewHolder.post_imageContent
							.setOnTouchBlankPositionListener(new ClickBankGridView.OnTouchBlankPositionListener() {

								/**
								 * true--点击空白区域 false--没有点击空白区域 ；
								 */
								@Override
								public boolean onTouchBlankPosition() {
									Intent intent = new Intent(UserPostsListActivity.this,
											NewsWebActivity.class);
									intent.putExtra(
											"postId",
											mUserPostsList.get(mPosition)
													.getPostsId());
									intent.putExtra(
											"postType",
											mUserPostsList.get(mPosition)
													.getPostsType());
									intent.putExtra("url",
											mUserPostsList.get(mPosition)
													.getUrl());
									startActivity(intent);
									return false;
								}
							});
					viewHolder.post_imageContent
							.setAdapter(new GridViewAdapter(
									UserPostsListActivity.this, surl,
									mImageLoader, position, mItemWidth));
					viewHolder.post_imageContent.setVisibility(View.VISIBLE);
				} else {
					viewHolder.post_imageContent.setVisibility(View.GONE);
				}
			} else if (mType == 1) {
				// Each vote entry must provide PostsId, VoteItem, VoteType and VoteCount as
				// strings.
				List<PostsVoteData> datas = new ArrayList<PostsVoteData>();
				// 投票图片数据
				String mVoteData = mUserPostsList.get(mPosition).getPostsVote();
				if (mVoteData != null && mVoteData.length() > 0) {
					viewHolder.post_imageContent_two.setVisibility(View.VISIBLE);
					viewHolder.post_rateContent.setVisibility(View.VISIBLE);
					try {
						JSONArray array = new JSONArray(mVoteData);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = (JSONObject) array.get(i);
							PostsVoteData item = new PostsVoteData();
							item.setPostsId(object.getString("PostsId"));
							item.setVoteItem(object.getString("VoteItem"));
							item.setVoteType(object.getString("VoteType"));
							item.setVoteCount(object.getString("VoteCount"));
							datas.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The vote row is rebuilt only when exactly two options were parsed. Its old
					// children are removed first because a recycled row still holds the views from
					// its earlier binding.
					if (datas.size() == 2) {
						viewHolder.post_imageContent_two.removeAllViews();
						for (int i = 0; i < datas.size(); i++) {
							final int mImgPosition = i;
							// VoteType 1代表图片
							// VoteType 0 代表文字
							if ("1".equals(datas.get(i).getVoteType())) {
								ImageView imageView = new ImageView(UserPostsListActivity.this);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
								// Equal weights split the row evenly between the two options. Each
								// option gets a 1 dp left margin, and the second also gets a 1 dp
								// right margin.
								params.weight = 1.0f;
								params.leftMargin = DensityUtil.dp2px(
										UserPostsListActivity.this, 1);
								if (i == 1) {
									params.rightMargin = DensityUtil.dp2px(
											UserPostsListActivity.this, 1);
								}
								imageView.setLayoutParams(params);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // 动态设置一个可以定位的tag 
								imageView.setTag(position * 10 + mImgPosition);
								// The vote placeholder background is shown until the option's
								// image arrives, and an empty VoteItem keeps the placeholder.
								imageView
										.setImageResource(R.drawable.post_vote_bg);
								if (datas.get(i).getVoteItem().length() > 0) {
									ImageLoaderHolder holder_img = new ImageLoaderHolder();
									String fileName = FileUtil
											.getFileFullNameByUrl(datas.get(i)
													.getVoteItem());
									holder_img.setImageUrl(datas.get(i)
											.getVoteItem());
									holder_img.setImageName(fileName);
									holder_img.setImageView(imageView);
									// Uses the same key as the view's tag, for example row 7,
									// second option gives 7 * 10 + 1 = 71.
									holder_img.setPosition(position * 10
											+ mImgPosition);
									// 加载图片
									mImageLoader.loadImage(holder_img,
											new ImageLoader.OnLoadListener() {

												@Override
												public void onLoad(
														ImageView imageView,
														Bitmap bitmap) {
													if (bitmap != null) {
														imageView
																.setImageBitmap(bitmap);
													}
												}
											});
								}
								viewHolder.post_imageContent_two
										.addView(imageView);
							} else {
								TextView textView = new TextView(UserPostsListActivity.this);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT);
								params.weight = 1.0f;
								params.leftMargin = DensityUtil.dp2px(
										UserPostsListActivity.this, 1);
								if (i == 1) {
									params.rightMargin = DensityUtil.dp2px(
											UserPostsListActivity.this, 1);
								}
								textView.setLayoutParams(params);
								textView.setBackgroundResource(R.drawable.post_vote_bg);
								textView.setGravity(Gravity.CENTER);
								textView.setPadding(5, 5, 5, 5);
								// 字体颜色
								Resources resource = getBaseContext().getResources();
								// Text options use the font_black colour list and are ellipsized
								// at the end when they do not fit.
								ColorStateList csl =resource.getColorStateList(R.color.font_black);
								if(csl!=null){
									textView.setTextColor(csl);
								}
								textView.setEllipsize(TextUtils.TruncateAt.END);
								textView.setText(datas.get(mImgPosition)
										.getVoteItem());
								viewHolder.post_imageContent_two
										.addView(textView);
							}
						}
						// The first option's count goes to the red label and the second option's
						// count goes to the green label.
						viewHolder.post_redTeamNumb.setText(datas.get(0)
								.getVoteCount());
						viewHolder.post_greenTeamNumb.setText(datas.get(1)
								.getVoteCount());
					}
				} else {
					viewHolder.post_imageContent_two.setVisibility(View.GONE);
					viewHolder.post_rateContent.setVisibility(View.GONE);
				}
			}
			viewHolder.post_lbs_text.setText(mUserPostsList.get(mPosition)
					.getAddress());
			// A count above zero shows the number; zero or less shows the caption word instead,
			// for comments and likes alike.
			if (mUserPostsList.get(mPosition).getCommentCount() > 0) {
				viewHolder.post_replyNumb.setText(String
						.valueOf(mUserPostsList.get(mPosition)
								.getCommentCount()));
			} else {
				viewHolder.post_replyNumb.setText("评论");
			}

			if (mUserPostsList.get(mPosition).getOnlookerCount() > 0) {
				viewHolder.post_zanNumb.setText(String.valueOf(mUserPostsList
						.get(mPosition).getOnlookerCount()));
			} else {
				viewHolder.post_zanNumb.setText("赞");
			}
			//编辑
			if("编辑".equals(mRightText)){
				// Delete icons appear only in "完成" mode.
				viewHolder.post_del.setVisibility(View.GONE);
			}else{
				viewHolder.post_del.setVisibility(View.VISIBLE);
			}
			// 删除帖子
			viewHolder.post_del.setOnClickListener(new OnSingleClickListener(){
				@Override
				public void doOnClick(View v) {
					new DeletePostTask().execute(mUserPostsList.get(mPosition).getPostsId());
					mUserPostsList.remove(mPosition);
					notifyDataSetChanged();
				}
			});
			// item跳转
			viewHolder.post_relativeLayout
					.setOnClickListener(new OnSingleClickListener() {
						@Override
						public void doOnClick(View v) {
							Intent intent = new Intent(UserPostsListActivity.this,
									NewsWebActivity.class);
							intent.putExtra("postId", mUserPostsList.get(
									mPosition).getPostsId());
							intent.putExtra("postType", mUserPostsList.get(
									mPosition).getPostsType());
							intent.putExtra("url", mUserPostsList.get(mPosition)
									.getUrl());
							startActivity(intent);
						}
					});
			return convertView;
		}

		/**
		 * Caches one row's child views so a recycled row skips the findViewById calls. The fields
		 * that belong only to the other layout stay null.
		 */
		class ViewHolder {
			RelativeLayout post_relativeLayout;
			ClickBankGridView post_imageContent;
			LinearLayout post_imageContent_two;
			RelativeLayout post_rateContent;
			RelativeLayout post_userInfo;
			LinearLayout post_icon_bg;
			CircularImage post_icon;
			ImageView post_v_icon;
			TextView post_userName;
			TextView post_viewNumb;
			TextView post_typeText;
			TextView post_postTime;
			TextView post_content;
			TextView post_greenTeamNumb;
			TextView post_redTeamNumb;
			RelativeLayout post_locationContent;
			TextView post_lbs_text;
			RelativeLayout post_botomContent;
			LinearLayout post_replyIcon_layout;
			TextView post_replyNumb;
			LinearLayout post_zanIcon_layout;
			ImageButton post_zanIcon;
			TextView post_zanNumb;
			ImageView post_del;
		}
	}
	
	/**
	 * 删除帖子接口
	 */
	private class DeletePostTask extends
	AsyncTask<Long, Void, Boolean>{
		/**
		 * Set from the id passed to execute, which is the first and only parameter the task reads.
		 */
		long mPostId;
		@Override
		protected Boolean doInBackground(Long... params) {
			DeletePostRequestData requestData = new DeletePostRequestData();
			requestData.setInUrl(true);
			requestData.setPostsId(params[0]);
			mPostId = params[0];
			
			ApiAccessor jSONAccessor = new ApiAccessor(UserPostsListActivity.this, 1);
			DeletePostResponseData responseData = (DeletePostResponseData) jSONAccessor.execute(requestData);
			// Any non-null response counts as success, and its contents are not examined.
			if (responseData != null) {
				return true;
			} else {
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// A successful delete shows a short toast, and a failed one shows nothing.
			if(result){
				 Toast.makeText(UserPostsListActivity.this, "删除帖子成功", Toast.LENGTH_SHORT).show();
			}
		}	
	}
}
