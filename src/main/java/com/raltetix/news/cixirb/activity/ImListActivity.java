/*
 * Shows the user's private-message conversations as a paged list with pull-down refresh and
 * pull-up load-more. onCreate finds the views, builds an adapter over the shared
 * mSecretMessageList and registers listeners. Each pull starts a GetSecretMessageListTask, which
 * fetches one page off the UI thread and then replaces or extends the list and advances mPage.
 * Tapping a row opens ImDetailActivity with request code 1, and its result either clears the row's
 * new-message flag or removes the row.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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
import com.raltetix.news.cixirb.data.GetSecretMessageListRequestData;
import com.raltetix.news.cixirb.data.GetSecretMessageListResponseData;
import com.raltetix.news.cixirb.data.GetSecretMessageListResponseData.SecretMessage;
import com.raltetix.news.cixirb.view.CircularImage;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;
import com.raltetix.news.cixirb.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImListActivity extends BaseFragmentActivity {

	private TitleBar mTitleBar;

	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private SecretMessageListAdpter mAdapter;

	private ImageLoader mImageLoader = new ImageLoader(this);
	/**
	 * The adapter is given this same list instance, and the task and onActivityResult change it in
	 * place before calling notifyDataSetChanged, so it must never be reassigned.
	 */
	private ArrayList<SecretMessage> mSecretMessageList = new ArrayList<SecretMessage>();
	/**
	 * Page to request on the next load-more; it goes up by one after each successful fetch, so it
	 * is 2 right after a successful refresh.
	 */
	private int mPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secretmessage_layout);

		// Order matters: initView and setOnClickListener dereference the views looked up here.
		this.findViewsById();
		this.initView();
		this.setOnClickListener();
	}

	private void findViewsById() {
		mTitleBar = (TitleBar) this.findViewById(R.id.title_bar);
		mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.secretMessage_pullToRefreshView);
		mListView = (ListView) this.findViewById(R.id.secretMessage_list);
	}

	private void initView() {
		// init mTitleBar
		mTitleBar.setTitleText(this.getResources().getString(R.string.secretMessage));

		// init mListView
		mAdapter = new SecretMessageListAdpter(ImListActivity.this, mSecretMessageList);
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// true marks a refresh: page 1 is requested and the list is cleared before the new
				// rows are added.
				new GetSecretMessageListTask(true).execute();
			}
		});
		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// false marks load-more: page mPage is requested and its rows are appended.
				new GetSecretMessageListTask(false).execute();
			}
		});
		mListView.setAdapter(mAdapter);

		mPullToRefreshView.showheaderRefreshing();
	}

	private void setOnClickListener() {
		// set onclick listener for mTitleBar
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adaper, View view, int position,
					long attr) {
				Intent intent = new Intent(ImListActivity.this, ImDetailActivity.class);
				// The row index maps straight into mSecretMessageList, and it is also sent as
				// "position" so the result can be matched back to the same row.
				intent.putExtra("friendImg", mSecretMessageList.get(position).getFriendHeaderImg());
				intent.putExtra("friendId", mSecretMessageList.get(position).getFriendId());
				intent.putExtra("position", position);
				// True only for user type 1, the same test getView uses to show the badge icon.
				intent.putExtra("tavip", mSecretMessageList.get(position).getUserTypeId() == 1);

				startActivityForResult(intent, 1);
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
		// Both actions below use the index sent back as "position", which is the index this
		// activity passed to the detail screen.
		if (requestCode == 1) {// 从详情页返回：更新已读状态或移除已拉黑的会话
			if (data != null) {
				// -1 is the "absent" default; the size check skips stale indexes, e.g. position 5
				// with only 3 rows is ignored.
				if (data.getIntExtra("position", -1) != -1
						&& mSecretMessageList.size() > data.getIntExtra("position", -1)) {// position 是否在列表范围内
					// The flag is cleared, and the list redrawn, only when the detail screen
					// reports the chat as read and the row still shows it as new.
					if (data.getBooleanExtra("isRead", false)// 是否已读
							&& mSecretMessageList.get(data.getIntExtra("position", -1)).isHaveNewMsg()) {// 是否有新信息
						mSecretMessageList.get(data.getIntExtra("position", -1)).setHaveNewMsg(false);
						mAdapter.notifyDataSetChanged();
					}
					if (data.getBooleanExtra("isAddBlackList", false)) {// 是否加入了黑名单
						// getIntExtra returns an int, so remove(int) deletes by index and later
						// rows shift down by one.
						mSecretMessageList.remove(data.getIntExtra("position", -1));
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/*
	 * 取得私信列表
	 */
	class GetSecretMessageListTask extends AsyncTask<Integer, Void, ArrayList<SecretMessage>> {

		/**
		 * true for a header refresh, false for a footer load-more.
		 */
		private boolean headerOrFooter;

		public GetSecretMessageListTask(boolean headerOrFooter) {
			super();
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected ArrayList<SecretMessage> doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(ImListActivity.this);
			GetSecretMessageListRequestData requestData = new GetSecretMessageListRequestData();
			requestData.setId(mApplication.mAppContent.getId());
			// A refresh always asks for page 1, whatever mPage holds.
			requestData.setPage(this.headerOrFooter ? 1 : mPage);
			GetSecretMessageListResponseData responseData = (GetSecretMessageListResponseData) jsonAccessor
					.execute(requestData);

			// A null response becomes a null result, which onPostExecute treats as failure and
			// leaves the list and mPage unchanged.
			if (responseData != null) {
				return responseData.getData();
			}
			return null;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(ArrayList<SecretMessage> result) {
			super.onPostExecute(result);
			if (result != null) {
				// 在刷新情况下，先清除原有数据
				if (this.headerOrFooter) {
					// With mPage set to 1 here, the increment below leaves it at 2, the next page
					// for load-more.
					mSecretMessageList.clear();
					mPage = 1;
				}
				mSecretMessageList.addAll(result);
				mAdapter.notifyDataSetChanged();
				// 数据读取成功时++页数
				mPage++;
			}
			// This runs on success and on failure, so the header or footer indicator is always
			// closed.
			if (this.headerOrFooter) {
				// The header label gets the local completion time, formatted like 2000-01-31
				// 13:05:09.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
			} else {
				mPullToRefreshView.setPosition(mListView, mAdapter.getCount());
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}

	}

	/**
	 * 
	 * 从网络获取取得的私信数据
	 * 
	 */
	public class SecretMessageListAdpter extends BaseAdapter {

		private Context context;

		/**
		 * Holds the activity's list instance; this field shadows the outer mSecretMessageList, but
		 * both refer to the same list.
		 */
		private ArrayList<SecretMessage> mSecretMessageList;

		public SecretMessageListAdpter(Context mContext, ArrayList<SecretMessage> mSecretMessageList) {
			context = mContext;
			this.mSecretMessageList = mSecretMessageList;
		}

		@Override
		public int getCount() {
			return mSecretMessageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSecretMessageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the row position, so ids change when rows are removed or the list is
			// refreshed.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final int pos = position;
			ViewHolder viewHolder = null;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				// A new row view is inflated only when the list has no recycled view to reuse;
				// otherwise the cached holder is read from the tag.
				convertView = LayoutInflater.from(context).inflate(R.layout.secretmessage_item, null);

				viewHolder.secretMessage_icon = (CircularImage) convertView.findViewById(R.id.secretMessage_icon);
				viewHolder.secretMessage_new = (TextView) convertView.findViewById(R.id.secretMessage_new);
				viewHolder.secretMessage_name = (TextView) convertView.findViewById(R.id.secretMessage_name);
				viewHolder.secretMessage_content = (TextView) convertView.findViewById(R.id.secretMessage_content);
				viewHolder.secretMessage_date = (TextView) convertView.findViewById(R.id.secretMessage_date);
				viewHolder.userReply_v_icon = (ImageView) convertView.findViewById(R.id.userReply_v_icon);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The icon is tagged with its row and reset to the default avatar first, so a recycled
			// row does not keep the previous row's picture while the new one loads.
			viewHolder.secretMessage_icon.setTag(pos);
			viewHolder.secretMessage_icon.setImageResource(ImageUtil.getDefaultAvatar());
			// An empty image URL keeps the default avatar; the URL is read without a null check.
			if (mSecretMessageList.get(pos).getFriendHeaderImg().length() > 0) {
				String fileName = FileUtil.getFileFullNameByUrl(mSecretMessageList.get(pos).getFriendHeaderImg());
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				holder_img.setPosition(pos);
				holder_img.setImageUrl(mSecretMessageList.get(pos).getFriendHeaderImg());
				holder_img.setImageName(fileName);
				holder_img.setImageView(viewHolder.secretMessage_icon);
				mImageLoader.loadImage(holder_img, new OnLoadListener() {

					@Override
					public void onLoad(ImageView imageView, Bitmap bitmap) {
						// A null bitmap leaves the default avatar in place.
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}

			// Visibility is set in both branches because recycled rows keep whatever state the
			// last row left.
			if (mSecretMessageList.get(pos).isHaveNewMsg()) {
				viewHolder.secretMessage_new.setVisibility(View.VISIBLE);
			} else {
				viewHolder.secretMessage_new.setVisibility(View.GONE);
			}
			viewHolder.secretMessage_name.setText(mSecretMessageList.get(pos).getFriendNickName());
			viewHolder.secretMessage_content.setText(mSecretMessageList.get(pos).getLastMsg());
			viewHolder.secretMessage_date.setText(mSecretMessageList.get(pos).getDateStr());
			// Type 1 users get the badge icon; every other type hides it.
			if(mSecretMessageList.get(pos).getUserTypeId() == 1){
				viewHolder.userReply_v_icon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.userReply_v_icon.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Caches the child views of one row and is stored as the row's tag, so a recycled row
		 * skips the findViewById lookups.
		 */
		class ViewHolder {
			private CircularImage secretMessage_icon;
			private TextView secretMessage_new;
			private TextView secretMessage_name;
			private TextView secretMessage_content;
			private TextView secretMessage_date;
			private ImageView userReply_v_icon;
		}
	}

}
