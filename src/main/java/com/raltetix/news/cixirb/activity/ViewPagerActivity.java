/*
 * Shows a swipeable full-screen pager over the image URLs in the "picUrl" extra, starting at the
 * "position" extra, with an "n/total" counter. initPosition holds the current page: the page
 * listener updates it, and both the save button and the original-image button act on it. Saving
 * copies the image from Setting.PICTURE_PATH into Setting.PICTURE_SAVE and adds it to the
 * MediaStore. The original-image button strips the query from the current URL and calls
 * notifyDataSetChanged. Since getItemPosition returns POSITION_NONE, the pages are then built
 * again, and a URL without "?" is loaded under a separate cache name.
 */
package com.raltetix.news.cixirb.activity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.BitmapTool;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends BaseFragmentActivity {

	private ViewPagerAdapter adapter;
	private ViewPager mViewPager;
	private TextView guideText;
	private LinearLayout leftLine;
	/**
	 * Created when the field is initialised, with the activity as context; all pages share it.
	 */
	private ImageLoader mImageLoader = new ImageLoader(ViewPagerActivity.this);
	private static final String IMAGE_MIME_TYPE = "image/jpeg";
	private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private List<String> picUrlList = new ArrayList<String>();
	private TextView dowloadIcon;
	/**
	 * Starts as the "position" extra and is moved by onPageSelected. The save and original-image
	 * buttons always use the page index held here.
	 */
	private int initPosition = 0;
	private ImageView look_original_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_viewpager_layout);
		picUrlList = getIntent().getStringArrayListExtra("picUrl");
		initPosition = getIntent().getIntExtra("position", 0);

		guideText = (TextView) findViewById(R.id.textView3);
		// The counter is one-based, so the extra position 0 in a list of 5 shows "1/5".
		guideText.setText(initPosition + 1 + "/" + picUrlList.size());
		look_original_img = (ImageView)findViewById(R.id.look_original_img);
		leftLine = (LinearLayout) findViewById(R.id.leftLine);
		leftLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dowloadIcon = (TextView) findViewById(R.id.textView1);
		dowloadIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks in Setting.PICTURE_PATH for a file named from the current URL. If it is
				// not there yet, the only result is the still-downloading toast.
				File myFile = new File(Setting.PICTURE_PATH, FileUtil.getFileFullNameByUrl(picUrlList
						.get(initPosition)));

				if (BitmapTool.doesExisted(myFile)) {
					File myDestFile = new File(Setting.PICTURE_SAVE, FileUtil.getFileFullNameByUrl(FileUtil
							.getFileFullNameByUrl(picUrlList.get(initPosition))));

					// An image already in the save folder is neither copied nor registered again;
					// the same saved toast is shown.
					if (BitmapTool.doesExisted(myDestFile)) {
						Toast.makeText(ViewPagerActivity.this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
					} else {
						FileUtil.copyFile(myFile, myDestFile);
						insertToAlbum(myDestFile);
						Toast.makeText(ViewPagerActivity.this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ViewPagerActivity.this, "图片正在下载中", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				initPosition = position;
				guideText.setText(position + 1 + "/" + picUrlList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		look_original_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a URL containing "?" is changed: everything from the last "?" is removed,
				// so "p.jpg?w=200" becomes "p.jpg". A second tap finds no "?" and only refreshes
				// the pages.
				if (picUrlList.get(initPosition).contains("?")) {
					picUrlList.set(initPosition, picUrlList.get(initPosition).substring(0, picUrlList.get(initPosition).lastIndexOf("?")));
					String fileName = FileUtil.getFileFullNameByUrl(picUrlList.get(initPosition));
					if (!fileName.contains(".")) {
						fileName.replace(fileName, fileName.concat("_original"));
				    }
				}
				// Together with POSITION_NONE in getItemPosition, this destroys and rebuilds the
				// pages, so the edited URL is loaded again.
				adapter.notifyDataSetChanged();
				
			}
		});
		getDatas();
	}

	/**
	 * 获取数据
	 */
	private void getDatas() {
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		// Comes after setAdapter so that the page at initPosition already exists when it is
		// selected.
		mViewPager.setCurrentItem(initPosition);
	}

	protected void insertToAlbum(File file) {
		// Adds the saved file's path to the external images store as a JPEG, with the current time
		// in milliseconds as its title and the file's length as its size.
		ContentValues values = new ContentValues(7);
		values.put(MediaStore.MediaColumns.TITLE, System.currentTimeMillis());
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "");
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, "");
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, IMAGE_MIME_TYPE);
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
		values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
		values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
		getContentResolver().insert(STORAGE_URI, values);
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return picUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page's own root view, so each page is matched by
			// comparing the view with itself.
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View imageLayout = getLayoutInflater().inflate(R.layout.viewpager_item, null);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageView1);
			imageView.setTag(position);
			imageView.setImageResource(R.drawable.folder);
			
			String fullName = FileUtil.getFileFullNameByUrl(picUrlList.get(position));
			// A URL with "?" is centred and cached under its derived name. A URL without one is
			// cropped to fill, and "ori_img" plus the page index is added to its cache name, so
			// page 2 stores under the derived name followed by "ori_img2".
			if (picUrlList.get(position).contains("?")) {
				imageView.setScaleType(ImageView.ScaleType.CENTER);
			}
			else {
				fullName = fullName + "ori_img" + position;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		    }
			
			
			ImageLoaderHolder holder_img = new ImageLoaderHolder();
			holder_img.setPosition(position);
			holder_img.setImageUrl(picUrlList.get(position));
			holder_img.setImageName(fullName);
			holder_img.setImageView(imageView);
			
			mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {

				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(R.drawable.folder);
					}
				}
			});

			// 给ViewPager添加内容
			((ViewPager) container).addView(imageLayout, 0);

			return imageLayout;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page counts as stale after notifyDataSetChanged, so the ViewPager calls
			// instantiateItem again for each page it shows.
			return POSITION_NONE;
		}

	}

	@Override
	protected void onResume() {
		mImageLoader.setESystime();
		super.onResume();
	}

}
