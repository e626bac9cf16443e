/*
 * Shows a paged list of games that is restored from a local GameDao cache or fetched through
 * ApiAccessor. Pulling down reloads page 1, and pulling up appends the next page until totalPage
 * is reached. Each fetch runs in a GetGameListTask, and each listener cancels a still-running task
 * before starting a new one. A header load replaces both the in-memory list and the database
 * table, storing paging fields on every row so a later launch can resume paging from the cache.
 * Tapping a row opens GameWebviewActivity with that game's URL.
 */
package com.raltetix.news.cixirb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.dao.GameDao;
import com.raltetix.news.cixirb.data.GetGameListRequestData;
import com.raltetix.news.cixirb.data.GetGameListResponseData;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;
import com.raltetix.news.cixirb.view.TitleBar;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameListActivity extends BaseFragmentActivity {

	/**
	 * ImageAdapter reads this outer field directly, so reassigning it from the cache in onCreate
	 * still reaches the adapter.
	 */
	private List<GetGameListResponseData> mGameList = new ArrayList<GetGameListResponseData>();
	
	private ImageLoader mImageLoader;
	private ImageAdapter adapter;
	
	/**
	 * Page count taken from the last response or from the cache. Footer pulls stop fetching once
	 * mPage exceeds it.
	 */
	private int totalPage;
	private int mPage = 1;
	private GetGameListTask task;
	private PullToRefreshView pullToRefreshView;
	private ListView listView1;
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_list_layout);
		// 初始化所有的控件
		findViews();
		// 初始化数据
		initData();
		// 设置监听
		setListener();
		
		mImageLoader = new ImageLoader(this);
		
		// An intent extra "new" set to true forces a network reload even when cached rows exist.
		boolean getNew = getIntent().getBooleanExtra("new", false);
		
		try {
			GameDao dao = new GameDao(mApplication.getDatabaseHelper());
			// Cache path: paging is restored from the first row. For example, a stored page of 1
			// with allPage 3 gives mPage 2 and totalPage 3, so the next footer pull fetches page
			// 2.
			if(dao.countOf()>0 && !getNew){
				mGameList=dao.queryForAll();
				totalPage = mGameList.get(0).getAllPage();
				mPage = mGameList.get(0).getPage() + 1;
				adapter.notifyDataSetChanged();
			}else{
				// With no cached rows, or on a forced reload, the view opens in the
				// header-refreshing state with its own label.
				pullToRefreshView.showheaderRefreshing("刷新中");
			}
			
		} catch (SQLException e) {
			// A database error is only printed, and the list stays empty.
			e.printStackTrace();
		}
	}
	
	private void findViews() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		listView1 = (ListView) findViewById(R.id.listView1);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
	}
	
	private void initData() {
		adapter = new ImageAdapter(this);  
		listView1.setAdapter(adapter);
		
		mTitleBar.setTitleText("游戏");
	}
	
	private void setListener() {
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(GameListActivity.this, GameWebviewActivity.class);
				intent.putExtra("webUrl", mGameList.get(arg2).getUrl());
				startActivity(intent);
			}
		});
		
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				GameListActivity.this.finish();
			}
		});
		
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The running task is cancelled first. A cancelled AsyncTask goes to onCancelled
				// instead of onPostExecute, so its response does not reach the list.
				if(task != null && task.getStatus() == AsyncTask.Status.RUNNING){
					task.cancel(true);
				}
				task = new GetGameListTask(true, 1);
				task.execute();
			}
		});

		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// All pages are loaded, for example totalPage 3 and mPage 4 after page 3 arrived.
				// The footer is closed without sending a request.
				if(mPage > totalPage) {
					pullToRefreshView.setPosition(listView1, adapter.getCount());
					pullToRefreshView.onFooterRefreshComplete();
				}else{
					if(task != null && task.getStatus() == AsyncTask.Status.RUNNING){
						task.cancel(true);
					}
					task = new GetGameListTask(false, mPage);
					task.execute();
				}
			}
		});

	}
	
	@Override
	protected void onResume() {
		mImageLoader.setESystime();
		super.onResume();
	}
	
	/**
	 * Holds the cached child views of one row; ImageAdapter stores it as the row's tag.
	 */
	class ViewHolder {
		public ImageView photo;
		public TextView text1;
		public TextView text2;
	}

	private class GetGameListTask extends AsyncTask<String, Void, GetGameListResponseData> {

		private boolean headerOrFooter;
		/**
		 * Page sent in the request. It is fixed at construction, so later changes to mPage do not
		 * affect it.
		 */
		private int myPage = 1;

		public GetGameListTask(boolean headerOrFooter, int page) {
			this.headerOrFooter = headerOrFooter;
			this.myPage = page;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected GetGameListResponseData doInBackground(String... params) {
			GetGameListRequestData requestData = new GetGameListRequestData();
			requestData.setPage(myPage);

			ApiAccessor jSONAccessor = new ApiAccessor(mApplication, 2);
			GetGameListResponseData mData = (GetGameListResponseData) jSONAccessor.execute(requestData);
			
			return mData == null ? null : mData;
		}

		@Override
		protected void onPostExecute(GetGameListResponseData data) {
			if (data != null) {
				// Every successful response refreshes totalPage, for header and footer loads
				// alike.
				totalPage = data.getAllPage();
				
				if(headerOrFooter){
					mGameList.clear();
				}
				
				mGameList.addAll(data.getData());
				 
				if(headerOrFooter){
					// Reset so that the increment below leaves mPage at 2 after a header load.
					mPage = 1;
					try {
						GameDao dao = new GameDao(mApplication.getDatabaseHelper());
						// The table is emptied and refilled only on header loads, so the cache
						// holds only first-page results. Pages appended by footer loads are not
						// stored.
						dao.delete(dao.queryForAll());
						for(int i =0;i<mGameList.size();i++){
							// Copies the response's paging fields onto each row before saving it.
							// onCreate later reads them back from the first row.
							mGameList.get(i).setRecordsetCount(data.getRecordsetCount());
							mGameList.get(i).setPageSize(data.getPageSize());
							mGameList.get(i).setPage(data.getPage());
							mGameList.get(i).setAllPage(data.getAllPage());
							dao.create(mGameList.get(i));
						}
					} catch (SQLException e) {
						// On a database error the rows already in the list still show; only the
						// cache is left partly written.
						e.printStackTrace();
					}
				}
				
				mPage++;
				adapter.notifyDataSetChanged();
			} else {
				// On a null response the list, mPage and totalPage stay unchanged, so the same
				// page is requested next time.
				Log.e("mData", "null");
			}
			
			// The indicator is closed on success and failure alike. A header load labels it with
			// the current time.
			if (headerOrFooter) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				pullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
			} else {
				pullToRefreshView.setPosition(listView1, adapter.getCount());
				pullToRefreshView.onFooterRefreshComplete();
			}
		}
	}

	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater lif;

		public ImageAdapter(Context c) {
			lif = LayoutInflater.from(c);
		}

		public int getCount() {
			return mGameList.size();
		}

		public Object getItem(int position) {
			return mGameList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Rows are inflated with the activity's inflater. The holder is cached as the
				// row's tag, so recycled rows skip the view lookups.
				convertView = getLayoutInflater().inflate(R.layout.game_activity_item, null);
				holder.photo = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.text1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.text2 = (TextView) convertView.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.photo.setTag(position);
			// The placeholder is set before loading, so a recycled row does not show the previous
			// game's image.
			holder.photo.setImageResource(R.drawable.folder);
			
			// Every row asks the loader, handing it the image URL, a file name derived from that
			// URL, the position and the view.
			String fileName = FileUtil.getFileFullNameByUrl(mGameList.get(position).getImage());
			ImageLoaderHolder holder_img = new ImageLoaderHolder();
			holder_img.setPosition(position);
			holder_img.setImageUrl(mGameList.get(position).getImage());
			holder_img.setImageName(fileName);
			holder_img.setImageView(holder.photo);
			
			mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView,Bitmap bitmap) {
					if(bitmap != null){
						imageView.setImageBitmap(bitmap);
					}else{
						// A failed load shows the placeholder again.
						imageView.setImageResource(R.drawable.folder);
					}
				}
			});
			
			holder.text1.setText(mGameList.get(position).getGameName());
			String str = mGameList.get(position).getDateStr();
			// Only strings longer than 10 characters are shown, cut to their first 10; for
			// example, a 19-character string keeps characters 0 to 9. Shorter or empty strings do
			// not set text2.
			if(!TextUtils.isEmpty(str)&&str.length()>10){
				holder.text2.setText(str.substring(0, 10));
			}
			
			return convertView;
		}
	}
}
