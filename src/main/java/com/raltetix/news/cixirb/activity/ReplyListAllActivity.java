/*
 * Shows a paged, pull-to-refresh list of replies to one post. The intent's "type" extra decides
 * the source: 1 loads article comments through NewsReplyListTask, and any other value loads thread
 * replies through UserReplyListTask. Both tasks write into the shared mUserReplyList, mPage and
 * mCount that the adapter reads. A header pull replaces the list with page 1, and a footer pull
 * appends page mPage. Tapping like runs SayGoodTask, which updates the chosen reply in place. When
 * a reply or login screen returns RESULT_OK, the list refreshes again and leaving reports
 * RESULT_OK to the caller.
 */
package com.raltetix.news.cixirb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoader.OnLoadListener;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.ImageUtil;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.GetCommentRequestData;
import com.raltetix.news.cixirb.data.GetCommentResponseData;
import com.raltetix.news.cixirb.data.GetCommentResponseData.ReplyData;
import com.raltetix.news.cixirb.data.SayReplyGoodRequestData;
import com.raltetix.news.cixirb.data.SayReplyGoodResponseData;
import com.raltetix.news.cixirb.data.ThreadReplyListRequestData;
import com.raltetix.news.cixirb.data.ThreadReplyListResponseData;
import com.raltetix.news.cixirb.data.ThreadReplyListResponseData.UserReply;
import com.raltetix.news.cixirb.view.CircularImage;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;
import com.raltetix.news.cixirb.view.PullToRefreshView.OnFooterRefreshListener;
import com.raltetix.news.cixirb.view.PullToRefreshView.OnHeaderRefreshListener;
import com.raltetix.news.cixirb.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReplyListAllActivity extends BaseFragmentActivity {

	private TitleBar mTitleBar;
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private ImageView mReplyBtn;	
	private UserReplyListAdpter mAdapter;
	private View mReplyListTop;
	private TextView mReplyCount;
	
	/**
	 * Built at field initialisation with this activity; onResume calls setESystime on it before
	 * the rest of resume runs.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);
	
	/**
	 * The adapter is given this same list object, so the clear, addAll and add calls in the tasks'
	 * onPostExecute, which run on the UI thread, are what the list view shows.
	 */
	private ArrayList<UserReply> mUserReplyList=new ArrayList<UserReply>();
	
	/**
	 * Written on the background thread in each task's doInBackground and read in getView when the
	 * header row is drawn.
	 */
	private int mCount;//评论的总条数
	/**
	 * After a header load this is reset to 1 and then incremented, so it holds the next page for a
	 * footer pull. For example, a refresh leaves it at 2, and the next footer pull asks for page 2
	 * and leaves 3.
	 */
	private int mPage=1;//页码，默认为1
	private long mPostId=0;
	/**
	 * 1 selects article comments and hides the like controls in each row; any other value means
	 * thread replies.
	 */
	private int mType;
	/**
	 * Becomes true once a screen opened with request code 10 returns RESULT_OK; both back paths
	 * then call setResult(RESULT_OK) before finishing.
	 */
	private boolean isRefresh=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.threadreplylist_layout);
		
		// findViewsById must run first because initView and setOnClickListener use the views it
		// fills.
		findViewsById();
		initView();
		setOnClickListener();
	}
	
	private void findViewsById(){
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mPullToRefreshView=(PullToRefreshView) findViewById(R.id.threadReply_pullToRefreshView);
		mListView=(ListView) findViewById(R.id.threadReply_list);
		mReplyBtn=(ImageView) findViewById(R.id.threadReply_reply_btn);
	}
	
	private void initView(){
		// Inflated once and returned by the adapter for position 0 every time, so mReplyCount
		// always points into the visible header.
		mReplyListTop=LayoutInflater.from(this).inflate(R.layout.threadreplylist_top_item, null);
		mReplyCount=(TextView)mReplyListTop.findViewById(R.id.threadreply_count);
		mPostId=getIntent().getLongExtra("postId", 0);
		mType=getIntent().getIntExtra("type", 0);
		mUserInfoId = getIntent().getLongExtra("userInfoId", 0);
		
		mAdapter=new UserReplyListAdpter(this, mUserReplyList);
		
		mPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A header pull always asks for page 1; the task clears the list and restarts
				// paging only once results arrive.
				// Type 1 means article comments, which use a different request and are mapped into
				// UserReply; any other type loads thread replies.
				if(mType==1){
					new NewsReplyListTask(true).execute();
				}else{
					new UserReplyListTask(true).execute();
				}	
			}
		});
		
		// A footer pull asks for mPage. If the request fails, mPage is left as it was, so the next
		// pull retries the same page.
		mPullToRefreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				if(mType==1){
					new NewsReplyListTask(false).execute();
				}else{
					new UserReplyListTask(false).execute();
				}				
			}
		});
		
		mListView.setAdapter(mAdapter);
		
		// onActivityResult calls this same method after a successful reply or login.
		mPullToRefreshView.showheaderRefreshing();
		
	}
	
	private void setOnClickListener(){
		mTitleBar.setOnBackClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				// Mirrors onBackPressed so the title-bar back button and the system back key
				// report the same result.
				if(isRefresh){
					setResult(RESULT_OK);
				}
				finish();
			}});
		
		mReplyBtn.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				// A non-empty login session counts as logged in. Both branches use request code
				// 10, so returning OK from the reply screen or from registration leads to the same
				// refresh in onActivityResult.
				if(!"".equals(mApplication.mAppContent.getLoginSession())){
					
					Intent intent=new Intent(ReplyListAllActivity.this, ReplyNewsActivity.class);
					intent.putExtra("postId", mPostId);
					intent.putExtra("type", mType);
					startActivityForResult(intent, 10);
				}else{
					Intent intentLogin = new Intent(ReplyListAllActivity.this, RegisterActivity.class);
		    		startActivityForResult(intentLogin, 10);		    		
				}				
			}});
	}
	
	@Override
	public void onBackPressed(){
		if(isRefresh){
			setResult(RESULT_OK);
		}
		finish();
	}	
	
	@Override
	protected void onResume() {
		mImageLoader.setESystime();
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10 is handled; other codes and cancelled results leave the list as it
		// is.
		if (resultCode == RESULT_OK && requestCode == 10) {
			isRefresh=true;
			mPullToRefreshView.showheaderRefreshing();
		}
	}
	
	/**
	 * Only the most recent like request is tracked. A new tap cancels it if it is still running.
	 */
	private SayGoodTask sayGoodTask;
	
	/**
	 * headerOrFooter true means a header refresh (page 1, replace the list); false means a footer
	 * load (page mPage, append).
	 */
	class UserReplyListTask  extends AsyncTask<Integer, Void, ArrayList<ThreadReplyListResponseData.UserReply>>{

		private boolean headerOrFooter;
		
		public UserReplyListTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected ArrayList<UserReply> doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(ReplyListAllActivity.this);
    		ThreadReplyListRequestData requestData = new ThreadReplyListRequestData();
    		requestData.setPage(headerOrFooter ? 1 : mPage);
    		requestData.setPostsId(mPostId);
    		ThreadReplyListResponseData  responseData = (ThreadReplyListResponseData) jsonAccessor.execute(requestData);    		
		    if (responseData != null) { 
				// The total count comes from the response, not from the list size, so the header
				// row can show more replies than are loaded.
				mCount=responseData.getRecordsetCount();				
				return responseData.getData();				
		    } else
				return null;				
		}
		
		@SuppressLint("SimpleDateFormat") @Override
		protected void onPostExecute(ArrayList<UserReply> result) {
			super.onPostExecute(result);
			
			// A null result leaves the list and mPage untouched, but the refresh indicator below
			// is still completed so it does not stay spinning.
			if (result != null) {
				if(headerOrFooter){
					// Clearing waits until data has arrived, so a failed refresh keeps the old
					// rows on screen.
					mUserReplyList.clear();
					mPage=1;
				}	
				mUserReplyList.addAll(result);
				mAdapter.notifyDataSetChanged();
				// This runs even for an empty page, so an empty footer result still moves mPage
				// forward.
				mPage += 1;
			}
			if (headerOrFooter) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
			} else {
				// The count passed here includes the header row.
				mPullToRefreshView.setPosition(mListView, mAdapter.getCount());
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}		
	}
	
	/**
	 * Row 0 is the count header and rows 1..n are replies. This field shadows the activity's list
	 * but refers to the same object.
	 */
	public class UserReplyListAdpter extends BaseAdapter {
		private Context context;
    	private ArrayList<UserReply> mUserReplyList;
    	
        public UserReplyListAdpter(Context mContext, ArrayList<UserReply> mUserReplyList) {
            this.context=mContext;
            this.mUserReplyList = mUserReplyList;
        }
        
        public int getCount() {
			// An empty list gives zero rows, so the count header is hidden too. For example, 3
			// replies give 4 rows, and positions 1..3 map to list indexes 0..2.
			return mUserReplyList.size() == 0 ? 0 : mUserReplyList.size() + 1;
        }

        /**
         * Row 0 is the count header, so the reply list is indexed with getView's offset of one.
         */
        public Object getItem(int position) {
			return position == 0 ? null : mUserReplyList.get(position - 1);
        }

        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Two view types make ListView recycle header and reply rows separately, so a non-null
         * convertView for a reply row carries a ViewHolder tag.
         */
        public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}
		
		public int getViewTypeCount() {
			return 2;
		}

        public View getView(final int position, View convertView, ViewGroup parent) {
        	// This is the index into mUserReplyList. The click listeners below capture it at bind
        	// time.
        	final int mPosition=position-1;
			ViewHolder viewHolder;
			View view;

			if (position == 0){
				// Set on every draw of row 0, so notifyDataSetChanged after a load shows the
				// latest mCount.
				mReplyCount.setText(String.valueOf(mCount));
				return view=mReplyListTop;
			}
				
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.threadreplylist_item, null);
				viewHolder.threadReply_icon = (CircularImage) convertView.findViewById(R.id.threadReply_icon);
				viewHolder.threadReply_name = (TextView) convertView.findViewById(R.id.threadReply_name);
				viewHolder.threadReply_time = (TextView) convertView.findViewById(R.id.threadReply_time);
				viewHolder.threadReply_btn = (ImageButton) convertView.findViewById(R.id.threadReply_btn);
				viewHolder.threadReply_text_one=(ImageView) convertView.findViewById(R.id.threadReply_text_one);
				viewHolder.threadReply_text=(TextView) convertView.findViewById(R.id.threadReply_text);
				viewHolder.post_v_icon=(ImageView) convertView.findViewById(R.id.post_v_icon);
				viewHolder.zanIcon=(ImageButton) convertView.findViewById(R.id.zanIcon);
				viewHolder.zanNumb=(TextView) convertView.findViewById(R.id.zanNumb);
				// The layout's original icon and text color are saved once per view, so a recycled
				// row that showed a liked reply can be reset for an unliked one.
				viewHolder.zanIconDefault=viewHolder.zanIcon.getDrawable();
				viewHolder.zanNumbDefault=viewHolder.zanNumb.getTextColors();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (position == 0) {
				mReplyCount.setText(String.valueOf(mCount));
				return mReplyListTop;
			} else {		
				viewHolder.threadReply_icon.setTag(mPosition);
				// The default avatar is set before any load starts, so a recycled icon does not
				// keep the previous row's picture. It also stays when the URL is empty or the
				// loaded bitmap is null.
				viewHolder.threadReply_icon.setImageResource(ImageUtil.getDefaultAvatar());
				if (mUserReplyList.get(mPosition).getHeaderImage().length() > 0) {
					String fileName = FileUtil.getFileFullNameByUrl(mUserReplyList.get(mPosition).getHeaderImage());
					ImageLoaderHolder holder_img = new ImageLoaderHolder();
					holder_img.setPosition(mPosition);
					holder_img.setImageUrl(mUserReplyList.get(mPosition).getHeaderImage());
					holder_img.setImageName(fileName);
					holder_img.setImageView(viewHolder.threadReply_icon);
					mImageLoader.loadImage(holder_img, new OnLoadListener() {								
						@Override
						public void onLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
				
				viewHolder.threadReply_name.setText(mUserReplyList.get(mPosition).getNickName());
				viewHolder.threadReply_time.setText(mUserReplyList.get(mPosition).getCreateDate());
				
				viewHolder.threadReply_btn.setOnClickListener(new OnSingleClickListener() {									
					@Override
					public void doOnClick(View v) {
						Intent intent=new Intent(ReplyListAllActivity.this, ReplyNewsActivity.class);
						intent.putExtra("postId", mPostId);
						intent.putExtra("type", mType);
						// When the reply is by someone other than the current user, their id and
						// name go to the reply screen as the target. Replying to one's own reply
						// opens a plain reply.
						if(mApplication.mAppContent.getId()!=mUserReplyList.get(mPosition).getUserInfoId()){
							intent.putExtra("repliedUserInfoId", mUserReplyList.get(mPosition).getUserInfoId());
							intent.putExtra("repliedUserName", mUserReplyList.get(mPosition).getNickName());
						}
						startActivityForResult(intent, 10);
					}
				});
				
				StringBuffer mText = new StringBuffer();
				SpannableStringBuilder style;
				// For a reply to someone, the text becomes "回复" + name + ":" + content. The span
				// from 2 to name length + 2 colors only the name. For example, the name "Tom"
				// colors characters 2 to 5.
				if (!"".equals(mUserReplyList.get(mPosition).getRepliedNickName())) {
					mText.append("回复");
					mText.append(mUserReplyList.get(mPosition).getRepliedNickName());
					mText.append(":");
					mText.append(mUserReplyList.get(mPosition).getReplyContent());							
					style = new SpannableStringBuilder(mText);
					style.setSpan(new ForegroundColorSpan(Color.rgb(63, 162, 255)), 2, mUserReplyList.get(mPosition).getRepliedNickName().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					mText.append(mUserReplyList.get(mPosition).getReplyContent());
					style = new SpannableStringBuilder(mText);
				}
				viewHolder.threadReply_text.setText(style);
				
				// A user type of 1 shows post_v_icon, and anything else hides it, which is needed
				// because rows are recycled.
				if (mUserReplyList.get(mPosition).getUserTypeId()==1) {
					viewHolder.post_v_icon.setVisibility(View.VISIBLE);
				}else{
					viewHolder.post_v_icon.setVisibility(View.GONE);
				}
				
				if(mType==1){
					viewHolder.zanIcon.setVisibility(View.GONE);
					viewHolder.zanNumb.setVisibility(View.GONE);
				}else{
					// A count of 0 shows the word 赞 instead of a number.
					if(mUserReplyList.get(mPosition).getSayGoodCount()==0){
						viewHolder.zanNumb.setText("赞");
					}else{
						viewHolder.zanNumb.setText(String.valueOf(mUserReplyList.get(mPosition).getSayGoodCount()));
					}
					
					// The highlighted icon and color are set only when the reply is liked;
					// otherwise the row's original icon and color are restored.
					if("true".equals(mUserReplyList.get(mPosition).getIsSayGood())){
						viewHolder.zanIcon.setImageResource(R.drawable.zan_h);
						viewHolder.zanNumb.setTextColor(getResources().getColor(R.color.qiehuan_h));
					}else{
						viewHolder.zanIcon.setImageDrawable(viewHolder.zanIconDefault);
						viewHolder.zanNumb.setTextColor(viewHolder.zanNumbDefault);
					}
				}
				
				OnClickListener zanListener=new OnSingleClickListener(){
					@Override
					public void doOnClick(View v) {
						// A like still in flight is cancelled. AsyncTask then skips its
						// onPostExecute, so only the latest tap updates a row locally.
						if(sayGoodTask!=null&&sayGoodTask.getStatus()==Status.RUNNING){
							sayGoodTask.cancel(true);
						}
						sayGoodTask=new SayGoodTask(mPosition);
						// The reply's id becomes params[0] in doInBackground.
						sayGoodTask.execute(mUserReplyList.get(mPosition).getId());
					}
				};
						
				viewHolder.zanIcon.setOnClickListener(zanListener);
				viewHolder.zanNumb.setOnClickListener(zanListener);
				view=convertView;
			}
			return view;
        }
        
        class ViewHolder {
    		private CircularImage threadReply_icon;
    		private TextView threadReply_name;
    		private TextView threadReply_time;
    		private ImageButton threadReply_btn;
    		private ImageView threadReply_text_one;
    		private TextView threadReply_text;
    		private ImageView post_v_icon;
    		private ImageButton zanIcon;
    		private TextView zanNumb;
    		private android.graphics.drawable.Drawable zanIconDefault;
    		private android.content.res.ColorStateList zanNumbDefault;
    	}
    }
	
	//详情页评论
	class NewsReplyListTask  extends AsyncTask<Integer, Void, ArrayList<GetCommentResponseData.ReplyData>>{
		private boolean headerOrFooter;
		public NewsReplyListTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}
		@Override
		protected ArrayList<GetCommentResponseData.ReplyData> doInBackground(
				Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(ReplyListAllActivity.this);
			GetCommentRequestData requestData = new GetCommentRequestData();
    		requestData.setPageIndex(headerOrFooter ? 1 : mPage);
    		requestData.setArticleId(mPostId);
    		GetCommentResponseData  responseData = (GetCommentResponseData) jsonAccessor
    					.execute(requestData);
    		// This stays null when there is no response, which onPostExecute treats as a failed
    		// load.
    		ArrayList<GetCommentResponseData.ReplyData> data = null;
		    if (responseData != null) { 
				mCount=responseData.getRecordsetCount();				
				data = responseData.getData();
		    } 
			return data;
		}
		@SuppressLint("SimpleDateFormat") @Override
		protected void onPostExecute(ArrayList<ReplyData> result) {
			super.onPostExecute(result);
			if (result != null) {
				if(headerOrFooter){
					mUserReplyList.clear();
					mPage=1;
				}
				for (int i = 0; i < result.size(); i++) {
					ReplyData m_ReplyData = result.get(i);
					@SuppressWarnings("static-access")
					ThreadReplyListResponseData.UserReply m_UserReply = new ThreadReplyListResponseData().new UserReply();
					m_UserReply.setId(m_ReplyData.getId());
					m_UserReply.setUserInfoId(m_ReplyData.getUserId());
					m_UserReply.setNickName(m_ReplyData.getNickName());
					m_UserReply.setCreateDate(m_ReplyData.getCreateDate());
					m_UserReply.setHeaderImage(m_ReplyData.getHeaderImg());
					m_UserReply.setRepliedUserInfoId(m_ReplyData.getReplyUserId());
					m_UserReply.setRepliedNickName(m_ReplyData.getReplyUserNickName());
					m_UserReply.setReplyContent(m_ReplyData.getContent());
					mUserReplyList.add(m_UserReply);
				}
				mAdapter.notifyDataSetChanged();
				mPage += 1;
			}
			if (headerOrFooter) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
			} else {
				mPullToRefreshView.setPosition(mListView, mAdapter.getCount());
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
		
	}

	private class SayGoodTask extends AsyncTask<Long, Void, Boolean>{
		/**
		 * The reply object itself is captured on the UI thread when the task is built, not its
		 * index.
		 */
		private UserReply selecReply;
		
		public SayGoodTask(int position){
			this.selecReply=mUserReplyList.get(position);
		}
		
		@Override
		protected Boolean doInBackground(Long... params) {
			SayReplyGoodRequestData requestData=new SayReplyGoodRequestData();
			requestData.setInUrl(true);
			requestData.setReplyId(params[0]);
			
			ApiAccessor jSONAccessor = new ApiAccessor(ReplyListAllActivity.this, 1);
			SayReplyGoodResponseData responseData=(SayReplyGoodResponseData)jSONAccessor.execute(requestData);
			
			// Any non-null response counts as success; the response's contents are not inspected.
			if(responseData!=null){
				return true;
			}else{
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result){
			if(result){
				// selecReply is the reply taken when the click happened, so a reload before this
				// runs cannot redirect the update to another item.
				selecReply.setIsSayGood("true");
				// The count is bumped locally instead of reloading, and notifyDataSetChanged
				// redraws the row with the highlighted icon and the new number.
				selecReply.setSayGoodCount(selecReply.getSayGoodCount()+1);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Filled from the "userInfoId" intent extra in initView.
	 */
	private long mUserInfoId=0;
}
