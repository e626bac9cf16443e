/*
 * Shows one topic: a header with the topic's name, description, image and follow state, then a
 * pull-to-refresh list of the topic's posts, each drawn as an image-grid row or a two-sided vote
 * row. The topic id comes from the int extra "TopicId". A header pull runs UserInfoTask, which
 * loads the topic detail through ApiAccessor and then always starts a UserPostsTask that reloads
 * page 1; a footer pull appends the page held in mPage. mUserPostList is shared by reference with
 * HisHomeAdpter, so the tasks change it and then call notifyDataSetChanged. The follow tab exists
 * twice, as list row 1 and as a fixed bar, and both the detail load and UpdateMyFriendStatusTask
 * set the two copies together, the task also returning the new state through setResult.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.adapter.GridViewAdapter;
import com.raltetix.news.cixirb.common.DensityUtil;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.ImageUtil;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.GetTopicDetailRequestData;
import com.raltetix.news.cixirb.data.GetTopicDetailResponseData;
import com.raltetix.news.cixirb.data.PostDetail;
import com.raltetix.news.cixirb.data.PostsImageData;
import com.raltetix.news.cixirb.data.PostsVoteData;
import com.raltetix.news.cixirb.data.TopicPostsListRequestData;
import com.raltetix.news.cixirb.data.TopicPostsListResponseData;
import com.raltetix.news.cixirb.data.UserAttentionTopicRequestData;
import com.raltetix.news.cixirb.data.UserAttentionTopicResponseData;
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

public class TopicActivity extends BaseFragmentActivity {

	private static final String TAG = "TopicActivity";

	private TitleBar mTitleBar;
	/**
	 * mHisInfoView is list row 0 and mHisInfoFloatView is list row 1; each is inflated once and
	 * handed back by the adapter for its row on every call.
	 */
	private View mHisInfoView, mHisInfoFloatView;
	private RelativeLayout mHisMsgLayout;
	private CircularImage mHisImg;
	private TextView mHisName;
	private TextView mTopicDesc;
	private LinearLayout mHisTab, mHisTabPostMessage, mHisTabAttention;
	private ImageView mHisTabAttentionImg;
	private TextView mHisTabAttentionText;
	/**
	 * Copy of the tab bar from the activity layout itself, not from a list row; it starts GONE and
	 * the scroll listener shows it once row 0 has scrolled away.
	 */
	private LinearLayout mFloatHisTab, mFloatHisTabPostMessage,
			mFloatHisTabAttention;
	private ImageView mFloatHisTabAttentionImg;
	private TextView mFloatHisTabAttentionText;
	private HisHomeAdpter mAdapter;
	private ListView mListView;
	private PullToRefreshView mPullToRefreshView;
	private ImageView mBackgroundImg;

	private XiaoDingApplication mApplication;
	private ImageLoader mImageLoader = new ImageLoader(this);

	private int width, height;
	/**
	 * Width in pixels of one image-grid cell, computed in initView and used for both the grid
	 * height and GridViewAdapter.
	 */
	private int mItemWidth;
	/**
	 * Height in pixels of the two-sided vote area, applied once when a vote row is inflated.
	 */
	private int mVoteImageHight = 0;
	private int mTopicId;

	/**
	 * Backing list of posts; the same instance is held by the adapter, so it is cleared and
	 * refilled in place, never replaced.
	 */
	private ArrayList<PostDetail> mUserPostList = new ArrayList<PostDetail>();
	/**
	 * Next page a footer pull asks for; a page-1 load resets it to 1 and then advances it, leaving
	 * 2.
	 */
	private int mPage = 1;
	/**
	 * Column count of the image grid.
	 */
	private final int ROWITEMCOUNT = 3;
	private boolean isAttention = false;
	/**
	 * True while a follow request is in flight; both follow tabs ignore clicks until onPostExecute
	 * clears it, so only one request runs at a time.
	 */
	private boolean isAttentioning = false;
	/**
	 * Null until the first successful detail load; the post-message tabs ignore clicks while it is
	 * null.
	 */
	private GetTopicDetailResponseData.Data mData;

	private String mFriendImg = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_layout);
		findViewsById();
		initView();
		setListeners();
	}

	@Override
	public void onResume() {
		mImageLoader.setESystime();
		super.onResume();
	}

	@SuppressLint("InflateParams")
	public void findViewsById() {
		// Inflated with a null parent because these views become list rows, and initView gives row
		// 0 AbsListView layout params.
		mHisInfoView = LayoutInflater.from(this).inflate(R.layout.topic_heard,
				null);
		mHisMsgLayout = (RelativeLayout) mHisInfoView
				.findViewById(R.id.his_msg_layout);
		mHisImg = (CircularImage) mHisInfoView.findViewById(R.id.his_icon);
		mHisName = (TextView) mHisInfoView.findViewById(R.id.his_name);
		mTopicDesc = (TextView) mHisInfoView.findViewById(R.id.topic_desc);

		mHisInfoFloatView = LayoutInflater.from(this).inflate(
				R.layout.topic_float, null);
		mHisTab = (LinearLayout) mHisInfoFloatView.findViewById(R.id.his_tab);
		mHisTabPostMessage = (LinearLayout) mHisInfoFloatView
				.findViewById(R.id.tab_postMessage_layout);
		mHisTabAttention = (LinearLayout) mHisInfoFloatView
				.findViewById(R.id.tab_attention_layout);
		mHisTabAttentionImg = (ImageView) mHisInfoFloatView
				.findViewById(R.id.tab_attention_icon);
		mHisTabAttentionText = (TextView) mHisInfoFloatView
				.findViewById(R.id.tab_attention_text);
		// These five views, and the ones below, come from the activity layout rather than from the
		// inflated rows.
		mFloatHisTab = (LinearLayout) findViewById(R.id.float_his_tab);
		mFloatHisTabPostMessage = (LinearLayout) findViewById(R.id.float_tab_postMessage_layout);
		mFloatHisTabAttention = (LinearLayout) findViewById(R.id.float_tab_attention_layout);
		mFloatHisTabAttentionImg = (ImageView) findViewById(R.id.float_tab_attention_icon);
		mFloatHisTabAttentionText = (TextView) findViewById(R.id.float_tab_attention_text);
		mBackgroundImg = (ImageView) findViewById(R.id.his_bg);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.his_pullToRefreshView);
		mListView = (ListView) findViewById(R.id.his_list);
	}

	public void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBackgroundImg
				.getLayoutParams();
		// Background keeps a 640:420 width-to-height ratio; on a 1080-pixel-wide screen, 1080 *
		// 420 / 640 gives 708 pixels after integer division.
		params.height = width * 420 / 640;
		mBackgroundImg.setLayoutParams(params);

		// Screen width minus two 20dp margins, split into three cells; if dp2px(20) returned 60 on
		// a 1080-pixel screen, (1080 - 60 - 60) / 3 gives 320.
		mItemWidth = (width - DensityUtil.dp2px(this, 20))
				- DensityUtil.dp2px(this, 20);
		mItemWidth /= 3;
		// Half of the width left after a 26dp total margin, so each of the two vote sides is
		// roughly square.
		mVoteImageHight = (width - DensityUtil.dp2px(this, 26));
		mVoteImageHight /= 2;

		AbsListView.LayoutParams para = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Header row height is the background height minus a 108/640 share of the width; at 1080
		// pixels that is 708 - 182 = 526.
		para.height = width * 420 / 640 - width * 108 / 640;
		mHisInfoView.setLayoutParams(para);

		mFloatHisTab.setVisibility(View.GONE);

		// A missing extra gives topic id 0, which is then sent as-is in every request.
		mTopicId = getIntent().getIntExtra("TopicId", 0);

		mTitleBar.setTitleText(getResources().getString(R.string.his_home));
		mAdapter = new HisHomeAdpter(this, mUserPostList);

		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// UserInfoTask chains a UserPostsTask(true), which asks for page 1 and
						// clears the list and restarts paging before adding.
						new UserInfoTask().execute();
					}
				});

		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Footer pull asks for page mPage and appends the result to the existing
						// posts.
						new UserPostsTask(false).execute();
					}
				});

		mListView.setAdapter(mAdapter);
		// Puts the pull view into its header-refreshing state when the screen opens.
		mPullToRefreshView.showheaderRefreshing();
	}

	public void initHisInfo(GetTopicDetailResponseData.Data data) {
		// Kept for the post-message tabs, which read the topic name, image and description from
		// it.
		mData = data;
		// A null name or description leaves the text the layout already shows.
		if (data.getSubjectName() != null) {
			mHisName.setText("#" + data.getSubjectName() + "#");
		}
		if (data.getDescription() != null) {
			mTopicDesc.setText(data.getDescription());
		}

		// Only the exact string "true" counts as followed; any other value, null included, shows
		// the follow action.
		if ("true".equals(data.getIsAttention())) {
			isAttention = true;
			mHisTabAttentionImg.setImageResource(R.drawable.his_add_h);
			mHisTabAttentionText.setText(R.string.his_del_attention);
			mFloatHisTabAttentionImg.setImageResource(R.drawable.his_add_h);
			mFloatHisTabAttentionText.setText(R.string.his_del_attention);
		} else {
			isAttention = false;
			mHisTabAttentionImg.setImageResource(R.drawable.his_add);
			mHisTabAttentionText.setText(R.string.his_add_attention);
			mFloatHisTabAttentionImg.setImageResource(R.drawable.his_add);
			mFloatHisTabAttentionText.setText(R.string.his_add_attention);
		}
		// Default avatar is set first so it stays visible when the image string is empty or the
		// load fails.
		mHisImg.setImageResource(ImageUtil.getDefaultAvatar());
		if (data.getImage().length() > 0) {
			mFriendImg = data.getImage();
			String fileName = FileUtil.getFileFullNameByUrl(data.getImage());

			ImageLoaderHolder holder = new ImageLoaderHolder();
			holder.setImageUrl(data.getImage());
			holder.setImageName(fileName);
			holder.setImageView(mHisImg);

			mImageLoader.loadImage(holder, new ImageLoader.OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					// A failed load falls back to the default avatar instead of leaving the
					// previous image.
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(ImageUtil
								.getDefaultAvatar());
					}
				}
			});
		}
	}

	public void setListeners() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Once row 0 is off screen the fixed tab bar is shown over the list, standing in
				// for row 1 as it scrolls away; at the top it is hidden again.
				if (firstVisibleItem != 0) {
					mFloatHisTab.setVisibility(View.VISIBLE);
				} else {
					mFloatHisTab.setVisibility(View.INVISIBLE);
				}
			}
		});

		mHisTabPostMessage.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				if (mData == null) {
					return;
				}
				Intent intent = new Intent(TopicActivity.this,
						PostObserveActivity.class);
				intent.putExtra("topicId", mTopicId);
				// This reads mData, which is set only after the topic detail has loaded, and
				// passes the topic fields along, as the floating tab below does.
				intent.putExtra("SubjectName", mData.getSubjectName());
				intent.putExtra("Image", mData.getImage());
				intent.putExtra("Description", mData.getDescription());

				startActivity(intent);
			}
		});

		mFloatHisTabPostMessage.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				if (mData == null) {
					return;
				}
				Intent intent = new Intent(TopicActivity.this,
						PostObserveActivity.class);
				intent.putExtra("topicId", mTopicId);
				intent.putExtra("SubjectName", mData.getSubjectName());
				intent.putExtra("Image", mData.getImage());
				intent.putExtra("Description", mData.getDescription());
				startActivity(intent);
			}
		});

		// Both follow tabs pass the current state to the same task, which flips from that value on
		// success.
		mHisTabAttention.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (!isAttentioning) {
					new UpdateMyFriendStatusTask().execute(isAttention);
				}
			}
		});

		mFloatHisTabAttention.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (!isAttentioning) {
					new UpdateMyFriendStatusTask().execute(isAttention);
				}
			}
		});
	}

	public class HisHomeAdpter extends BaseAdapter {

		private Context context;
		private ArrayList<PostDetail> mUserPostList;

		public HisHomeAdpter(Context mContext,
				ArrayList<PostDetail> mUserPostList) {
			this.context = mContext;
			this.mUserPostList = mUserPostList;
		}

		@Override
		public int getCount() {
			// Two extra rows for the header and the tab bar, so an empty post list still shows 2
			// rows.
			return mUserPostList.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from mUserPostList at position - 2, so getItem is not used to
			// fetch them.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// Rows 0 and 1 are the header and the tab bar; posts of type 2 use the vote layout.
		@Override
		public int getItemViewType(int position) {
			// Post types 1, 3, 4 and any unlisted type map to the grid layout (2); only type 2
			// maps to the vote layout (3). Row 5 with a type-2 post reads index 3 and gets type 3.
			return position == 0 ? 0 : position == 1 ? 1 : mUserPostList
					.get(position - 2).getPostsType() == 1
					|| mUserPostList.get(position - 2).getPostsType() == 3
					|| mUserPostList.get(position - 2).getPostsType() == 4 ? 2
					: mUserPostList.get(position - 2).getPostsType() == 2 ? 3
							: 2;
		}

		@Override
		public int getViewTypeCount() {
			// Four types keep header, tab bar, grid and vote rows in separate recycle pools, so a
			// recycled view always has the layout its holder was built for.
			return 4;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int mType = getItemViewType(position);
			// Index into mUserPostList; for rows 0 and 1 it is negative and never used.
			final int mPosition = position - 2;
			final ViewHolder viewHolder;
			// Fresh view: header rows use their fixed views, while post rows inflate their layout
			// and cache child lookups in a ViewHolder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (mType == 0) {
					convertView = mHisInfoView;
				} else if (mType == 1) {
					convertView = mHisInfoFloatView;
				} else {
					if (mType == 2) {
						convertView = LayoutInflater.from(context).inflate(
								R.layout.post_item_one, null);
						viewHolder.post_imageContent = (ClickBankGridView) convertView
								.findViewById(R.id.post_imageContent);
					} else if (mType == 3) {
						convertView = LayoutInflater.from(context).inflate(
								R.layout.post_item_two, null);
						viewHolder.post_imageContent_two = (LinearLayout) convertView
								.findViewById(R.id.post_imageContent_two);
						ViewGroup.LayoutParams para = viewHolder.post_imageContent_two
								.getLayoutParams();
						// Every vote row has the same height, so it is set once at inflate time.
						para.height = mVoteImageHight;

						viewHolder.post_rateContent = (RelativeLayout) convertView
								.findViewById(R.id.post_rateContent);
						viewHolder.post_greenTeamNumb = (TextView) convertView
								.findViewById(R.id.post_greenTeamNumb);
						viewHolder.post_redTeamNumb = (TextView) convertView
								.findViewById(R.id.post_redTeamNumb);
					}

					// Lookups common to both post layouts; grid-only and vote-only fields stay
					// null in the other layout.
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
					viewHolder.post_zanNumb = (TextView) convertView.findViewById(R.id.post_zanNumb);
					convertView.setTag(viewHolder);
				}
			} else {
				// Recycled post rows get their holder back from the tag; the view type guarantees
				// the matching layout.
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Header rows are returned as they are, their content being set by initHisInfo rather
			// than here.
			if (mType == 0) {
				convertView = mHisInfoView;
			} else if (mType == 1) {
				convertView = mHisInfoFloatView;
			} else {
				// A user type of 1 shows the badge icon; all other types hide it.
				if (mUserPostList.get(mPosition).getUserTypeId() == 1) {
					viewHolder.post_v_icon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.post_v_icon.setVisibility(View.GONE);
				}

				// Reset to the default avatar before the asynchronous load so a recycled row does
				// not keep the previous user's image while loading.
				viewHolder.post_icon.setImageResource(ImageUtil.getDefaultAvatar());
				// Row position is stored on both the view and the load request, tying each load to
				// the row it was started for.
				viewHolder.post_icon.setTag(position);

				if (mUserPostList.get(mPosition).getHeaderImage().length() > 0) {
					ImageLoaderHolder holder = new ImageLoaderHolder();
					String fileName = FileUtil.getFileFullNameByUrl(mUserPostList.get(mPosition).getHeaderImage());
					holder.setImageUrl(mUserPostList.get(mPosition).getHeaderImage());
					holder.setImageName(fileName);
					holder.setImageView(viewHolder.post_icon);
					holder.setPosition(position);

					mImageLoader.loadImage(holder, new ImageLoader.OnLoadListener() {
						@Override
						public void onLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}

				viewHolder.post_userName.setText(mUserPostList.get(mPosition).getNickName());
				// Types 1, 2 and 3 each set a fixed action label.
				if (mUserPostList.get(mPosition).getPostsType() == 1) {
					viewHolder.post_typeText.setText("发布了一条帖子");
				} else if (mUserPostList.get(mPosition).getPostsType() == 2) {
					viewHolder.post_typeText.setText("发布了一条站队");
				} else if (mUserPostList.get(mPosition).getPostsType() == 3) {
					viewHolder.post_typeText.setText("发布了一条话题");
				}
				
				viewHolder.post_viewNumb.setText(String.valueOf(mUserPostList.get(mPosition).getViewCount()));
				viewHolder.post_postTime.setText(mUserPostList.get(mPosition).getCreateDate());
				viewHolder.post_userName.setText(mUserPostList.get(mPosition).getNickName());

				String mDepartmentName = mUserPostList.get(mPosition).getDepartmentName();
				String mContent = mUserPostList.get(mPosition).getDetail();

				// With department "abc" and content "hi" the text becomes " #abc#  hi"; with no
				// department it is just the content.
				StringBuffer mText = new StringBuffer();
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
					// For "abc" the end index is 7, so the 18-dip size covers "#abc# " (indexes 1
					// to 6) and the blue colour covers index 0 to 6; the content keeps default
					// styling.
					style.setSpan(new AbsoluteSizeSpan(18, true), 1,
							mDepartmentName.length() + 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(new ForegroundColorSpan(Color.rgb(43, 97,
							192)), 0, mDepartmentName.length() + 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				viewHolder.post_content.setText(style);

				// Only an empty address hides the location block; any other value shows it with
				// the address set further down.
				if (!"".equals(mUserPostList.get(mPosition).getAddress())) {
					viewHolder.post_locationContent.setVisibility(View.VISIBLE);
				} else {
					viewHolder.post_locationContent.setVisibility(View.GONE);
				}

				if (mType == 2) {
					// Starts empty so a missing or empty image string leaves the grid hidden.
					String[] surl = new String[] {};
					List<PostsImageData> datas = new ArrayList<PostsImageData>();
					String mPostsImageData = mUserPostList.get(mPosition)
							.getPostsImage();

					if (mPostsImageData != null
							&& mPostsImageData.length() > 0) {
						JSONObject object = null;
						PostsImageData item;
						// Each array element must carry "PostsId" and "Image"; a parse error is
						// printed and the row is still drawn.
						try {
							JSONArray array = new JSONArray(mPostsImageData);
							surl = new String[array.length()];

							for (int i = 0; i < array.length(); i++) {
								object = (JSONObject) array.get(i);
								item = new PostsImageData();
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

						android.widget.RelativeLayout.LayoutParams layoutParams;
						layoutParams = (android.widget.RelativeLayout.LayoutParams) viewHolder.post_imageContent
								.getLayoutParams();
						int row = 0;

						// Rounds up to whole grid rows: 4 images give 4 / 3 + 1 = 2 rows, 6 images
						// give exactly 2, so with 320-pixel cells the grid is (320 + 10) * 2 = 660
						// pixels tall.
						if (surl.length % 3 != 0) {
							row = (surl.length / 3) + 1;
						} else {
							row = (surl.length / 3);
						}

						layoutParams.height = (mItemWidth + 10) * row;

						viewHolder.post_imageContent.setLayoutParams(layoutParams);
						viewHolder.post_imageContent.setNumColumns(ROWITEMCOUNT);

						viewHolder.post_imageContent
								.setOnTouchBlankPositionListener(new ClickBankGridView.OnTouchBlankPositionListener() {
									@Override
									public boolean onTouchBlankPosition() {
										Intent intent = new Intent(
												TopicActivity.this,
												NewsWebActivity.class);
										intent.putExtra("postId",
												mUserPostList.get(mPosition)
														.getPostsId());
										intent.putExtra("postType",
												mUserPostList.get(mPosition)
														.getPostsType());
										intent.putExtra("url",
												mUserPostList.get(mPosition)
														.getUrl());
										startActivity(intent);
										return false;
									}
								});

						// A new adapter is made on every bind, so the grid always shows this row's
						// images even in a recycled view.
						viewHolder.post_imageContent
								.setAdapter(new GridViewAdapter(
										TopicActivity.this, surl, mImageLoader,
										mPosition, mItemWidth));
						viewHolder.post_imageContent.setVisibility(View.VISIBLE);
					} else {
						viewHolder.post_imageContent.setVisibility(View.GONE);
					}
				} else if (mType == 3) {
					List<PostsVoteData> datas = new ArrayList<PostsVoteData>();
					String mVoteData = mUserPostList.get(mPosition)
							.getPostsVote();

					// Without vote data both the vote area and the counts are hidden.
					if (mVoteData != null && mVoteData.length() > 0) {

						viewHolder.post_imageContent_two
								.setVisibility(View.VISIBLE);
						viewHolder.post_rateContent
								.setVisibility(View.VISIBLE);

						JSONObject object = null;
						PostsVoteData item;
						try {
							JSONArray array = new JSONArray(mVoteData);
							for (int i = 0; i < array.length(); i++) {
								object = (JSONObject) array.get(i);
								item = new PostsVoteData();
								item.setPostsId(object.getString("PostsId"));
								item.setVoteItem(object.getString("VoteItem"));
								item.setVoteType(object.getString("VoteType"));
								item.setVoteCount(object.getString("VoteCount"));

								datas.add(item);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The sides are drawn only when exactly two entries parse; the first gives
						// the red count and the second the green count.
						if (datas.size() == 2) {
							// Cleared first because a recycled row still holds the previous post's
							// two sides.
							viewHolder.post_imageContent_two.removeAllViews();
							for (int i = 0; i < datas.size(); i++) {
								final int mImgPosition = i;
								// VoteType "1" makes the side an image built from the VoteItem
								// URL; any other value shows VoteItem as text.
								if ("1".equals(datas.get(i).getVoteType())) {
									ImageView imageView = new ImageView(
											TopicActivity.this);
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.FILL_PARENT);
									// Equal weights split the row in half; both sides get a 1dp
									// left margin and the second also a 1dp right margin.
									lp.weight = 1;
									lp.leftMargin = DensityUtil.dp2px(
											TopicActivity.this, 1);
									if (i == 1) {
										lp.rightMargin = DensityUtil.dp2px(
												TopicActivity.this, 1);
									}

									imageView.setLayoutParams(lp);
									imageView
											.setScaleType(ImageView.ScaleType.CENTER_CROP);

									// Row position times ten plus the side index, so row 5 tags
									// its sides 50 and 51 and each side stays distinct.
									imageView.setTag(position * 10
											+ mImgPosition);
									imageView
											.setImageResource(R.drawable.post_vote_bg);

									if (datas.get(i).getVoteItem().length() > 0) {

										ImageLoaderHolder holder = new ImageLoaderHolder();
										String fileName = FileUtil
												.getFileFullNameByUrl(datas
														.get(i).getVoteItem());
										holder.setImageUrl(datas.get(i)
												.getVoteItem());
										holder.setImageName(fileName);
										holder.setImageView(imageView);
										holder.setPosition(position * 10
												+ mImgPosition);

										mImageLoader.loadImage(holder,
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
									TextView textView = new TextView(
											TopicActivity.this);
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.FILL_PARENT);
									lp.weight = 1;
									lp.leftMargin = DensityUtil.dp2px(
											TopicActivity.this, 1);
									if (i == 1) {
										lp.rightMargin = DensityUtil.dp2px(
												TopicActivity.this, 1);
									}

									textView.setLayoutParams(lp);
									textView.setBackgroundResource(R.drawable.post_vote_bg);
									textView.setGravity(Gravity.CENTER);
									// Text colour comes from a colour state list and is applied
									// only when the lookup returns one.
									Resources resource = getBaseContext()
											.getResources();
									ColorStateList csl = resource
											.getColorStateList(R.color.font_black);
									if (csl != null) {
										textView.setTextColor(csl);
									}
									textView.setPadding(5, 5, 5, 5);
									textView.setEllipsize(TextUtils.TruncateAt.END);
									textView.setText(datas.get(mImgPosition)
											.getVoteItem());

									viewHolder.post_imageContent_two
											.addView(textView);

								}
							}

							viewHolder.post_redTeamNumb.setText(datas.get(0).getVoteCount());
							viewHolder.post_greenTeamNumb.setText(datas.get(1).getVoteCount());
						}
					} else {
						viewHolder.post_imageContent_two
								.setVisibility(View.GONE);
						viewHolder.post_rateContent
								.setVisibility(View.GONE);
					}
				}
				
				// Address text is set for every post; the block itself was shown or hidden above.
				viewHolder.post_lbs_text.setText(mUserPostList.get(mPosition).getAddress());

				// A zero count shows a fixed label in place of the number, for both comments and
				// likes.
				if (mUserPostList.get(mPosition).getCommentCount() > 0) {
					viewHolder.post_replyNumb.setText(String.valueOf(mUserPostList.get(mPosition).getCommentCount()));
				} else {
					viewHolder.post_replyNumb.setText("评论");
				}

				if (mUserPostList.get(mPosition).getOnlookerCount() > 0) {
					viewHolder.post_zanNumb.setText(String.valueOf(mUserPostList.get(mPosition).getOnlookerCount()));
				} else {
					viewHolder.post_zanNumb.setText("赞");
				}

				// Tapping the row opens NewsWebActivity with the post's id, type and URL.
				viewHolder.post_relativeLayout
						.setOnClickListener(new OnSingleClickListener() {

							@Override
							public void doOnClick(View v) {
								Intent intent = new Intent(TopicActivity.this,
										NewsWebActivity.class);
								intent.putExtra("postId",
										mUserPostList.get(mPosition)
												.getPostsId());
								intent.putExtra("postType", mUserPostList.get(mPosition).getPostsType());
								intent.putExtra("url", mUserPostList.get(mPosition).getUrl());
								startActivity(intent);
							}
						});
			}
			return convertView;
		}

		/**
		 * One holder serves both post layouts; fields of the layout not inflated stay null, and
		 * post_redTeamImg and post_greenTeamImg are never assigned in the shown code.
		 */
		class ViewHolder {
			RelativeLayout post_relativeLayout, post_userInfo,
					post_locationContent, post_botomContent, post_rateContent;
			LinearLayout post_imageContent_two, post_icon_bg,
					post_replyIcon_layout, post_zanIcon_layout;
			CircularImage post_icon;
			ClickBankGridView post_imageContent;
			ImageView post_v_icon, post_redTeamImg, post_greenTeamImg;
			TextView post_userName, post_viewNumb, post_typeText,
					post_postTime, post_content, post_lbs_text, post_replyNumb,
					post_zanNumb, post_redTeamNumb, post_greenTeamNumb;
			ImageButton post_zanIcon;
		}
	}

	/**
	 * Loads the topic detail on a background thread and fills the header on the UI thread.
	 */
	private class UserInfoTask extends
			AsyncTask<String, Void, GetTopicDetailResponseData> {

		@Override
		protected GetTopicDetailResponseData doInBackground(String... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(TopicActivity.this);
			GetTopicDetailRequestData requestData = new GetTopicDetailRequestData();

			requestData.setTopicId(mTopicId);

			GetTopicDetailResponseData responseData = (GetTopicDetailResponseData) jsonAccessor
					.execute(requestData);

			if (responseData == null) {
				return null;
			}

			return responseData;
		}

		@Override
		protected void onPostExecute(GetTopicDetailResponseData request) {
			// A null response leaves the header as it was, but the post reload below still runs.
			if (request != null) {
				initHisInfo(request.getData());
				mAdapter.notifyDataSetChanged();
			}

			// Always chained, so the header refresh indicator is completed even when the detail
			// request fails.
			new UserPostsTask(true).execute();
		}
	}

	/**
	 * Fetches one page of posts; headerOrFooter true means reload page 1 and replace, false means
	 * fetch mPage and append.
	 */
	private class UserPostsTask extends
			AsyncTask<String, Void, ArrayList<PostDetail>> {

		private boolean headerOrFooter = true;

		public UserPostsTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected ArrayList<PostDetail> doInBackground(String... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(TopicActivity.this);
			TopicPostsListRequestData requestData = new TopicPostsListRequestData();

			requestData.setTopicId(mTopicId);
			// Pages are ten posts each; after a page-1 load mPage is 2, so the next footer pull
			// asks for page 2 and then mPage becomes 3.
			requestData.setPage(headerOrFooter ? 1 : mPage);
			requestData.setPagesize(10);

			TopicPostsListResponseData responseData = (TopicPostsListResponseData) jsonAccessor
					.execute(requestData);

			if (responseData != null) {
				return responseData.getData();
			}

			return null;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(ArrayList<PostDetail> data) {
			// A null result leaves the list and mPage unchanged, so the next footer pull asks for
			// the same page again.
			if (data != null) {
				if (headerOrFooter) {
					// Cleared only after a successful page-1 load, so a failed refresh keeps the
					// old posts on screen.
					mUserPostList.clear();
					mPage = 1;
				}

				mUserPostList.addAll(data);

				mAdapter.notifyDataSetChanged();
				mPage++;
			}

			// Completion runs whether or not data arrived, so the pull indicator never stays
			// spinning; a header refresh gets a label with the current time.
			if (headerOrFooter) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
			} else {
				// Passes the new row count to the pull view before ending the footer refresh.
				mPullToRefreshView.setPosition(mListView,
						mAdapter.getCount());
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	}

	/**
	 * Sends the follow request for the topic and reports whether it succeeded; the argument is the
	 * state before the click.
	 */
	private class UpdateMyFriendStatusTask extends
			AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request starts, closing the click guard at once.
			isAttentioning = true;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(TopicActivity.this, 1);
			UserAttentionTopicRequestData requestData = new UserAttentionTopicRequestData();

			requestData.setTopicId(mTopicId);
			requestData.setInUrl(true);

			UserAttentionTopicResponseData responseData = (UserAttentionTopicResponseData) jsonAccessor
					.execute(requestData);
			if (responseData == null) {
				return false;
			}

			// The state flips only on a non-null response; the response's contents are not
			// inspected.
			isAttention = !params[0];

			return true;
		}

		@Override
		protected void onPostExecute(Boolean data) {
			// Cleared on success and failure alike so the follow tabs accept clicks again.
			isAttentioning = false;
			if (data) {
				// TopicListActivity and MyFriendActivity copy the new state onto their row.
				Intent intent = new Intent();
				// State goes back as the string "true" or "false", and every success sets the
				// result again, so the caller gets the latest state when this screen closes.
				intent.putExtra("Attention", String.valueOf(isAttention));
				intent.putExtra("TopicId", mTopicId);
				setResult(RESULT_OK, intent);

				// Both copies of the follow tab are updated together to match the new state.
				if (isAttention) {
					mHisTabAttentionImg.setImageResource(R.drawable.his_add_h);
					mHisTabAttentionText.setText(R.string.his_del_attention);
					mFloatHisTabAttentionImg
							.setImageResource(R.drawable.his_add_h);
					mFloatHisTabAttentionText
							.setText(R.string.his_del_attention);
				} else {
					mHisTabAttentionImg.setImageResource(R.drawable.his_add);
					mHisTabAttentionText.setText(R.string.his_add_attention);
					mFloatHisTabAttentionImg.setImageResource(R.drawable.his_add);
					mFloatHisTabAttentionText
							.setText(R.string.his_add_attention);
				}
			}
		}
	}
}
