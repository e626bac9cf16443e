/*
 * Shows a paged list of topics loaded from the API, with pull-down to reload from page one and
 * pull-up to append the next page. The fetched rows live in mTopicList, which the adapter wraps
 * directly, so each load changes that list and then calls notifyDataSetChanged. Tapping a row
 * opens TopicActivity for a result, and the follow state it sends back is written into the
 * matching row. The follow icon on each row flips the row's local flag at once and sends the topic
 * id in a background request.
 */
package com.raltetix.news.cixirb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.TopicListRequestData;
import com.raltetix.news.cixirb.data.TopicListResponseData;
import com.raltetix.news.cixirb.data.UserAttentionTopicRequestData;
import com.raltetix.news.cixirb.data.UserAttentionTopicResponseData;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;
import com.raltetix.news.cixirb.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TopicListActivity extends BaseFragmentActivity {
	
	private TitleBar mTitleBar;
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	
	private ImageLoader mImageLoader = new ImageLoader(this);
	/**
	 * The adapter is built over this same list instance, so clearing or adding here and then
	 * notifying the adapter is what changes the rows on screen; row click handlers and
	 * onActivityResult also read it.
	 */
	private ArrayList<TopicListResponseData.Data> mTopicList = new ArrayList<TopicListResponseData.Data>();
	/**
	 * Next page to request. It is reset to 1 on pull-down and goes up only after a load returns
	 * data. For example, after page 1 loads it is 2, so a pull-up asks for page 2.
	 */
	private int mPage = 1;
	
	private TopicListAdpter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.topiclist_layout);

		findViewsById();
		initView();
		setOnClickListener();
	}
	
	private void findViewsById() {
		mTitleBar = (TitleBar)findViewById(R.id.title_bar);
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.myFriend_pullToRefreshView);
		mListView = (ListView)findViewById(R.id.myFriend_list);
	}

	private void initView() {
		
		mTitleBar.setTitleText("热门话题");
		
		mAdapter = new TopicListAdpter(TopicListActivity.this, mTopicList);
		
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
	        	// Must be reset before the task starts, because doInBackground reads mPage when it
	        	// builds the request.
	        	mPage = 1;
	        	new TopicListTask(true).execute();
			}
		});
		mPullToRefreshView.setOnFooterRefreshListener(new  PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Leaves mPage unchanged, so this pull-up appends the page after the last one
				// loaded.
				new TopicListTask(false).execute();
			}
		});
		
		mListView.setAdapter(mAdapter);
		
		// Runs after the listeners and the adapter are attached, so both are in place for the
		// header refresh it shows.
		mPullToRefreshView.showheaderRefreshing();
	}
	
	private void setOnClickListener() {
		
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> _arg0, View arg1, int _arg2,long arg3) {
				
				// The row's id is sent as the "TopicId" extra, and request code 1 is what
				// onActivityResult checks for.
				final TopicListResponseData.Data entity = (TopicListResponseData.Data)_arg0.getItemAtPosition(_arg2);
				
				Intent intent = new Intent(TopicListActivity.this, TopicActivity.class);
				intent.putExtra("TopicId", entity.getId());
				startActivityForResult(intent, 1);
			}});
	}
	
	@Override
	protected void onResume() {
		mImageLoader.setESystime();
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
	    // Only results from TopicActivity launched with request code 1 that end in RESULT_OK are
	    // handled; any other result is ignored.
	    if (requestCode == 1 && resultCode == RESULT_OK) {
	    	
	    	String attention= data.getStringExtra("Attention");
	    	// Falls back to 0 when the extra is absent.
	    	int topicId = data.getIntExtra("TopicId", 0);;
	    	// Stops at the first row with the same id and stores the returned string unchanged.
	    	// Rows compare it to "true" when drawn, so notifying the adapter redraws the follow
	    	// icon.
	    	for(TopicListResponseData.Data entity : mTopicList) {
	    		if(entity.getId() == topicId) {
	    			entity.setIsAttention(attention);
	    			break;
	    		}
	    	}
	    	mAdapter.notifyDataSetChanged();
	    	return;
	    }
	}

	/**
	 * 话题列表适配器
	 *
	 */
	public class TopicListAdpter extends ArrayAdapter<TopicListResponseData.Data> {
		
		private Context context;
		
		public TopicListAdpter(Context _context, 
				List<TopicListResponseData.Data> objects) {
			super(_context, 0, objects);
			
			context = _context;
		}
		
		/**
		 * Reuses a recycled row through the ViewHolder kept in its tag. Every field is set again
		 * on each call because a recycled view still shows the previous item.
		 */
		public View getView(final int _position, View _convertView, ViewGroup _parent) {

			ViewHolder viewHolder;
			
			if (_convertView == null) {
				viewHolder = new ViewHolder();
				
				_convertView = LayoutInflater.from(context).inflate(R.layout.topic_item, null);
				// 话题图片
				viewHolder.topic_avatar_img = (ImageView) _convertView.findViewById(R.id.topic_avatar_img);
				// 话题
				viewHolder.topic_title_txt = (TextView) _convertView.findViewById(R.id.topic_title_txt);
				// 摘要
				viewHolder.topic_description_txt = (TextView) _convertView.findViewById(R.id.topic_description_txt);
				// 阅读数
				viewHolder.topic_reads_txt = (TextView) _convertView.findViewById(R.id.topic_reads_txt);
				// 关注按钮
				viewHolder.topic_latten_img = (ImageView) _convertView.findViewById(R.id.topic_latten_img);
				_convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) _convertView.getTag();
			}
			
			final TopicListResponseData.Data entity = getItem(_position);
			
			viewHolder.topic_title_txt.setText(new StringBuilder().append("#").append(entity.getSubjectName()).append("#").toString());
			viewHolder.topic_description_txt.setText(entity.getDescription());
			viewHolder.topic_reads_txt.setText(new StringBuilder().append(entity.getReadCount()).append("人阅读").toString());
			
			// An image is requested only for a non-empty URL. The holder carries position, URL,
			// cached file name and target view to the loader, and the callback sets the bitmap
			// only when one was loaded.
			if (entity.getImage().length() > 0) {
				String fileName = FileUtil.getFileFullNameByUrl(entity.getImage());
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				holder_img.setPosition(_position);
				holder_img.setImageUrl(entity.getImage());
				holder_img.setImageName(fileName);
				holder_img.setImageView(viewHolder.topic_avatar_img);
				mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
					@Override
					public void onLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
			
			// Only the exact string "true" counts as followed; any other value, including null,
			// shows the follow button.
			if("true".equals(entity.getIsAttention())) {
				viewHolder.topic_latten_img.setImageResource(R.drawable.cancelatten);
			} else {
				viewHolder.topic_latten_img.setImageResource(R.drawable.gz_btn);
			}
			
			// A new listener is set on every bind so it uses this row's position. The flag and
			// icon change at once, before the request is sent.
			viewHolder.topic_latten_img.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void doOnClick(View v) {
					ImageView imgView = (ImageView)v;
					// Reads the row from mTopicList by the captured position; this is the same
					// list the adapter draws from.
					TopicListResponseData.Data entity = mTopicList.get(_position);
					if("true".equals(entity.getIsAttention())){
						// 取消关注
						entity.setIsAttention("false");
						imgView.setImageResource(R.drawable.gz_btn);
					} else {
						// 关注
						entity.setIsAttention("true");
						imgView.setImageResource(R.drawable.cancelatten);
					}
					
					new UserAttentionTopicTask().execute(entity.getId());
				}
			});
			
			return _convertView;
		}
		
		class ViewHolder {
			
			private ImageView topic_avatar_img;
			private TextView topic_title_txt;
			private TextView topic_description_txt;
			private TextView topic_reads_txt;
			private ImageView topic_latten_img;
		}
		
	}

	/**
	 * 话题列表响应任务类
	 *
	 */
	class TopicListTask extends AsyncTask<Integer, Void, List<TopicListResponseData.Data>> {

		/**
		 * True for a pull-down, which replaces the list and shows an update time; false for a
		 * pull-up, which appends and ends the footer refresh.
		 */
		private boolean headerOrFooter;
		
		public TopicListTask(boolean headerOrFooter){
			this.headerOrFooter = headerOrFooter;
		}
		@Override
		protected List<TopicListResponseData.Data> doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(TopicListActivity.this);
			TopicListRequestData requestData = new TopicListRequestData();
			requestData.setPage(mPage);
			// Each request asks for 10 topics.
			requestData.setPagesize(10);
			
			// A missing response gives null, and onPostExecute then leaves both the list and mPage
			// unchanged.
			TopicListResponseData responseData = (TopicListResponseData) jsonAccessor.execute(requestData);
            if (responseData != null) {
                return responseData.getData();
            } else {
            	return null;
            }
		}
		
		@Override
		protected void onPostExecute(List<TopicListResponseData.Data> result) {
			super.onPostExecute(result);
			if (result != null) {
				// For a pull-down the old rows are cleared only after new data has arrived, so a
				// failed reload keeps the current list.
				if (headerOrFooter) {
					mTopicList.clear();
				}
				mTopicList.addAll(result);
				mAdapter.notifyDataSetChanged();
				mPage++;
			}
			// The refresh indicator is closed in both cases, even when the load returned null, so
			// it does not stay open.
			if (headerOrFooter) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String ly_time = sdf.format(new Date());
                mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
            } else {
                // Passes the list view and the new item count to the refresh view before closing
                // the footer.
                mPullToRefreshView.setPosition(mListView, mAdapter.getCount());
                mPullToRefreshView.onFooterRefreshComplete();
            }
		}
	}
	
	
	
	/**
	 * 关注/取消关注话题任务类
	 *
	 */
	class UserAttentionTopicTask extends AsyncTask<Integer, Void, UserAttentionTopicResponseData> {
		@Override
		protected UserAttentionTopicResponseData doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(TopicListActivity.this, 1);
			UserAttentionTopicRequestData requestData = new UserAttentionTopicRequestData();
			// The request carries only the topic id, not the new follow state; setInUrl(true) is
			// set on it as well.
			requestData.setTopicId(params[0]);
			requestData.setInUrl(true);
			UserAttentionTopicResponseData responseData = (UserAttentionTopicResponseData) jsonAccessor.execute(requestData);
            if (responseData != null) {
                return responseData;
            } else {
            	return null;
            }
		}
		
		@Override
		protected void onPostExecute(UserAttentionTopicResponseData result) {
			super.onPostExecute(result);
		}
	}
}
