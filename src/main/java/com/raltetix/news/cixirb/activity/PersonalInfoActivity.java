/*
 * Lets the signed-in user edit their profile. onCreate fills the form from
 * mApplication.mAppContent, and touching or tapping any field reveals the title bar's "完成" button,
 * which runs UpdateUserInfoTask. That task sends every field to the server and, on success, copies
 * the values back into mAppContent and finishes with RESULT_OK. Image changes pass through a chain
 * of activity results: request 1 (camera) or 2 (gallery) leads to cropImage, whose result (3) is
 * saved as a JPEG, previewed and uploaded, and the upload callback stores the new URL. mTypeImage
 * must be set before showUpImg, because the crop, preview and upload steps all read it later.
 */
package com.raltetix.news.cixirb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.BitmapTool;
import com.raltetix.news.cixirb.common.CreateKey;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.ImageUtil;
import com.raltetix.news.cixirb.common.Setting;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.GetCityIdResponseData;
import com.raltetix.news.cixirb.data.UpdateUserInfoRequestData;
import com.raltetix.news.cixirb.data.UpdateUserInfoResponseData;
import com.raltetix.news.cixirb.view.CircularImage;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.qiniu.utils.QiniuException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 个人资料修改
 * 
 */
public class PersonalInfoActivity extends BaseFragmentActivity {
	private static final int FINISHRESULTCODE = 400;
	/** 标题栏 */
	private TitleBar mTitleBar;
	private RelativeLayout mMyImgLayout;
	private CircularImage mMyImg; 
	private RelativeLayout mThemeImg;
	private ImageView mThemeImgbg;
	private RelativeLayout mNickNameLayout;
	private EditText mNickNameText;
	private RelativeLayout mSexLayout;
	private TextView mSexText;
	private RelativeLayout mBirthdayLayout;
	private TextView mBirthdayText;
	private RelativeLayout mAddressLayout;
	private TextView mAddressText;
	/**
	 * Uri of picFile, passed to the camera as EXTRA_OUTPUT. Request 1 crops only when both this
	 * and picFile are set, and both are cleared after a crop result arrives.
	 */
	private Uri mImageCaptureUri;
	private AlertDialog dialog;
	private File picFile;
	private ImageLoader mImageLoader = new ImageLoader(this);
	/**
	 * Latches true on the first edit so ShowFinishBtn makes the button visible only once. Nothing
	 * resets it.
	 */
	private boolean isChange=false;
	
	/**
	 * Fields 1 to 4 carry user description, career, company and school, in both initView and
	 * UpdateUserInfoTask. Field 5 holds the hometown and changes only through the city picker
	 * (request 5).
	 */
	private EditText user_info_text_1;
	private EditText user_info_text_2;
	private EditText user_info_text_3;
	private EditText user_info_text_4;
	private TextView user_info_text_5;
	/**
	 * 0 is shown as "女" and any other value as "男". It is also the pre-checked index in the sex
	 * dialog.
	 */
	private int mSex=0;
	private String mNickName="";
	
	/**
	 * Sent as the head image on save. It starts as the stored URL and is replaced only by a
	 * successful avatar upload.
	 */
	private String mHeaderImage;
	private String mBackgroundImage="";
	
	private String mCityName="";
	/**
	 * Starts from mAppContent and is replaced by request 4's "cityId" extra, which defaults to 0
	 * when that extra is absent.
	 */
	private int mCityId;
	/**
	 * Kept as year-month-day without zero padding, e.g. "1990-8-7". The task sends this string,
	 * not the label text.
	 */
	private String mBirthday="";
	
	/**
	 * Seed values for the DatePickerDialog, with month zero-based as DatePicker expects. The
	 * defaults (1990, 7 = August, 7) apply when no stored birthday parses.
	 */
	private int year=1990;
	private int month=7;
	private int day=7;
	
	private ArrayList<GetCityIdResponseData> mCityList=new ArrayList<GetCityIdResponseData>();
	
	
	/** 当前上传的类别，默认0为头像，1为背景 */
	private int mTypeImage=0;
	
	/**
	 * Stores the picked date for the next dialog and rebuilds mBirthday with month+1, since
	 * DatePicker months are zero-based. E.g. (1995, 0, 3) gives "1995-1-3", and the label drops
	 * the first two characters to show "95-1-3".
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener(){  
        @Override  
        public void onDateSet(DatePicker view, int myyear, int monthOfYear,  
                int dayOfMonth) {  
        	year = myyear;
        	month=monthOfYear;
        	day=dayOfMonth;
        	StringBuffer date = new StringBuffer();
    		date.append(myyear);
    		date.append("-");
    		date.append(monthOfYear+1);
    		date.append("-");
    		date.append(dayOfMonth);
    		mBirthday=date.toString();
    		mBirthdayText.setText(mBirthday.subSequence(2, mBirthday.length()));
        }
	};  
	
	/**
	 * (non-Javadoc)
	 * @see com.raltetix.news.cixirb.activity.BaseFragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personalinfo_layout);
		// findViewsById must run first, because initView and setOnClickListener write into the
		// view fields it assigns.
		findViewsById();
		initView();
		setOnClickListener();
	}
	
	/**
	 * 初始化View
	 */
	private void findViewsById() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mMyImgLayout = (RelativeLayout) findViewById(R.id.personalInfo_headerImg);
		mMyImg = (CircularImage) findViewById(R.id.personalInfo_headerImg_imageView);
		mThemeImg = (RelativeLayout) findViewById(R.id.personalInfo_themeImg);
		mThemeImgbg = (ImageView) findViewById(R.id.personalInfo_themeImg_imageView_bg);
		mNickNameLayout = (RelativeLayout) findViewById(R.id.personalInfo_nickName);
		mNickNameText = (EditText) findViewById(R.id.personalInfo_nickName_text);
		user_info_text_1 = (EditText) findViewById(R.id.user_info_text_1);
		user_info_text_2 = (EditText) findViewById(R.id.user_info_text_2);
		user_info_text_3 = (EditText) findViewById(R.id.user_info_text_3);
		user_info_text_4 = (EditText) findViewById(R.id.user_info_text_4);
		user_info_text_5 = (TextView) findViewById(R.id.user_info_text_5);
		mSexLayout= (RelativeLayout) findViewById(R.id.personalInfo_sex);
		mSexText= (TextView) findViewById(R.id.personalInfo_sex_text);
		mBirthdayLayout = (RelativeLayout) findViewById(R.id.personalInfo_birthday);
		mBirthdayText= (TextView) findViewById(R.id.personalInfo_birthday_text);
		mAddressLayout = (RelativeLayout) findViewById(R.id.personalInfo_address);
		mAddressText= (TextView) findViewById(R.id.personalInfo_address_text);
	}


	/**
	 * 初始化View的数据
	 */
	private void initView() {
		// These fields, not the widgets, are what the save task sends for sex, birthday, city and
		// both images.
		mSex=mApplication.mAppContent.getSex();
		mNickName=mApplication.mAppContent.getNickName();
		mBirthday=mApplication.mAppContent.getBirthday();
		mCityId=mApplication.mAppContent.getCityId();
		mHeaderImage=mApplication.mAppContent.getHeaderImage();
		mBackgroundImage=mApplication.mAppContent.getBackgroundImage();
		mTitleBar.setTitleText(getResources().getString(R.string.personalInfo));
		mTitleBar.setRightTextColor(Color.WHITE);
		// The default avatar stays until the async load finishes; a null bitmap restores it again.
		mMyImg.setImageResource(ImageUtil.getDefaultAvatar());
		if(mApplication.mAppContent.getHeaderImage().length() > 0){
			String fileName = FileUtil.getFileFullNameByUrl(mApplication.mAppContent.getHeaderImage());
			ImageLoaderHolder holder_img = new ImageLoaderHolder();
			holder_img.setImageUrl(mApplication.mAppContent.getHeaderImage());
			holder_img.setImageName(fileName);
			holder_img.setImageView(mMyImg);
			mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null){
						imageView.setImageBitmap(bitmap);
					}else{
						imageView.setImageResource(ImageUtil.getDefaultAvatar());
					}
				}
			});
		}else{
			mMyImg.setImageResource(ImageUtil.getDefaultAvatar());
		}
		
		// With an empty background URL nothing is loaded, and a null bitmap also leaves the
		// layout's own image in place.
		if(mApplication.mAppContent.getBackgroundImage().length() > 0){
			String fileName = FileUtil.getFileFullNameByUrl(mApplication.mAppContent.getBackgroundImage());
			ImageLoaderHolder holder_img = new ImageLoaderHolder();
			holder_img.setImageUrl(mApplication.mAppContent.getBackgroundImage());
			holder_img.setImageName(fileName);
			holder_img.setImageView(mThemeImgbg);
			mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null)
						imageView.setImageBitmap(bitmap);
				}
			});
		}
		
		mNickNameText.setText(mApplication.mAppContent.getNickName());
		user_info_text_1.setText(mApplication.mAppContent.getUserDesc());
		user_info_text_2.setText(mApplication.mAppContent.getCareer());
		user_info_text_3.setText(mApplication.mAppContent.getCompany());
		user_info_text_4.setText(mApplication.mAppContent.getSchool());
		user_info_text_5.setText(mApplication.mAppContent.getHomeTown());
		
		if(mSex==0){
			mSexText.setText("女");
		}else{
			mSexText.setText("男");
		}
		
		// The label omits the first two characters, i.e. the century of a four-digit year. The
		// length check keeps subSequence in range for short values.
		if(mBirthday.length()>2)
		mBirthdayText.setText(mBirthday.subSequence(2, mBirthday.length()));;
		mAddressText.setText(mApplication.mAppContent.getUserCity());
		// Seeding mCityName means saving without choosing a city writes the same city name back.
		mCityName=mApplication.mAppContent.getUserCity();
		
		// 获取yy mm dd
		if(!"".equals(mBirthday)){
			String[] date = mBirthday.split("-");
			if(date.length==3 ){
				year = ((date[0] != null && !"".equals(date[0])) ? Integer.parseInt(date[0]):year);
				month =((date[1]!=null && !"".equals(date[1])) ? Integer.parseInt(date[1]):month);
				month=month-1;
				day =((date[2] != null && !"".equals(date[2])) ? Integer.parseInt(date[2]):day);
			}
		}
	}

	/**
	 * 设置响应事件
	 */
	private void setOnClickListener() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Back finishes without saving, so edits and finished uploads never reach the
				// server or mAppContent.
				finish();
			}
		});
		
		// This "完成" action is the only path that saves. It is hidden just below until
		// ShowFinishBtn runs.
		mTitleBar.setOnRightClickListener("完成", new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				new UpdateUserInfoTask().execute();
			}
		});
		mTitleBar.setRightTextVisibility(false);
		
		mMyImgLayout.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				// 默认为头像上传
				mTypeImage=0;
				ShowFinishBtn();
				showUpImg();
			}
		});
		
		mThemeImg.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				// 价差为一比例为 3.2:2.1  
				mTypeImage=1;
				ShowFinishBtn();
				showUpImg();
			}
		});
		
		
		mNickNameText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mNickNameText.setCursorVisible(true);
				ShowFinishBtn();
				// Returning false lets the EditText still handle the touch itself (focus, cursor,
				// keyboard).
				return false;
			}
		});
		
		user_info_text_1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				user_info_text_1.setCursorVisible(true);
				ShowFinishBtn();
				return false;
			}
		});
		
		user_info_text_2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				user_info_text_2.setCursorVisible(true);
				ShowFinishBtn();
				return false;
			}
		});
		
		user_info_text_3.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				user_info_text_3.setCursorVisible(true);
				ShowFinishBtn();
				return false;
			}
		});
		
		user_info_text_4.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				user_info_text_4.setCursorVisible(true);
				ShowFinishBtn();
				return false;
			}
		});
		
		
		mSexText.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				ShowFinishBtn();
				// The dialog pre-checks the current mSex, and the chosen index maps 0 to "女" and 1
				// to "男".
				new AlertDialog.Builder(PersonalInfoActivity.this).setTitle("性别")   
				.setSingleChoiceItems(new String[] {"女", "男"}, mSex,   
						new DialogInterface.OnClickListener()   
				{   
					public void onClick(DialogInterface dialog, int which)   
					{   
						dialog.dismiss();   
						mSex=which;
						if(mSex==0){
							mSexText.setText("女");
						}else{
							mSexText.setText( "男");
						}
					}   
				}   
						)   
						.setNegativeButton("取消", null) 
						.show();
			}
		});
		
		mBirthdayText.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				ShowFinishBtn();
				// Opens on year/month/day, which come from the stored birthday or the last pick.
				DatePickerDialog dpd = new DatePickerDialog(PersonalInfoActivity.this, Datelistener,  
		                year, month, day);  
				dpd.show();
			}
		});
		mAddressText.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				ShowFinishBtn();
				Intent intent=new Intent(PersonalInfoActivity.this,CityListActivity.class);
				// Request 4 sets the current city, updating both mCityName and mCityId. Request 5
				// below only changes the hometown text.
				startActivityForResult(intent, 4);
			}
		});
		
		user_info_text_5.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				ShowFinishBtn();
				Intent intent=new Intent(PersonalInfoActivity.this,CityListActivity.class);
				startActivityForResult(intent, 5);
			}
		});
	}
	
	private void ShowFinishBtn(){
		if(!isChange){
			isChange=true;
			mTitleBar.setRightTextVisibility(true);
		}
	}
	
	/**
	 * 选择
	 */
	public void showUpImg(){  
		// The directory must exist before the camera writes picFile into it.
		createPath();
		dialog = new AlertDialog.Builder(this).setTitle("照片选择").setItems(new String[]{"拍照", "照片"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//拍照获得图片  
				if (which == 0) {  
					Date date = new Date();  
					long longtime=date.getTime();  
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					// The capture file is named by the current millisecond count, e.g.
					// 1234567890123 gives "1234567890123.jpg".
					picFile = new File(Setting.PICTURE_PATH, String.valueOf(longtime).concat(".jpg"));  
					mImageCaptureUri = Uri.fromFile(picFile);  
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);  
					startActivityForResult(intent, 1);  
					dialog.dismiss();
				} else {  
					// 打开选择本地照片的对话框  
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);  
					openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
					startActivityForResult(openAlbumIntent, 2);  
					dialog.dismiss();
				}  
			}
		}).setNegativeButton("取消", null).show(); 
		// The window is fetched after show(), since the dialog's window is then created.
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	private void createPath(){
		File sdfile = new File(Setting.PICTURE_PATH);
		if (!sdfile.exists()) {
			sdfile.mkdirs();
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// resultCode is not consulted; each branch relies on its own null or existence checks to
		// skip a cancelled step.
		if (requestCode == 1) {  
			//检查是否存在拍照的临时文件  
			if (picFile != null && picFile.exists() && mImageCaptureUri != null) {  
				cropImage(mImageCaptureUri);  
			}  
		} else if (requestCode == 2) {  
			//从本地文件获取图片  
			if (data != null) {  
				Uri uri = data.getData();  
				if (uri != null) {  
					cropImage(uri);  
				}  
			}  
		}else if (requestCode == 3) {  
			// Prefers decoding the file at the returned Uri's path via BitmapTool. Otherwise it
			// falls back to the "data" extra, which cropImage requests with return-data.
			Bitmap photo = null;  
			if (data != null) {  
				Uri photoUri = data.getData();  
				if (photoUri != null) {  
					photo = BitmapTool.relizeBitmap(photoUri.getPath());
				}  
				if (photo == null) {  
					if (data.getExtras() != null) {  
						photo = (Bitmap) data.getExtras().get("data");  
					}  
				}     

				if (photo != null) {
				/*保存剪裁后的图片临时文件*/  
				String name = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) +String.valueOf(new Random().nextInt(1000000))+ ".jpg";  
				FileOutputStream fout = null;  
				File file = new File(Setting.PICTURE_PATH, name);  
				try {  
					// This path names the same file as the File object above, so the upload reads
					// the JPEG written here at quality 100.
					String path= Setting.PICTURE_PATH.concat("/").concat(name);
					fout = new FileOutputStream(path);
					// A crop result that gives neither a readable path nor a "data" extra
					// skips this saving and upload step.
					photo.compress(Bitmap.CompressFormat.JPEG, 100, fout);  
				} catch (FileNotFoundException e) {  
					e.printStackTrace();  
				}finally{  
					try {  
						if (fout != null) {
							fout.flush();  
							fout.close();  
						}
					} catch (IOException e) {  
						e.printStackTrace();  
					}  
				}  
				// The preview updates at once, but mHeaderImage or mBackgroundImage changes only
				// when the upload succeeds.
				if(mTypeImage==0){
					// 显示到UI 
					mMyImg.setImageBitmap(photo);
				}else if(mTypeImage==1){
					// 显示到UI 
					mThemeImgbg.setImageBitmap(photo);
				}
				// 上传七牛云端	
				new UploadRunnable(Uri.fromFile(file),name).run();
				}
			}  
			//清空拍照临时文件  
			if (picFile != null && picFile.exists()) {  
				picFile.delete();  
				picFile = null;  
				mImageCaptureUri = null;  
			}  

		}else if(requestCode==4){
			// A null result (e.g. the picker closed without a choice) leaves city name, id and
			// label unchanged.
			if(data!=null){
				mCityName=data.getStringExtra("cityName");
				mCityId=data.getIntExtra("cityId", 0);
				mAddressText.setText(mCityName);
			}
		}else if(requestCode==5){
			if(data!=null){
				user_info_text_5.setText(data.getStringExtra("cityName"));
			}
		}
	}

	/** 
	 * 裁剪图片 
	 * @param uri 
	 */  
	public void cropImage(Uri uri) {  
		// The avatar is cropped 1:1 to 100x100 and the background 32:21 to 320x210. return-data
		// asks for the bitmap in the "data" extra that request 3 falls back to.
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");  
		if(mTypeImage==0){
			intent.putExtra("aspectX", 1);  
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 100);  
			intent.putExtra("outputY", 100);  
		}else{
			// 价差为一比例为 3.2:2.1  
			intent.putExtra("aspectX", 32);  
			intent.putExtra("aspectY", 21);
			intent.putExtra("outputX", 320);  
			intent.putExtra("outputY", 210);  
		}
		// 图片格式  
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/* -----------------------------------七牛云端上传开始-------------------------------------- */
	class UploadRunnable implements Runnable {
		/**
		 * Creating an instance shows the progress dialog immediately, before run().
		 */
		private Uri myUri;
		private String name;
		private ProgressDialog progressDialog;

		public UploadRunnable(Uri value,String name) {
			myUri = value;
			this.name=name;
			progressDialog = new ProgressDialog(PersonalInfoActivity.this);
			progressDialog.show();
		}

		@Override
		public void run() {
			doUpload(myUri,name, progressDialog);
		}
	}

	private void doUpload(Uri uri,final String name, final ProgressDialog mprogressDialog) {
		// The object key equals the local file name. The token from CreateKey expires an hour
		// ahead, in seconds: e.g. now = 1,000,000 s gives 1,003,600.
		final String key = name;
		final String bucket_name="example-bucket";
		Log.e("key==", key + "");
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		extra.params.put("x:a", "");
		Log.e("uri==", uri + "");
		final ProgressDialog progressDialog = mprogressDialog;
		// 上传凭证一小时后过期
		String uptmp = CreateKey.createUpKey(bucket_name, (System.currentTimeMillis() / 1000+3600L));
		IO.putFile(PersonalInfoActivity.this, uptmp, key, uri, extra, new JSONObjectRet() {
			@Override
			public void onProcess(long current, long total) {
			}
			@Override
			public void onSuccess(JSONObject resp) {
				// Builds the public URL as host + "/" + key. It picks the field by mTypeImage as
				// it stands when the callback runs.
				progressDialog.dismiss();
				if(mTypeImage==0){
					mHeaderImage="http://upimage.example".concat("/").concat(key);
				}else{
					mBackgroundImage="http://upimage.example".concat("/").concat(key);
				}
			}

			@Override
			public void onFailure(QiniuException ex) {
				// On failure only the dialog closes, so the field keeps its previous URL and a
				// save sends the old image.
				progressDialog.dismiss();
			}
		});
	}

	/* -----------------------------------七牛云端上传结束-------------------------------------- */

	private class UpdateUserInfoTask extends
			AsyncTask<Long, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The nickname is read here on the UI thread; the other text fields are read in
			// doInBackground.
			mNickName=mNickNameText.getText().toString();
		}

		@Override
		protected Boolean doInBackground(Long... params) {

			ApiAccessor jsonAccessor = new ApiAccessor(PersonalInfoActivity.this,
					1);
			// Every field is sent on each save, changed or not, so unchanged values are simply
			// resent.
			UpdateUserInfoRequestData requestData = new UpdateUserInfoRequestData();
			
			requestData.setBackGroundImage(mBackgroundImage);
			requestData.setBirthday(mBirthday);
			requestData.setCityId(mCityId);
			requestData.setHeadImage(mHeaderImage);
			requestData.setUserId(mApplication.mAppContent.getId());
			requestData.setSex(mSex);
			requestData.setNickName(mNickName);
			requestData.setUserDesc(user_info_text_1.getText().toString());
			requestData.setCareer(user_info_text_2.getText().toString());
			requestData.setCompany(user_info_text_3.getText().toString());
			requestData.setSchool(user_info_text_4.getText().toString());
			requestData.setHomeTown(user_info_text_5.getText().toString());
			/** 发送修改资料请求 */
			UpdateUserInfoResponseData responseData = (UpdateUserInfoResponseData) jsonAccessor
					.execute(requestData);
			/** 修改成功 */
			if (responseData != null) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean data) {
			// On failure nothing happens: the screen stays open with no message. On success
			// mAppContent is updated so other screens see the new profile, and the caller receives
			// RESULT_OK.
			if (data) {
				mApplication.mAppContent.setBirthday(mBirthday);
				mApplication.mAppContent.setUserCity(mCityName);
				mApplication.mAppContent.setCityId(mCityId);
				mApplication.mAppContent.setHeaderImage(mHeaderImage);
				mApplication.mAppContent.setBackgroundImage(mBackgroundImage);
				mApplication.mAppContent.setSex(mSex);
				mApplication.mAppContent.setNickName(mNickName);
				mApplication.mAppContent.setUserDesc(user_info_text_1.getText().toString());
				mApplication.mAppContent.setCareer(user_info_text_2.getText().toString());
				mApplication.mAppContent.setCompany(user_info_text_3.getText().toString());
				mApplication.mAppContent.setSchool(user_info_text_4.getText().toString());
				mApplication.mAppContent.setHomeTown(user_info_text_5.getText().toString());
				PersonalInfoActivity.this.setResult(Activity.RESULT_OK);
				finish();
			}
		}
	} 
}
