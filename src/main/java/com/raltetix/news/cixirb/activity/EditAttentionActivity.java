/*
 * Lets the user reorder and delete their saved attention items, kept in a local table through
 * AttentionDao. onCreate loads the items ordered by position into attentionList, which backs a
 * drag-sort list. Drops reorder that list in memory. Fling-removes drop an item and start
 * DelAttentionTask, which deletes the row from the database and posts the remaining ids to the
 * server. When the back key or right_line is pressed, saveResult rewrites the whole table from
 * attentionList if haveChange is set, then finishes with RESULT_OK.
 */
package com.raltetix.news.cixirb.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.dao.AttentionDao;
import com.raltetix.news.cixirb.data.GetUserAttentionResponseData;
import com.raltetix.news.cixirb.data.PostUserAttentionRequestData;
import com.raltetix.news.cixirb.data.PostUserAttentionResponseData;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EditAttentionActivity extends BaseFragmentActivity {

	private ImageLoader mImageLoader;

	private DragSortController mController;
	private DragSortListView mDslv;
	private LinearLayout right_line;
	private List<GetUserAttentionResponseData> attentionList = new ArrayList<GetUserAttentionResponseData>();
	private ImageAdapter adapter;
	/**
	 * Set by any drop or remove, even one that changes nothing, and read only by saveResult.
	 */
	private boolean haveChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_attention_layout);
		mImageLoader = new ImageLoader(EditAttentionActivity.this);
		try {
			AttentionDao dao = new AttentionDao(
					mApplication.getDatabaseHelper());
			// With an empty table attentionList stays the empty list created at field
			// initialisation.
			if (dao.countOf() > 0) {
				Log.e("dao.countOf()", dao.countOf() + "");
				attentionList = dao.queryListOrderByPosition();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		findViews();
		adapter = new ImageAdapter(this);
		mDslv.setAdapter(adapter);
		mDslv.setDropListener(onDrop);
		mDslv.setRemoveListener(onRemove);
		mDslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		right_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveResult();
			}
		});
	}

	private void findViews() {
		mDslv = (DragSortListView) findViewById(R.id.dslv);
		mController = buildController(mDslv);
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		mDslv.setDragEnabled(true);
		right_line = (LinearLayout) findViewById(R.id.right_line);
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			haveChange = true;
			if (from != to) {
				GetUserAttentionResponseData item1 = (GetUserAttentionResponseData) adapter.getItem(from);
				GetUserAttentionResponseData item = (GetUserAttentionResponseData) adapter.getItem(to);
				// The item is inserted before the old copy is removed, so the indexes shift.
				// Example: [A,B,C,D,E] with from 1 and to 3 becomes [A,B,C,D,B,E], then
				// [A,C,D,B,E]. With from 3 and to 1 it becomes [A,D,B,C,D,E], then [A,D,B,C,E].
				if (to > from) {
					attentionList.add(to + 1, item1);
					attentionList.remove(from);
					adapter.notifyDataSetChanged();
				} else {
					attentionList.add(to, item1);
					attentionList.remove(from + 1);
					adapter.notifyDataSetChanged();
					// Positions are renumbered here only for upward moves; saveResult renumbers
					// every item before writing anyway.
					for (int i = 0; i < attentionList.size(); i++) {
						attentionList.get(i).setPosition(i);
					}
				}
			}
		}
	};
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			haveChange = true;
			// 做判断，预防崩溃
			if (which < attentionList.size()
					&& !"true".equals(attentionList.get(which)
							.getIsDefaultAttention())) {
				// The id is read before the item leaves the list, and the task deletes it from the
				// database on its own thread.
				new DelAttentionTask().execute(attentionList.get(which)
						.getId() + "");
				attentionList.remove(which);
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Dragging starts on touch-down of the drag_handle view, and a fling removes the row.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setRemoveEnabled(true);
		controller.setSortEnabled(true);
		controller.setDragInitMode(DragSortController.ON_DOWN);
		controller.setRemoveMode(DragSortController.FLING_REMOVE);
		return controller;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is consumed and follows the same save-then-finish path as right_line.
		case KeyEvent.KEYCODE_BACK:
			saveResult();
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onResume() {
		mImageLoader.setESystime();

		super.onResume();
	}

	private void saveResult() {
		if (haveChange) {// 如果之前的列表有改变，更新本地数据库
			try {
				AttentionDao dao = new AttentionDao(
						mApplication.getDatabaseHelper());
				// 删除所有数据，重新添加
				dao.delete(dao.queryForAll());
				for (int i = 0; i < attentionList.size(); i++) {
					attentionList.get(i).setPosition(i);
					dao.createOrUpdate(attentionList.get(i));
				}
				List<GetUserAttentionResponseData> attentionList2 = dao.queryListOrderByPosition();
				for (int i = 0; i < attentionList2.size(); i++) {
					Log.e("attentionList2.get(i).setPosition(i)", attentionList2.get(i).getName() + "");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// RESULT_OK is set only when something changed; otherwise the activity just finishes
			// with no result set here.
			setResult(RESULT_OK);
		}
		finish();
	}

	class DelAttentionTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(
					EditAttentionActivity.this, 1);
			PostUserAttentionRequestData requestData = new PostUserAttentionRequestData();
			requestData.setInUrl(true);
			String str = "";
			try {
				AttentionDao dao = new AttentionDao(
						mApplication.getDatabaseHelper());
				// 删除指定ID
				dao.deleteList(Integer.valueOf(params[0]));
				List<GetUserAttentionResponseData> data = dao.queryForAll();
				// Joins the remaining ids with commas and no trailing comma. Ids 4, 7 and 9 give
				// "4,7,9", and an empty table gives "".
				for (int i = 0; i < data.size(); i++) {
					if (i != (data.size() - 1)) {
						str = str + data.get(i).getId() + ",";
					} else {
						str = str + data.get(i).getId();
					}
				}
				requestData.setAttentionIdArr(str);
				Log.e("str==", str + "");
				PostUserAttentionResponseData responseData = (PostUserAttentionResponseData) jsonAccessor
						.execute(requestData);
				// Success means only that the accessor returned a response; a SQLException or a
				// null response yields false.
				if (responseData != null) {
					return true;
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Log.e("onPostExecute", "Ok");
			} else {
				Log.e("no", "no");
			}
		}
	}

	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater lif;

		public ImageAdapter(Context c) {
			lif = LayoutInflater.from(c);
		}

		public int getCount() {
			return attentionList.size();
		}

		public Object getItem(int position) {
			return attentionList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.edit_attention_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(attentionList.get(position).getName());
			// The placeholder is set before the load starts, so a recycled row does not keep
			// showing the previous item's image while the new one loads.
			holder.icon.setTag(position);
			holder.icon.setImageResource(R.drawable.folder);

			String fileName = FileUtil
					.getFileFullNameByUrl(attentionList.get(position)
							.getImage());

			ImageLoaderHolder holder_img = new ImageLoaderHolder();
			holder_img.setPosition(position);
			holder_img.setImageUrl(attentionList.get(position).getImage());
			holder_img.setImageName(fileName);
			holder_img.setImageView(holder.icon);

			mImageLoader.loadImage(holder_img,
					new ImageLoader.OnLoadListener() {

						@Override
						public void onLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							} else {
								imageView.setImageResource(R.drawable.folder);
							}
						}

					});
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		public ImageView icon;
		public TextView name;
	}
}
