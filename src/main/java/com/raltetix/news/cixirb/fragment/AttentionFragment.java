/*
 * Shows the user's followed accounts as a grid of icons with a trailing add cell. On the first
 * view creation it reads the list from the local AttentionDao table if that table has rows;
 * otherwise GetUserAttentionListTask fetches the list from the server, saves each item to the
 * table and then builds the adapter. The adapter reads the shared attentionList field directly, so
 * after the add and edit screens return, the fragment only reloads that field from the table and
 * notifies the adapter. Icons load asynchronously through ImageLoader, and tapping one opens its
 * site in OtherWebActivity.
 */
package com.raltetix.news.cixirb.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.AddAttentionActivity;
import com.raltetix.news.cixirb.activity.EditAttentionActivity;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.OtherWebActivity;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.dao.AttentionDao;
import com.raltetix.news.cixirb.data.GetUserAttentionRequestData;
import com.raltetix.news.cixirb.data.GetUserAttentionResponseData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AttentionFragment extends Fragment {
	private GridView mGridView;// 声明GridView

	private LinearLayout right_line;

	private View mView;

	private ImageAdapter adpter;

	private ProgressBar progressBar1;

	private XiaoDingApplication mApplication;

	private ImageLoader mImageLoader;

	int screenWidth = 480;
	int screenHeight = 800;

	/**
	 * Host activity, set in onAttach and used as the Context for intents and the adapter;
	 * attaching to any other activity type fails the cast.
	 */
	private MenuFragmentActivity mMyFragment = null;

	/**
	 * Starts empty and is replaced as a whole, never mutated, on each reload.
	 */
	private List<GetUserAttentionResponseData> attentionList = new ArrayList<GetUserAttentionResponseData>();


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mMyFragment = (MenuFragmentActivity) activity;
		mApplication = ((XiaoDingApplication) activity.getApplication());
		mImageLoader = new ImageLoader(activity);

		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is built only once and kept in mView, so returning to this fragment reuses the
		// grid and skips both the table read and the network fetch.
		if (mView == null) {
			mView = inflater.inflate(R.layout.attention_layout, null);
			findViewsById(mView);
			initView();
			setListeners();

			try {
				AttentionDao dao = new AttentionDao(
						mApplication.getDatabaseHelper());

				// A non-empty table means the list was fetched before, so it is shown straight
				// from the table in stored position order, with no request.
				if (dao.countOf() > 0) {
					Log.e("dao.countOf()", dao.countOf() + "");
					attentionList = dao.queryListOrderByPosition();
					progressBar1.setVisibility(View.GONE);
					adpter = new ImageAdapter(mMyFragment);
					mGridView.setAdapter(adpter);
				} else {
					new GetUserAttentionListTask().execute();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		// A cached view may still be attached to the container from an earlier creation; it is
		// detached first because a view can have only one parent.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload the list the same way after an OK result: 1 comes from the add
		// cell, 100 from the edit screen.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				try {
					AttentionDao dao = new AttentionDao(
							mApplication.getDatabaseHelper());
					// An empty table gives a fresh empty list, so the grid shrinks to just the add
					// cell.
					if (dao.countOf() > 0) {
						Log.e("dao.countOf()", dao.countOf() + "");
						attentionList = dao.queryListOrderByPosition();
						adpter.notifyDataSetChanged();
					} else {
						attentionList = new ArrayList<GetUserAttentionResponseData>();
						adpter.notifyDataSetChanged();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			break;

		case 100:
			if (resultCode == Activity.RESULT_OK) {
				try {
					AttentionDao dao = new AttentionDao(
							mApplication.getDatabaseHelper());
					if (dao.countOf() > 0) {
						Log.e("dao.countOf()", dao.countOf() + "");
						attentionList = dao.queryListOrderByPosition();
						adpter.notifyDataSetChanged();
					} else {
						attentionList = new ArrayList<GetUserAttentionResponseData>();
						adpter.notifyDataSetChanged();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			break;
		}

	}

	// 初始化
	public void findViewsById(View view) {
		mGridView = (GridView) view.findViewById(R.id.gridView1); // 实例化组建
		right_line = (LinearLayout) view.findViewById(R.id.right_line); // 实例化组建
		progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1); // 实例化组建
	}

	// 页面初始化
	public void initView() {

	}

	// 设置点击事件：有关注时进入编辑页
	public void setListeners() {
		right_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The edit screen opens only when at least one account is followed; with an empty
				// list the click does nothing.
				if (null != attentionList && attentionList.size() > 0) {
					Intent intent = new Intent(mMyFragment,
							EditAttentionActivity.class);
					startActivityForResult(intent, 100);
				}
			}
		});
	}

	@Override
	public void onResume() {
		mImageLoader.setESystime();
		super.onResume();
	}

	private class GetUserAttentionListTask extends
			AsyncTask<String, Void, GetUserAttentionResponseData> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected GetUserAttentionResponseData doInBackground(String... param) {
			GetUserAttentionRequestData requestData = new GetUserAttentionRequestData();

			// The call runs on the background thread; a null result passes unchanged to
			// onPostExecute.
			ApiAccessor jSONAccessor = new ApiAccessor(mApplication, 2);

			GetUserAttentionResponseData responseData = (GetUserAttentionResponseData) jSONAccessor
					.execute(requestData);

			if (responseData == null)
				responseData = null;

			return responseData;
		}

		@Override
		protected void onPostExecute(GetUserAttentionResponseData mData) {

			// A null reply leaves the grid without an adapter; a reply with null data still builds
			// the adapter over the existing list, which then shows only the add cell.
			if (mData != null) {
				if (mData.getData() != null) {
					attentionList = mData.getData();

					try {
						AttentionDao dao = new AttentionDao(
								mApplication.getDatabaseHelper());
						// Items are inserted one by one so the next view creation finds the table
						// filled; an SQLException stops the loop at that item, but the list
						// already in memory is still shown.
						for (int i = 0; i < attentionList.size(); i++) {
							dao.create(attentionList.get(i));
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}

				}
				adpter = new ImageAdapter(mMyFragment);
				mGridView.setAdapter(adpter);
			} else {
				Log.e("mData", "null");
			}
			progressBar1.setVisibility(View.GONE);

		}
	}

	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater lif;

		public ImageAdapter(Context c) {
			lif = LayoutInflater.from(c);
		}

		/**
		 * One cell more than the list: with 3 accounts the count is 4, positions 0 to 2 are
		 * accounts and position 3 is the add cell.
		 */
		@Override
		public int getCount() {
			// 末尾多一格"更多"入口
			return attentionList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled cells are reused, so each branch below resets the text, the image and the
			// click listener.
			if (convertView == null) {
				convertView = mMyFragment.getLayoutInflater().inflate(
						R.layout.attention_item, null);
			}

			ImageView icon = (ImageView) convertView.findViewById(R.id.image);
			TextView name = (TextView) convertView
					.findViewById(R.id.attentionName);

			// A position equal to the list size is the trailing add cell, which starts
			// AddAttentionActivity with request code 1.
			if (position == attentionList.size()) {

				name.setText("更多");
				icon.setTag(position);
				icon.setImageResource(R.drawable.add_attention);

				icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivityForResult(new Intent(mMyFragment,
								AddAttentionActivity.class), 1);
					}
				});
			} else {
				name.setText(attentionList.get(position).getName());

				// Name and URL are copied into finals so the click listener captures this
				// position's values.
				final String strSiteUrl = attentionList.get(position)
						.getSiteUrl();
				final String strName = attentionList.get(position).getName();

				icon.setTag(position);
				// The folder placeholder is set first so a recycled cell does not keep a previous
				// account's icon while the new one loads; the load callback falls back to it when
				// no bitmap arrives.
				icon.setImageResource(R.drawable.folder);
				String fileName = FileUtil
						.getFileFullNameByUrl(attentionList.get(position)
								.getImage());
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				holder_img.setPosition(position);
				holder_img
						.setImageUrl(attentionList.get(position).getImage());
				holder_img.setImageName(fileName);
				holder_img.setImageView(icon);
				mImageLoader.loadImage(holder_img,
						new ImageLoader.OnLoadListener() {
							@Override
							public void onLoad(ImageView imageView, Bitmap b) {
								if (b != null) {
									imageView.setImageBitmap(b);
								} else {
									imageView
											.setImageResource(R.drawable.folder);
								}
							}
						});

				icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mMyFragment,
								OtherWebActivity.class);

						intent.putExtra("webUrl", strSiteUrl);
						intent.putExtra("title", "城市快讯-" + strName
								+ " ");
						intent.putExtra("mNavText", strName);
						intent.putExtra("mContent", "查看更多关注号请下载城市快讯！");
						intent.putExtra("mImageUrl",
								"http://mall.newsportal.example/images/appicon.png");
						startActivity(intent);

					}
				});
			}

			return convertView;
		}

	}

	class ViewHolder {
		public ImageView icon;
		public TextView name;
	}

}
