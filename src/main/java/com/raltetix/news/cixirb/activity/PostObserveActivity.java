/*
 * Composes and publishes a post: the user types text, picks a topic from a list loaded at
 * start-up, attaches up to nine pictures from the camera or a picker, and chooses whether to show
 * the location. On publish, if pictures are attached, each file is uploaded on a thread pool. The
 * upload callbacks count finished uploads in upCount, and once that count equals
 * picPathList.size() a PostThreadTask sends the JSON post; with no pictures the post is sent at
 * once with no image list. The lists list (thumbnails) and picPathList (files to upload) are kept
 * index-aligned, because the grid and its delete buttons index both by the same position. A
 * successful post records the topic for the user and finishes with RESULT_OK; a failed one resets
 * the upload state so publishing can be tried again.
 */
package com.raltetix.news.cixirb.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.raltetix.news.cixirb.data.TopicListRequestData;
import com.raltetix.news.cixirb.data.TopicListResponseData;
import com.raltetix.news.cixirb.data.TopicListResponseData.Data;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostObserveActivity extends BaseFragmentActivity {
	private LinearLayout leftLine;

	private TextView lbs_text;
	// 屏幕宽高
	int screenWidth = 480;
	int screenHeight = 800;
	/**
	 * External storage state read once in initData; the add-picture tile compares it with
	 * MEDIA_MOUNTED before offering the chooser.
	 */
	private String status = "";
	// 手机
	private static final int IMAGE_UPLOAD_FROM_CAMERA = 321;
	/**
	 * Camera output always goes to the same file name, so each capture overwrites the previous
	 * one; dealPic copies a compressed version to a uniquely named file before the next capture.
	 */
	private File picFile;
	private Uri mImageCaptureUri;
	// 全局缓存目录
	private String mBigImageTemp = "";
	private GridView gridView1;
	private ImageAdapter adapter;
	private ProgressDialog progressDialog;
	private LinearLayout rightLine;

	/**
	 * Decoded thumbnails shown in the grid, in the same order as picPathList.
	 */
	private List<Bitmap> list = new ArrayList<Bitmap>();
	/**
	 * Paths of the files that will be uploaded, one per thumbnail at the same index.
	 */
	private List<String> picPathList = new ArrayList<String>();

	private int cpuNums = Runtime.getRuntime().availableProcessors();
	// 根据CPU数目初始化线程池
	private int POOL_SIZE = 1; // 单个CPU线程池大小
	/**
	 * One thread per available processor times POOL_SIZE, so a 4-core device runs up to 4 uploads
	 * at once.
	 */
	private final java.util.concurrent.ExecutorService pool = Executors
			.newFixedThreadPool(cpuNums * POOL_SIZE);
	/**
	 * Counts finished uploads, successful or failed; it is compared with picPathList.size() to
	 * decide when to send the post, and it is reset after a failed post.
	 */
	private int upCount = 0;
	/**
	 * Created during field initialisation on the main thread, so runnables posted to it from
	 * upload callbacks run on the main thread, where PostThreadTask is started.
	 */
	private Handler handler = new Handler();

	private EditText editText1;
	private TextView inputText;

	// 七牛上传图片所需要的域名
	private final String domain = "http://upimage.newsapp.example/";
	/**
	 * Collects uploaded image URLs in the order the uploads complete, which need not match the
	 * order of picPathList.
	 */
	private List<String> upPicUrlList = new ArrayList<String>();
	private ProgressBar progressBar1;
	private TextView chooseDepart;
	private TextView refresh;
	private TextView hide;
	private RelativeLayout locationContent;
	private RelativeLayout departmentLayout;
	private List<Data> departmentList = new ArrayList<TopicListResponseData.Data>();
	private DepartmentListAdapter departmentAdapter;
	private ListView listview;
	/**
	 * Index of the highlighted row in the topic list; -1 means no row matches the chosen topic.
	 */
	private int selecPos = 0;
	/**
	 * Topic id sent as DepartmentId; while it is -1 the publish button only shows a toast.
	 */
	private int departmentId = -1;
	private TextView arrow;
	/**
	 * Describes the topic passed in by the intent or chosen from the full topic list;
	 * PostThreadTask compares its id with departmentId to decide which topic to record.
	 */
	private Data mData = new TopicListResponseData().new Data();
	private String mAddress = "";
	/**
	 * Sent as ShowAddress 1 or 0; toggled by the hide button.
	 */
	private boolean showAddress = true;
	/**
	 * Set by the refresh button; while it is true each location update with tag 1 also opens
	 * AddressActivity. Nothing in this class sets it back to false.
	 */
	private boolean isRefreshFlg = false;
	private int mTopicId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// findviews must run before initData and initView because both write to views, and
		// setListener must register the location listener before getAddress asks for a location.
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.post_observe_layout);
		findviews();
		initData();
		initView();
		setListener();
		adapter = new ImageAdapter(this);
		gridView1.setAdapter(adapter);

		new DepartmentThreadTask(listview).execute();
		getAddress();
	}

	@SuppressLint("NewApi")
	private void setListener() {
		// Toggles the topic list and flips the arrow icon to match its state.
		departmentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listview.getVisibility() == View.VISIBLE) {
					listview.setVisibility(View.GONE);
					arrow.setBackgroundResource(R.drawable.black_arrow_d);
				} else {
					listview.setVisibility(View.VISIBLE);
					arrow.setBackgroundResource(R.drawable.black_arrow);
				}
			}
		});
		refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isRefreshFlg = true;
				getAddress();
			}
		});

		hide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding disables refresh and shows placeholder text instead of the address;
				// showing again re-enables refresh and asks for a fresh location.
				if (showAddress) {
					refresh.setClickable(false);
					refresh.setTextColor(getResources().getColor(R.color.font_light_grey));
					lbs_text.setText("火星");
					showAddress = false;
					hide.setText("显示");
					locationContent.setBackgroundResource(R.drawable.location_bg_h);
				} else {
					showAddress = true;
					refresh.setClickable(true);
					refresh.setTextColor(getResources().getColor(R.color.qiehuan_h));
					getAddress();
					hide.setText("不显示");
					locationContent.setBackgroundResource(R.drawable.location_bg);
				}
			}
		});

		// Only tag 1 is handled: the label and mAddress take the new address, and the city name
		// held in app content is resolved to a city id for the post.
		setLocationRefreshListener(new LocationRefreshListener() {
			@Override
			public void onLocationRefresh(int tag, String addr) {
				if (tag == 1) {
					lbs_text.setText(addr.trim());
					mAddress = addr;
					new GetCityIdTask()
							.execute(mApplication.mAppContent
									.getmLoctionCityName());
					if (isRefreshFlg) {
						Intent it = new Intent(PostObserveActivity.this,
								AddressActivity.class);
						PostObserveActivity.this.startActivityForResult(it, 7);
					}
				}
			}
		});

		leftLine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightLine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Publishing needs a topic and non-blank text; the progress dialog shown here is
				// dismissed in PostThreadTask.onPostExecute on both success and failure.
				if (departmentId != -1) {
					if (editText1.getText().toString().trim().length() > 0) {
						progressDialog = ProgressDialog.show(
								PostObserveActivity.this,
								getText(R.string.app_name), "发布中...");
						// With pictures, the post is sent only after every upload has reported
						// back; without pictures it is sent now with a null image array, so no
						// Image field is added.
						if (picPathList.size() > 0) {
							upImgTask();
						} else {
							new PostThreadTask(null).execute();
						}
					} else {
						Toast.makeText(PostObserveActivity.this, "请输入内容",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PostObserveActivity.this, "请先获取话题",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		editText1.setOnFocusChangeListener(new OnFocusChangeListener() {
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count shown is calculateLength's weighted length, not the raw character
				// count.
				inputText.setText("已经输入"
						+ calculateLength(editText1.getText().toString()) + "字");
			}
		});

	}

	private void initView() {
		// The label shows the trimmed address, but mAddress keeps the untrimmed value; httpPost
		// later removes every space before sending it.
		lbs_text.setText(mApplication.mAppContent.getmLoctionAddress().trim());
		mAddress = mApplication.mAppContent.getmLoctionAddress();
	}

	protected void upImgTask() {
		// Each path is submitted as a file Uri; uploads run in parallel and may finish in any
		// order.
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
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		chooseDepart = (TextView) findViewById(R.id.chooseDepart);
		refresh = (TextView) findViewById(R.id.refresh);
		hide = (TextView) findViewById(R.id.hide);
		locationContent = (RelativeLayout) findViewById(R.id.locationContent);
		departmentLayout = (RelativeLayout) findViewById(R.id.departmentLayout);
		listview = (ListView) findViewById(R.id.listView1);
		arrow = (TextView) findViewById(R.id.arrow);
	}

	private void initData() {
		// Temporary pictures go into a dot-prefixed folder named after the package on external
		// storage; the folder is created if it is missing.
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

		// departmentId starts as the passed topic id; when it is -1 or 0, DepartmentThreadTask
		// later replaces it with a topic from the loaded list.
		mTopicId = getIntent().getIntExtra("topicId", -1);// 无话题时保持 -1
		departmentId = mTopicId;
		String subjectname = getIntent().getStringExtra("SubjectName");
		String Image = getIntent().getStringExtra("Image");
		String Description = getIntent().getStringExtra("Description");
		mData.setId(departmentId);
		mData.setSubjectName(subjectname);
		mData.setImage(Image);
		mData.setDescription(Description);
		chooseDepart.setText("#" + subjectname + "#");

	}

	class ViewHolder {
		public ImageView icon; // 声明icon控件
		public ImageView deletBtn; // 声明delete控件
	}

	/**
	 * Grid of attached thumbnails, followed by an add tile while fewer than nine pictures are
	 * attached.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater lif;

		public ImageAdapter(Context c) {
			lif = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			// 设置绘制数量
			int i = 0;
			// Example: 3 thumbnails give 4 cells, the last being the add tile; 9 thumbnails give
			// exactly 9 cells and no add tile.
			if (list.size() < 9) {
				i = list.size() + 1;
			} else {
				i = list.size();
			}
			return i;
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
			ViewHolder holder;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.image_item, null);
				// 根据自定义的Item布局加载布局
				holder.icon = (ImageView) convertView
						.findViewById(R.id.image);
				holder.deletBtn = (ImageView) convertView
						.findViewById(R.id.deleteBtn);
				convertView.setTag(holder);// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (list.size() < 9) {
				// The cell just past the last thumbnail is the add tile; it has no delete button.
				if (position == list.size()) {
					holder.icon
							.setBackgroundResource(R.drawable.post_add_bg);
					holder.deletBtn.setVisibility(View.GONE);
					holder.icon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (status.equals(Environment.MEDIA_MOUNTED)) {
								showUpImg();
							} else {
								Toast.makeText(PostObserveActivity.this,
										"请插入SD卡", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					final Bitmap bitmap = list.get(position);
					holder.icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
					holder.deletBtn.setVisibility(View.VISIBLE);
					holder.deletBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removing the same index from both lists keeps thumbnails and upload
							// paths aligned; the grid is then redrawn with the shorter lists.
							if (picPathList.size() > position) {
								picPathList.remove(position);
								list.remove(position);
								notifyDataSetChanged();
								picPathList.size();
							}
						}
					});
					holder.icon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}

			} else if (list.size() == 9) {
				// With nine pictures every cell is a thumbnail, so no add tile is drawn.
				final Bitmap bitmap = list.get(position);
				holder.icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
				holder.deletBtn.setVisibility(View.VISIBLE);
				holder.deletBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (picPathList.size() > position) {
							picPathList.remove(position);
							list.remove(position);
							notifyDataSetChanged();
							picPathList.size();
						}
					}
				});
				holder.icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			return convertView;
		}
	}

	protected void showUpImg() {
		// Bottom-aligned full-width dialog with three buttons: take a photo, pick from the picture
		// list, or cancel.
		final Dialog dialog = new Dialog(PostObserveActivity.this,
				R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = getLayoutInflater().inflate(R.layout.dialog_upimage, null);
		TextView tv = (TextView) view.findViewById(R.id.upimg_title);
		tv.setText("照片选择");

		dialog.setContentView(view);

		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); // 设置宽高
		window.setGravity(Gravity.BOTTOM);

		dialog.findViewById(R.id.button1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes straight to picFile through EXTRA_OUTPUT, so
						// onActivityResult reads the picture from picFile rather than from the
						// returned intent.
						picFile = new File(mBigImageTemp, "Imagea.jpg");
						mImageCaptureUri = Uri.fromFile(picFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								mImageCaptureUri);
						startActivityForResult(intent, IMAGE_UPLOAD_FROM_CAMERA);
						dialog.dismiss();
					}

				});
		dialog.findViewById(R.id.button2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent();
						// The picker receives the number of pictures already attached as
						// imageTotal, together with flag 1.
						intent.putExtra("imageTotal", picPathList.size());
						intent.putExtra("flag", 1);
						intent.setClass(PostObserveActivity.this,
								ImageListView.class);
						startActivityForResult(intent, 2);
					}
				});
		dialog.findViewById(R.id.button3).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}

				});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent backdata) {
		// 判断是否为0，0表示没有文件返回
		if (resultCode != 0) {
			if (requestCode == IMAGE_UPLOAD_FROM_CAMERA
					&& resultCode == Activity.RESULT_OK && picFile != null) {
				ExifInterface exif = null;
				try {
					exif = new ExifInterface(picFile.getPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (exif != null) {
					// Standard EXIF orientation values map to clockwise rotations: 6 to 90, 8 to
					// 270 and 3 to 180 degrees; any other value, and an unreadable EXIF block,
					// uses 0.
					if ("6".equalsIgnoreCase(exif
							.getAttribute(ExifInterface.TAG_ORIENTATION))) {
						dealPic(picFile.getPath(), "90");
					} else if ("8".equalsIgnoreCase(exif
							.getAttribute(ExifInterface.TAG_ORIENTATION))) {
						dealPic(picFile.getPath(), "270");
					} else if ("3".equalsIgnoreCase(exif
							.getAttribute(ExifInterface.TAG_ORIENTATION))) {
						dealPic(picFile.getPath(), "180");
					} else {
						dealPic(picFile.getPath(), "0");
					}
				} else {
					dealPic(picFile.getPath(), "0");
				}
			} else if (requestCode == 2) {
				if (backdata != null
						&& backdata.getStringArrayListExtra("postPath") != null) {
					if (backdata.getStringArrayListExtra("postPath").size() > 0) {
						List<String> pathList = backdata
								.getStringArrayListExtra("postPath");
						for (int i = 0; i < pathList.size(); i++) {
							// 如果上传的是缩略图则不用在压缩
							String path = pathList.get(i);
							// The file name is the last path segment, and the real name is
							// whatever follows the marker. Example: for x_zaimieSmall_p.jpg the
							// marker starts at index 1 and is 13 characters long, so substring(14)
							// gives p.jpg.
							String[] pathArry = path.split("/");
							int number = pathArry.length - 1;
							String imageName = pathArry[number];
							int index = imageName.indexOf("_zaimieSmall_");
							imageName.substring(0, index);

							String tag = "_zaimieSmall_";
							int tagLength = tag.length();
							// 文件真实名称
							String imageRealName = imageName.substring(
									index + tagLength, imageName.length());

							File smallTemFile = new File(
									Setting.SMALL_PICTURE_TEMP + "/"
											+ imageRealName);
							// A cached thumbnail under SMALL_PICTURE_TEMP is decoded directly;
							// otherwise BitmapTool.relizeBitmap builds one from the picked path.
							// In both cases the picked path itself is queued for upload.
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
							editText1.requestFocus();
						}
					}
				}
			} else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
				// Address picked in AddressActivity after a refresh; the label shows it trimmed,
				// while mAddress keeps the original value.
				String address = backdata.getStringExtra("address");
				lbs_text.setText(address.trim());
				mAddress = address;
			} else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
				// A topic chosen from the full list updates departmentId and mData, then looks for
				// the topic among the loaded rows to highlight it; selecPos stays -1 when it is
				// not among them. departmentAdapter already exists here, because request 102 is
				// only started from the list that DepartmentThreadTask builds.
				String subjectname = backdata.getStringExtra("SubjectName");
				departmentId = backdata.getIntExtra("Id", 0);
				String SubjectName = backdata.getStringExtra("SubjectName");
				String Image = backdata.getStringExtra("Image");
				String Description = backdata.getStringExtra("Description");
				mData.setId(departmentId);
				mData.setSubjectName(SubjectName);
				mData.setImage(Image);
				mData.setDescription(Description);
				selecPos = -1;
				for (int i = 0; i < departmentList.size(); i++) {
					Data m_data = departmentList.get(i);
					if(departmentId == m_data.getId()) {
						selecPos = i;
						break;
					}
				}
				chooseDepart.setText("#" + subjectname + "#");
				departmentAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Adds one camera picture: a rotated small thumbnail goes into list, and a re-encoded large
	 * copy under a unique name goes into picPathList.
	 */
	private void dealPic(String filePath, String orientation) {

		int angle = 0;
		if (orientation != null && !"".equals(orientation)) {
			angle = Integer.parseInt(orientation);
		}

		// When the thumbnail cannot be decoded, the method returns before touching either list, so
		// the two lists stay the same length.
		Bitmap src = getimage(filePath, false);
		if (src == null) {
			return;
		}
		Bitmap bim = rotate(src, angle);
		list.add(bim);

		// Unique file name made of the current milliseconds followed by 20 random characters, with
		// no extension.
		String key = String.valueOf(System.currentTimeMillis()) + FileUtil.getRandomString(20);
		File mTempFile = new File(mBigImageTemp, key);
		copy2File(new File(filePath), mTempFile);
		picPathList.add(mTempFile.getPath());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 角度设置
	 */
	private Bitmap rotate(Bitmap bim, int rotate) {
		Bitmap post_image = null;
		int h = bim.getHeight();
		int w = bim.getWidth();
		// Both branches build the same rotated copy with bilinear filtering; with angle 0 the
		// matrix is the identity and the copy keeps its size.
		if (rotate == 90) {
			Matrix m = new Matrix();
			m.setRotate(rotate); // 旋转angle度
			// 新生成图片
			post_image = Bitmap.createBitmap(bim, 0, 0, w, h, m, true);
			post_image.getHeight();
			post_image.getWidth();
		} else {
			Matrix m = new Matrix();
			m.setRotate(rotate); // 旋转angle度
			// 新生成图片
			post_image = Bitmap.createBitmap(bim, 0, 0, w, h, m, true);
		}
		return post_image;
	}

	/**
	 * Writes the output of imageZoom to desPath: a downsampled JPEG at quality 70, not a byte
	 * copy. It returns false only when src is missing or an exception occurs; an undecodable
	 * source still yields an empty file and true. dealPic does not check the return value.
	 */
	public boolean copy2File(File src, File desPath) {

		if (!src.exists())
			return false;

		boolean result = false;

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		byte[] b;
		try {
			// Creates the target folder first, so the file can be created even if the temp folder
			// was removed.
			desPath.getParentFile().mkdirs();
			desPath.createNewFile();
			bos = new BufferedOutputStream(new FileOutputStream(desPath));
			b = imageZoom(src);
			if (b != null) {
				bos.write(b);
			}
			bos.flush();

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	// 压缩图片
	private byte[] imageZoom(File file) {
		// Decodes the file at the large bound (960 by 800) and encodes it as JPEG at quality 70;
		// if decoding fails, an empty array is returned.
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

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private Bitmap getimage(String srcPath, boolean isBig) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first pass decodes bounds only, filling outWidth and outHeight without allocating
		// pixels; the second pass decodes with the sample size computed from them.
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// The bounds are 100 by 100 for grid thumbnails and 960 wide by 800 high for upload
		// copies.
		float hh = 100f;// 大图时高度为800f
		if (isBig) {
			hh = 800f;
		}
		float ww = 100f;// 大图时宽度为960f
		if (isBig) {
			ww = 960f;
		}
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Example: a 4000x3000 photo with isBig gives (int)(4000/960) = 4, so it decodes near
		// 1000x750; as a thumbnail it gives 40, which BitmapFactory rounds down to the power of
		// two 32, about 125x93. If the file is unreadable, outWidth is -1, be stays 1 and the
		// second decode returns null.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	/**
	 * Characters with codes 1 to 126 count as half, all others as one, and the total is rounded.
	 * Example: "ab中" is 0.5 + 0.5 + 1 = 2, and "abc" is 1.5, which rounds to 2.
	 */
	private long calculateLength(CharSequence c) {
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
	 * Lets the pool run one upload per picture, each holding the file Uri for that picture.
	 */
	class UploadRunnable implements Runnable {
		private Uri myUri;

		public UploadRunnable(Uri value) {
			myUri = value;
		}

		@Override
		public void run() {
			doUpload(myUri);

		}
	}

	private void doUpload(Uri uri) {
		// Each upload gets a fresh key of milliseconds plus 20 random characters, so parallel
		// uploads do not collide.
		String key = String.valueOf(System.currentTimeMillis()) + FileUtil.getRandomString(20);
		Log.e("key==", "" + key);
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		extra.params.put("x:a", "");
		Log.e("uri==", "" + uri);
		// The deadline passed to CreateKey is one hour ahead, in epoch seconds.
		long end = (System.currentTimeMillis() / 1000) + 3600;
		String upKey = CreateKey.createUpKey("newsapp", end);
		IO.putFile(PostObserveActivity.this, upKey, key, uri,
				extra, new JSONObjectRet() {
					@Override
					public void onProcess(long current, long total) {
					}

					@Override
					public void onSuccess(JSONObject resp) {
						Log.e("JSONObject", "onSuccess====" + resp);
						// The returned key is appended to the fixed domain to form the image URL.
						// When the count of finished uploads reaches the number of queued paths,
						// the post is started on the main thread through handler.
						upCount += 1;
						String key = resp.optString("key", "");
						upPicUrlList.add(domain + key);
						if (upCount == picPathList.size()) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									new PostThreadTask(
											upPicUrlList.toArray(new String[PostObserveActivity.this.upPicUrlList
													.size()])).execute();
								}
							});
						}
					}

					@Override
					public void onFailure(QiniuException ex) {
						Log.e("ex", "" + ex.getMessage());
						// A failed upload still counts towards completion, so the post goes out
						// with only the URLs that succeeded.
						upCount += 1;
						if (upCount == picPathList.size()) {
							Toast.makeText(PostObserveActivity.this, "上传完成",
									Toast.LENGTH_SHORT).show();
							handler.post(new Runnable() {
								@Override
								public void run() {
									new PostThreadTask(
											upPicUrlList.toArray(new String[PostObserveActivity.this.upPicUrlList
													.size()])).execute();
								}
							});
						}
					}
				});
	}

	/**
	 * Builds the post body from location data held in app content, the address, the visibility
	 * flag, the text, the topic id and any image URLs, then sends it as UTF-8 JSON with the
	 * session token in X-Token. The response body is parsed as a JSONObject.
	 */
	public JSONObject httpPost(String[] img) throws Exception {
		JSONObject json = new JSONObject();
		json.put("City", mApplication.mAppContent.getmLoctionCityId());
		json.put("GPS_X", mApplication.mAppContent.getmLoctionLon());
		json.put("GPS_Y", mApplication.mAppContent.getmLoctionLat());
		json.put("ClientInfoId", 15403);
		json.put("UserInfoId", (BaseFragmentActivity.mApplication.mAppContent.getId()));
		json.put("Address",  mAddress.replaceAll(" ", ""));
		if (showAddress) {
			json.put("ShowAddress", 1);
		} else {
			json.put("ShowAddress", 0);
		}
		json.put("Content", editText1.getText());
		json.put("DepartmentId", departmentId);
		json.put("PostType", 3);

		// The Image array is added only when at least one URL exists; a text-only post sends no
		// Image field.
		if (img != null && img.length > 0) {
			JSONArray jsonStrs = new JSONArray();
			for (int i = 0; i < img.length; i++) {
				jsonStrs.put(img[i]);
			}
			json.put("Image", jsonStrs);
		}
		String contents = String.valueOf(json);
		Log.e("contents==", "" + contents);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("https://api.newsapp.example//api/Posts/PublishPosts");

		httppost.addHeader("User-Agent", "CS_Android_Client/2.0 (Android 2.1; ja)");
		httppost.addHeader("Accept-Encoding", "gzip");
		httppost.addHeader("X-Token", BaseFragmentActivity.mApplication.mAppContent.getLoginSession());
		httppost.addHeader("Content-Type", "application/json");
		httppost.addHeader("Accept", "application/json");
		httppost.addHeader("charset", "UTF-8");

		StringEntity sn = null;
		sn = new StringEntity(contents, HTTP.UTF_8);
		httppost.setEntity(sn);

		// Execute HTTP Post Request
		HttpResponse response = null;
		response = httpclient.execute(httppost);

		JSONObject jsonResult = null;

		HttpEntity entity = response.getEntity();
		// A 401 status throws, so PostThreadTask receives null and shows the failure toast.
		if (response.getStatusLine().getStatusCode() == 401) {
			throw new Exception("401");
		} else {
			// the request accepts gzip, so a compressed answer is inflated before it is read
			if (entity.getContentEncoding() != null && entity.getContentEncoding().getValue().contains("gzip")) {
				entity = new GzipDecompressingEntity(entity);
			}
			byte[] buf = EntityUtils.toByteArray(entity);

			Log.e("instream", new String(buf));

			// A body that is not JSON makes the constructor throw, which PostThreadTask also turns
			// into null.
			jsonResult = new JSONObject(new String(buf));
		}

		return jsonResult;
	}

	/**
	 * Runs httpPost off the main thread with the image URLs given at construction; null means a
	 * text-only post.
	 */
	class PostThreadTask extends AsyncTask<String, Void, JSONObject> {
		private String[] picArray;

		public PostThreadTask(String[] array) {
			this.picArray = array;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jo = null;
			try {
				jo = httpPost(picArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jo;
		}

		@Override
		protected void onPostExecute(JSONObject obj) {
			// null: 401 或请求失败; an answer without ReturnCode fails in getInt and counts as 0
			int code = 0;
			try {
				code = obj == null ? 0 : obj.getInt("ReturnCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A ReturnCode of 1 is success. The topic is recorded through
			// PostTopicListActivity.addUserTopic: mData when departmentId still matches it,
			// otherwise the loaded row with that id, if one exists.
			if (code == 1) {
				if (departmentId != mData.getId()) {
					for (Data data : departmentList) {
						if (departmentId == data.getId()) {
							PostTopicListActivity.addUserTopic(data);
							break;
						}
					}
				} else {
					PostTopicListActivity.addUserTopic(mData);
				}
				progressDialog.dismiss();
				Toast.makeText(PostObserveActivity.this, "话题参与成功，积分已奖励！",
						Toast.LENGTH_SHORT).show();
				PostObserveActivity.this.setResult(RESULT_OK);
				PostObserveActivity.this.finish();
			} else {

				// Clearing the counter and URLs means the next publish uploads every picture again
				// and waits for a full new count.
				upCount = 0;
				upPicUrlList.clear();
				progressDialog.dismiss();
				Toast.makeText(PostObserveActivity.this, "发帖失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Loads the first page of topics, 4 per page, through ApiAccessor in mode 2, then builds the
	 * topic list and its click handling.
	 */
	private class DepartmentThreadTask extends
			AsyncTask<String, Void, TopicListResponseData> {
		ListView mlv;

		public DepartmentThreadTask(ListView lv) {
			this.mlv = lv;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected TopicListResponseData doInBackground(String... params) {
			TopicListRequestData requestData = new TopicListRequestData();
			requestData.setPage(1);
			requestData.setPagesize(4);
			ApiAccessor jSONAccessor = new ApiAccessor(mApplication , 2);
			TopicListResponseData responseData = (TopicListResponseData) jSONAccessor
					.execute(requestData);
			if (responseData == null) {
				return null;
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(TopicListResponseData data) {
			if (data != null) {
				departmentList = data.getData();
				if (departmentList != null && departmentList.size() > 0) {
					int m_index = 0;
					for (int i = 0; i < departmentList.size(); i++) {
						Data m_data = departmentList.get(i);
						// The row whose id matches the passed topic is highlighted; with no match,
						// m_index stays 0.
						if(mTopicId == m_data.getId()) {
							m_index = i;
							selecPos = m_index;
							break;
						}
					}
					// With no usable passed topic, the first matching row (or row 0) becomes the
					// selected topic.
					if (departmentId <= 0) {
						chooseDepart.setText("#" + departmentList.get(m_index).getSubjectName()
								+ "#");
						departmentId = departmentList.get(m_index).getId();
					}
				}
				// A last row without an id is appended; choosing it opens the full topic list with
				// request code 102 instead of selecting a topic.
				Data dataMode = new TopicListResponseData().new Data();
				dataMode.setSubjectName("更多热门话题");
				departmentList.add(dataMode);
				departmentAdapter = new DepartmentListAdapter(
						PostObserveActivity.this);
				mlv.setAdapter(departmentAdapter);
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						if (position == (departmentList.size() - 1)) {
							Intent intent = new Intent(
									PostObserveActivity.this,
									PostTopicListActivity.class);
							startActivityForResult(intent, 102);
						} else {
							selecPos = position;
							departmentAdapter.notifyDataSetChanged();
							chooseDepart.setText("#"
									+ departmentList.get(position)
											.getSubjectName() + "#");
							departmentId = departmentList.get(position).getId();
						}
					}
				});
			} else {
				Log.e("mData", "null");
			}
			// The loading spinner is hidden whether or not the list was loaded.
			progressBar1.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads departmentList directly on every call, so changes show after notifyDataSetChanged
	 * without rebuilding the adapter.
	 */
	public class DepartmentListAdapter extends BaseAdapter {
		private LayoutInflater lif;

		public DepartmentListAdapter(Context c) {
			lif = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return departmentList.size();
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
			Log.e("getview", "position==" + position);
			DepartmentViewHolder holder;
			if (convertView == null) {
				holder = new DepartmentViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.department_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (DepartmentViewHolder) convertView.getTag();
			}
			holder.textView.setText("#" + departmentList.get(position).getSubjectName()
					+ "#");
			// Only the row at selecPos is highlighted in red; other rows are reset, because
			// recycled views may still carry the highlight.
			if (selecPos == position) {
				holder.textView.setBackgroundResource(R.drawable.department_bg);
				holder.textView.setTextColor(getResources().getColor(
						R.color.red));
			} else {
				holder.textView.setBackgroundResource(0);
				holder.textView.setTextColor(getResources().getColor(
						R.color.font_black));
			}
			return convertView;
		}
	}

	class DepartmentViewHolder {
		public TextView textView;
	}

	/**
	 * Resolves the located city name to an id in the background and stores it in app content,
	 * where httpPost reads it as City.
	 */
	private class GetCityIdTask extends
			AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			ApiAccessor jSONAccessor = new ApiAccessor(PostObserveActivity.this);
			GetCityIdRequestData requestData = new GetCityIdRequestData();
			requestData.setCityName(params[0]);
			GetCityIdResponseData responseData = (GetCityIdResponseData) jSONAccessor
					.execute(requestData);
			if (responseData != null) {
				return responseData.getId();
			}
			// -1 means no response, and onPostExecute then leaves the stored city id unchanged.
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != -1) {
				mApplication.mAppContent.setmLoctionCityId(result);
			}
		}
	}

}
