/*
 * Runs the screen for composing a post: the user types text, attaches up to nine pictures from the
 * camera or a gallery picker, optionally shows a location address, and then publishes. Pictures
 * are kept in two parallel lists, with preview bitmaps in list for ImageAdapter and the files to
 * upload in picPathList, and both are always added to and removed from at the same index. On
 * publish, each path is uploaded on the thread pool, and every upload callback bumps upCount. When
 * upCount reaches the number of paths, PostThreadTask is posted to the main thread to send the
 * JSON post with the collected image URLs. Without pictures, PostThreadTask runs at once with no
 * image array.
 */
package com.raltetix.news.cixirb.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.BitmapTool;
import com.raltetix.news.cixirb.common.CreateKey;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.Setting;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.GetCityIdRequestData;
import com.raltetix.news.cixirb.data.GetCityIdResponseData;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.qiniu.utils.QiniuException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostThreadActivity extends BaseFragmentActivity {
	private LinearLayout leftLine;
	private LinearLayout rightLine;
	private GridView gridView1;
	private EditText editText1;
	/**
	 * Preview bitmaps shown in the grid, index-aligned with picPathList so that a delete at
	 * position n removes the matching path.
	 */
	private List<Bitmap> list = new ArrayList<Bitmap>();
	/**
	 * Files to upload; its size is the count that the upload callbacks wait for before the post is
	 * sent.
	 */
	private List<String> picPathList = new ArrayList<String>();
	/**
	 * Defaults only; initData overwrites both from the display metrics.
	 */
	int screenWidth = 480;
	int screenHeight = 800;
	/**
	 * External storage state captured once in initData; the add cell offers the picker only when
	 * it equals MEDIA_MOUNTED.
	 */
	private String status = "";

	private TextView inputText;
	/**
	 * Hidden tmp folder on external storage that holds the camera capture and the recompressed
	 * copies made by dealPic.
	 */
	private String mBigImageTemp = "";
	private Uri mImageCaptureUri;
	/**
	 * Every camera capture is written to the same Imagea.jpg, so each one replaces the last;
	 * dealPic copies it under a unique name before the next capture.
	 */
	private File picFile;
	private ImageAdapter adapter;

	private TextView lbs_text, refresh, hide;

	private RelativeLayout locationContent;
	private ProgressDialog progressDialog;

	/**
	 * The pool has one thread per processor times POOL_SIZE, so on a four-core device up to four
	 * uploads run at the same time.
	 */
	private int cpuNums = Runtime.getRuntime().availableProcessors();
	private int POOL_SIZE = 1;
	private final ExecutorService pool = Executors.newFixedThreadPool(cpuNums
			* POOL_SIZE);
	/**
	 * Counts finished uploads, failures included; it is reset only when posting fails, because a
	 * successful post closes the screen.
	 */
	private int upCount = 0;
	/**
	 * Created on the main thread during field setup, so the runnables that upload callbacks post
	 * to it run there and can start an AsyncTask.
	 */
	private Handler handler = new Handler();
	private final String domain = "http://upimage.example/";
	/**
	 * Filled in completion order rather than selection order, and only from successful uploads.
	 */
	private List<String> upPicUrlList = new ArrayList<String>();

	private String mAddress = "";

	/**
	 * Toggled by the hide button and sent as ShowAddress 1 or 0.
	 */
	private boolean showAddress = true;
	/**
	 * Once the refresh button sets this, every later location refresh also opens the address
	 * picker; nothing in this class sets it back to false.
	 */
	private boolean isRefreshFlg = false;

	/**
	 * Views are looked up in findviews before initView and setListener use them. getAddress runs
	 * last because its result comes back through the listener that setListener registers.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.post_thread_layout);
		initData();
		findviews();
		initView();
		setListener();

		adapter = new ImageAdapter(this);
		gridView1.setAdapter(adapter);

		getAddress();

	}

	/**
	 * Looks up the numeric id for a city name off the UI thread, using -1 for no response.
	 * onPostExecute stores only real ids, so a failed lookup leaves the previous id that httpPost
	 * sends as City.
	 */
	private class GetCityIdTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			ApiAccessor jSONAccessor = new ApiAccessor(PostThreadActivity.this);
			GetCityIdRequestData requestData = new GetCityIdRequestData();
			requestData.setCityName(params[0]);
			GetCityIdResponseData responseData = (GetCityIdResponseData) jSONAccessor
					.execute(requestData);
			if (null != responseData) {
				return responseData.getId();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != -1) {
				mApplication.mAppContent.setmLoctionCityId(result);
			}
		}
	}

	private void setListener() {
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The flag is set before getAddress so that the refresh listener knows to open the
				// address picker once the new location arrives.
				isRefreshFlg = true;
				getAddress();
			}
		});
		hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Hiding disables refresh and replaces the label with placeholder text, but
				// mAddress keeps its last value and is still sent, with ShowAddress set to 0.
				if (showAddress) {
					refresh.setClickable(false);
					refresh.setTextColor(PostThreadActivity.this.getResources()
							.getColor(R.color.font_light_grey));
					lbs_text.setText("火星");
					showAddress = false;
					hide.setText("显示");
					locationContent.setBackgroundResource(R.drawable.location_bg_h);
				} else {
					showAddress = true;
					refresh.setClickable(true);
					refresh.setTextColor(PostThreadActivity.this.getResources()
							.getColor(R.color.qiehuan_h));
					// Showing again requests the location anew so that lbs_text is refilled with a
					// real address.
					getAddress();
					hide.setText("不显示");
					locationContent.setBackgroundResource(R.drawable.location_bg);
				}
			}
		});
		setLocationRefreshListener(new LocationRefreshListener() {
			@Override
			public void onLocationRefresh(int tag, String addr) {

				// Only tag 1 updates the address; any other tag is ignored.
				if (tag == 1) {
					lbs_text.setText(addr.trim());
					mAddress = addr;
					// The city id is stored asynchronously, so a post sent before this task
					// finishes carries the previous id.
					new GetCityIdTask().execute(mApplication.mAppContent
							.getmLoctionCityName());
					if (isRefreshFlg) {
						Intent intent = new Intent(PostThreadActivity.this,
								AddressActivity.class);
						// Request code 7 brings the chosen address back in onActivityResult.
						startActivityForResult(intent, 7);
					}
				}
			}
		});

		leftLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightLine.setOnClickListener(new View.OnClickListener() {
			// 发帖
			@Override
			public void onClick(View v) {
				// Text that is only whitespace is rejected. The progress dialog stays up through
				// the uploads and is dismissed only in PostThreadTask.onPostExecute.
				if (editText1.getText().toString().trim().length() > 0) {
					progressDialog = ProgressDialog.show(
							PostThreadActivity.this, getText(R.string.app_name),
							"发布中...");
					// 有图片需要上传图片,先上传图片;没有图片,直接发帖信息.
					if (picPathList.size() > 0) {
						upImgTask();
					} else {
						new PostThreadTask(null).execute();
					}
				} else {
					Toast.makeText(PostThreadActivity.this, "请输入内容",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		editText1.setFocusable(true);
		editText1.setFocusableInTouchMode(true);
		editText1.requestFocus();
		editText1.addTextChangedListener(new TextWatcher() {

			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {


				// The counter is recomputed from the whole text after each edit, using the
				// half-width rule in calculateLength.
				inputText.setText("已经输入" + calculateLength(editText1.getText().toString()) + "字");

			}
		});

	}

	/**
	 * Seeds the address label and mAddress from the stored location so that a post sent before any
	 * refresh still has an address.
	 */
	private void initView() {
		lbs_text.setText(mApplication.mAppContent.getmLoctionAddress().trim());
		mAddress = mApplication.mAppContent.getmLoctionAddress();
	}

	/**
	 * Submits one UploadRunnable per path. Each upload finishes in its own time, so the URLs in
	 * upPicUrlList may not follow the order of the grid.
	 */
	protected void upImgTask() {
		for (int j = 0; j < picPathList.size(); j++) {
			pool.execute(new UploadRunnable(Uri.fromFile(new File(picPathList
					.get(j)))));
			Log.e("picPathList", "" + picPathList.get(j));
		}
	}

	private void findviews() {
		gridView1 = (GridView) findViewById(R.id.gridView1);
		editText1 = (EditText) findViewById(R.id.editText1);
		inputText = (TextView) findViewById(R.id.textView4);
		leftLine = (LinearLayout) findViewById(R.id.leftLine);
		rightLine = (LinearLayout) findViewById(R.id.rightLine);
		lbs_text = (TextView) findViewById(R.id.lbs_text);
		refresh = (TextView) findViewById(R.id.refresh);
		hide = (TextView) findViewById(R.id.hide);
		locationContent = (RelativeLayout) findViewById(R.id.locationContent);

	}

	/**
	 * Creates the tmp folder if it is missing and records the storage state and screen size once
	 * for this screen.
	 */
	private void initData() {

		mBigImageTemp = Environment.getExternalStorageDirectory().getPath()
				+ "/." + getPackageName() + "/tmp";

		if (!new File(mBigImageTemp).exists()) {
			new File(mBigImageTemp).mkdirs();
		}
		status = Environment.getExternalStorageState();
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Caches the picture view and the delete button of a recycled grid cell.
	 */
	class ViewHolder {
		public ImageView icon;
		public ImageView deletBtn;
	}

	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater lif;

		public ImageAdapter(Context context) {
			this.lif = LayoutInflater.from(context);
		}

		public int getCount() {
			// An extra add cell follows the pictures while there are fewer than nine: three
			// pictures give four cells with the add cell at position 3, and nine pictures give
			// nine cells and no add cell.
			return list.size() < 9 ? list.size() + 1 : list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Listeners are set again on every bind because a recycled cell can land at a different
		 * position.
		 */
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder = null;

			if (null == convertView) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.image_item,
						null);
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				holder.deletBtn = (ImageView) convertView
						.findViewById(R.id.deleteBtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (list.size() < 9) {

				// The cell just past the last picture is the add button, with its delete button
				// hidden.
				if (position == list.size()) {
					holder.icon.setBackgroundResource(R.drawable.post_add_bg);
					holder.deletBtn.setVisibility(View.GONE);
					holder.icon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (status.equals(Environment.MEDIA_MOUNTED)) {
								showUpImg();
							} else {
								Toast.makeText(PostThreadActivity.this,
										"请插入SD卡", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					Bitmap bitmap = list.get(position);
					holder.icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
					holder.deletBtn.setVisibility(View.VISIBLE);

					holder.deletBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The size check skips a stale position after the lists have shrunk,
							// and removing from both lists at the same index keeps them aligned.
							if (picPathList.size() > position) {
								picPathList.remove(position);
								list.remove(position);
								adapter.notifyDataSetChanged();
								int size = picPathList.size();
							}
						}
					});
					holder.icon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				}
			} else if (list.size() == 9) {
				// With nine pictures, every position is a picture cell, so list.get(position)
				// stays in range.
				Bitmap bitmap = list.get(position);
				holder.icon.setBackgroundDrawable(new BitmapDrawable(bitmap));

				holder.deletBtn.setVisibility(View.VISIBLE);
				holder.deletBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (picPathList.size() > position) {
							picPathList.remove(position);
							list.remove(position);
							adapter.notifyDataSetChanged();
							int size = picPathList.size();
						}
					}
				});
				holder.icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

			}
			return convertView;
		}
	}

	/**
	 * Shows a bottom sheet with camera, gallery and cancel buttons; the camera result comes back
	 * with request code 321 and the gallery result with code 2.
	 */
	protected void showUpImg() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		View contentView = this.getLayoutInflater().inflate(
				R.layout.dialog_upimage, null);
		TextView upimg_title = (TextView) contentView
				.findViewById(R.id.upimg_title);
		upimg_title.setText("照片选择");
		dialog.setContentView(contentView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.findViewById(R.id.button1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						picFile = new File(mBigImageTemp, "Imagea.jpg");
						mImageCaptureUri = Uri.fromFile(picFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								mImageCaptureUri);
						startActivityForResult(intent, 321);
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.button2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent();
						// 传递相册选中的图片数量
						intent.putExtra("imageTotal", picPathList.size());
						intent.putExtra("flag", 1);
						intent.setClass(PostThreadActivity.this,
								ImageListView.class);
						startActivityForResult(intent, 2);
					}
				});
		dialog.findViewById(R.id.button3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * A cancelled result returns early for every request code, so none of the branches below runs
	 * on cancel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent backdata) {
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (requestCode == 321 && resultCode == RESULT_OK && picFile != null) {// 拍照
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(picFile.getPath());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (null != exif) {
				String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
				// The EXIF orientation values 6, 8 and 3 become rotations of 90, 270 and 180
				// degrees; any other value, or EXIF that cannot be read, gives 0.
				if ("6".equalsIgnoreCase(exifOrientation)) {
					dealPic(picFile.getPath(), "90");
				} else if ("8".equalsIgnoreCase(exifOrientation)) {
					dealPic(picFile.getPath(), "270");
				} else if ("3".equalsIgnoreCase(exifOrientation)) {
					dealPic(picFile.getPath(), "180");
				} else {
					dealPic(picFile.getPath(), "0");
				}
			} else {
				dealPic(picFile.getPath(), "0");
			}

		} else if (requestCode == 2) {// 相册

			// Each returned path names a picture whose file name holds a _zaimieSmall_ marker, and
			// the part after the marker names a cached thumbnail, so /d/x_zaimieSmall_y.jpg looks
			// for y.jpg in Setting.SMALL_PICTURE_TEMP.
			if (null != backdata) {
				if (null != backdata.getStringArrayListExtra("postPath")) {
					if (backdata.getStringArrayListExtra("postPath").size() > 0) {

						List<String> pathList = backdata
								.getStringArrayListExtra("postPath");
						// 遍历
						for (int i = 0; i < pathList.size(); i++) {
							String path = pathList.get(i);
							String[] pathArry = path.split("/");
							int number = pathArry.length - 1;
							String imageName = pathArry[number];
							int index = imageName.indexOf("_zaimieSmall_");
							String beforeStr = imageName.substring(0, index);
							String tag = "_zaimieSmall_";
							int tagLength = tag.length();
							String imageRealName = imageName.substring(index
									+ tagLength, imageName.length());
							File smallTemFile = new File(
									Setting.SMALL_PICTURE_TEMP + "/"
											+ imageRealName);
							// The cached thumbnail is used as the preview when it exists;
							// otherwise BitmapTool builds one from the full path. Either way the
							// full path is queued for upload unchanged, with no recompression.
							if (smallTemFile.exists()) {
								list.add(BitmapFactory.decodeFile(smallTemFile
										.getPath()));
								picPathList.add(pathList.get(i));
							} else {
								Bitmap bm = BitmapTool.relizeBitmap(pathList
										.get(i));
								list.add(bm);
								picPathList.add(pathList.get(i));
							}
							adapter.notifyDataSetChanged();
							// 焦点返回
							editText1.requestFocus();
						}
					}
				}
			}
		} else if (requestCode == 7 && resultCode == RESULT_OK) {
			// Request 7 returns the address chosen in AddressActivity; it replaces both the label
			// and the value sent with the post.
			String address = backdata.getStringExtra("address");
			lbs_text.setText(address.trim());
			mAddress = address;

		}
	}

	/**
	 * Handles a camera capture. The preview is decoded at about 100 pixels and rotated for the
	 * grid, while the upload copy is produced by copy2File from the original file under a name
	 * made of the time and 20 random characters. An empty or null orientation means 0 degrees.
	 */
	private void dealPic(String filePath, String orientation) {

		int zes = 0;
		if (null != orientation && !"".equals(orientation)) {
			zes = Integer.parseInt(orientation);
		}
		Bitmap src = getimage(filePath, false);
		// An undecodable file adds nothing to either list, which keeps them aligned.
		if (src == null) {
			return;
		}
		Bitmap bim = rotate(src, zes);
		list.add(bim);
		String key = String.valueOf(System.currentTimeMillis())
				+ FileUtil.getRandomString(20);
		File mTempFile = new File(mBigImageTemp, key);
		copy2File(new File(filePath), mTempFile);
		picPathList.add(mTempFile.getPath());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Both branches build a rotated copy through a matrix with filtering on. At 90 or 270 degrees
	 * the sides swap, so a 100x75 bitmap becomes 75x100.
	 */
	private Bitmap rotate(Bitmap bm, final int orientationDegree) {
		int height = bm.getHeight();
		int width = bm.getWidth();

		Bitmap post_image;
		if (orientationDegree == 90) {
			Matrix m = new Matrix();
			m.setRotate(orientationDegree);
			post_image = Bitmap.createBitmap(bm, 0, 0, width, height, m, true);
			height = post_image.getHeight();
			width = post_image.getWidth();

		} else {
			Matrix m = new Matrix();
			m.setRotate(orientationDegree);
			post_image = Bitmap.createBitmap(bm, 0, 0, width, height, m, true);
		}
		return post_image;
	}

	/**
	 * Writes a downscaled JPEG rather than a byte-for-byte copy. It returns true once the stream
	 * is flushed, even when imageZoom yields no bytes and the file is left empty.
	 */
	public boolean copy2File(File srcFile, File destFile) {
		boolean result = false;

		if (srcFile.exists()) {

			BufferedInputStream inStream = null;
			BufferedOutputStream outStream = null;

			try {
				// Parent folders and the file itself are created first so that the output stream
				// can open on a new path.
				destFile.getParentFile().mkdirs();
				destFile.createNewFile();

				/* 构建文件输出流 */
				outStream = new BufferedOutputStream(new FileOutputStream(
						destFile));
				byte[] bytes = imageZoom(srcFile);
				if (bytes != null) {
					outStream.write(bytes);
				}
				outStream.flush();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Decodes with the larger targets, compresses to JPEG at quality 70 and recycles the bitmap;
	 * if decoding fails, it returns an empty array.
	 */
	private byte[] imageZoom(File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap bitmap = getimage(file.getPath(), true);
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			bitmap.recycle();
		}
		return baos.toByteArray();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The first decode reads only the size. The sample size is then the integer ratio of the
	 * longer side to its target, so 4000x3000 with isBig gives 4000/960 = 4, about 1000x750, and
	 * as a preview gives 40, about 100x75.
	 */
	private Bitmap getimage(String srcPath, boolean isBig) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 1开始获取Bitmap,计算出来的宽高是原始大小。
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// 取消BitmapFactory.Options.inJustDecodeBounds ，重新获取.
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = isBig ? 800f : 100f;// 目标高度
		float ww = isBig ? 960f : 100f;// 目标宽度
		int be = 1;
		// Landscape and square images are scaled by width and portrait ones by height, so
		// 3000x4000 with isBig gives 4000/800 = 5, or 600x800.
		if (w >= h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// An unreadable file reports -1 for both sides, so be stays 1 and the second decode
		// returns null.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;

		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts = null;
		return bitmap;
	}

	// 计算输入字数,ASCII字符按半个字计算
	private long calculateLength(CharSequence c) {
		// As an example, ab plus one CJK character counts 0.5 + 0.5 + 1 = 2, and abc counts 1.5,
		// which rounds to 2; the characters 0 and 127 count as whole ones.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}


	/**
	 * Uploads one file under a key made of the time and 20 random characters, using a token from
	 * CreateKey that expires one hour from now in epoch seconds.
	 */
	private void doUpload(Uri uri) {
		final String key = String.valueOf(System.currentTimeMillis())
				+ FileUtil.getRandomString(20);
		Log.e("key==", "" + key);
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		extra.params.put("x:a", "");
		Log.e("uri==", "" + uri);

		String upKey = CreateKey.createUpKey("YOUR_BUCKET",
				System.currentTimeMillis() / 1000 + 3600);
		IO.putFile(PostThreadActivity.this, upKey, key, uri, extra,
				new JSONObjectRet() {
					@Override
					public void onProcess(long current, long total) {

					}

					@Override
					public void onSuccess(JSONObject resp) {
						Log.e("JSONObject", "onSuccess====" + resp);
						// Both callbacks count toward upCount, so the post goes out once every
						// upload has answered, carrying only the URLs of those that succeeded.
						upCount++;
						// The stored key is taken from the response and falls back to an empty
						// string if the response has none.
						String key = resp.optString("key", "");
						upPicUrlList.add(domain + key);
						if (upCount == picPathList.size()) {
							// The post is handed to the main-thread handler because this callback
							// may run on an upload thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									new PostThreadTask(upPicUrlList
											.toArray(new String[upPicUrlList
													.size()])).execute();
								}
							});
						}

					}

					@Override
					public void onFailure(QiniuException ex) {
						Log.e("ex", "" + ex.getMessage());
						// A failed upload adds no URL, so if all uploads fail the post is sent
						// with an empty image array and has no Image field.
						upCount++;
						if (upCount == picPathList.size()) {
							Toast.makeText(PostThreadActivity.this, "上传完成",
									Toast.LENGTH_SHORT).show();
							handler.post(new Runnable() {
								@Override
								public void run() {
									new PostThreadTask(upPicUrlList
											.toArray(new String[upPicUrlList
													.size()])).execute();
								}
							});
						}

					}
				});

	}

	/**
	 * Carries one file Uri onto a pool thread and uploads it there.
	 */
	class UploadRunnable implements Runnable {
		private Uri myUri;

		public UploadRunnable(Uri uri) {
			this.myUri = uri;
		}

		@Override
		public void run() {
			doUpload(myUri);
		}
	}

	/**
	 * The result codes are 0 for success, 1 for any failure and 2 for rejected authorization;
	 * httpPost reports the last case through an exception whose message is 401.
	 */
	class PostThreadTask extends AsyncTask<String, Void, Integer> {
		private String[] picArray;

		public PostThreadTask(String[] picArray) {
			super();
			this.picArray = picArray;
		}

		@Override
		protected Integer doInBackground(String... params) {
			boolean res = false;
			try {
				res = httpPost(picArray);
				return res ? 0 : 1;
			} catch (Exception e) {
				// Only the 401 message maps to code 2; every other exception, including network
				// and JSON parse errors, becomes 1.
				if ("401".equals(e.getMessage())) {// 授权失败
					return 2;
				} else {
					e.printStackTrace();
					return 1;
				}
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// On success the caller gets RESULT_OK and the screen closes, so the counters need no
			// reset.
			if (result == 0) {
				progressDialog.dismiss();
				Toast.makeText(PostThreadActivity.this, "发帖成功,积分已奖励！",
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else if (result == 2) {
				// The counters are cleared so that the next publish, which uploads every picture
				// again, counts from zero and does not resend old URLs.
				upCount = 0;// 重置
				upPicUrlList.clear();
				progressDialog.dismiss();
				Toast.makeText(
						getApplicationContext(),
						"帐号登录授权错误或是在其它机器上已登录，"
						+ "请到'我的'->'设置'界面先退出再重新登录本机！",
						Toast.LENGTH_SHORT).show();
			} else {
				upCount = 0;// 重置
				upPicUrlList.clear();
				progressDialog.dismiss();
				Toast.makeText(PostThreadActivity.this, "发帖失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds the post as JSON and sends it with the login session in X-Token. It returns true only
	 * when the response holds ReturnCode 1 and throws on a 401 status.
	 */
	public boolean httpPost(String[] img) throws Exception {
		JSONObject ClientKey = new JSONObject();
		ClientKey.put("City", mApplication.mAppContent.getmLoctionCityId());// 城市的id
		ClientKey.put("GPS_X", mApplication.mAppContent.getmLoctionLon());// gps经度
		ClientKey.put("GPS_Y", mApplication.mAppContent.getmLoctionLat());// gps纬度
		ClientKey.put("ClientInfoId", 15403);
		ClientKey.put("UserInfoId",
				mApplication.mAppContent.getId());// 用户ID
		// Spaces are stripped from the address; the hidden-address case still sends the last known
		// address.
		ClientKey.put("Address", mAddress.replaceAll(" ", ""));//地址
		ClientKey.put("Content", editText1.getText());//输入框内容
		//地址显示状态
		if(showAddress){
			ClientKey.put("ShowAddress", 1);
		}else{
			ClientKey.put("ShowAddress", 0);
		}
		// PostType = 1
		ClientKey.put("PostType", 1);
		// The Image field is added only when there are URLs, so both the no-picture post and the
		// all-failed case omit it.
		if (null != img && img.length > 0) {

			JSONArray jsonStrs = new JSONArray();

			for (int i = 0; i < img.length; i++) {
				jsonStrs.put(img[i]);
			}
			ClientKey.put("Image", jsonStrs);
		}
		String contents = String.valueOf(ClientKey);
		Log.e("contents==", "" + contents);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("https://api.example//api/Posts/PublishPosts");
		httppost.addHeader("User-Agent", "CS_Android_Client/2.0 (Android 2.1; ja)");
		httppost.addHeader("Accept-Encoding", "gzip");
		httppost.addHeader("X-Token", mApplication.mAppContent.getLoginSession());
		httppost.addHeader("Content-Type", "application/json");
		httppost.addHeader("Accept", "application/json");
		httppost.addHeader("charset", "UTF-8");
		StringEntity sn = new StringEntity(contents, "UTF-8");
		httppost.setEntity(sn);
		HttpResponse response = null;
		response = httpclient.execute(httppost);
		// A 401 status is raised as a JSONException with message 401, which PostThreadTask maps to
		// result 2.
		if (response.getStatusLine().getStatusCode() == 401) {
			throw new JSONException("401");
		}
		HttpEntity entity = response.getEntity();
		// 读取完整的响应内容; the request accepts gzip, so a compressed answer is inflated first
		if (entity.getContentEncoding() != null && entity.getContentEncoding().getValue().contains("gzip")) {
			entity = new GzipDecompressingEntity(entity);
		}
		byte[] buf = EntityUtils.toByteArray(entity);
		Log.e("instream", "" + new String(buf));
		// The body is decoded with the platform default charset. A body that is not JSON throws
		// and becomes result 1, and a missing ReturnCode counts as failure.
		JSONObject obj = new JSONObject(new String(buf));
		boolean success = false;
		if (obj.has("ReturnCode")) {
			success = obj.getInt("ReturnCode") == 1 ? true : false;
		}
		return success;
	}
}
