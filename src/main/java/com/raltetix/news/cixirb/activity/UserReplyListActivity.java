/*
 * Shows one pull-to-refresh list that switches between two sources: the user's own comments (type
 * 0, loaded by MyCommentListTask) and replies (type 1, loaded by UserReplyListTask). Both tasks
 * write into the single mUserReplyList that the adapter also holds, so after a load they only need
 * to call notifyDataSetChanged. A header pull loads page 1 and replaces the list; a footer pull
 * loads page mPage and appends, and mPage advances only on a non-null result. Comment rows are
 * converted to the reply shape, and their source CommentData is kept in mRowComments for the post
 * click. An edit toggle reveals delete icons that start DeleteUserReplyTask and drop the row
 * locally.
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
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoader.OnLoadListener;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.ImageUtil;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.DeleteUserReplyRequestData;
import com.raltetix.news.cixirb.data.DeleteUserReplyResponseData;
import com.raltetix.news.cixirb.data.MyCommentListRequestData;
import com.raltetix.news.cixirb.data.MyCommentListResponseData;
import com.raltetix.news.cixirb.data.MyCommentListResponseData.CommentData;
import com.raltetix.news.cixirb.data.MyCommentListResponseData.CommentData.Data;
import com.raltetix.news.cixirb.data.NewsData;
import com.raltetix.news.cixirb.data.PostDetail;
import com.raltetix.news.cixirb.data.UserReplyListRequestData;
import com.raltetix.news.cixirb.data.UserReplyListResponseData;
import com.raltetix.news.cixirb.view.CircularImage;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;
import com.raltetix.news.cixirb.view.PullToRefreshView.OnFooterRefreshListener;
import com.raltetix.news.cixirb.view.PullToRefreshView.OnHeaderRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class UserReplyListActivity extends BaseFragmentActivity {

	/* 头像缓存 */
	private ImageLoader mImageLoader = new ImageLoader(this);
	/* 显示列表 */
	private ListView mListView;
	private PullToRefreshView mPullToRefreshView;
	/* 适配器 */
	private UserReplyListAdpter mAdapter;
	/* 显示数据 */
	private ArrayList<UserReplyListResponseData.UserReply> mUserReplyList = new ArrayList<UserReplyListResponseData.UserReply>();
	/**
	 * Next page for footer loads. After any non-null load it is reset (header) and then
	 * incremented, so a header load leaves it at 2 and a footer load of page 2 leaves it at 3. A
	 * null result leaves it unchanged, so the next footer pull asks for the same page again.
	 */
	private int mPage = 1;
	private LinearLayout left_line;
	private LinearLayout right_line;
	private MyCommentListResponseData mMyCommentListResponseData;
	// 每一行评论对应的评论数据
	private HashMap<UserReplyListResponseData.UserReply, CommentData> mRowComments = new HashMap<UserReplyListResponseData.UserReply, CommentData>();
	private TextView cqsegment_left;
	private TextView cqsegment_rigth;
	private TextView post_thread_add_btn;
	/**
	 * Doubles as the edit-mode flag. While it holds "编辑", delete icons are hidden; any other
	 * value, in practice "完成", shows them.
	 */
	private String mRightText="编辑";
	/**
	 * 0 selects the comment list and 1 the reply list. Segment touches set it; the refresh
	 * listeners, the adapter's click handlers and DeleteUserReplyTask all read it.
	 */
	private int type=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewsById, and the views must be found before initView
		// and setOnClickListener, because both dereference those fields.
		setContentView(R.layout.userreply_layout);
		findViewsById();
		initView();
		setOnClickListener();
	}

	private void findViewsById() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.userReply_pullToRefreshView);
		mListView = (ListView) findViewById(R.id.userReply_list);
		left_line = (LinearLayout) findViewById(R.id.left_line);
		right_line = (LinearLayout) findViewById(R.id.right_line);
		post_thread_add_btn=(TextView) findViewById(R.id.post_thread_add_btn);
		cqsegment_left = (TextView) findViewById(R.id.cqsegment_left);
		cqsegment_rigth = (TextView) findViewById(R.id.cqsegment_right);
	}

	private void initView() {
		// The adapter receives the activity's own list instance, not a copy. Tasks mutate that
		// instance and then notify the adapter.
		mAdapter = new UserReplyListAdpter(this, mUserReplyList);
		mPullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header refresh asks for the first page. Each task's onPostExecute
						// restarts mPage and moves it forward only when a result arrives.
						// type picks the data source: 0 loads the user's comments through
						// MyCommentListTask, and 1 loads replies through UserReplyListTask. Both
						// fill the same mUserReplyList.
						if(type == 0) {
							new MyCommentListTask(true, false).execute();
						}else {
							new UserReplyListTask(true).execute();
						}
					}
				});
		mPullToRefreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						if(type == 0) {
						new MyCommentListTask(false, false).execute();
						}else {
							new UserReplyListTask(false).execute();
						}
					}
				});
		mListView.setAdapter(mAdapter);
		// No task is started directly here. The first load relies on this header refresh request
		// to the pull view.
		mPullToRefreshView.showheaderRefreshing();
	}

	private void setOnClickListener() {
		left_line.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				UserReplyListActivity.this.finish();
			}
		});
		right_line.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Flips between the two labels. The adapter is notified so that getView
				// re-evaluates each row's delete icon visibility against the new value.
				if("编辑".equals(mRightText)) {
					mRightText="完成";
				}else {
					mRightText="编辑";
				}
				post_thread_add_btn.setText(mRightText);
				mAdapter.notifyDataSetChanged();
			}
		});
		cqsegment_left.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN restyles the two segments. The scroll reset, the type change
				// and the refresh below run for every event this listener receives.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					cqsegment_left.setBackgroundResource(R.drawable.left_btn2);
					cqsegment_left.setTextColor(Color.BLACK);
					cqsegment_rigth
							.setBackgroundResource(R.drawable.segment_right_selector);
					Resources res = getResources();
					// The unselected segment's text colour comes from an XML colour selector. If
					// parsing throws, the exception is swallowed and that segment keeps its
					// current colour.
					XmlPullParser xrp = res
							.getXml(R.drawable.segment_textcolor_selector);
					try {
						ColorStateList csl = ColorStateList.createFromXml(
								res, xrp);
						cqsegment_rigth.setTextColor(csl);
					} catch (Exception e) {
					}
				}
				// Posting the selection to the list's queue makes it run after pending layout work
				// rather than immediately.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(0);
					}
				});
				// Type is set before the refresh is requested, so the header listener starts the
				// matching task for the segment just touched.
				type=0;
				mPullToRefreshView.showheaderRefreshing("刷新");
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});
		cqsegment_rigth.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					cqsegment_rigth.setBackgroundResource(R.drawable.right_btn2);
					cqsegment_rigth.setTextColor(Color.BLACK);
					cqsegment_left
							.setBackgroundResource(R.drawable.segment_left_selector);
					Resources res = getResources();
					XmlPullParser xrp = res
							.getXml(R.drawable.segment_textcolor_selector);
					try {
						ColorStateList csl = ColorStateList.createFromXml(
								res, xrp);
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
				type=1;
				mPullToRefreshView.showheaderRefreshing("刷新");
				return false;
			}
		});
	}

	/**
	 * Holds the same list reference as the activity. Rows are rendered from UserReply objects
	 * whichever source filled them.
	 */
	public class UserReplyListAdpter extends BaseAdapter {

		private ArrayList<UserReplyListResponseData.UserReply>mUserReplyList;
		private Context context;

		class ViewHolder {
			private CircularImage userReply_icon;
			private ImageView userReply_v_icon;
			private TextView userReply_name;
			private TextView userReply_time;
			private ImageButton userReply_btn;
			private TextView userReply_text;
			private RelativeLayout userReply_post;
			private TextView userReply_post_content;
			private TextView userReply_post_organization;
			public ImageView post_del;
		}

		public UserReplyListAdpter(Context mContext,
								   ArrayList<UserReplyListResponseData.UserReply>mUserReplyList) {
			this.context = mContext;
			this.mUserReplyList=mUserReplyList;
		}

		@Override
		public int getCount() {
			return mUserReplyList.size();
		}

		@Override
		public Object getItem(int position) {
			return mUserReplyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each getView call attaches fresh listeners that capture this position. A recycled
			// row view therefore always acts on the row it was last bound to.
			final int mPosition=position;
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.userreply_item, null);
				viewHolder.userReply_icon = (CircularImage) convertView.findViewById(R.id.userReply_icon);
				viewHolder.userReply_v_icon = (ImageView) convertView.findViewById(R.id.userReply_v_icon);
				viewHolder.userReply_name = (TextView) convertView.findViewById(R.id.userReply_name);
				viewHolder.userReply_time = (TextView) convertView.findViewById(R.id.userReply_time);
				viewHolder.userReply_btn = (ImageButton) convertView.findViewById(R.id.userReply_btn);
				viewHolder.userReply_text = (TextView) convertView.findViewById(R.id.userReply_text);
				viewHolder.userReply_post = (RelativeLayout) convertView.findViewById(R.id.userReply_post);
				viewHolder.userReply_post_content = (TextView) convertView.findViewById(R.id.userReply_post_content);
				viewHolder.userReply_post_organization = (TextView) convertView.findViewById(R.id.userReply_post_organization);
				viewHolder.post_del=(ImageView) convertView.findViewById(R.id.post_del);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A user type id of 1 shows the badge icon; every other value hides it.
			if(mUserReplyList.get(mPosition).getUserTypeId() == 1) {
				viewHolder.userReply_v_icon.setVisibility(View.VISIBLE);
			}else {
				viewHolder.userReply_v_icon.setVisibility(View.GONE);
			}
			viewHolder.userReply_icon.setTag(position);
			// The default avatar is set on every bind, so a recycled view never keeps the previous
			// row's picture while a load is pending. An empty header image URL skips loading and
			// leaves this default in place.
			viewHolder.userReply_icon.setImageResource(ImageUtil.getDefaultAvatar());
			if(mUserReplyList.get(position).getHeaderImage().length()>0) {
				String fileName = FileUtil.getFileFullNameByUrl(mUserReplyList
						.get(position).getHeaderImage());
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				holder_img.setPosition(position);
				holder_img.setImageUrl(mUserReplyList.get(position).getHeaderImage());
				holder_img.setImageName(fileName);
				holder_img.setImageView(viewHolder.userReply_icon);
				// The loader's callback sets the bitmap only when one arrives; a null bitmap
				// leaves the default avatar showing.
				mImageLoader.loadImage(holder_img, new OnLoadListener(){
					@Override
					public void onLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
					
				});
			}
			viewHolder.userReply_icon.setOnClickListener(new OnSingleClickListener(){
				@Override
				public void doOnClick(View v) {
					// Tapping the avatar opens the other user's page only when the row belongs to
					// someone other than the logged-in user. Tapping one's own avatar does
					// nothing.
					if(mUserReplyList.get(mPosition).getUserInfoId()!=mApplication.mAppContent.getId()){
						Intent intent = new Intent(UserReplyListActivity.this, TaQzoneActivity.class);
						intent.putExtra("userInfoId", mUserReplyList.get(mPosition).getUserInfoId());
						startActivity(intent);
					}
				}});
			viewHolder.userReply_name
					.setText(mUserReplyList.get(position).getNickName());
			viewHolder.userReply_time
					.setText(mUserReplyList.get(position).getCreateDate());
			viewHolder.userReply_btn.setOnClickListener(new OnSingleClickListener(){
				@Override
				public void doOnClick(View v) {
					Intent intent = new Intent(UserReplyListActivity.this, ReplyNewsActivity.class);
					intent.putExtra("postId", mUserReplyList.get(mPosition).getPosts().getPostsId());
					// ReplyNewsActivity: 0 回复帖子，1 评论新闻
					intent.putExtra("type", type == 0 ? 1 : 0);
					// Target user fields are added only when replying to someone else's entry. For
					// the user's own entry the reply carries just the post id and type.
					if(mApplication.mAppContent.getId()!=mUserReplyList.get(mPosition).getUserInfoId()){
						intent.putExtra("repliedUserInfoId", mUserReplyList.get(mPosition).getUserInfoId());
						intent.putExtra("repliedUserName", mUserReplyList.get(mPosition).getNickName());
					}
					// Request code 10 matches onActivityResult, which refreshes the list when this
					// screen returns RESULT_OK.
					startActivityForResult(intent, 10);
				}});
			StringBuffer mText = new StringBuffer();
			SpannableStringBuilder style;
			// For a non-empty replied nickname, for example "Ann", the text becomes "回复Ann:hello".
			// The span from 2 to 2+3=5 colours exactly "Ann", because the prefix is two characters
			// long.
			if(!"".equals(mUserReplyList.get(mPosition).getRepliedNickName())){
			    mText.append("回复");
			    mText.append(mUserReplyList.get(mPosition).getRepliedNickName());
			    mText.append(":");
			    mText.append(mUserReplyList.get(mPosition).getReplyContent());
			    style=new SpannableStringBuilder(mText);
			    style.setSpan(new ForegroundColorSpan(Color.rgb(63, 162, 255)), 2, mUserReplyList.get(mPosition).getRepliedNickName().length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				mText.append(mUserReplyList.get(mPosition).getReplyContent());
				style=new SpannableStringBuilder(mText);
			}
			viewHolder.userReply_text.setText(style);
			viewHolder.userReply_post.setOnClickListener(new OnSingleClickListener(){
				@Override
				public void doOnClick(View v) {
					// Which list is shown decides the target. With type 0 the rows were built from
					// comment data, so the article is rebuilt from the row's own comment.
					// Otherwise the post id, type and url of the reply open the post page.
					if(type==0) {
						// Each article image entry is copied field by field into NewsData.Data,
						// because the news screens take NewsData rather than the comment's own
						// type.
						CommentData commentData =mRowComments.get(mUserReplyList.get(mPosition));
						NewsData _NewsData=new NewsData();
						ArrayList<Data> _commentData=commentData.getArticleImage();
						ArrayList<NewsData.Data> imageArr = new ArrayList<NewsData.Data>();
						for (Data _data : _commentData) {
							NewsData.Data _newsimagedata = new NewsData().new Data();
							_newsimagedata.setImageUrl(_data.getImageUrl());
							_newsimagedata.setImageDesc(_data.getImageDesc());
							imageArr.add(_newsimagedata);
						}
						_NewsData.setArticleImage(imageArr);
						_NewsData.setId(commentData.getArticleId());
						_NewsData.setUrl(commentData.getUrl());
						_NewsData.setViewCount(commentData.getViewCount());
						_NewsData.setShowType(commentData.getShowType());
						// The article id is passed separately because gotoActivity uses it only
						// for show type 5.
						gotoActivity(_NewsData,commentData.getArticleId());
					}else {

						Intent intent = new Intent(UserReplyListActivity.this, NewsWebActivity.class);
						intent.putExtra("postId", mUserReplyList.get(mPosition).getPosts().getPostsId());
						intent.putExtra("postType", mUserReplyList.get(mPosition).getPosts().getPostsType());
						intent.putExtra("url", mUserReplyList.get(mPosition).getPosts().getUrl());
						startActivityForResult(intent,10);
					}
				}});
			// Rows without a post hide the post block. Rows built in MyCommentListTask always get a
			// post, filled from the article id and title.
			if(mUserReplyList.get(position).getPosts() != null ) {
				viewHolder.userReply_post.setVisibility(View.VISIBLE);
				viewHolder.userReply_post_content.setText(mUserReplyList.get(position).getPosts().getDetail());
				if(mUserReplyList.get(position).getPosts().getDepartmentName().length()>0) {
					viewHolder.userReply_post_organization.setText("#"+mUserReplyList.get(position).getPosts().getDepartmentName());
				}else {
					viewHolder.userReply_post_organization.setText("");
				}
			}else {
				viewHolder.userReply_post.setVisibility(View.GONE);
			}
			// Evaluated on every bind, so toggling edit mode and notifying the adapter updates all
			// visible rows.
			if("编辑".equals(mRightText)) {
				viewHolder.post_del.setVisibility(View.GONE);
			}else {
				viewHolder.post_del.setVisibility(View.VISIBLE);
			}
			viewHolder.post_del.setOnClickListener(new OnSingleClickListener(){
				@Override
				public void doOnClick(View v) {
					// The request is sent with the row's id, and the row is removed at once
					// without waiting for the server result. The list shrinks by one and the
					// positions of later rows shift down.
					new DeleteUserReplyTask().execute(Long.valueOf(mUserReplyList.get(mPosition).getId()));
					mUserReplyList.remove(mPosition);
					notifyDataSetChanged();
				}});
			return convertView;
		}

	}
	
	/**
	 * headerOrFooter true means header: request page 1 and replace the list. False means footer:
	 * request mPage and append.
	 */
	class UserReplyListTask extends AsyncTask<Integer, Void, ArrayList<UserReplyListResponseData.UserReply>> {
		
		private boolean headerOrFooter;
		
		public UserReplyListTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected ArrayList<UserReplyListResponseData.UserReply> doInBackground(
				Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(UserReplyListActivity.this);
			UserReplyListRequestData requestData = new UserReplyListRequestData();
			// mPage is read on the background thread, so it holds whatever value the last
			// completed load left.
			requestData.setPage(headerOrFooter ? 1 : mPage);
			UserReplyListResponseData responseData = (UserReplyListResponseData) jsonAccessor
			.execute(requestData);
			return responseData!=null?responseData.getData():null;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(ArrayList<UserReplyListResponseData.UserReply> result) {
			super.onPostExecute(result);
			if(result!=null){
				// Any successful load of replies resets the app-wide unread counter to 0.
				mApplication.mAppContent.setUnreadSecretReplyCount(0);
				if(headerOrFooter) {
					mUserReplyList.clear();
					mPage = 1;
				}
				mUserReplyList.addAll(result);
				mAdapter.notifyDataSetChanged();
				mPage++;
			}
			// Completion runs even when the result is null, so the header or footer indicator
			// always stops after a request.
			if (headerOrFooter) {
				// The header shows the local time of completion, formatted to the second, for
				// example "更新于:2024-01-02 09:05:07".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    	String ly_time = sdf.format(new Date());
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"+ly_time);
			}else {
				// For a footer load, the pull view is given the list and the new row count before
				// the footer refresh is ended.
				mPullToRefreshView.setPosition(mListView,mAdapter.getCount());
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}

	}

	/**
	 * Same paging rules as UserReplyListTask, but it converts each comment into a UserReply row
	 * and records its source in mRowComments.
	 */
	private class MyCommentListTask extends AsyncTask<Integer, Void, MyCommentListResponseData> {
		
		private boolean headerOrFooter;
		private boolean loadFailTag;
		
		public MyCommentListTask(boolean headerOrFooter, boolean tag) {
			this.headerOrFooter = headerOrFooter;
			this.loadFailTag = tag;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected MyCommentListResponseData doInBackground(Integer... params) {
			MyCommentListResponseData responseData = null;
			ApiAccessor jsonAccessor = new ApiAccessor(UserReplyListActivity.this);
			MyCommentListRequestData requestData = new MyCommentListRequestData();
			// A header load always asks for page index 1, while a footer load asks for mPage.
			requestData.setPageIndex(headerOrFooter ? 1 : mPage);
			responseData= (MyCommentListResponseData) jsonAccessor
			.execute(requestData);
			return responseData;
		}

		@Override
		protected void onPostExecute(MyCommentListResponseData result) {
			if(result != null ){
				mMyCommentListResponseData=result;
				if(headerOrFooter) {
					mUserReplyList.clear();
					mPage = 1;
				}
				ArrayList<CommentData> _list=result.getData();
				for (CommentData commentData : _list) {
					// The mapping fills the adapter's fields: the comment content becomes the
					// reply text, and the article id and title become the post id and post detail.
					// The post block is therefore visible for every comment row.
					UserReplyListResponseData.UserReply _userReply= new UserReplyListResponseData().new UserReply();
					_userReply.setId(commentData.getId());
					_userReply.setUserInfoId(commentData.getUserInfoId());
					_userReply.setNickName(commentData.getNickName());
					_userReply.setHeaderImage(commentData.getHeaderImage());
					_userReply.setCreateDate(commentData.getCreateDate());
					_userReply.setRepliedUserInfoId(commentData.getRepliedUserInfoId());
					_userReply.setRepliedNickName(commentData.getRepliedNickName());
					_userReply.setReplyContent(commentData.getContent());
					PostDetail _PostDetail=new PostDetail();
					_PostDetail.setPostsId(commentData.getArticleId());
					_PostDetail.setDetail(commentData.getArticleTitle());
					_userReply.setPosts(_PostDetail);
					// The map entry is written before the row is added, so the post click can find
					// it as soon as the adapter is notified.
					mRowComments.put(_userReply, commentData);
					mUserReplyList.add(_userReply);
				}
				mAdapter.notifyDataSetChanged();
				mPage++;
			}
			if(headerOrFooter) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 	    	String ly_time = sdf.format(new Date());
	 	    	mPullToRefreshView.onHeaderRefreshComplete("更新于:"+ly_time);
	 	    	/* 设置列表显示的位置 */
		    	mPullToRefreshView.showFooterView();
				mListView.setSelection(0);
			} else {
				mPullToRefreshView.setPosition(mListView,mAdapter.getCount());
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	}
	
	/**
	 * Chooses the screen by show type. Types 1 and 4 open the web article, and 2 and 3 the photo
	 * article, each with the serialized NewsData. Type 5 opens the topic screen with _id, and 6
	 * opens the article URL in the other web screen. Any other value starts nothing.
	 */
	private void gotoActivity(NewsData _data,int _id) {
    	int showType = _data.getShowType();
    	Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (showType) {
		case 1:
		case 4:
			intent.setClass(this, WebNewsActivity.class);
			bundle.putSerializable("newsdata", _data);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 2:
		case 3:
			intent.setClass(this, PhotoNewsActivity.class);
			bundle.putSerializable("newsdata", _data);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 5:
			intent.setClass(this, TopicNewsActivity.class);
			intent.putExtra("SpecialId", _id);
			startActivity(intent);
			break;
		case 6:
			intent.setClass(this, OtherWebActivity.class);
			intent.putExtra("webUrl", _data.getUrl());
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		mImageLoader.setESystime();
		super.onResume();
	}
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return for request 10 triggers a refresh. Both the reply screen and the
		// post page are started with that code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				mPullToRefreshView.showheaderRefreshing();
				break;
			}
		}
	}

    /**
     * Sends a delete for one id in the background. The request is built from the current type, so
     * the same request class serves both comments and replies.
     */
    private class DeleteUserReplyTask extends AsyncTask<Long, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Long... params) {
			DeleteUserReplyRequestData requestData = new DeleteUserReplyRequestData(type);
			requestData.setInUrl(true);
			// The same id is set both as the reply id and as the generic id on the request.
			requestData.setReplyId(params[0]);
			requestData.setId(params[0]);
			ApiAccessor jSONAccessor = new ApiAccessor(UserReplyListActivity.this,1);
			DeleteUserReplyResponseData responseData = (DeleteUserReplyResponseData) jSONAccessor
					.execute(requestData);
			// Reports true whenever any response object came back; a null response gives false.
			return responseData!=null?true:false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

		}

	}
}
