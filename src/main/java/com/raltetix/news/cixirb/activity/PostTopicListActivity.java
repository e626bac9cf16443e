/*
 * Shows a paged list of topics to pick from, with up to three recently used topics above the
 * server results, and returns the tapped topic to the caller as the activity result. onCreate
 * finds the views, wires the adapter and the pull-to-refresh listeners, then installs the click
 * handlers. A header pull resets the page to 1 and a footer pull asks for the next page, both
 * through TopicListTask, which fetches on a background thread and merges into mTopicList on the UI
 * thread. The adapter reads both the static mUserTopicList and mTopicList, so list positions span
 * the two lists in that order.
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
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;
import com.raltetix.news.cixirb.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PostTopicListActivity extends BaseFragmentActivity{

	private ImageLoader mImageLoader = new ImageLoader(this);
	private TitleBar mTitleBar;
	/**
	 * Static, so it is shared across instances; addUserTopic keeps it newest-first and at most
	 * three long, and the adapter shows it before the fetched topics.
	 */
	public static ArrayList<TopicListResponseData.Data> mUserTopicList = new ArrayList<TopicListResponseData.Data>();
	private TopicListAdpter mAdapter;
	private ArrayList<TopicListResponseData.Data> mTopicList = new ArrayList<TopicListResponseData.Data>();
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	/**
	 * Next page to request; it is reset to 1 on a header pull and incremented only after a
	 * non-null response, so a failed load asks for the same page again.
	 */
	private int mPage = 1;
	
	/**
	 * Inserts at index 0, then drops the last entry once the size passes three: with three topics
	 * held, adding another gives size 4 and the oldest is removed, back to 3. There is no
	 * duplicate check, so re-adding a held topic places a second copy at the front.
	 */
	public static void addUserTopic(TopicListResponseData.Data data)
	{
		mUserTopicList.add(0, data);
		if(mUserTopicList.size()>3)
		{
			mUserTopicList.remove(mUserTopicList.size() - 1);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topiclist_layout);
		findViewsById();
		initView();
		setOnClickListener();
	}
	
	private void findViewsById() {	
			mTitleBar = (TitleBar) findViewById(R.id.title_bar);
			mPullToRefreshView = (PullToRefreshView) findViewById(R.id.myFriend_pullToRefreshView);
			mListView = (ListView) findViewById(R.id.myFriend_list);
		}
	
	private void initView() {
		mTitleBar.setTitleText("话题");
		
		// The adapter receives mTopicList but overrides getCount and getItem, so its rows come
		// from both lists, not only the one passed here.
		mAdapter = new TopicListAdpter(PostTopicListActivity.this,
				mTopicList);
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						mPage = 1;
						new TopicListTask(true).execute();
					}
				});
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						new TopicListTask(false).execute();
					}
				});

		mListView.setAdapter(mAdapter);
		mPullToRefreshView.showheaderRefreshing();

	}
	
	private void setOnClickListener() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		
		// getItemAtPosition goes through the adapter's combined indexing, so the entry comes from
		// whichever list the position falls in; its id, name, image and description go back to the
		// caller with RESULT_OK before the screen closes.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TopicListResponseData.Data entity = (TopicListResponseData.Data) arg0
						.getItemAtPosition(arg2);
				Intent intetn = new Intent();
				intetn.putExtra("Id", entity.getId());
				intetn.putExtra("SubjectName", entity.getSubjectName());
				intetn.putExtra("Image", entity.getImage());
				intetn.putExtra("Description", entity.getDescription());
				setResult(RESULT_OK, intetn);
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		mImageLoader.setESystime();
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Handles only request code 1 with RESULT_OK: the topic in mTopicList with the returned id
		// takes the returned attention value and the list is redrawn. Entries in mUserTopicList
		// are not searched, and an id not in the list changes nothing.
		if(requestCode==1 && resultCode==RESULT_OK)
		{		
				String attention = data.getStringExtra("Attention");
				int topicId = data.getIntExtra("TopicId", 0);
				for(TopicListResponseData.Data entity : mTopicList)
				{
					if(entity.getId() == topicId)
					{
						entity.setIsAttention(attention);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
		}	
	}
	
	public class TopicListAdpter extends ArrayAdapter<TopicListResponseData.Data> {
		private Context context;

		public TopicListAdpter(Context _context,
				List<TopicListResponseData.Data> objects) {
			super(_context, 0, objects);
			this.context = _context;
		}
		
		@Override
		public TopicListResponseData.Data getItem(int position) {
			// Positions below the user-topic count map to mUserTopicList and the rest are shifted
			// down by that count: with two user topics, position 3 reads mTopicList index 1.
			return position<mUserTopicList.size()?mUserTopicList.get(position):mTopicList.get(position - mUserTopicList.size());
		}
		
		@Override
		public int getCount() {
			return mUserTopicList.size() + mTopicList.size();
		}
		
		@Override
		public int getItemViewType(int position) {
			// Type 1 marks rows that carry a section heading: the first row and the first fetched
			// topic. With no user topics both tests point at position 0, so only one heading row
			// appears.
			return (position==0 || position == mUserTopicList.size())?1:0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		class ViewHolder {
			private ImageView topic_avatar_img;
			private TextView topic_title_txt;
			private TextView topic_description_txt;
			private TextView topic_decs_title;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			int type = getItemViewType(position);
			// Recycled views come back per view type, so a holder made here has topic_decs_title
			// set only for type 1, and only type 1 rows read it below.
			if (convertView == null) {
				viewHolder = new ViewHolder();			
				
				
				if(type==0)
				{
					convertView = LayoutInflater.from(context).inflate(
							R.layout.post_topic_item, null);
				}
				else
				{
					convertView = LayoutInflater.from(context).inflate(
							R.layout.post_topic_istitle_item, null);
					viewHolder.topic_decs_title = (TextView)convertView.findViewById(R.id.topic_decs_title);
				}
				
				viewHolder.topic_avatar_img = (ImageView)convertView.findViewById(R.id.topic_avatar_img);
				viewHolder.topic_title_txt = (TextView)convertView.findViewById(R.id.topic_title_txt);
				viewHolder.topic_description_txt = (TextView)convertView.findViewById(R.id.topic_description_txt);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if(type==1)
			{
				// Position 0 gets the recently-used heading only when user topics exist; otherwise
				// that row is the first fetched topic and gets the popular-topics heading.
				if(position==0 && mUserTopicList.size()>0)
				{
					viewHolder.topic_decs_title.setText("最近使用");
				}
				else
				{
					viewHolder.topic_decs_title.setText("热门话题");
				}
			}
			
		
			TopicListResponseData.Data entity = getItem(position);

			viewHolder.topic_title_txt.setText(entity.getSubjectName());
			viewHolder.topic_description_txt.setText(entity.getDescription());
	
			// The avatar is requested only for a non-empty image URL; the holder gives the loader
			// the position, URL, file name derived from the URL and target view, and the callback
			// sets the bitmap only when one arrives.
			if (entity
					.getImage().length() > 0) {
				String fileName = FileUtil
						.getFileFullNameByUrl(entity
								.getImage());

				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				holder_img.setPosition(position);
				holder_img.setImageUrl(entity.getImage());
				holder_img.setImageName(fileName);
				holder_img.setImageView(viewHolder.topic_avatar_img);

				mImageLoader.loadImage(holder_img,
						new ImageLoader.OnLoadListener() {

							@Override
							public void onLoad(ImageView imageView,
									Bitmap bitmap) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
			}
			return convertView;
		}
	}
	
	class TopicListTask extends
			AsyncTask<Integer, Void, List<TopicListResponseData.Data>> {

		/**
		 * True for a header pull, which replaces the list and shows the refresh time; false for a
		 * footer pull, which appends and repositions the list.
		 */
		private boolean headerOrFooter;

		public TopicListTask(boolean isHeader) {
			this.headerOrFooter = isHeader;
		}

		@Override
		protected List<TopicListResponseData.Data> doInBackground(
				Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(PostTopicListActivity.this);
			TopicListRequestData requestData = new TopicListRequestData();
			// mPage is read when the background work runs, and each request asks for 10 topics; a
			// null response gives a null result.
			requestData.setPage(mPage);
			requestData.setPagesize(10);
			TopicListResponseData responseData = (TopicListResponseData) jsonAccessor
					.execute(requestData);

			return responseData != null ? responseData.getData() : null;
		}

		@Override
		protected void onPostExecute(List<TopicListResponseData.Data> result) {
			super.onPostExecute(result);
			// A null result leaves the list and the page unchanged, yet the refresh indicator
			// below is still closed in both branches.
			if (result != null) {
				if (headerOrFooter) {

					mTopicList.clear();
				}
				mTopicList.addAll(result);
				mAdapter.notifyDataSetChanged();
				mPage++;
			}
			if (headerOrFooter) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date(System.currentTimeMillis())); // new
																					// Date()为获取当前系统时间
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);

			} else {
				mPullToRefreshView.setPosition(mListView,
						mAdapter.getCount());
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	}
}
