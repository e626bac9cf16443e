/*
 * Lets the user pick photos in two screens that share one activity. FileLoadTask scans DCIM into
 * mFileListAdapter for the folder list. Tapping a folder swaps in a grid of its images, where taps
 * toggle paths in mSelectList. Thumbnails are decoded off the main thread by ThumbTask and cached
 * in mThumbs. Confirming runs SaveTask, which writes a compressed copy and a thumbnail of each
 * selected image and returns the compressed paths. mSelectList survives switching between the two
 * screens, so picks from several folders add up.
 */
package com.raltetix.news.cixirb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.FileItem;
import com.raltetix.news.cixirb.common.FileListAdapter;
import com.raltetix.news.cixirb.common.FileLoadTask;
import com.raltetix.news.cixirb.common.ImageFilter;
import com.raltetix.news.cixirb.common.ImageUtil;
import com.raltetix.news.cixirb.common.Setting;
import com.raltetix.news.cixirb.view.OnSingleClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 相册选图：先列出有图片的文件夹，再在文件夹的图片里多选（连同已选的最多 9 张）。
 * 确定后把每张图压缩存到 POST_PICTURE_TEMP（文件名带 _zaimieSmall_），
 * 缩略图存为 SMALL_PICTURE_TEMP/标记后的名字，路径以 postPath 返回。
 */
public class ImageListView extends BaseFragmentActivity {

	/**
	 * The cap counts images the caller already holds as well as new picks.
	 */
	private static final int MAX_IMAGE = 9;
	private static final String SMALL_TAG = "_zaimieSmall_";

	private int mMaxSelect;
	private boolean mIsGrid = false;
	private FileListAdapter mFileListAdapter;
	private FileLoadTask mFileLoadTask;
	private ArrayList<String> mImageList = new ArrayList<String>();
	private ArrayList<String> mSelectList = new ArrayList<String>();
	// 缩略图缓存，值为 null 表示正在加载
	private HashMap<String, Bitmap> mThumbs = new HashMap<String, Bitmap>();
	private ImageAdapter mImageAdapter = new ImageAdapter();
	private TextView mTotalText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With imageTotal 3, up to 6 more images can be chosen.
		mMaxSelect = MAX_IMAGE - getIntent().getIntExtra("imageTotal", 0);
		mFileListAdapter = new FileListAdapter(this);
		showFolderList();
		mFileLoadTask = new FileLoadTask(this, mFileListAdapter);
		// The task fills the shared folder adapter and is cancelled in onDestroy.
		mFileLoadTask.execute(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath());
	}

	/**
	 * Reusing the same adapter means returning from a folder keeps the folders already loaded.
	 */
	private void showFolderList() {
		mIsGrid = false;
		setContentView(R.layout.list_view);
		((TextView) findViewById(R.id.list_text)).setText("选择相册");
		findViewById(R.id.list_left_btn).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(mFileListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImageGrid(((FileItem) parent.getItemAtPosition(position)).getPath());
			}
		});
	}

	private void showImageGrid(String folder) {
		mIsGrid = true;
		File[] files = new File(folder).listFiles(new ImageFilter());
		// Files are ordered by File's natural path comparison.
		Arrays.sort(files);
		mImageList.clear();
		for (File f : files) {
			mImageList.add(f.getPath());
		}
		setContentView(R.layout.image_gridview_layout);
		mTotalText = (TextView) findViewById(R.id.totalText);
		showTotal();
		findViewById(R.id.viewBookList).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				showFolderList();
			}
		});
		findViewById(R.id.buttonx).setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mSelectList.isEmpty()) {
					finish();
				} else {
					// The button is disabled so a second tap cannot start another SaveTask.
					v.setEnabled(false);
					new SaveTask().execute();
				}
			}
		});
		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(mImageAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mImageList.get(position);
				if (mSelectList.contains(path)) {
					mSelectList.remove(path);
				} else if (mSelectList.size() >= mMaxSelect) {
					Toast.makeText(ImageListView.this, "最多只能选择" + MAX_IMAGE + "张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					mSelectList.add(path);
				}
				mImageAdapter.notifyDataSetChanged();
				showTotal();
			}
		});
	}

	private void showTotal() {
		mTotalText.setText("已选" + mSelectList.size() + "/" + mMaxSelect + "张");
	}

	@Override
	public void onBackPressed() {
		if (mIsGrid) {
			showFolderList();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mFileLoadTask.cancel(true);
		super.onDestroy();
	}

	private class ImageAdapter extends BaseAdapter {

		public int getCount() {
			return mImageList.size();
		}

		public Object getItem(int position) {
			return mImageList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.image_item_adapter, null);
			}
			String path = mImageList.get(position);
			// The null placeholder makes containsKey true, so each path starts at most one
			// ThumbTask.
			if (!mThumbs.containsKey(path)) {
				mThumbs.put(path, null);
				new ThumbTask().execute(path);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.sItemIcon);
			Bitmap bitmap = mThumbs.get(path);
			if (bitmap != null) {
				icon.setImageBitmap(bitmap);
			} else {
				icon.setImageResource(R.drawable.empty_photo);
			}
			// The overlay marks selected images.
			convertView.findViewById(R.id.img).setVisibility(mSelectList.contains(path) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}

	private class ThumbTask extends AsyncTask<String, Void, Bitmap> {
		private String path;

		@Override
		protected Bitmap doInBackground(String... params) {
			path = params[0];
			// Decoded at about 100 pixels, then turned upright by its EXIF orientation.
			return rotate(decode(path, 100, 100), path);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result keeps the placeholder and is not requested again, because the key
			// already exists.
			mThumbs.put(path, result);
			mImageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 压缩图（长边约 960×800 内）和缩略图（约 100 像素）都按 EXIF 方向转正后存为 JPEG
	 */
	private class SaveTask extends AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> postPath = new ArrayList<String>();
			new File(Setting.POST_PICTURE_TEMP).mkdirs();
			new File(Setting.SMALL_PICTURE_TEMP).mkdirs();
			for (int i = 0; i < mSelectList.size(); i++) {
				String path = mSelectList.get(i);
				// Images that fail to decode are skipped and do not appear in the result.
				Bitmap big = rotate(decode(path, 960, 800), path);
				if (big == null) {
					continue;
				}
				String name = new File(path).getName();
				// Millisecond time plus the loop index keeps names distinct even within one
				// millisecond.
				String realName = System.currentTimeMillis() + "_" + i + ".jpg";
				// The compressed file is named base name + SMALL_TAG + realName. For example,
				// IMG_1.jpg becomes IMG_1_zaimieSmall_<realName>, while the thumbnail is saved
				// under realName alone, so the text after the tag links the two files.
				File bigFile = new File(Setting.POST_PICTURE_TEMP, name.substring(0, name.lastIndexOf('.')) + SMALL_TAG + realName);
				// Scales the long side to 100: a 960x720 image gives 100x75. Math.max keeps very
				// thin images at least 1 pixel wide.
				float scale = 100f / Math.max(big.getWidth(), big.getHeight());
				Bitmap small = Bitmap.createScaledBitmap(big, Math.max(1, (int) (big.getWidth() * scale)),
						Math.max(1, (int) (big.getHeight() * scale)), true);
				// A path is returned only if both files were written; the thumbnail is not
				// attempted when the compressed file fails.
				if (save(big, bigFile) && save(small, new File(Setting.SMALL_PICTURE_TEMP, realName))) {
					postPath.add(bigFile.getPath());
				}
			}
			return postPath;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			Intent intent = new Intent();
			// The list can be shorter than the selection when images were skipped or saves failed.
			intent.putStringArrayListExtra("postPath", result);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	// 按采样率缩小解码，长边不超过 w×h 的大致范围
	private static Bitmap decode(String path, float w, float h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The ratio of the long side to its bound is truncated. A 3264x2448 image gives 3264/960 =
		// 3 and a 2448x3264 image gives 3264/800 = 4. Images within bounds give 0, which becomes
		// 1.
		int be = (int) (opts.outWidth >= opts.outHeight ? opts.outWidth / w : opts.outHeight / h);
		opts.inSampleSize = be <= 0 ? 1 : be;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	// EXIF 方向 6、3、8 分别转 90、180、270 度
	private static Bitmap rotate(Bitmap bitmap, String path) {
		int angle = 0;
		try {
			String orientation = new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);
			// Any other value, or no tag, means no rotation.
			angle = "6".equals(orientation) ? 90 : "3".equals(orientation) ? 180 : "8".equals(orientation) ? 270 : 0;
		} catch (IOException e) {
			// If EXIF cannot be read, the angle stays 0.
			e.printStackTrace();
		}
		return ImageUtil.roundCorner(bitmap, angle);
	}

	private static boolean save(Bitmap bitmap, File file) {
		return ImageUtil.saveBitmapToFile(bitmap, file.getPath(), 0, 70);
	}
}
