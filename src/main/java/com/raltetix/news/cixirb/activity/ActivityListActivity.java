/*
 * Shows a paged list of activity entries, each with an image, a title and a date. On start it
 * restores rows and paging from the ActivityDao cache, unless the cache is empty or the "new"
 * extra asks for fresh data. Pulling down runs GetActivityListTask for page 1, which replaces both
 * the list and the cache. Pulling up fetches page mPage while pages remain. The task, mPage and
 * totalPage are fields shared by the listeners and the task, and a tapped row opens
 * OtherWebActivity.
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
import com.raltetix.news.cixirb.dao.ActivityDao;
import com.raltetix.news.cixirb.data.GetActivityListRequestData;
import com.raltetix.news.cixirb.data.GetActivityListResponseData;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;
import com.raltetix.news.cixirb.view.TitleBar;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityListActivity extends BaseFragmentActivity {

	private PullToRefreshView pullToRefreshView;
	private ListView listView1;
	private ImageAdapter adapter;
	private GetActivityListTask task;
	/**
	 * The adapter reads this field on every call, so replacing the list in onCreate only needs
	 * notifyDataSetChanged. The item click handler and the task use the same field.
	 */
	private List<GetActivityListResponseData> mActivityDataList = new ArrayList<GetActivityListResponseData>();
	/**
	 * Holds the next page to request. It becomes 2 after a header refresh, and n+1 after footer
	 * page n.
	 */
	private int mPage = 1;
	private TitleBar mTitleBar;
	/**
	 * Comes from the last response or from the first cached row. Footer loads stop once mPage
	 * exceeds it.
	 */
	private int totalPage;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_layout);
		findViews();
		initData();
		setListener();
		mImageLoader = new ImageLoader(this);
		boolean getNew = getIntent().getBooleanExtra("new", false);
		try {
			ActivityDao dao = new ActivityDao(mApplication.getDatabaseHelper());
			// Cached rows are used only when the table is non-empty and no refresh was requested.
			// Otherwise the header is put in its refreshing state.
			if (dao.countOf() > 0 && !getNew) {
				mActivityDataList = dao.queryForAll();
				// Each cached row carries the paging fields stamped at save time, so the first row
				// is enough. Rows saved from page 1 of 3 give totalPage 3 and mPage 2.
				totalPage = mActivityDataList.get(0).getAllPage();
				mPage = mActivityDataList.get(0).getPage() + 1;
				adapter.notifyDataSetChanged();
			} else {
				pullToRefreshView.showheaderRefreshing("刷新中");
			}
		} catch (SQLException e) {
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
		mTitleBar.setTitleText("活动");
	}

	private void setListener() {
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(ActivityListActivity.this, OtherWebActivity.class);
				// The row position indexes mActivityDataList directly. The item supplies the URL,
				// title, nav text and content, and the icon URL is fixed.
				intent.putExtra("webUrl", mActivityDataList.get(arg2).getUrl());
				intent.putExtra("title", mActivityDataList.get(arg2).getTitle());
				intent.putExtra("mNavText", mActivityDataList.get(arg2).getTitle());
				intent.putExtra("mContent", mActivityDataList.get(arg2).getContent());
				intent.putExtra("mImageUrl", "http://mall.example/images/cixiicon.png");
				startActivity(intent);
			}
		});
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A running task is cancelled before a new one starts, and a cancelled AsyncTask
				// skips onPostExecute. This way only the newest request updates the list.
				if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
					task.cancel(true);
				}
				task = new GetActivityListTask(true, 1);
				task.execute();
			}
		});

		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Once all pages are loaded the footer just closes without a request. For example,
				// totalPage 3 with mPage 4.
				if (mPage > totalPage) {
					pullToRefreshView.setPosition(listView1, adapter.getCount());
					pullToRefreshView.onFooterRefreshComplete();
				} else {
					if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
						task.cancel(true);
					}
					task = new GetActivityListTask(false, mPage);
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

	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater lif;

		public ImageAdapter(Context c) {
			lif = LayoutInflater.from(c);
		}

		public int getCount() {
			return mActivityDataList.size();
		}

		public Object getItem(int position) {
			return mActivityDataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.game_activity_item, null);
				holder.photo = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.text1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.text2 = (TextView) convertView.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The placeholder is set before loading, so a recycled row does not show the previous
			// item's picture while the new one arrives.
			holder.photo.setTag(position);
			holder.photo.setImageResource(R.drawable.folder);
			String fileName = FileUtil.getFileFullNameByUrl(mActivityDataList.get(position).getImage());
			ImageLoaderHolder holder_img = new ImageLoaderHolder();
			holder_img.setPosition(position);
			holder_img.setImageUrl(mActivityDataList.get(position).getImage());
			holder_img.setImageName(fileName);
			holder_img.setImageView(holder.photo);
			mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null)
						imageView.setImageBitmap(bitmap);
					else
						imageView.setImageResource(R.drawable.folder);
				}
			});
			holder.text1.setText(mActivityDataList.get(position).getTitle());
			String str = mActivityDataList.get(position).getCreateDate();
			// Keeps the first 10 characters. A date of 10 characters or fewer leaves the text view
			// as it was.
			if (!TextUtils.isEmpty(str) && str.length() > 10) {
				holder.text2.setText(str.substring(0, 10));
			}
			return convertView;
		}

	}

	class ViewHolder {
		public ImageView photo;
		public TextView text1;
		public TextView text2;
	}

	/**
	 * Fetches one page in the background. When headerOrFooter is true it replaces the list and the
	 * cache, and when false it appends.
	 */
	private class GetActivityListTask extends AsyncTask<String, Void, GetActivityListResponseData> {
		private int myPage = 1;
		private boolean headerOrFooter;

		public GetActivityListTask(boolean headerOrFooter, int myPage) {
			this.headerOrFooter = headerOrFooter;
			this.myPage = myPage;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected GetActivityListResponseData doInBackground(String... params) {
			GetActivityListRequestData requestData = new GetActivityListRequestData();
			requestData.setPage(myPage);
			ApiAccessor jSONAccessor = new ApiAccessor(mApplication, 2);
			GetActivityListResponseData respnseData = (GetActivityListResponseData) jSONAccessor
					.execute(requestData);
			if (respnseData == null) {
				respnseData = null;
			}
			return respnseData;
		}

		@Override
		protected void onPostExecute(GetActivityListResponseData mData) {
			// A null response only logs. The list, mPage and the cache stay unchanged.
			if (mData != null) {
				totalPage = mData.getAllPage();
				if (headerOrFooter) {
					mActivityDataList.clear();
				}
				mActivityDataList.addAll(mData.getData());
				if (headerOrFooter) {
					mPage = 1;
					try {
						// Only header refreshes rewrite the cache. All old rows are deleted, then
						// each item is saved with the response's paging fields so onCreate can
						// restore paging from the first row. Pages added by footer loads are never
						// stored.
						ActivityDao dao = new ActivityDao(mApplication.getDatabaseHelper());
						List<GetActivityListResponseData> lists = dao.queryForAll();
						dao.delete(lists);
						for (int i = 0; i < mActivityDataList.size(); i++) {
							mActivityDataList.get(i).setRecordsetCount(mData.getRecordsetCount());
							mActivityDataList.get(i).setPageSize(mData.getPageSize());
							mActivityDataList.get(i).setPage(mData.getPage());
							mActivityDataList.get(i).setAllPage(mData.getAllPage());
							dao.create(mActivityDataList.get(i));
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				mPage++;
				adapter.notifyDataSetChanged();
			} else {
				Log.e("mData", "null");
			}

			// The matching indicator is closed whether or not data arrived. A header refresh
			// labels it with the completion time.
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

}
