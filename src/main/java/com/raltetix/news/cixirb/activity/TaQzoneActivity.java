/*
 * Shows another user's profile page: a header with avatar, badge, name, sex, age, description and
 * background image, a tab row for messaging, viewing details and following, and a paged list of
 * that user's posts. The header refresh listener resets the page to 1 and runs UserInfoTask; its
 * onPostExecute fills the header and then always starts UserPostsTask(true), which replaces the
 * post list. The footer refresh listener runs UserPostsTask(false), which appends the next page.
 * The activity and HisHomeAdpter share one post list object, and mPage is advanced only after a
 * page loads. isAttention and isAttentioning are shared between the tab click handlers and
 * UpdateMyFriendStatusTask so that only one follow request runs at a time.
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
import android.widget.AbsListView.OnScrollListener;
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
import com.raltetix.news.cixirb.common.ImageLoader.OnLoadListener;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.ImageUtil;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.GetFriendInfoRequestData;
import com.raltetix.news.cixirb.data.GetFriendInfoResponseData;
import com.raltetix.news.cixirb.data.PostDetail;
import com.raltetix.news.cixirb.data.PostsImageData;
import com.raltetix.news.cixirb.data.PostsVoteData;
import com.raltetix.news.cixirb.data.UpdateMyFriendStatusRequestData;
import com.raltetix.news.cixirb.data.UpdateMyFriendStatusResponseData;
import com.raltetix.news.cixirb.data.UserPostsRequestData;
import com.raltetix.news.cixirb.data.UserPostsResponseData;
import com.raltetix.news.cixirb.view.CircularImage;
import com.raltetix.news.cixirb.view.ClickBankGridView;
import com.raltetix.news.cixirb.view.ClickBankGridView.OnTouchBlankPositionListener;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;
import com.raltetix.news.cixirb.view.PullToRefreshView.OnFooterRefreshListener;
import com.raltetix.news.cixirb.view.PullToRefreshView.OnHeaderRefreshListener;
import com.raltetix.news.cixirb.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */

public class TaQzoneActivity extends BaseFragmentActivity {
	private static final String TAG = "HisHomeActivity";


	/**
	 * Looked up from the activity layout by the same id that mHisTabInfo uses inside the list's
	 * tab row, so the floating tab bar has its own details button.
	 */
	private LinearLayout Ta_Info_Layout;
	/**
	 * Adapter whose first two rows are mHisInfoView and mHisInfoFloatView, followed by one row per
	 * entry in mUserPostList.
	 */
	private HisHomeAdpter mAdapter;
	private XiaoDingApplication mApplication;
	/**
	 * Shared by the header images, the post avatars, the vote images and each GridViewAdapter, so
	 * one loader handles every image request on this screen.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);
	/**
	 * Side of one grid image in pixels, set in initView to the screen width minus 40dp, divided by
	 * ROWITEMCOUNT.
	 */
	private int mItemWidth;// 展示图片宽度
	/**
	 * Height in pixels of the two-column vote row, set in initView to half of the screen width
	 * minus 26dp.
	 */
	private int mVoteImageHight = 0;// 投票图片高度
	/**
	 * The same list object is handed to HisHomeAdpter, so clearing or appending here changes what
	 * the adapter shows once notifyDataSetChanged is called.
	 */
	private ArrayList<PostDetail> mUserPostList = new ArrayList<PostDetail>();
	/**
	 * Read from the "userInfoId" intent extra, which defaults to 0. It is sent with every
	 * friend-info, posts and follow request.
	 */
	private long mUserInfoId;// 用户id
	/**
	 * Next page for UserPostsTask to request. A header refresh resets it to 1, and each successful
	 * load adds 1.
	 */
	private int mPage = 1;// 加载页数
	private final int ROWITEMCOUNT = 3;// 每行个数
	/**
	 * Inflated once and returned as list row 0, so it is never rebuilt from a recycled view.
	 */
	private View mHisInfoView;
	/**
	 * Inflated once and returned as list row 1. mFloatHisTab is a second copy of this tab row that
	 * sits outside the list.
	 */
	private View mHisInfoFloatView;

	private CircularImage mHisImg;
	private ImageView mHisVImg;
	private TextView mHisName;
	private ImageView mBackgroundImg;
	private TextView mHisAge;
	private TextView mHisDesc;
	private TextView mHisSex;

	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private TitleBar mTitleBar;
	private LinearLayout mHisTab;
	private LinearLayout mHisTabPostMessage;
	private LinearLayout mHisTabInfo;
	private LinearLayout mHisTabAttention;
	private RelativeLayout mHisMsgLayout;
	private ImageView mHisTabAttentionImg;
	private TextView mHisTabAttentionText;
	private LinearLayout mFloatHisTab;
	private LinearLayout mFloatHisTabPostMessage;
	private LinearLayout mFloatHisTabAttention;
	private ImageView mFloatHisTabAttentionImg;
	private TextView mFloatHisTabAttentionText;

	private int width, height;
	/**
	 * Null until UserInfoTask succeeds. Both details buttons ignore clicks while it is null.
	 */
	private GetFriendInfoResponseData.FriendInfo friendInfo;
	/**
	 * Current follow state. initHisInfo sets it from the server and UpdateMyFriendStatusTask flips
	 * it after a successful request.
	 */
	private boolean isAttention = false;// 是否已经关注
	/**
	 * True from onPreExecute to onPostExecute of UpdateMyFriendStatusTask. Both follow buttons
	 * check it so a second request cannot start while one is running.
	 */
	private boolean isAttentioning = false;// 正在请求关注
	/**
	 * Stays empty unless the server returns a non-empty avatar URL. It is passed to
	 * ImDetailActivity as "friendImg".
	 */
	private String mFriendImg = "";// 用户头像

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hishome_layout);
		// The views must be looked up before initView sizes them and before setListeners attaches
		// handlers to them.
		findViewsById();
		initView();
		setListeners();
	}

	@Override
	public void onResume() {
		// Called on each resume, before the superclass handler runs.
		mImageLoader.setESystime();
		super.onResume();
	}

	@SuppressLint("InflateParams")
	public void findViewsById() {

		// Inflated with a null parent. initView later gives it AbsListView layout params, which
		// the ListView needs when it adds this view as a row.
		mHisInfoView = LayoutInflater.from(this).inflate(R.layout.hishome_top, null);
		mHisMsgLayout = (RelativeLayout) mHisInfoView.findViewById(R.id.his_msg_layout);
		mHisImg = (CircularImage) mHisInfoView.findViewById(R.id.his_icon);
		mHisVImg = (ImageView) mHisInfoView.findViewById(R.id.his_v_icon);
		mHisName = (TextView) mHisInfoView.findViewById(R.id.his_name);
		mHisSex = (TextView) mHisInfoView.findViewById(R.id.his_sex_icon);
		mHisAge = (TextView) mHisInfoView.findViewById(R.id.his_age);
		mHisDesc = (TextView) mHisInfoView.findViewById(R.id.his_desc);

		mHisInfoFloatView = LayoutInflater.from(this).inflate(R.layout.hishome_float, null);
		mHisTab = (LinearLayout) mHisInfoFloatView.findViewById(R.id.his_tab);
		mHisTabPostMessage = (LinearLayout) mHisInfoFloatView.findViewById(R.id.tab_postMessage_layout);
		mHisTabInfo = (LinearLayout) mHisInfoFloatView.findViewById(R.id.Ta_Info_Layout);
		mHisTabAttention = (LinearLayout) mHisInfoFloatView.findViewById(R.id.tab_attention_layout);
		mHisTabAttentionImg = (ImageView) mHisInfoFloatView.findViewById(R.id.tab_attention_icon);
		mHisTabAttentionText = (TextView) mHisInfoFloatView.findViewById(R.id.tab_attention_text);

		mFloatHisTab = (LinearLayout) findViewById(R.id.float_his_tab);
		mFloatHisTabPostMessage = (LinearLayout) findViewById(R.id.float_tab_postMessage_layout);
		Ta_Info_Layout = (LinearLayout) findViewById(R.id.Ta_Info_Layout);
		mFloatHisTabAttention = (LinearLayout) findViewById(R.id.float_tab_attention_layout);
		mFloatHisTabAttentionImg = (ImageView) findViewById(R.id.float_tab_attention_icon);
		mFloatHisTabAttentionText = (TextView) findViewById(R.id.float_tab_attention_text);
		mBackgroundImg = (ImageView) findViewById(R.id.his_bg);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.his_pullToRefreshView);
		mListView = (ListView) findViewById(R.id.his_list);
	}

	/**
	 * Sizes the views from the screen width, reads the user id, builds the adapter and wires up
	 * pull-to-refresh. It must run after findViewsById.
	 */
	public void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBackgroundImg.getLayoutParams();
		// Keeps a 640:420 aspect ratio. For example, a 1080px wide screen gives 1080*420/640 =
		// 708px, using integer division.
		params.height = width * 420 / 640;
		mBackgroundImg.setLayoutParams(params);

		// For example, if each dp2px(…, 20) call returns 60, a 1080px screen gives (1080-60-60)/3
		// = 320px per image.
		mItemWidth = (width - DensityUtil.dp2px(TaQzoneActivity.this, 20) - DensityUtil.dp2px(TaQzoneActivity.this, 20))
				/ ROWITEMCOUNT;
		mVoteImageHight = (width - DensityUtil.dp2px(TaQzoneActivity.this, 26)) / 2;

		AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		// The header row is the background height minus 108/640 of the width, so the tab row that
		// follows overlaps the lower part of the background. On a 1080px screen this is 708 - 182
		// = 526px.
		params2.height = width * 420 / 640 - width * 108 / 640;
		mHisInfoView.setLayoutParams(params2);
		// Stays hidden until the list scrolls. The scroll listener then switches it between
		// VISIBLE and INVISIBLE.
		mFloatHisTab.setVisibility(View.GONE);

		mUserInfoId = getIntent().getLongExtra("userInfoId", 0);
		mTitleBar.setTitleText(getResources().getString(R.string.his_home));

		mAdapter = new HisHomeAdpter(this, mUserPostList);

		mPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {// 用户刷新当前帖子
				// A header refresh restarts paging, and UserPostsTask(true) will clear the list
				// when the first page arrives.
				mPage = 1;
				new UserInfoTask().execute();
			}
		});

		mPullToRefreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {// 用户加载更多帖子
				// Loads page mPage and appends it. Nothing blocks a second footer load from
				// starting while one is still running.
				new UserPostsTask(false).execute();
			}
		});

		mListView.setAdapter(mAdapter);
		mPullToRefreshView.showheaderRefreshing();
	}

	/**
	 * Fills the header and both tab rows from one FriendInfo. UserInfoTask calls it on the UI
	 * thread.
	 */
	public void initHisInfo(GetFriendInfoResponseData.FriendInfo data) {

		// A user type of 1 shows the badge icon. The message buttons also pass this visibility on
		// as "tavip".
		if (data.getUserType() == 1) {
			mHisVImg.setVisibility(View.VISIBLE);
		} else {
			mHisVImg.setVisibility(View.GONE);
		}
		if (data.getNickName() != null) {
			mHisName.setText(data.getNickName());
		}
		// Sex 0 selects the his_sex_w drawable and any other value selects his_sex_m.
		if (data.getSex() == 0) {
			mHisSex.setBackgroundResource(R.drawable.his_sex_w);
		} else {
			mHisSex.setBackgroundResource(R.drawable.his_sex_m);
		}
		String age = String.valueOf(data.getAge()).concat("岁");
		mHisAge.setText(age);
		mHisDesc.setText(data.getUserDesc());
		// The follow label and icon are updated in both the tab row inside the list and the
		// floating copy, so the two always agree.
		isAttention = data.isIsFriend();
		if (data.isIsFriend()) {
			mHisTabAttentionImg.setImageResource(R.drawable.his_add_h);
			mHisTabAttentionText.setText(R.string.his_del_attention);

			mFloatHisTabAttentionImg.setImageResource(R.drawable.his_add_h);
			mFloatHisTabAttentionText.setText(R.string.his_del_attention);
		} else {
			mHisTabAttentionImg.setImageResource(R.drawable.his_add);
			mHisTabAttentionText.setText(R.string.his_add_attention);
			mFloatHisTabAttentionImg.setImageResource(R.drawable.his_add);
			mFloatHisTabAttentionText.setText(R.string.his_add_attention);
		}
		// The default avatar is set first so it shows while the download runs. A failed load sets
		// it again.
		mHisImg.setImageResource(ImageUtil.getDefaultAvatar());
		if (data.getHeadImage().length() > 0) {
			mFriendImg = data.getHeadImage();
			ImageLoaderHolder holder_img = new ImageLoaderHolder();

			String fileName = FileUtil.getFileFullNameByUrl(data.getHeadImage());
			holder_img.setImageUrl(data.getHeadImage());
			holder_img.setImageName(fileName);
			holder_img.setImageView(mHisImg);
			mImageLoader.loadImage(holder_img, new OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(ImageUtil.getDefaultAvatar());
					}
				}
			});
		}

		// An empty background URL, or a failed download, falls back to the my_bg drawable.
		if (data.getBackImage().length() > 0) {

			String fileName = FileUtil.getFileFullNameByUrl(data.getBackImage());

			ImageLoaderHolder holder_img = new ImageLoaderHolder();
			holder_img.setImageUrl(data.getBackImage());
			holder_img.setImageName(fileName);
			holder_img.setImageView(mBackgroundImg);
			mImageLoader.loadImage(holder_img, new OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(R.drawable.my_bg);
					}
				}
			});
		} else {
			mBackgroundImg.setImageResource(R.drawable.my_bg);
		}
	}

	/**
	 * Attaches the back, scroll and tab handlers. Each tab action has two buttons, one in the list
	 * row and one in the floating bar, and both do the same thing.
	 */
	public void setListeners() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		// 设置滚动监听事件
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Once row 0 (the profile header) has scrolled off, the floating tab bar is shown
				// to stand in for the tab row, which is row 1. At row 0 the bar becomes INVISIBLE
				// rather than GONE.
				if (firstVisibleItem != 0) {
					if (mFloatHisTab.getVisibility() == View.GONE) {
					}
					mFloatHisTab.setVisibility(View.VISIBLE);
				} else {
					if (mFloatHisTab.getVisibility() == View.VISIBLE) {
					}
					mFloatHisTab.setVisibility(View.INVISIBLE);
				}

			}
		});

		mHisTabPostMessage.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Opens the chat screen with the avatar URL, the user id, and whether the badge
				// icon is currently visible.
				Intent intent = new Intent(TaQzoneActivity.this, ImDetailActivity.class);
				intent.putExtra("friendImg", mFriendImg);// 好友头像
				intent.putExtra("friendId", mUserInfoId);// 好友id
				intent.putExtra("tavip",mHisVImg.getVisibility() == View.VISIBLE);
				startActivity(intent);
			}
		});

		mFloatHisTabPostMessage.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(TaQzoneActivity.this, ImDetailActivity.class);
				intent.putExtra("friendImg", mFriendImg);
				intent.putExtra("friendId", mUserInfoId);
				intent.putExtra("tavip",mHisVImg.getVisibility() == View.VISIBLE);
				startActivity(intent);
			}
		});

		Ta_Info_Layout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Does nothing until UserInfoTask has stored friendInfo. After that, eight profile
				// fields are copied into extras for QzoneInfoActivity.
				if (friendInfo == null) {
					return;
				}
				Intent intent = new Intent(TaQzoneActivity.this, QzoneInfoActivity.class);
				intent.putExtra("NickName", friendInfo.getNickName());
				intent.putExtra("BirthDay", friendInfo.getBirthDay());
				intent.putExtra("CityName", friendInfo.getCityName());
				intent.putExtra("UserDesc", friendInfo.getUserDesc());
				intent.putExtra("School", friendInfo.getSchool());
				intent.putExtra("Career", friendInfo.getCareer());
				intent.putExtra("Company", friendInfo.getCompany());
				intent.putExtra("HomeTown", friendInfo.getHomeTown());
				startActivity(intent);
			}
		});

		mHisTabInfo.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (friendInfo == null) {
					return;
				}
				Intent intent = new Intent(TaQzoneActivity.this, QzoneInfoActivity.class);
				intent.putExtra("NickName", friendInfo.getNickName());
				intent.putExtra("BirthDay", friendInfo.getBirthDay());
				intent.putExtra("CityName", friendInfo.getCityName());
				intent.putExtra("UserDesc", friendInfo.getUserDesc());
				intent.putExtra("School", friendInfo.getSchool());
				intent.putExtra("Career", friendInfo.getCareer());
				intent.putExtra("Company", friendInfo.getCompany());
				intent.putExtra("HomeTown", friendInfo.getHomeTown());
				startActivity(intent);
			}
		});

		mHisTabAttention.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// The current isAttention value is passed as the task parameter. If it is true the
				// task sends a delete (unfollow), and if it is false it sends a follow.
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

	/**
	 * Maps list positions to rows. Position 0 is the profile header, position 1 is the tab row,
	 * and position n ≥ 2 is post n - 2.
	 */
	public class HisHomeAdpter extends BaseAdapter {

		private ArrayList<PostDetail> mUserPostList;
		private Context context;

		public HisHomeAdpter(Context mContext, ArrayList<PostDetail> mUserPostList) {
			this.context = mContext;
			this.mUserPostList = mUserPostList;
		}

		@Override
		public int getCount() {
			// Always two more than the number of posts, so even an empty list still shows the
			// header and the tab row.
			return mUserPostList.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			} else if (position == 1) {
				return 1;
			} else if (mUserPostList.get(position - 2).getPostsType() == 1
					|| mUserPostList.get(position - 2).getPostsType() == 3
					|| mUserPostList.get(position - 2).getPostsType() == 4) {
				return 2;
			} else if (mUserPostList.get(position - 2).getPostsType() == 2) {
				return 3;
			} else {
				return 2;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Must match the four values that getItemViewType can return, so ListView only
			// recycles rows of the same layout.
			return 4;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			int mType = getItemViewType(position);
			// Rows of type 0 and 1 get no tag because they return the single shared views. Post
			// rows store their ViewHolder as the tag so a recycled row can skip the findViewById
			// calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (mType == 0) {
					convertView = mHisInfoView;
				} else if (mType == 1) {
					convertView = mHisInfoFloatView;
				} else {
					if (mType == 2) {
						convertView = LayoutInflater.from(context).inflate(R.layout.post_item_one, null);
						viewHolder.post_imageContent = (ClickBankGridView) convertView
								.findViewById(R.id.post_imageContent);
					} else if (mType == 3) {
						convertView = LayoutInflater.from(context).inflate(R.layout.post_item_two, null);
						viewHolder.post_imageContent_two = (LinearLayout) convertView
								.findViewById(R.id.post_imageContent_two);
						// Vote rows are given a fixed height of mVoteImageHight so the two
						// side-by-side choices form a fixed-height strip.
						viewHolder.post_imageContent_two.getLayoutParams().height = mVoteImageHight;
						viewHolder.post_rateContent = (RelativeLayout) convertView.findViewById(R.id.post_rateContent);
						viewHolder.post_greenTeamNumb = (TextView) convertView.findViewById(R.id.post_greenTeamNumb);
						viewHolder.post_redTeamNumb = (TextView) convertView.findViewById(R.id.post_redTeamNumb);
					}
					viewHolder.post_relativeLayout = (RelativeLayout) convertView
							.findViewById(R.id.post_relativeLayout);
					viewHolder.post_userInfo = (RelativeLayout) convertView.findViewById(R.id.post_userInfo);
					viewHolder.post_icon_bg = (LinearLayout) convertView.findViewById(R.id.post_icon_bg);
					viewHolder.post_icon = (CircularImage) convertView.findViewById(R.id.post_icon);
					viewHolder.post_v_icon = (ImageView) convertView.findViewById(R.id.post_v_icon);
					viewHolder.post_userName = (TextView) convertView.findViewById(R.id.post_userName);
					viewHolder.post_viewNumb = (TextView) convertView.findViewById(R.id.post_viewNumb);
					viewHolder.post_typeText = (TextView) convertView.findViewById(R.id.post_typeText);
					viewHolder.post_postTime = (TextView) convertView.findViewById(R.id.post_postTime);
					viewHolder.post_content = (TextView) convertView.findViewById(R.id.post_content);
					viewHolder.post_locationContent = (RelativeLayout) convertView
							.findViewById(R.id.post_locationContent);
					viewHolder.post_lbs_text = (TextView) convertView.findViewById(R.id.post_lbs_text);
					viewHolder.post_botomContent = (RelativeLayout) convertView.findViewById(R.id.post_botomContent);
					viewHolder.post_replyIcon_layout = (LinearLayout) convertView
							.findViewById(R.id.post_replyIcon_layout);
					viewHolder.post_replyNumb = (TextView) convertView.findViewById(R.id.post_replyNumb);
					viewHolder.post_zanIcon_layout = (LinearLayout) convertView
							.findViewById(R.id.post_zanIcon_layout);
					viewHolder.post_zanIcon = (ImageButton) convertView.findViewById(R.id.post_zanIcon);
					viewHolder.post_zanNumb = (TextView) convertView.findViewById(R.id.post_zanNumb);
					convertView.setTag(viewHolder);
				}

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Types 0 and 1 always return the shared header and tab views, even when ListView
			// offers some other recycled view.
			if (mType == 0) {
				convertView = mHisInfoView;
			} else if (mType == 1) {
				convertView = mHisInfoFloatView;
			} else {
				int mPosition = position - 2;
				if (mUserPostList.get(mPosition).getUserTypeId() == 1) {
					viewHolder.post_v_icon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.post_v_icon.setVisibility(View.GONE);
				}
				viewHolder.post_icon.setImageResource(ImageUtil.getDefaultAvatar());
				// Each avatar is tagged with its list position and the loader request carries the
				// same position.
				viewHolder.post_icon.setTag(position);
				if (mUserPostList.get(mPosition).getHeaderImage().length() > 0) {
					ImageLoaderHolder holder_img = new ImageLoaderHolder();

					String fileName = FileUtil.getFileFullNameByUrl(
							mUserPostList.get(mPosition).getHeaderImage());
					holder_img.setImageUrl(mUserPostList.get(mPosition).getHeaderImage());
					holder_img.setImageName(fileName);
					holder_img.setImageView(viewHolder.post_icon);
					holder_img.setPosition(position);
					mImageLoader.loadImage(holder_img, new OnLoadListener() {
						@Override
						public void onLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
				viewHolder.post_userName.setText(mUserPostList.get(mPosition).getNickName());
				// Labels are set only for posts types 1, 2 and 3. Other types leave the label as
				// it is.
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
				StringBuffer mText = new StringBuffer();

				// A non-empty department name is put before the content. For example, "abc" gives
				// " #abc#  " and then the content.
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
					// With "abc" (length 3) the size span covers indexes 1 to 6 ("#abc#" plus one
					// space) at 18dip. The colour span starts at index 0 and ends at the same
					// place, 3 + 4 = 7.
					style.setSpan(new AbsoluteSizeSpan(18, true), 1, mDepartmentName.length() + 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(new ForegroundColorSpan(Color.rgb(43, 97, 192)), 0, mDepartmentName.length() + 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				viewHolder.post_content.setText(style);
				// The location row is hidden only when the address is exactly the empty string.
				if (!"".equals(mUserPostList.get(mPosition).getAddress())) {
					viewHolder.post_locationContent.setVisibility(View.VISIBLE);
				} else {
					viewHolder.post_locationContent.setVisibility(View.GONE);
				}

				if (mType == 2) {// 展示
					// surl stays empty when there is no image JSON. If parsing fails partway, it
					// keeps the array's full length with null entries for the items it did not
					// reach.
					String[] surl = {};
					List<PostsImageData> datas = new ArrayList<PostsImageData>();
					String mPostsImageData = mUserPostList.get(mPosition).getPostsImage();
					if (mPostsImageData != null && mPostsImageData.length() > 0) {
						try {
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
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.post_imageContent.getLayoutParams();// 取控件当前的布局参数
						int row;
						// The row count rounds up. For example, 5 images give 5/3 + 1 = 2 rows and
						// 6 images give 2 rows. Each row is mItemWidth + 10 pixels high, so with
						// mItemWidth 320 the grid is 660px.
						if (surl.length % ROWITEMCOUNT != 0) {
							row = surl.length / ROWITEMCOUNT + 1;
						} else {
							row = surl.length / ROWITEMCOUNT;
						}
						layoutParams.height = (mItemWidth + 10) * row;// 控件的高强制设成
						viewHolder.post_imageContent.setLayoutParams(layoutParams);
						viewHolder.post_imageContent.setNumColumns(ROWITEMCOUNT);

						viewHolder.post_imageContent
								.setOnTouchBlankPositionListener(new OnTouchBlankPositionListener() {

									@Override
									public boolean onTouchBlankPosition() {
										Intent intent = new Intent(TaQzoneActivity.this, NewsWebActivity.class);
										intent.putExtra("postId",
												mUserPostList.get(mPosition).getPostsId());
										intent.putExtra("postType",
												mUserPostList.get(mPosition).getPostsType());
										intent.putExtra("url",
												mUserPostList.get(mPosition).getUrl());
										startActivity(intent);
										return false;
									}
								});

						// A new GridViewAdapter is built on every bind, so a recycled grid always
						// shows the image URLs of its current post.
						viewHolder.post_imageContent.setAdapter(
								new GridViewAdapter(TaQzoneActivity.this, surl, mImageLoader, mPosition, mItemWidth));
						viewHolder.post_imageContent.setVisibility(View.VISIBLE);
					} else {
						viewHolder.post_imageContent.setVisibility(View.GONE);
					}
				} else if (mType == 3) {// 投票
					List<PostsVoteData> datas = new ArrayList<PostsVoteData>();
					String mVoteData = mUserPostList.get(mPosition).getPostsVote();
					// Each vote entry has PostsId, VoteItem, VoteType and VoteCount. VoteItem
					// holds an image URL when VoteType is "1" and plain text otherwise.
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
						// The two-choice strip is rebuilt only when exactly two entries parse.
						// With any other count, the strip keeps the children it already had.
						if (datas.size() == 2) {
							// Old children are removed first because a recycled row still holds
							// the choice views from the post it showed before.
							viewHolder.post_imageContent_two.removeAllViews();
							for (int i = 0; i < datas.size(); i++) {
								final int mImgPosition = i;
								if ("1".equals(datas.get(i).getVoteType())) {
									ImageView imageView = new ImageView(TaQzoneActivity.this);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
									// Both choices get weight 1 so they share the width equally.
									// Both get a 1dp left margin and the second also gets a 1dp
									// right margin.
									params.weight = 1;
									params.leftMargin = DensityUtil.dp2px(TaQzoneActivity.this, 1);
									if (i == 1) {
										params.rightMargin = DensityUtil.dp2px(TaQzoneActivity.this, 1);
									}
									imageView.setLayoutParams(params);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									// The tag is the position times 10 plus the choice index. In
									// row 5 the two choices get the distinct values 50 and 51, and
									// the loader request is given the same value.
									imageView.setTag(position * 10 + mImgPosition);
									imageView.setImageResource(R.drawable.post_vote_bg);
									if (datas.get(i).getVoteItem().length() > 0) {
										ImageLoaderHolder holder_img = new ImageLoaderHolder();

										String fileName = FileUtil.getFileFullNameByUrl(datas.get(i).getVoteItem());
										holder_img.setImageUrl(datas.get(i).getVoteItem());
										holder_img.setImageName(fileName);
										holder_img.setImageView(imageView);
										holder_img.setPosition(position * 10 + mImgPosition);
										mImageLoader.loadImage(holder_img, new OnLoadListener() {
											@Override
											public void onLoad(ImageView imageView, Bitmap bitmap) {
												if (bitmap != null) {
													imageView.setImageBitmap(bitmap);
												}
											}
										});

									}
									viewHolder.post_imageContent_two.addView(imageView);
								} else {
									TextView textView = new TextView(TaQzoneActivity.this);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
									params.weight = 1;
									params.leftMargin = DensityUtil.dp2px(TaQzoneActivity.this, 1);
									if (i == 1) {
										params.rightMargin = DensityUtil.dp2px(TaQzoneActivity.this, 1);
									}
									textView.setLayoutParams(params);
									textView.setBackgroundResource(R.drawable.post_vote_bg);
									textView.setGravity(Gravity.CENTER);
									Resources resource = getBaseContext().getResources();
									ColorStateList csl = resource
											.getColorStateList(R.color.font_black);
									if (csl != null) {
										textView.setTextColor(csl);
									}
									textView.setPadding(5, 5, 5, 5);
									textView.setEllipsize(TextUtils.TruncateAt.END);
									textView.setText(datas.get(mImgPosition).getVoteItem());
									viewHolder.post_imageContent_two.addView(textView);
								}
							}
							// The first entry's count goes to the red number and the second
							// entry's count goes to the green number.
							viewHolder.post_redTeamNumb.setText(datas.get(0).getVoteCount());
							viewHolder.post_greenTeamNumb.setText(datas.get(1).getVoteCount());
						}
					} else {
						viewHolder.post_imageContent_two.setVisibility(View.GONE);
						viewHolder.post_rateContent.setVisibility(View.GONE);
					}
				}

				viewHolder.post_lbs_text.setText(mUserPostList.get(mPosition).getAddress());
				// When the count is 0 the label reads "评论" instead of a number. The onlooker count
				// below falls back to "赞" in the same way.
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

				// A tap on the row opens NewsWebActivity with the post's id, type and url. The
				// same three extras are sent from the grid's blank-touch handler.
				viewHolder.post_relativeLayout.setOnClickListener(new OnSingleClickListener() {

					@Override
					public void doOnClick(View v) {
						Intent intent = new Intent(TaQzoneActivity.this, NewsWebActivity.class);
						intent.putExtra("postId", mUserPostList.get(mPosition).getPostsId());
						intent.putExtra("postType", mUserPostList.get(mPosition).getPostsType());
						intent.putExtra("url", mUserPostList.get(mPosition).getUrl());
						startActivity(intent);
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			RelativeLayout post_relativeLayout;
			RelativeLayout post_userInfo;
			LinearLayout post_icon_bg;
			CircularImage post_icon;
			ImageView post_v_icon;
			TextView post_userName;
			TextView post_viewNumb;
			TextView post_typeText;
			TextView post_postTime;
			ClickBankGridView post_imageContent;

			LinearLayout post_imageContent_two;
			RelativeLayout post_rateContent;
			ImageView post_redTeamImg;
			TextView post_redTeamNumb;
			ImageView post_greenTeamImg;
			TextView post_greenTeamNumb;

			TextView post_content;
			RelativeLayout post_locationContent;
			TextView post_lbs_text;
			RelativeLayout post_botomContent;
			LinearLayout post_replyIcon_layout;
			TextView post_replyNumb;
			LinearLayout post_zanIcon_layout;
			ImageButton post_zanIcon;
			TextView post_zanNumb;
		}
	}

	/**
	 * Sends a follow or unfollow request for mUserInfoId and then redraws both follow buttons. The
	 * Boolean parameter is the follow state before the click.
	 */
	private class UpdateMyFriendStatusTask extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request, so a second click that arrives while the
			// request is running is ignored.
			isAttentioning = true;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			boolean success = false;
			ApiAccessor jsonAccessor = new ApiAccessor(TaQzoneActivity.this, 1);
			UpdateMyFriendStatusRequestData requestData = new UpdateMyFriendStatusRequestData();
			requestData.setInUrl(true);
			requestData.setUserInfoId(mUserInfoId);
			// Status is always sent as 0. Only IsDelete differs between following and unfollowing.
			requestData.setStatus(0);
			if (params[0]) {
				requestData.setIsDelete(1);
			} else {
				requestData.setIsDelete(0);
			}
			UpdateMyFriendStatusResponseData responseData = (UpdateMyFriendStatusResponseData) jsonAccessor
					.execute(requestData);
			if (responseData != null) {
				// A non-null response counts as success, and the state is flipped to the opposite
				// of what was sent. A null response leaves isAttention unchanged and the task
				// returns false.
				isAttention = !params[0];
				success = true;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean data) {
			// Cleared even on failure so the buttons work again. The icons and text change only
			// when the request succeeded.
			isAttentioning = false;
			if (data) {
				if (isAttention) {
					mHisTabAttentionImg.setImageResource(R.drawable.his_add_h);
					mHisTabAttentionText.setText(R.string.his_del_attention);
					mFloatHisTabAttentionImg.setImageResource(R.drawable.his_add_h);
					mFloatHisTabAttentionText.setText(R.string.his_del_attention);
				} else {
					mHisTabAttentionImg.setImageResource(R.drawable.his_add);
					mHisTabAttentionText.setText(R.string.his_add_attention);
					mFloatHisTabAttentionImg.setImageResource(R.drawable.his_add);
					mFloatHisTabAttentionText.setText(R.string.his_add_attention);
				}
			}
		}
	}

	/**
	 * Fetches the profile for mUserInfoId in the background, and returns null if the response is
	 * null.
	 */
	private class UserInfoTask extends AsyncTask<String, Void, GetFriendInfoResponseData.FriendInfo> {

		@Override
		protected GetFriendInfoResponseData.FriendInfo doInBackground(String... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(TaQzoneActivity.this);
			GetFriendInfoRequestData requestData = new GetFriendInfoRequestData();
			requestData.setUserInfoId(mUserInfoId);
			GetFriendInfoResponseData responseData = (GetFriendInfoResponseData) jsonAccessor.execute(requestData);
			return (responseData != null) ? (responseData.getData()) : null;
		}

		@Override
		protected void onPostExecute(GetFriendInfoResponseData.FriendInfo data) {

			// On failure the header keeps its previous content. notifyDataSetChanged asks the list
			// to rebind with the new profile.
			if (data != null) {
				initHisInfo(data);
				friendInfo = data;
				mAdapter.notifyDataSetChanged();
			}

			// The first page of posts is requested even when the profile load failed, so the
			// header refresh is always finished by UserPostsTask.
			new UserPostsTask(true).execute();
		}
	}

	private class UserPostsTask extends AsyncTask<String, Void, ArrayList<PostDetail>> {
		/**
		 * True for a header refresh, which replaces the list and stamps the update time. False for
		 * a footer load, which appends.
		 */
		private boolean headerOrFooter;

		public UserPostsTask(boolean type) {
			headerOrFooter = type;
		}

		@Override
		protected ArrayList<PostDetail> doInBackground(String... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(TaQzoneActivity.this);
			UserPostsRequestData requestData = new UserPostsRequestData();
			requestData.setPage(mPage);
			requestData.setUserInfoId(mUserInfoId);
			UserPostsResponseData responseData = (UserPostsResponseData) jsonAccessor.execute(requestData);
			// Returns null when the response is null. onPostExecute then leaves the list and mPage
			// as they were.
			return (responseData != null) ? responseData.getData() : null;

		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(ArrayList<PostDetail> data) {
			if (data != null) {
				if (headerOrFooter) {
					// The list is cleared only after new data arrives, so a failed refresh keeps
					// the old posts on screen.
					mUserPostList.clear();
				}
				mUserPostList.addAll(data);
				mAdapter.notifyDataSetChanged();
				// Only a successful load moves to the next page. A failed footer load retries the
				// same page next time.
				mPage++;
			}
			if (headerOrFooter) {
				// The header refresh is closed with "更新于:" followed by the current local time in
				// yyyy-MM-dd HH:mm:ss form, whether or not data arrived.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
			} else {
				// The adapter count, which includes the two fixed rows, is passed to the pull view
				// before the footer refresh is closed.
				mPullToRefreshView.setPosition(mListView, mAdapter.getCount());
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	}

}
