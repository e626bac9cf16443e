/*
 * Shows a paged list of user entries fetched through ApiAccessor with a GeAttentionMyFriends
 * request. Pulling down reloads from page 1 and pulling up appends the next page; both gestures
 * start a GetMyFriendListTask. The task fetches in the background, then on the UI thread merges
 * the result into mMyFriendList and advances mPage. mMyFriendList is the same list object the
 * adapter reads. Each row shows an avatar, a badge, a name, a city and a post count, and tapping
 * the avatar opens TaQzoneActivity for that user.
 */
package com.raltetix.news.cixirb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.ImageUtil;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.GeAttentionMyFriendsRequestData;
import com.raltetix.news.cixirb.data.GeAttentionMyFriendsResponseData;
import com.raltetix.news.cixirb.view.CircularImage;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;
import com.raltetix.news.cixirb.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FriendsActivity extends BaseFragmentActivity{
	
	/**
	 * Next page a footer load will request. Every successful header load leaves it at 2, and each
	 * successful footer load advances it by one.
	 */
	private int mPage = 1;
	
	private ImageLoader mImageLoader = new ImageLoader(this);
	/**
	 * Shared with mAdapter by reference and never reassigned, so clear and addAll in the task
	 * reach the list once notifyDataSetChanged runs.
	 */
	private ArrayList<GeAttentionMyFriendsResponseData.Data> mMyFriendList = new ArrayList<GeAttentionMyFriendsResponseData.Data>();
	
	private PullToRefreshView mPullToRefreshView;
	private MyFriendListAdpter mAdapter;
	private TitleBar mTitleBar;
	private ListView mListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_layout);
		
		// The views must be looked up first, because initView and setOnClickListener both use
		// them.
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
		mTitleBar.setTitleText("粉丝");
		 
		mAdapter = new MyFriendListAdpter(this, mMyFriendList);
		 
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener(){
			@Override
			public void onHeaderRefresh(PullToRefreshView view){
				new GetMyFriendListTask(true).execute();
			}
		});

		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener(){
			@Override
			public void onFooterRefresh(PullToRefreshView view){
				new GetMyFriendListTask(false).execute();
			}
		});
		
		mListView.setAdapter(mAdapter);
		
		// Opens in the header-refreshing state. The list is filled only by GetMyFriendListTask,
		// which the two refresh listeners above start.
		mPullToRefreshView.showheaderRefreshing();
	}
	
	private void setOnClickListener() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				FriendsActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume(){
		mImageLoader.setESystime();
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	
	/**
	 * Loads one page off the UI thread. headerOrFooter true means reload from page 1, and false
	 * means append page mPage.
	 */
	class GetMyFriendListTask extends AsyncTask<Integer, Void, ArrayList<GeAttentionMyFriendsResponseData.Data>>{

		private boolean headerOrFooter;
		public GetMyFriendListTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected ArrayList<GeAttentionMyFriendsResponseData.Data> doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(FriendsActivity.this);
			GeAttentionMyFriendsRequestData requestData = new GeAttentionMyFriendsRequestData();
			// Header loads always ask for page 1. Footer loads ask for mPage, for example 2 after
			// the first successful load.
			requestData.setPageIndex(headerOrFooter ? 1 : mPage);
			GeAttentionMyFriendsResponseData responseData = (GeAttentionMyFriendsResponseData) jsonAccessor.execute(requestData);
			
			ArrayList<GeAttentionMyFriendsResponseData.Data> mData = null;
			// A null response gives a null result, which onPostExecute treats as a failed load.
			if(responseData != null){
				mData = responseData.getData();
			}
			
			return mData;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(ArrayList<GeAttentionMyFriendsResponseData.Data> result){
			super.onPostExecute(result);
			
			// On failure the list and mPage stay as they were, so the next footer pull asks for
			// the same page again. A non-null but empty list still advances mPage.
			if(result != null){
				if(headerOrFooter){
					mMyFriendList.clear();
					// Reset before the increment below, so a header load always leaves mPage at 2.
					mPage = 1;
				}
				
				mMyFriendList.addAll(result);
				mAdapter.notifyDataSetChanged();
				mPage++;
			}
			
			// The refresh indicator is closed whether or not the load succeeded. A header load
			// labels it with the current time as yyyy-MM-dd HH:mm:ss.
			if(headerOrFooter){
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
			}else{
				// Passes the list and its new item count to the pull view before ending the footer
				// refresh.
				mPullToRefreshView.setPosition(mListView, mAdapter.getCount());
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	}
	
	public class MyFriendListAdpter extends BaseAdapter {
		private Context context;
		private ArrayList<GeAttentionMyFriendsResponseData.Data> mMyFriendList;
		
		public MyFriendListAdpter(Context mContext, ArrayList<GeAttentionMyFriendsResponseData.Data> mMyFriendList) {
			this.context = mContext;
			this.mMyFriendList = mMyFriendList;
		}
		
		@Override
		public int getCount() {
			return mMyFriendList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMyFriendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Captured by the avatar click listener. The listener is replaced on every bind, so a
			// recycled row opens the user it currently shows.
			final int mPosition = position; 
			ViewHolder viewHolder;
			
			// A new row is inflated once and its child views are cached in a ViewHolder stored as
			// the row's tag. Recycled rows reuse that holder and skip the lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				
				convertView = LayoutInflater.from(context).inflate(R.layout.friends_item, null);
				viewHolder.myFriend_icon = (CircularImage) convertView.findViewById(R.id.myFriend_icon);
				viewHolder.myFriend_v_icon = (ImageView) convertView.findViewById(R.id.myFriend_v_icon);
				viewHolder.myFriend_name = (TextView) convertView.findViewById(R.id.myFriend_name);
				viewHolder.myFriend_address = (TextView) convertView.findViewById(R.id.myFriend_address);
				viewHolder.myFriend_postCount = (TextView) convertView.findViewById(R.id.myFriend_postCount);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.myFriend_icon.setTag(position);
			// Reset to the default avatar first, so a recycled row does not keep the previous
			// user's picture while no image has been loaded, or if none is loaded.
			viewHolder.myFriend_icon.setImageResource(ImageUtil.getDefaultAvatar());
			
			// Only a user type id of exactly 1 shows the badge. Setting GONE for every other value
			// also clears the badge on recycled rows.
			if(mMyFriendList.get(mPosition).getUserTypeId() == 1) {
				viewHolder.myFriend_v_icon.setVisibility(View.VISIBLE);
			}else {
				viewHolder.myFriend_v_icon.setVisibility(View.GONE);
			}
			
			viewHolder.myFriend_icon.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void doOnClick(View v) {
					Intent intent = new Intent(FriendsActivity.this, TaQzoneActivity.class);
					intent.putExtra("userInfoId", mMyFriendList.get(mPosition).getFriendUserInfoId());
					startActivity(intent);
				}
			});
			
			// An empty image source skips loading and leaves the default avatar. Otherwise the
			// loader gets the URL, a file name derived from it, the position and the target view.
			if(mMyFriendList.get(position).getImageSrc().length() > 0){
				String fileName = FileUtil.getFileFullNameByUrl(mMyFriendList.get(position).getImageSrc());
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				holder_img.setPosition(position);
				holder_img.setImageUrl(mMyFriendList.get(position).getImageSrc());
				holder_img.setImageName(fileName);
				holder_img.setImageView(viewHolder.myFriend_icon);
					
				mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
					@Override
					public void onLoad(ImageView imageView, Bitmap bitmap) {
						// A null bitmap leaves the default avatar in place.
						if(bitmap != null){
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
			
			viewHolder.myFriend_name.setText(mMyFriendList.get(position).getName());
			viewHolder.myFriend_address.setText(mMyFriendList.get(position).getCity());
			viewHolder.myFriend_postCount.setText(String.valueOf(mMyFriendList.get(position).getPostsCount()));
			
			return convertView;
		}
		
		class ViewHolder {
			private CircularImage myFriend_icon;
			private ImageView myFriend_v_icon;
			private TextView myFriend_name;
			private TextView myFriend_address;
			private TextView myFriend_postCount;
		}
	}
}
