/*
 * Shows the user's saved items in two tabs on one ListView: news articles (type 0, NewsAdapter
 * over mNewsDataList) and posts (type 1, UserEnshrinePostsListAdpter over mUserEnshrinePostsList).
 * Pull-down and pull-up on the PullToRefreshView start GetNewsTask or UserEnshrinePostsListTask,
 * chosen by the current type. Each task fetches one page through ApiAccessor in the background,
 * then on the UI thread replaces or extends its list and advances the shared mPage counter.
 * Fetched posts pass through setDBData, which pairs each one with a local UserEnshrinePostDao row
 * so a stored comment count can serve as the old count. The top-right button toggles mRightText,
 * which both adapters read to show per-row delete buttons that start DeleteEnshrinePostTask.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.adapter.GridViewAdapter;
import com.raltetix.news.cixirb.common.DensityUtil;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.ImageUtil;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.dao.UserEnshrinePostDao;
import com.raltetix.news.cixirb.data.DeleteEnshrinePostRequestData;
import com.raltetix.news.cixirb.data.DeleteEnshrinePostResponseData;
import com.raltetix.news.cixirb.data.GetNewsRequestData;
import com.raltetix.news.cixirb.data.GetNewsResponseData;
import com.raltetix.news.cixirb.data.GetUserEnshrinePostsListRequestData;
import com.raltetix.news.cixirb.data.GetUserEnshrinePostsListResponseData;
import com.raltetix.news.cixirb.data.NewsData;
import com.raltetix.news.cixirb.data.PostsVoteData;
import com.raltetix.news.cixirb.data.UserEnshrinePost;
import com.raltetix.news.cixirb.view.CircularImage;
import com.raltetix.news.cixirb.view.ClickBankGridView;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 用户收藏列表（新闻 / 帖子）
 */
public class UserEnshrinePostsListActivity extends BaseFragmentActivity {
	/**
	 * One loader serves avatars, vote images, news thumbnails and each GridViewAdapter built in
	 * the posts adapter.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);
	/**
	 * The posts adapter keeps this same list object as its data, so the clear, addAll and remove
	 * calls on this field change what that adapter shows.
	 */
	private ArrayList<UserEnshrinePost> mUserEnshrinePostsList = new ArrayList<UserEnshrinePost>();
	/**
	 * NewsAdapter is built over this list, and the news delete button removes entries from it by
	 * position.
	 */
	private ArrayList<NewsData> mNewsDataList =  new ArrayList<NewsData>();
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private UserEnshrinePostsListAdpter mAdapter;
	private NewsAdapter mNewsAdapter;
	/**
	 * Next page to request on load-more, shared by both tabs. A successful header load sets it to
	 * 1 and then adds one, so after a refresh it holds 2.
	 */
	private int mPage = 1;
	/**
	 * Width in pixels of one grid image cell, set once in initView and passed to GridViewAdapter.
	 */
	private int mItemWidth;
	/**
	 * Columns in the post image grid; also the divisor for mItemWidth and for the grid's row
	 * count.
	 */
	private final int ROWITEMCOUNT = 3;
	private LinearLayout left_line;
	private LinearLayout right_line;
	private TextView post_thread_add_btn;
	private TextView cqsegment_left;
	private TextView cqsegment_rigth;
	/**
	 * Edit-mode label shown on the right button: with "编辑" (edit) the rows hide their delete
	 * button, and with "完成" (done) they show it. Both adapters compare against this literal in
	 * getView.
	 */
	private String mRightText = "编辑";
	
	private int width, height;
	/**
	 * Current tab: 0 for news, 1 for posts. It picks the task in the refresh listeners and is also
	 * passed to DeleteEnshrinePostRequestData.
	 */
	private int type = 0;
	/**
	 * Load-more footer, inflated once and added to and removed from the list by GetNewsTask.
	 */
	private View footer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: views are looked up first because initView and setOnClickListener
		// attach listeners to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userenshrineposts_layout);
		findViewsById();
		initView();
		setOnClickListener();
	}
	
	private void findViewsById(){
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.userEnshrinePosts_pullToRefreshView);		
		mListView = (ListView) findViewById(R.id.userEnshrinePosts_list);	
		left_line = (LinearLayout) findViewById(R.id.left_line);
		right_line = (LinearLayout) findViewById(R.id.right_line);
		post_thread_add_btn = (TextView) findViewById(R.id.post_thread_add_btn);
		
		cqsegment_left = (TextView) findViewById(R.id.cqsegment_left);
		cqsegment_rigth = (TextView) findViewById(R.id.cqsegment_right);
	}
	
	private void initView(){	
		// Screen size in pixels comes from the default display; only the width feeds mItemWidth.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Takes 20dp off each side and splits the rest over three columns. If dp2px(20) gives 60
		// px on a 1080 px screen, (1080 - 60 - 60) / 3 = 320 px per cell.
		mItemWidth = (width - DensityUtil.dp2px(this, 20.0F) - 
				DensityUtil.dp2px(this, 20.0F))/ROWITEMCOUNT;
		// Both adapters are built here, but neither is attached to the list until a header load
		// completes in its task.
		mAdapter = new UserEnshrinePostsListAdpter(this, mUserEnshrinePostsList);
		mNewsAdapter = new NewsAdapter(this, mNewsDataList);
		// Inflated with no parent, so the footer is a loose view ready for addFooterView.
		footer = LayoutInflater.from(this).inflate(R.layout.xlistview_footer, null);
		

		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down always asks for the first page; the task restarts mPage only when
				// that page loads.
				// type picks the tab: 0 means news articles, 1 means posts.
				if (type==0) {
					new GetNewsTask(true,false).execute();
				}else {
					new UserEnshrinePostsListTask(true).execute();
				}	
			}
		});
		
		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				if (type==0) {
					// Both flags are false here, so onPreExecute adds the footer before the page
					// is fetched.
					new GetNewsTask(false,false).execute();
				}else {
					new UserEnshrinePostsListTask(false).execute();
				}
			}
		});
		
		// Shows the header refresh state at launch. type is still 0 at this point, so a header
		// refresh here goes to GetNewsTask.
		mPullToRefreshView.showheaderRefreshing();
		
	}
	
	private void setOnClickListener(){	
		// The left header area closes the screen.
		left_line.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		
		// Toggles edit mode and redraws only the adapter of the current tab, so its getView
		// re-reads mRightText and shows or hides the delete buttons.
		right_line.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				if("编辑".equals(mRightText)){
					mRightText = "完成"; 
				}else{
					mRightText = "编辑";
				}
				post_thread_add_btn.setText(mRightText);
				if (type==0) {
					mNewsAdapter.notifyDataSetChanged();
				}else {
					mAdapter.notifyDataSetChanged();
				}
				
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped row's item is treated as NewsData and passed to gotoActivity for
				// navigation.
				NewsData _data = (NewsData)arg0.getItemAtPosition(arg2);
				gotoActivity(_data);
			}
		});
		
		
		// Selects the news tab. Only ACTION_DOWN restyles the two segments; the scroll to the top,
		// the tab change and the refresh run for every touch event this listener gets.
		cqsegment_left.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					cqsegment_left.setBackgroundResource(R.drawable.left_btn2);
		        	cqsegment_left.setTextColor(Color.BLACK);	        	
		        	cqsegment_rigth.setBackgroundResource(R.drawable.segment_right_selector);
		        	// Reloads the color selector from XML so the other segment gets back its
		        	// state-based text colors. A parsing exception is swallowed, and that segment
		        	// keeps its old color.
		        	XmlPullParser xrp = getResources().getXml(R.drawable.segment_textcolor_selector);
		        	try {
		        		ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
		        		cqsegment_rigth.setTextColor(csl);
		    		} catch (Exception e) {
		    		}
				}
				// Posted to the list's queue so the jump to row 0 runs after any pending layout.
				mListView.post(new Runnable() {
					
					@Override
					public void run() {
						mListView.setSelection(0);
					}
				});
				// type is set before the refresh is shown, so the header listener picks
				// GetNewsTask.
				type = 0;
				mPullToRefreshView.showheaderRefreshing("刷新");
				return false;
			}
		});
		
		// Mirror of the left segment: selects the posts tab, restyles both segments on
		// ACTION_DOWN, and sets type to 1 before refreshing.
		cqsegment_rigth.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					cqsegment_rigth.setBackgroundResource(R.drawable.right_btn2);
					cqsegment_rigth.setTextColor(Color.BLACK);
					cqsegment_left.setBackgroundResource(R.drawable.segment_left_selector);
		        	XmlPullParser xrp = getResources().getXml(R.drawable.segment_textcolor_selector);
		        	try {
		        		ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
		        		cqsegment_left.setTextColor(csl);
		    		} catch (Exception e) {
		    		}
				}
				mListView.post(new Runnable() {
					
					@Override
					public void run() {
						mListView.setSelection(0);
					}
				});
				// Set before the refresh, so the header listener picks UserEnshrinePostsListTask.
				type = 1;
				mPullToRefreshView.showheaderRefreshing("刷新");
				return false;
			}
		});
	}

	// 处理点击新闻后的跳转
	private void gotoActivity(NewsData _data) {
		// Routes by show type: 1 and 4 go to WebNewsActivity and 2 and 3 go to PhotoNewsActivity,
		// each with the whole NewsData serialized. 5 goes to TopicNewsActivity with only the id,
		// and 6 goes to OtherWebActivity with url, title and content. Any other value starts
		// nothing.
		int showType = _data.getShowType();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (showType) {
		case 1:
		case 4:
			intent.setClass(UserEnshrinePostsListActivity.this, WebNewsActivity.class);
			bundle.putSerializable("newsdata", _data);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 2:
		case 3:
			intent.setClass(UserEnshrinePostsListActivity.this, PhotoNewsActivity.class);
			bundle.putSerializable("newsdata", _data);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 5:
			intent.setClass(UserEnshrinePostsListActivity.this,TopicNewsActivity.class);
			intent.putExtra("SpecialId", _data.getId());
			startActivity(intent);
			break;
		case 6:
			intent.setClass(UserEnshrinePostsListActivity.this,OtherWebActivity.class);
			intent.putExtra("webUrl", _data.getUrl());
			intent.putExtra("title", _data.getTitle());
			intent.putExtra("mContent", _data.getContent());
			startActivity(intent);
			break;
		}
	}
		
	/*
	 * 更新本地数据库评论数
	 */
	private void updateDBData(long mPostId,int count){
		// Keyed by the post id as a String. Called when a post row is opened, so the next
		// setDBData pass takes this count as the post's old comment count.
		try {
			UserEnshrinePostDao dao = new UserEnshrinePostDao(getHelper());
			UserEnshrinePost post = dao.queryForId(String.valueOf(mPostId));
			post.setCommentCount(count);
			dao.update(post);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 删除本地收藏
	 */
	private void delDBData(long mPostId){
		// Called only after the server delete returned a response; an SQLException is printed and
		// otherwise ignored.
		try {
			UserEnshrinePostDao dao = new UserEnshrinePostDao(getHelper());
			dao.delete(dao.queryForId(String.valueOf(mPostId)));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 本地存储收藏记录
	 */
	private void setDBData(ArrayList<UserEnshrinePost> result){
		// For each fetched post: if no local row exists, the post is inserted with its old count
		// set to its current count. Otherwise the old count is taken from the stored row. For
		// example, a stored count of 5 with a server count of 8 gives old 5 and current 8.
		try {
			UserEnshrinePostDao dao = new UserEnshrinePostDao(getHelper());
			for (int i = 0; i < result.size(); i++) {
				UserEnshrinePost post = dao.queryForId(String.valueOf(result.get(i).getPostsId()));
				int CommentCount = result.get(i).getCommentCount();
				if (post==null) {
					result.get(i).setOldCommentCount(CommentCount);
					dao.create(result.get(i));
				}else{
					result.get(i).setOldCommentCount(post.getCommentCount());
				}
			}
			// Appending happens after the loop, so an SQLException part way through leaves the
			// whole page out of the list.
			mUserEnshrinePostsList.addAll(result);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载用户收藏的新闻列表
	 */
	private class GetNewsTask extends
			AsyncTask<Integer, Void, GetNewsResponseData> {
		private boolean headerOrFooter;//true:下拉刷新，false:加载更多
		/**
		 * When true, onPreExecute skips adding the footer; every call shown passes false.
		 */
		private boolean loadFailTag;

		public GetNewsTask(boolean headerOrFooter, boolean tag) {
			this.headerOrFooter = headerOrFooter;
			loadFailTag = tag;
		}

		@Override
		protected void onPreExecute() {
			// A footer view is added only for load-more.
			if (!headerOrFooter && !loadFailTag) {
				mListView.addFooterView(footer);
			}
		}

		@Override
		protected GetNewsResponseData doInBackground(Integer... params) {
			// Runs off the UI thread and only reads mPage; all list and page changes wait for
			// onPostExecute.
			ApiAccessor jsonAccessor = new ApiAccessor(UserEnshrinePostsListActivity.this);
			GetNewsRequestData requestData = new GetNewsRequestData();
			requestData.setGetMyEnshrineArticleList();
			// A header refresh always asks for page 1, whatever mPage holds; load-more asks for
			// mPage, the next page not yet loaded.
			requestData.setPageIndex(headerOrFooter ? 1 : mPage);

			GetNewsResponseData responseData = (GetNewsResponseData) jsonAccessor
					.execute(requestData);

			return responseData;
		}

		@Override
		protected void onPostExecute(GetNewsResponseData data) {
			// A null response leaves the list and mPage as they were, so the next load-more asks
			// for the same page again.
			if (data != null) {
				if (headerOrFooter) {
					mNewsDataList.clear();
					mPage = 1;
					// Attaching the news adapter on every header load is also what swaps it in
					// when the user switches away from the posts tab.
					mListView.setAdapter(mNewsAdapter);					
				}
				
				mNewsDataList.addAll(data.getArticleList());

				if (mNewsAdapter == null) {
					mListView.addFooterView(footer);
					mListView.removeFooterView(footer);
				} else {
					mNewsAdapter.notifyDataSetChanged();
				}
				// Counts the page just loaded: after a refresh mPage goes 1 to 2, and each later
				// successful load-more adds one more.
				mPage += 1;
			} 
			// Removes the load-more footer once the answer, or the failure, has come in.
			if (mListView.getFooterViewsCount() > 0) {
				mListView.removeFooterView(footer);
			}
			
			// 下拉刷新
			if (headerOrFooter) {
				// The refresh header shows "更新于:" followed by the local time of completion,
				// formatted to the second.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ ly_time);
				// After a refresh the pull view's footer is shown again and the list scrolls back
				// to the first row.
				mPullToRefreshView.showFooterView();
				mListView.setSelection(0);
			} else {
				// Passes the new row count to the pull view before ending the load-more state.
				mPullToRefreshView.setPosition(mListView,mNewsAdapter.getCount());
				// 加载更多
				mPullToRefreshView.onFooterRefreshComplete();
			}

		}

	}
	
	
	@Override
	protected void onResume() {
		// The loader is updated before the superclass resume runs.
		mImageLoader.setESystime();
		super.onResume();
	}
	
	/**
	 * 删除收藏
	 */
	private class DeleteEnshrinePostTask extends AsyncTask<Long, Void, Boolean>{
		long mPostId;
		
		@Override
		protected Boolean doInBackground(Long... postId) {
			// type is read when the task runs, so the request belongs to whichever tab is current
			// at that moment.
			DeleteEnshrinePostRequestData requestData = new DeleteEnshrinePostRequestData(type);		
			requestData.setInUrl(true);
			requestData.setPostsId(postId[0]);
			requestData.setArticleId(postId[0]);
			mPostId = postId[0];
			ApiAccessor jSONAccessor = new ApiAccessor(UserEnshrinePostsListActivity.this, 1);
			DeleteEnshrinePostResponseData responseData = (DeleteEnshrinePostResponseData) jSONAccessor.execute(requestData);			
		  			
			// Any non-null response counts as success; its contents are not inspected.
			return responseData!=null?true:false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				// The local row is deleted only on success. The adapter has already removed the
				// list entry whatever the outcome.
				delDBData(mPostId);
			}
		}
	}

	/*
	 * 获取用户收藏的帖子列表
	 */
	class UserEnshrinePostsListTask extends AsyncTask<Integer, Void, ArrayList<UserEnshrinePost>>{
		private boolean headerOrFooter;

		public UserEnshrinePostsListTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}
		
		@Override
		protected ArrayList<UserEnshrinePost> doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(UserEnshrinePostsListActivity.this);
			GetUserEnshrinePostsListRequestData requestData = new GetUserEnshrinePostsListRequestData();
			
			requestData.setPage(headerOrFooter ? 1 : mPage);
			
			GetUserEnshrinePostsListResponseData responseData = (GetUserEnshrinePostsListResponseData) jsonAccessor.execute(requestData);
			
			// A failed call returns null, so onPostExecute leaves the list and mPage unchanged.
			return responseData!=null?responseData.getData():null;
		}
		
		@Override
		@SuppressLint("SimpleDateFormat")
		protected void onPostExecute(ArrayList<UserEnshrinePost> result) {
			super.onPostExecute(result);
			if (result!=null) {
				if (headerOrFooter) {
					mUserEnshrinePostsList.clear();
					mPage = 1;
					mListView.setAdapter(mAdapter);
				}
				// setDBData both syncs the local rows and appends the page to the list, so no
				// separate addAll is needed here.
				setDBData(result);
				mAdapter.notifyDataSetChanged();
				mPage += 1;
			}
			
			// Unlike GetNewsTask, no footer view is added or removed here, and the header branch
			// does not call showFooterView or reset the selection.
			if (headerOrFooter) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
			}else{
				mPullToRefreshView.setPosition(mListView,mAdapter.getCount());
				// 加载更多
				mPullToRefreshView.onFooterRefreshComplete();
			}
		
		}
	}
	
	/*
	 * 用户收藏帖子列表 Adapter
	 */
	public class UserEnshrinePostsListAdpter extends BaseAdapter{		
		private Context context;
		private ArrayList<UserEnshrinePost> mUserEnshrinePostsList;
		
		public UserEnshrinePostsListAdpter(Context mContext,ArrayList<UserEnshrinePost> mUserEnshrinePostsList){
			this.context = mContext;
			this.mUserEnshrinePostsList = mUserEnshrinePostsList;			
		}
		
	    @Override
		public int getCount() {
			return mUserEnshrinePostsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mUserEnshrinePostsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Maps posts type 2 to view type 1 and every other value to view type 0. For example,
			// type 2 is not 1, 3 or 4 and equals 2, so it gives 1; type 5 fails the second test
			// and gives 0.
			return (mUserEnshrinePostsList.get(position).getPostsType() != 1&& 
					mUserEnshrinePostsList.get(position).getPostsType() != 3 &&
					mUserEnshrinePostsList.get(position).getPostsType() != 4)?
					(mUserEnshrinePostsList.get(position).getPostsType() == 2 ? 1 : 0) : 0;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover every value getItemViewType returns, 0 and 1, so recycled rows always
			// match their layout.
			return 2;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int mPosition = position;
			int mType = getItemViewType(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				// A holder is made only for a newly inflated row. A recycled row already has the
				// layout for mType, because the list recycles rows by view type.
				viewHolder = new ViewHolder();
				if (mType == 0) {
					convertView = LayoutInflater.from(context).inflate(R.layout.post_item_one, null);
					viewHolder.post_imageContent = (ClickBankGridView) convertView.findViewById(R.id.post_imageContent);					
				} else if(mType == 1){
					convertView = LayoutInflater.from(context).inflate(R.layout.post_item_two, null);
					viewHolder.post_imageContent_two = (LinearLayout) convertView.findViewById(R.id.post_imageContent_two);
					viewHolder.post_rateContent = (RelativeLayout) convertView.findViewById(R.id.post_rateContent);
					viewHolder.post_greenTeamNumb = (TextView) convertView.findViewById(R.id.post_greenTeamNumb);
					viewHolder.post_redTeamNumb = (TextView) convertView.findViewById(R.id.post_redTeamNumb);
				}
				
				// These views exist in both layouts, so they are found the same way for either
				// type.
				viewHolder.post_relativeLayout = (RelativeLayout) convertView.findViewById(R.id.post_relativeLayout);
				viewHolder.post_userInfo = (RelativeLayout) convertView.findViewById(R.id.post_userInfo);
				viewHolder.post_icon_bg  = (LinearLayout) convertView.findViewById(R.id.post_icon_bg);
				viewHolder.post_icon = (CircularImage) convertView.findViewById(R.id.post_icon);
				viewHolder.post_v_icon = (ImageView) convertView.findViewById(R.id.post_v_icon);
				viewHolder.post_userName = (TextView) convertView.findViewById(R.id.post_userName);
				viewHolder.post_viewNumb = (TextView) convertView.findViewById(R.id.post_viewNumb);
				viewHolder.post_typeText = (TextView) convertView.findViewById(R.id.post_typeText);
				viewHolder.post_postTime = (TextView) convertView.findViewById(R.id.post_postTime);
				viewHolder.post_content = (TextView) convertView.findViewById(R.id.post_content);
				viewHolder.post_locationContent = (RelativeLayout) convertView.findViewById(R.id.post_locationContent);
				viewHolder.post_lbs_text = (TextView) convertView.findViewById(R.id.post_lbs_text);				
				viewHolder.post_botomContent = (RelativeLayout) convertView.findViewById(R.id.post_botomContent);
				viewHolder.post_replyIcon_layout = (LinearLayout) convertView.findViewById(R.id.post_replyIcon_layout);				
				viewHolder.post_replyNumb = (TextView) convertView.findViewById(R.id.post_replyNumb);
				viewHolder.post_zanIcon_layout = (LinearLayout) convertView.findViewById(R.id.post_zanIcon_layout);
				viewHolder.post_zanIcon = (ImageButton) convertView.findViewById(R.id.post_zanIcon);
				viewHolder.post_zanNumb = (TextView) convertView.findViewById(R.id.post_zanNumb);
				viewHolder.post_newReply = (TextView) convertView.findViewById(R.id.post_newReply);
				viewHolder.post_del = (ImageView) convertView.findViewById(R.id.post_del);
				convertView.setTag(viewHolder);
			} else {
				 viewHolder = (ViewHolder) convertView.getTag();
			 }
			// Kept in a final local so the click and blank-touch listeners can hide the new-reply
			// badge of this row.
			final TextView post_newReply = viewHolder.post_newReply;
			if (mUserEnshrinePostsList.get(mPosition).getUserInfoType() == 1) {
				viewHolder.post_v_icon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.post_v_icon.setVisibility(View.GONE);
			}
			// The default avatar goes in first, so a recycled row does not keep the previous
			// user's picture while the new one loads.
			viewHolder.post_icon.setImageResource(ImageUtil.getDefaultAvatar());
			viewHolder.post_icon.setTag(position);
			// An empty header image string skips loading and leaves the default avatar.
			if (mUserEnshrinePostsList.get(mPosition).getHeaderImage().length()>0) {
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				String fileName = FileUtil.getFileFullNameByUrl(mUserEnshrinePostsList.get(mPosition).getHeaderImage());
				holder_img.setImageUrl(mUserEnshrinePostsList.get(mPosition).getHeaderImage());
				holder_img.setImageName(fileName);
				holder_img.setImageView(viewHolder.post_icon);
				holder_img.setPosition(position);
				mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
					
					@Override
					public void onLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap!=null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
			viewHolder.post_icon.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void doOnClick(View v) {
					// Opens the other user's page only when the post's author is not the app's
					// current user id.
					if (mUserEnshrinePostsList.get(mPosition).getUserInfoId() != mApplication.mAppContent.getId()) {
						Intent intent = new Intent(UserEnshrinePostsListActivity.this, TaQzoneActivity.class);
						intent.putExtra("userInfoId", mUserEnshrinePostsList.get(mPosition).getUserInfoId());
						startActivity(intent);
					}
				}
			});
			viewHolder.post_userName.setText(mUserEnshrinePostsList.get(mPosition).getNickName());
			// Only posts types 1, 2 and 3 set this text; for any other type the TextView keeps
			// whatever the recycled row held.
			if (mUserEnshrinePostsList.get(mPosition).getPostsType() == 1) {
				viewHolder.post_typeText.setText("发布了一条帖子");
			} else if(mUserEnshrinePostsList.get(mPosition).getPostsType() == 2){
				viewHolder.post_typeText.setText("发布了一条站队");
			} else if(mUserEnshrinePostsList.get(mPosition).getPostsType() == 3){
				viewHolder.post_typeText.setText("发布了一条话题");
			}
			
			viewHolder.post_viewNumb.setText(String.valueOf(mUserEnshrinePostsList.get(mPosition).getViewCount()));
			viewHolder.post_postTime.setText(mUserEnshrinePostsList.get(mPosition).getPostDateStr());
			String mDepartmentName = mUserEnshrinePostsList.get(mPosition).getDepartment();
			String mContent = mUserEnshrinePostsList.get(mPosition).getDetail();
			StringBuffer mText = new StringBuffer();
			// The prefix is " #name#  ". For a department "AB", the text is " #AB#  body": the
			// color span covers offsets 0 to 6, " #AB# ", and the 18dip size span covers offsets 1
			// to 6, "#AB# ".
			if (mDepartmentName.length()>0) {
				mText.append(" ");
				mText.append("#");
				mText.append(mDepartmentName);
				mText.append("#");
				mText.append("  ");
			}
			mText.append(mContent);
        	SpannableStringBuilder style = new SpannableStringBuilder(mText);
        	if (mDepartmentName.length()>0) {
        		style.setSpan(new AbsoluteSizeSpan(18, true),1, mDepartmentName.length()+4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.rgb(43, 97, 192)),0, mDepartmentName.length()+4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        	}      	
			viewHolder.post_content.setText(style);

			// The location block shows only for a non-empty address; the address text itself is
			// set later for both view types.
			if (!"".equals(mUserEnshrinePostsList.get(mPosition).getAddress())) {
				viewHolder.post_locationContent.setVisibility(View.VISIBLE);
			}else{
				viewHolder.post_locationContent.setVisibility(View.GONE);
			}
			
			if (mType == 0) {
				// At most one image: sArray holds either nothing or the single post image string.
				String sArray[] = {};
				if(!"".equals(mUserEnshrinePostsList.get(mPosition).getPostImage())){
					sArray = new String[]{mUserEnshrinePostsList.get(mPosition).getPostImage()};
				}
				
				if(sArray.length > 0){
					RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) viewHolder.post_imageContent.getLayoutParams();
					// Row count is the ceiling of images over three columns. One image gives one
					// row, so the height is (mItemWidth + 10) * 1, for example 330 px when
					// mItemWidth is 320.
					int row = 0;
					if (sArray.length%ROWITEMCOUNT!=0) {
						row = sArray.length/ROWITEMCOUNT + 1;
					} else {
						row = sArray.length/ROWITEMCOUNT;
					}
					layoutParams.height = (mItemWidth+10)*row;
					viewHolder.post_imageContent.setLayoutParams(layoutParams);
					viewHolder.post_imageContent.setNumColumns(ROWITEMCOUNT);
					// A touch on an empty grid area does the same as a row tap: it saves the
					// current comment count, clears the new-reply badge and opens NewsWebActivity.
					// It returns false.
					viewHolder.post_imageContent.setOnTouchBlankPositionListener(new ClickBankGridView.OnTouchBlankPositionListener() {
						@Override
						public boolean onTouchBlankPosition() {
							updateDBData(mUserEnshrinePostsList.get(mPosition).getPostsId(),
									mUserEnshrinePostsList.get(mPosition).getCommentCount());
							mUserEnshrinePostsList.get(mPosition).setOldCommentCount(mUserEnshrinePostsList.get(mPosition).getCommentCount());
							post_newReply.setVisibility(View.GONE);
							Intent intent = new Intent(UserEnshrinePostsListActivity.this,NewsWebActivity.class);
							intent.putExtra("postId", mUserEnshrinePostsList.get(mPosition).getPostsId());
							intent.putExtra("postType", mUserEnshrinePostsList.get(mPosition).getPostsType());
							intent.putExtra("url", mUserEnshrinePostsList.get(mPosition).getUrl());
							startActivity(intent);			
							return false;
						}
					});
					// A new GridViewAdapter is built on each bind, carrying the row position and
					// cell width.
					viewHolder.post_imageContent.setAdapter(new GridViewAdapter(UserEnshrinePostsListActivity.this,sArray,mImageLoader,mPosition,mItemWidth));					
					viewHolder.post_imageContent.setVisibility(View.VISIBLE);
				} else {
					viewHolder.post_imageContent.setVisibility(View.GONE);
				}
			} else if(mType == 1){
				// Parses the vote JSON array; each object must have PostsId, VoteItem, VoteType
				// and VoteCount, all read as strings. A JSONException stops parsing at the bad
				// element, and the items read before it stay in the list.
				List<PostsVoteData> datas = new ArrayList<PostsVoteData>();
				String mVoteData = mUserEnshrinePostsList.get(mPosition).getPostsVoteView();
				if (mVoteData!=null&&mVoteData.length()>0) {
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
					// Only exactly two items are drawn. With any other count the container stays
					// visible but is not rebuilt, and the counts are not updated.
					if (datas.size() == 2) {
						// Clears the views added on the previous bind of this recycled row before
						// the two new sides are added.
						viewHolder.post_imageContent_two.removeAllViews();
						for(int i=0;i<datas.size();i++){
							final int mImgPosition = i;
							// VoteType "1" means VoteItem is an image URL drawn as an image; any
							// other type draws VoteItem as text.
							if("1".equals(datas.get(i).getVoteType())){
								ImageView imageView = new ImageView(UserEnshrinePostsListActivity.this);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
								params.weight = 1;
								params.leftMargin = DensityUtil.dp2px(UserEnshrinePostsListActivity.this, 1);
								// Only the second side gets a right margin, so each outer edge and
								// the gap between the two sides get 1dp each.
								if (i == 1) {
									params.rightMargin = DensityUtil.dp2px(UserEnshrinePostsListActivity.this, 1);
								}
								imageView.setLayoutParams(params);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								// Tags a vote image with position * 10 + side, for example row 3,
								// second side gives 31. The loader holder gets the same value.
								imageView.setTag(position*10 + mImgPosition);
								imageView.setImageResource(R.drawable.post_vote_bg);
								if (datas.get(i).getVoteItem().length()>0) {
									ImageLoaderHolder holder_img = new ImageLoaderHolder();
									String fileName = FileUtil.getFileFullNameByUrl(datas.get(i).getVoteItem());
									holder_img.setImageUrl(datas.get(i).getVoteItem());
									holder_img.setImageName(fileName);
									holder_img.setImageView(imageView);
									holder_img.setPosition(position*10 + mImgPosition);
									mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
										@Override
										public void onLoad(ImageView imageView, Bitmap bitmap) {
											if (bitmap!=null) {
												imageView.setImageBitmap(bitmap);
											}
										}
									});
								}
								viewHolder.post_imageContent_two.addView(imageView);
							}else{
								TextView textView = new TextView(UserEnshrinePostsListActivity.this);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
								params.weight = 1;
								params.leftMargin = DensityUtil.dp2px(UserEnshrinePostsListActivity.this, 1);
								if (i == 1) {
									params.rightMargin = DensityUtil.dp2px(UserEnshrinePostsListActivity.this, 1);
								}
								textView.setLayoutParams(params);
								textView.setBackgroundResource(R.drawable.post_vote_bg);
								textView.setGravity(Gravity.CENTER);
								textView.setPadding(5, 5, 5, 5);
								textView.setEllipsize(TextUtils.TruncateAt.END);
								Resources resource = getBaseContext().getResources();
								ColorStateList csl = resource.getColorStateList(R.color.font_black);
								if(csl !=null)
								{
									textView.setTextColor(csl);
								}
								textView.setText(datas.get(mImgPosition).getVoteItem());
								viewHolder.post_imageContent_two.addView(textView);
							}
						}

						// The first item's count goes in the red field and the second item's count
						// in the green field.
						viewHolder.post_redTeamNumb.setText(datas.get(0).getVoteCount());
						viewHolder.post_greenTeamNumb.setText(datas.get(1).getVoteCount());
					}
					
				}else{
					viewHolder.post_imageContent_two.setVisibility(View.GONE);
					viewHolder.post_rateContent.setVisibility(View.GONE);
				}
			}
			viewHolder.post_lbs_text.setText(mUserEnshrinePostsList.get(mPosition).getAddress());
			
			if (mUserEnshrinePostsList.get(mPosition).getCommentCount()>0) {
				viewHolder.post_replyNumb.setText(String.valueOf(mUserEnshrinePostsList.get(mPosition).getCommentCount()));
			}else{
				viewHolder.post_replyNumb.setText("评论");
			}
			
			if (mUserEnshrinePostsList.get(mPosition).getGoodCount()>0) {
				viewHolder.post_zanNumb.setText(String.valueOf(mUserEnshrinePostsList.get(mPosition).getGoodCount()));
			}else{
				viewHolder.post_zanNumb.setText("赞");
			}
			
			// Delete buttons are visible only in edit mode, that is, when the label reads "完成".
			if("编辑".equals(mRightText)){
				viewHolder.post_del.setVisibility(View.GONE);
			}else{
				viewHolder.post_del.setVisibility(View.VISIBLE);
			}
			
			viewHolder.post_del.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void doOnClick(View v) {
					// The server delete is started, and the row is removed from the shared list at
					// once. The local DB row is deleted only if the server responds.
					new DeleteEnshrinePostTask().execute(Long.valueOf(mUserEnshrinePostsList.get(mPosition).getPostsId()));
					mUserEnshrinePostsList.remove(mPosition);
					notifyDataSetChanged();
				}
			});
			
			// Any non-zero new comment count shows a badge of the form "N条新评论"; zero hides it.
			if (mUserEnshrinePostsList.get(mPosition).getNewCommentCount()!=0) {
				post_newReply.setText(String.valueOf(mUserEnshrinePostsList.get(mPosition).getNewCommentCount()).concat("条新评论"));
				post_newReply.setVisibility(View.VISIBLE);
			}else{
				post_newReply.setVisibility(View.GONE);
			}
			viewHolder.post_relativeLayout.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void doOnClick(View v) {
					// Saving the current count locally and copying it into the old count marks the
					// post's comments as seen before NewsWebActivity opens.
					updateDBData(mUserEnshrinePostsList.get(mPosition).getPostsId(),
							mUserEnshrinePostsList.get(mPosition).getCommentCount());
					mUserEnshrinePostsList.get(mPosition).setOldCommentCount(mUserEnshrinePostsList.get(mPosition).getCommentCount());
					post_newReply.setVisibility(View.GONE);
					Intent intent = new Intent(UserEnshrinePostsListActivity.this,NewsWebActivity.class);
					intent.putExtra("postId", mUserEnshrinePostsList.get(mPosition).getPostsId());
					intent.putExtra("postType", mUserEnshrinePostsList.get(mPosition).getPostsType());
					intent.putExtra("url", mUserEnshrinePostsList.get(mPosition).getUrl());
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
		/**
		 * Fields for the layout not inflated for this row stay null; getView reaches them only
		 * under the matching mType.
		 */
		class ViewHolder {	
			RelativeLayout post_relativeLayout;
			RelativeLayout post_userInfo;
			LinearLayout post_icon_bg;
			CircularImage post_icon;
			ImageView post_v_icon;
			TextView post_userName;
			TextView post_viewNumb;
			TextView post_typeText;
			RelativeLayout post_locationContent;
			LinearLayout post_imageContent_two;
			RelativeLayout post_rateContent;
			TextView post_greenTeamNumb;
			TextView post_redTeamNumb;
			TextView post_postTime;
			TextView post_content;
			ClickBankGridView post_imageContent;
			TextView post_lbs_text;
			
			RelativeLayout post_botomContent;
			LinearLayout post_replyIcon_layout;			
			TextView post_replyNumb;
			LinearLayout post_zanIcon_layout;
			ImageButton post_zanIcon;
			TextView post_zanNumb;
			
			TextView post_newReply;
			ImageView post_del;
		}

	} 

	
	/**
	 * Draws saved news articles with a separate layout for each show type from 1 to 6. The posts
	 * tab's edit flag also controls this adapter's delete buttons.
	 */
	public class NewsAdapter extends ArrayAdapter<NewsData>
	{
		/**
		 * One slot per view type 0 to 6: show types 1 to 6, and 0 for any other show type.
		 */
		private static final int TOTAL_TYPE_COUNT = 7;
			    
		public NewsAdapter(Context context, List<NewsData> objects) {
			// Resource 0 is passed because getView inflates its own layouts and never uses the
			// superclass's.
			super(context, 0, objects);
		}
		
	    @Override
	    public int getItemViewType(int position) {
	        NewsData _data = this.getItem(position);
			// Show types 1 to 6 are their own view type; any other show type is type 0, which
			// gets a row with only the delete button.
			int showType = _data.getShowType();
			return (showType > 0 && showType < TOTAL_TYPE_COUNT) ? showType : 0;
	    }
	    
	    @Override
	    public NewsData getItem(int position) {
	    	return super.getItem(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    @Override
	    public int getViewTypeCount() {
	        // Must be greater than the largest type getItemViewType returns, 6, so every row type
	        // has a separate recycle slot.
	        return TOTAL_TYPE_COUNT;

	    }
	    
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent)
	    {
	    	final NewsData newsData = this.getItem(position);
	    	
	    	int viewType = getItemViewType(position); //0~(TOTAL_TYPE_COUNT-1)

	    	ViewHolder holder;
            if (convertView == null) {
            	holder = new ViewHolder();
            	
                // Type 6 and the default case inflate the same layout, but their view types stay
                // separate. The default row binds only its delete button.
                switch (viewType) {
                case 1:
                	convertView = LayoutInflater.from(UserEnshrinePostsListActivity.this).inflate(R.layout.news_item_1, parent, false);
                	holder.thumbImgImg = (ImageView) convertView.findViewById(R.id.news_image);
            		holder.titleTxt = (TextView) convertView.findViewById(R.id.news_title);
            		holder.descriptionTxt = (TextView) convertView.findViewById(R.id.news_desc);
            		holder.labelImg = (ImageView) convertView.findViewById(R.id.news_icon);
            		holder.viewCountTxt = (TextView) convertView.findViewById(R.id.news_viewcount_txt);
            		
                	break;
                case 2:
                	convertView = LayoutInflater.from(UserEnshrinePostsListActivity.this).inflate(R.layout.news_item_5, parent, false);
                	holder.thumbImgImg = (ImageView) convertView.findViewById(R.id.news_image);
                	holder.titleTxt = (TextView) convertView.findViewById(R.id.news_title);
                	break;
                case 3:                	
                	convertView = LayoutInflater.from(UserEnshrinePostsListActivity.this).inflate(R.layout.news_item_4, parent, false);
                	holder.titleTxt = (TextView) convertView.findViewById(R.id.news_title);
                	holder.imageView1 = (ImageView) convertView.findViewById(R.id.news_image1);
                	holder.imageView2 = (ImageView) convertView.findViewById(R.id.news_image2);
                	holder.imageView3 = (ImageView) convertView.findViewById(R.id.news_image3);
                	break;
                case 4:                	
                	convertView = LayoutInflater.from(UserEnshrinePostsListActivity.this).inflate(R.layout.news_item_2, parent, false);
                	holder.thumbImgImg = (ImageView) convertView.findViewById(R.id.news_image);
                	holder.titleTxt = (TextView) convertView.findViewById(R.id.news_title);
                	holder.labelImg = (ImageView) convertView.findViewById(R.id.news_icon);
                	holder.viewCountTxt = (TextView) convertView.findViewById(R.id.news_viewcount_txt);
                	break;
                case 5:                	
                	convertView = LayoutInflater.from(UserEnshrinePostsListActivity.this).inflate(R.layout.news_item_3, parent, false);
                	holder.thumbImgImg = (ImageView) convertView.findViewById(R.id.news_image);
            		holder.titleTxt = (TextView) convertView.findViewById(R.id.news_title);
                	holder.descriptionTxt = (TextView) convertView.findViewById(R.id.news_desc);
                	holder.labelImg = (ImageView) convertView.findViewById(R.id.news_icon);
                	break;
                case 6:                	
                	convertView = LayoutInflater.from(UserEnshrinePostsListActivity.this).inflate(R.layout.news_item_adv, parent, false);
                	holder.thumbImgImg = (ImageView) convertView.findViewById(R.id.news_image);
                	break;
                default: 
                	convertView = LayoutInflater.from(UserEnshrinePostsListActivity.this).inflate(R.layout.news_item_adv, parent, false);
                    break;
                }
                // Every layout is expected to hold a post_del view, since it is looked up for
                // every type.
                holder.post_del = (ImageView) convertView.findViewById(R.id.post_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }   
            
            switch (viewType) {
            case 1:
            	loadimageurl(holder.thumbImgImg,newsData.getThumbImg(),position);
            	// Type 1 hides the label with INVISIBLE, which keeps its space; types 4 and 5 use
            	// GONE. In each case the label shows again only when loadimageurl gets a bitmap.
            	holder.labelImg.setVisibility(View.INVISIBLE);
            	loadimageurl(holder.labelImg,newsData.getLabelImg(),position);
            	holder.titleTxt.setText(newsData.getTitle());
            	holder.descriptionTxt.setText(newsData.getDescription());
            	holder.viewCountTxt.setText(String.valueOf(newsData.getViewCount()));
            	break;
            case 2:
            	// Types 2 and 3 expect at least one article image, since get(0) is called
            	// unconditionally.
            	loadimageurl(holder.thumbImgImg,newsData.getArticleImage().get(0).getImageUrl(),position);
            	holder.titleTxt.setText(newsData.getTitle());            	
            	break;
            case 3:
            	loadimageurl(holder.imageView1,newsData.getArticleImage().get(0).getImageUrl(),position);
		    	// The second and third images load only when the article has that many; with
		    	// fewer, those views are not touched.
		    	if (newsData.getArticleImage().size()>1) {
		    		loadimageurl(holder.imageView2,newsData.getArticleImage().get(1).getImageUrl(),position);
		    	}
		    	if (newsData.getArticleImage().size()>2) {
		    		loadimageurl(holder.imageView3,newsData.getArticleImage().get(2).getImageUrl(),position);
		    	}
		    	holder.titleTxt.setText(newsData.getTitle());
            	break;
            case 4:
            	loadimageurl(holder.thumbImgImg,newsData.getThumbImg(),position);
            	holder.labelImg.setVisibility(View.GONE);
            	loadimageurl(holder.labelImg,newsData.getLabelImg(),position);
            	holder.titleTxt.setText(newsData.getTitle()); 
            	holder.viewCountTxt.setText(String.valueOf(newsData.getViewCount()));
            	break;
            case 5:
            	loadimageurl(holder.thumbImgImg,newsData.getThumbImg(),position);
            	holder.labelImg.setVisibility(View.GONE);
            	loadimageurl(holder.labelImg,newsData.getLabelImg(),position);
            	holder.titleTxt.setText(newsData.getTitle());	
            	holder.descriptionTxt.setText(newsData.getDescription());
            	break;
            case 6:
            	loadimageurl(holder.thumbImgImg,newsData.getThumbImg(),position);
            	break;
            }
           
            if("编辑".equals(mRightText)){
				holder.post_del.setVisibility(View.GONE);
			}else{
				holder.post_del.setVisibility(View.VISIBLE);
			}
            holder.post_del.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void doOnClick(View v) {
					// Uses the position captured when this row was bound. The list entry is
					// removed and the adapter refreshed before the server delete finishes.
					new DeleteEnshrinePostTask().execute(Long.valueOf(mNewsDataList.get(position).getId()));
					mNewsDataList.remove(position);
					NewsAdapter.this.notifyDataSetChanged();
				}
			});
            
	        return convertView;
	    }
	    
		private void loadimageurl(ImageView imageview,String imageurl,int position){
			// A null URL skips everything, including the placeholder, so the view keeps its
			// current image.
			if (imageurl != null) {
				if(!(imageurl.indexOf("\\")==-1)){
					// The regex "\\\\" matches one backslash, so "a\b.jpg" becomes "a/b.jpg"
					// before the file name is derived.
					imageurl = imageurl.replaceAll("\\\\", "/");
				}
				String fileName = FileUtil.getFileFullNameByUrl(imageurl);
				imageview.setTag(position);
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				holder_img
				.setPosition(position);
				holder_img
				.setImageUrl(imageurl);
				holder_img.setImageName(fileName);
				// The folder drawable is shown as a placeholder until the loader delivers a
				// bitmap. The listener then sets the bitmap and makes the view visible, which
				// undoes the hiding done in getView.
				imageview.setImageResource(R.drawable.folder);
				holder_img.setImageView(imageview);
				mImageLoader.loadImage(holder_img,
						new ImageLoader.OnLoadListener() {

							@Override
							public void onLoad(ImageView imageView,
									Bitmap bitmap) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
									imageView.setVisibility(View.VISIBLE);
								}
							}
						});
			}
		}	
		
		/**
		 * Which fields are filled depends on the view type that inflated the row; post_del is
		 * filled for every type.
		 */
		class ViewHolder {
	        public ImageView thumbImgImg;
	        public TextView titleTxt;
	        public TextView descriptionTxt;
	        public ImageView labelImg;
	        public TextView viewCountTxt;
	        public ImageView imageView1;
	        public ImageView imageView2;
	        public ImageView imageView3;
	        public ImageView post_del;
	    }
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	
}
