/*
 * Activity for composing a two-sided "team" post: a title plus a left and a right option, where
 * both options are either text or pictures. Pictures come from the camera or the gallery, pass
 * through the system crop screen, and are then decoded downsampled into leftBmp/rightBmp, with
 * their file paths kept in leftPath/rightPath. On publish, text options go straight to
 * PostThreadTask. Picture options are first uploaded in parallel on the thread pool, and the
 * upload callbacks count completions in upCount and upFailed before the returned URLs are posted.
 * The location label is seeded from the application's stored address, updated by the
 * location-refresh listener, and GetCityIdTask resolves the city id that httpPost later sends.
 */
package com.raltetix.news.cixirb.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.CreateKey;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.Setting;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.GetCityIdRequestData;
import com.raltetix.news.cixirb.data.GetCityIdResponseData;
import com.raltetix.news.cixirb.data.PostTeamData;
import com.raltetix.news.cixirb.data.VoteItemData;
import com.google.gson.Gson;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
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
import org.json.JSONObject;

/**
 * 发布站队信息
 */
public class PostTeamActivity extends BaseFragmentActivity {
	private EditText editText1 ;//站队标题
	private TextView inputText;//输入的文字个数
	private LinearLayout leftLine ;//左边取消按钮
	private LinearLayout rightLine ;//右边发布按钮
	private RelativeLayout leftRelativeLayout; //左边的布局
	private TextView leftAddPic ;//左边加图
	private TextView leftAddText ;//左边加文
	private EditText leftEdit ;//左边输入框
	private TextView leftOr ;//左边or符号
	private ImageView leftImage ;//左边图片
	private RelativeLayout rightRelativeLayout; //右边的布局
	private TextView rightAddPic ;//右边加图
	private TextView rightAddText ;//右边加文
	private EditText rightEdit ;//右边输入框
	private TextView rightOr ;//右边or符号
	private ImageView rightImage ;//右边图片
	/**
	 * Placeholder size only; initData overwrites both with the real display metrics.
	 */
	int screenWidth=480,screenHeight=800;
	/**
	 * External storage state captured once in initData; the add-picture buttons open the chooser
	 * only when this equals MEDIA_MOUNTED.
	 */
	private String status ="";
	/**
	 * Camera output directory under external storage, built and created in initData.
	 */
	private String mBigImageTemp ="";
	private TextView lbs_text;
	private TextView refresh;
	private TextView hide;
	/**
	 * Camera capture target; the same Uri is handed to the crop screen when the camera returns
	 * with request 1 or 2.
	 */
	private Uri mImageCaptureUri;
	private File picFile;
	/**
	 * Downsampled bitmaps chosen for each side, assigned by dealPic and shown by
	 * setLeftPic/setRightPic.
	 */
	private Bitmap leftBmp, rightBmp;
	private ProgressDialog progressDialog;
	/**
	 * Pool size is processors × POOL_SIZE; with POOL_SIZE 1 a four-core device gets four threads,
	 * so the two uploads from upImgTask can run at the same time.
	 */
	private int cpuNums = Runtime.getRuntime().availableProcessors();
	private int POOL_SIZE = 1;
	private final ExecutorService pool = Executors.newFixedThreadPool(cpuNums * POOL_SIZE);
	//七牛上传凭证
	private String uptoken = "YOUR_QINIU_UPTOKEN";
	
	/**
	 * Number of upload callbacks received for the current publish, successes and failures alike;
	 * the callback that brings it to 2 decides the outcome and resets it.
	 */
	private int upCount = 0;
	/**
	 * Set by any failed upload so that the second completion skips the post.
	 */
	private boolean upFailed = false;
	private Handler handler = new Handler(); 
	/**
	 * Full picture URLs (domain + key returned by the upload), used as the vote items of a picture
	 * post.
	 */
	private String leftUpPic = "", rightUpPic = "";
	/**
	 * Local image paths; when both are non-empty, publishing takes the upload route instead of the
	 * text route.
	 */
	private String leftPath;
	private String rightPath;
	private final String domain = "http://upimage.newsapp.example/";
	private RelativeLayout locationContent; 
	/**
	 * Sent as Address with spaces stripped; replaced by location refreshes and by the address
	 * picker result.
	 */
	private String mAddress = "";//新闻发布地址
	/**
	 * Becomes ShowAddress in httpPost: 1 when true, 0 when false.
	 */
	private boolean showAddress = true;
	/**
	 * Once set by the refresh button, each later location callback opens the address picker.
	 */
	private boolean isRefreshFlg = false; 
	
	/**
	 * Order matters: findviews must fill the view fields before initView and setListener
	 * dereference them, and getAddress is called only after the location listener is registered in
	 * setListener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed on entry, although setListener later requests focus for the
		// title.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);  
		setContentView(R.layout.post_team_layout);
		
		initData();
		findviews();
		initView();
		setListener();
		
		getAddress();
	}

	/**
	 * Wires every control and registers the location listener; it relies on findviews having run.
	 */
	private void setListener() {
		refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Makes the location callback below open AddressActivity after updating the label.
				isRefreshFlg = true;
				getAddress();
		
			}
		});
		hide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hiding disables refresh, shows a placeholder in the label and makes httpPost
				// send ShowAddress 0. Showing again re-enables refresh and calls getAddress to
				// refill the label.
				if(showAddress){
					refresh.setClickable(false);
					refresh.setTextColor(getResources().getColor(R.color.font_light_grey));
					lbs_text.setText("火星");
					showAddress = false;
					hide.setText("显示");
					locationContent.setBackgroundResource(R.drawable.location_bg_h);
				}else{
					showAddress = true;
					refresh.setClickable(true);
					refresh.setTextColor(getResources().getColor(R.color.qiehuan_h));
					getAddress();
					hide.setText("不显示");
					locationContent.setBackgroundResource(R.drawable.location_bg);
				}
			}
		});
		// Turns the left option into a text box and disables the right add-picture button. This
		// keeps both sides the same kind, because httpPost sends one VoteType for both items.
		leftAddText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				leftRelativeLayout.setBackgroundResource(R.drawable.post_team_bg);
				leftAddPic.setVisibility(View.INVISIBLE);
				leftAddText.setVisibility(View.INVISIBLE);
				leftEdit.setVisibility(View.VISIBLE);
				leftOr.setVisibility(View.INVISIBLE);
				
				rightAddPic.setBackgroundResource(R.drawable.team_add_pic);
				rightAddPic.setClickable(false);
				
				leftEdit.setFocusable(true);
				leftEdit.setFocusableInTouchMode(true);
				leftEdit.requestFocus();
			}
		});
		// Mirror of the left handler: the right option becomes text and the left add-picture
		// button is disabled.
		rightAddText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				rightRelativeLayout.setBackgroundResource(R.drawable.post_team_bg);
				rightAddPic.setVisibility(View.INVISIBLE);
				rightAddText.setVisibility(View.INVISIBLE);
				rightEdit.setVisibility(View.VISIBLE);
				rightOr.setVisibility(View.INVISIBLE);
				
				leftAddPic.setBackgroundResource(R.drawable.team_add_pic);
				leftAddPic.setClickable(false);
				
				rightEdit.setFocusable(true);
				rightEdit.setFocusableInTouchMode(true);
				rightEdit.requestFocus();
			}
		});
		// Argument 1 makes showUpImg use the left request codes (1 camera, 3 gallery); the storage
		// check uses the state read once in initData.
		leftAddPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(status.equals(Environment.MEDIA_MOUNTED)){
					showUpImg(1);
				}else{
					Toast.makeText(PostTeamActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
				}
			}
		});
		rightAddPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(status.equals(Environment.MEDIA_MOUNTED)){
					showUpImg(2);
				}else{
					Toast.makeText(PostTeamActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
				}
			}
		});
		leftLine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Publishing needs a non-blank title. Two chosen pictures take precedence and are uploaded
		// first; otherwise both text boxes must be non-blank. The progress dialog shown here is
		// dismissed by PostThreadTask.onPostExecute or by the upload failure branch.
		rightLine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(editText1.getText().toString().trim().length() > 0){
					if((leftPath != null && leftPath.length() > 0) && (rightPath != null && rightPath.length() > 0) ){
						progressDialog = ProgressDialog.show(PostTeamActivity.this, getText(R.string.app_name), "发布中...");
						upImgTask();
					}else if(leftEdit.getText().toString().trim().length() > 0 && rightEdit.getText().toString().trim().length() > 0){
						progressDialog = ProgressDialog.show(PostTeamActivity.this, getText(R.string.app_name), "发布中...");
						// Tag 0 becomes VoteType 0 (text) for both items in httpPost.
						new PostThreadTask(leftEdit.getText().toString(), rightEdit.getText().toString()).execute(0);
					}else{
						Toast.makeText(PostTeamActivity.this, "请输入站队内容", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(PostTeamActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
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
		// Refreshes the counter after every edit, using calculateLength's half-width rule.
		editText1.addTextChangedListener(new TextWatcher() {
			
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				inputText.setText("已经输入"+calculateLength(editText1.getText().toString()) + "字");
				
			}
		});
		
		//实现接口OnLocationRefreshListener，当搜索栏目的地理位置标示刷新的时候，就会通知这里
		setLocationRefreshListener(new LocationRefreshListener() {

			@Override
			public void onLocationRefresh(int tag,String addr) {
				// Only tag 1 is handled: the label and mAddress take the new address, and the
				// application's location city name is sent to GetCityIdTask. While isRefreshFlg is
				// set, AddressActivity opens with request 7, whose result onActivityResult writes
				// back.
				if(tag == 1){
				// 获取到地理位置便将其显示到editText旁边
				lbs_text.setText(addr.trim());
				mAddress = addr;
				new GetCityIdTask().execute(mApplication.mAppContent.getmLoctionCityName());
				
				if(isRefreshFlg){
					Intent intent = new Intent(PostTeamActivity.this,AddressActivity.class);
					startActivityForResult(intent,7);
				}
				}
				
			}
		});
		
	}
	
	/**
	 * Looks up the server id for a city name on a background thread. A null response is reported
	 * as -1, and onPostExecute stores the id only when it is not -1, so a failed lookup keeps the
	 * previous city id that httpPost sends as City.
	 */
	private class GetCityIdTask extends AsyncTask<String, Void, Integer>
	{
		@Override
		protected Integer doInBackground(String... params)
		{
			ApiAccessor jSONAccessor = new ApiAccessor(PostTeamActivity.this);
			
			final GetCityIdRequestData requestData = new GetCityIdRequestData();
			requestData.setCityName(params[0]);
			GetCityIdResponseData jsonData = (GetCityIdResponseData) jSONAccessor.execute(requestData);
			if(jsonData != null){
				return jsonData.getId();
			}else{
				return -1;
			}
			
		
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			if(result != -1)
			mApplication.mAppContent.setmLoctionCityId(result);
			
		}
	}
	
	/**
	 * Seeds the label and mAddress from the stored location address so that something is shown
	 * before any location callback.
	 */
	private void initView() {
		lbs_text.setText(mApplication.mAppContent.getmLoctionAddress().trim());
		mAddress =  mApplication.mAppContent.getmLoctionAddress();
	}

	
	
	/**
	 * Queues one upload per side with tags 1 and 2; their completion order is not fixed, so
	 * doUpload's callbacks use the tag to know which URL they produced.
	 */
	protected void upImgTask() {
		
		pool.execute(new UploadRunnable(Uri.fromFile(new File(leftPath)),1));
		pool.execute(new UploadRunnable(Uri.fromFile(new File(rightPath)),2));
	} 
	
	
	/**
	 * Looks up every view used by the rest of the activity; it must run before initView and
	 * setListener.
	 */
	private void findviews() {
		editText1 = (EditText) findViewById(R.id.editText1);
		inputText = (TextView) findViewById(R.id.textView4);
		leftLine = (LinearLayout) findViewById(R.id.leftLine);
		rightLine = (LinearLayout) findViewById(R.id.rightLine);
		leftRelativeLayout = (RelativeLayout) findViewById(R.id.leftRelativeLayout);
		leftAddPic = (TextView) findViewById(R.id.leftAddPic);
		leftAddText = (TextView) findViewById(R.id.leftAddText);
		leftEdit = (EditText) findViewById(R.id.leftEdit);
		leftOr = (TextView) findViewById(R.id.leftOr);
		leftImage = (ImageView) findViewById(R.id.leftImage);
		rightRelativeLayout = (RelativeLayout) findViewById(R.id.rightRelativeLayout);
		rightAddPic = (TextView) findViewById(R.id.rightAddPic);
		rightAddText = (TextView) findViewById(R.id.rightAddText);
		rightEdit = (EditText) findViewById(R.id.rightEdit);
		rightOr = (TextView) findViewById(R.id.rightOr);
		rightImage = (ImageView) findViewById(R.id.rightImage);
		lbs_text = (TextView)findViewById(R.id.lbs_text);
		refresh = (TextView) findViewById(R.id.refresh);
		hide = (TextView) findViewById(R.id.hide);
		locationContent = (RelativeLayout) findViewById(R.id.locationContent);
	}
	/**
	 * Temp dir is external storage + "/." + package name + "/tmp", a dot-prefixed folder created
	 * when missing. The camera writes Imagea.jpg there.
	 */
	private void initData() {
		mBigImageTemp = Environment.getExternalStorageDirectory().getPath() + "/." + getPackageName() + "/"
		+ "tmp";
		if (!new File(mBigImageTemp).exists())
		{
			new File(mBigImageTemp).mkdirs();
		}
		status = Environment.getExternalStorageState();
		DisplayMetrics dm = new DisplayMetrics();
		
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	/**
	 * 弹出照片及添加新的图像按钮
	 */
	protected void showUpImg(final int from){
     
     // Bottom-anchored, full-width dialog with three actions: camera (request 1 left or 2 right),
     // gallery (3 left or 4 right), and cancel. onActivityResult routes each code on to cropping.
     final Dialog dialog = new Dialog(this, R.style.MyDialog);
     dialog.setCanceledOnTouchOutside(true);
     View view = getLayoutInflater().inflate(R.layout.dialog_upimage, null);
     ((TextView) view.findViewById(R.id.upimg_title)).setText("照片选择");
     dialog.setContentView(view);
     
     Window window = dialog.getWindow();
     window.setLayout(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
     window.setGravity(Gravity.BOTTOM);
     
     
     dialog.findViewById(R.id.button1).setOnClickListener(new OnClickListener() 
     {
         @Override
         public void onClick(View v)
         {
             //调用相机
        	 Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        	 // Both sides share one fixed file name, so each capture overwrites the previous one.
        	 // The crop step reads it before the next capture can happen.
        	 picFile = new File(mBigImageTemp, "Imagea.jpg");
        	 mImageCaptureUri = Uri.fromFile(picFile);
        	 intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        	 if(from == 1) {
        		 startActivityForResult(intent,1); 
        	 }
        	 else {
        		 startActivityForResult(intent,2); 
        	 }
        	 	
        	 
             dialog.dismiss();
         }
     });
     dialog.findViewById(R.id.button2).setOnClickListener(new OnClickListener() 
     {
         @Override
         public void onClick(View v)
         {
    		//调用相册
			 Intent intent = new Intent(Intent.ACTION_PICK);  
			 intent.setType("image/*");  
			    
			 if(from == 1) {
				 startActivityForResult(intent, 3);  
			 }else {
				 startActivityForResult(intent, 4);   
			 }  
			   
             dialog.dismiss();
         }
     });
     
     //取消此次选择
     dialog.findViewById(R.id.button3).setOnClickListener(new OnClickListener() 
     {
         @Override
         public void onClick(View v)
         {
				dialog.dismiss(); 
         }
     });
     dialog.show();
	}
	
	/**
	 * Request chain: camera 1/2 and gallery 3/4 go to the crop screen as 5 (left) or 6 (right).
	 * Crop results 5/6 are decoded by dealPic and displayed. Request 7 is the address picker. A
	 * result code of 0 (RESULT_CANCELED) skips everything, and the camera branches also require -1
	 * (RESULT_OK).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent backdata) {
		if(resultCode != 0){
			if(requestCode == 1 && resultCode  == -1){//拍照的回调  
				 //裁剪拍好的照片
				 cropImage(mImageCaptureUri, 5);
			}else if(requestCode == 2 && resultCode  == -1){//拍照的回调  
				 //裁剪拍好的照片
				 cropImage(mImageCaptureUri ,6);
			}else if(requestCode == 3){ //相册的回调
				cropImage( backdata.getData(),5);
				// Recorded immediately, but the crop result for request 5 runs dealPic, which
				// assigns leftPath again from the crop data.
				leftPath = backdata.getData().getPath();
			}else if(requestCode == 4){ //相册的回调
				cropImage( backdata.getData(),6);
				rightPath = backdata.getData().getPath();
			}else if(requestCode == 5){//裁剪的回调
				 dealPic(backdata,1);
				 setLeftPic();
			}else if(requestCode == 6){//裁剪的回调
				 dealPic(backdata,2);
				 setRightPic();
			}else if (requestCode == 7) {
				 if (resultCode == RESULT_OK){
					 String address = backdata.getStringExtra("address");
					 lbs_text.setText(address.trim());
					 mAddress = address;
				 }
			}
		}
	}
	
	/**
	 * Shows the left picture and disables the right add-text button, so the right side must also
	 * be a picture, matching the single VoteType that httpPost sends.
	 */
	private void setLeftPic() {
		leftRelativeLayout.setBackgroundResource(R.drawable.post_team_bg2);
		leftAddPic.setVisibility(View.INVISIBLE);
		leftAddText.setVisibility(View.INVISIBLE);
		leftEdit.setVisibility(View.INVISIBLE);
		leftOr.setVisibility(View.INVISIBLE);
		
		rightAddText.setBackgroundResource(R.drawable.team_add_text);
		rightAddText.setClickable(false);
		
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setImageBitmap(leftBmp);
	}
	
	/**
	 * Mirror of setLeftPic for the right side; it disables the left add-text button.
	 */
	private void setRightPic() {
		rightRelativeLayout.setBackgroundResource(R.drawable.post_team_bg2);
		rightAddPic.setVisibility(View.INVISIBLE);
		rightAddText.setVisibility(View.INVISIBLE);
		rightEdit.setVisibility(View.INVISIBLE);
		rightOr.setVisibility(View.INVISIBLE);
		
		leftAddText.setBackgroundResource(R.drawable.team_add_text);
		leftAddText.setClickable(false);
		
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageBitmap(rightBmp);
	}
	
	/**
	 * 裁剪图片
	 * @param uri
	 * @param index 裁剪结果的请求码
	 */
	private void cropImage(Uri uri,int index)  
    {  
  
		 
        //uri是图片路径      
        Intent intent = new Intent("com.android.camera.action.CROP");  
        // Asks the system crop screen for a 7:10 selection scaled to 280×400 (280/400 = 7/10).
        // With return-data the cropped bitmap comes back in the "data" extra, which dealPic falls
        // back to when the result has no data Uri. The index is the request code that
        // onActivityResult receives.
        intent.setDataAndType(uri, "image/*");  
        //  设置可缩放
        intent.putExtra("crop", "true");  
          
        intent.putExtra("aspectX", 7);  
        intent.putExtra("aspectY", 10);  
        
        intent.putExtra("outputX", 280);  
        intent.putExtra("outputY", 400);  
          
        intent.putExtra("outputFormat", "JPEG");// 返回格式  
        intent.putExtra("noFaceDetection", true); // no face detection  
        intent.putExtra("return-data", true); 
          
        startActivityForResult(intent,index);  
    }
	/**
	 * Resolves a file path from a file Uri directly, or from a content Uri through the DATA
	 * column. It then reads the EXIF orientation and maps 6 to 90°, 8 to 270° and 3 to 180°, with
	 * anything else giving 0°, before passing the path to the string form of dealPic.
	 */
	private void setViewFromAlbum(Intent backdata, int tag) {
		Uri uri = backdata.getData();
		String path =null;  
		if ("file".equals(uri.getScheme())){ 
			path = uri.getPath();  
		}else if ("content".equals(uri.getScheme())) {  
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);  
			if (cursor.moveToFirst()) {  
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));  
			}  
		}
		if(path != null) {
		
			Log.e("path===", ""+path);
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (exif != null) {  
				if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")){
				 
					dealPic(path,"90",tag);
				}else if( exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")){
					dealPic(path,"270",tag);
				}else if( exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")){
					dealPic(path,"180",tag);
				} else{/*没有旋转*/
					dealPic(path,"0",tag);
				}  
			}else{

				dealPic(path,"0",tag);
			}
		} 
	}
	/**
	 * 调用相机后的事件
	 */
	private void setViewFromCamera(int tag){
		// Same EXIF-to-degrees mapping as setViewFromAlbum, applied to the shared camera file
		// picFile; an EXIF read error falls back to 0°.
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(picFile.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif != null) {  
			if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")){
			 
				dealPic(picFile.getPath(),"90",tag);
			}else if( exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")){
				dealPic(picFile.getPath(),"270",tag);
			}else if( exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")){
				dealPic(picFile.getPath(),"180",tag);
			} else{/*没有旋转*/
				dealPic(picFile.getPath(),"0",tag);
			}  
		}else{

			dealPic(picFile.getPath(),"0",tag);
		}
	}
	
	
	/**
	 * 处理照片
	 * 
	 * @param result
	 */
	private void dealPic(Intent result,int tag) {
		// Gets a bitmap and path from a crop result. It first decodes the data Uri's path through
		// getimage. If that yields nothing, it saves the "data" extra bitmap to a new JPEG so
		// there is a file to upload, or resolves a path from the Uri. Tag 1 fills the left fields;
		// any other tag fills the right.
		String strFilePath = null;
		Bitmap bim = null;
		if (result.getData() != null) {
			strFilePath = result.getData().getPath();
			bim = getimage(strFilePath);
		}
		if (bim == null)
		{
			if (result.getExtras() != null && result.getExtras().get("data") != null)
			{
				bim = (Bitmap) result.getExtras().get("data");
				// The name is fourteen clock digits followed by up to six random digits and
				// ".jpg"; the random part keeps two saves in the same second from sharing a name.
				String name = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + String.valueOf((new Random()).nextInt(1000000)) + ".jpg";
				//如果用data作为回值，则取这路径
				File tempFile = new File(Setting.PICTURE_PATH, name);
				// Built to match tempFile's location; this is the path later uploaded, so it must
				// point at the file written just below.
				strFilePath = Setting.PICTURE_PATH.concat("/").concat(name);
				FileOutputStream fout = null;
				try
				{
					fout = new FileOutputStream(strFilePath);
					// Quality 100 keeps the cropped bitmap at full JPEG quality. If the stream
					// cannot be opened, the path is still recorded.
					bim.compress(CompressFormat.JPEG, 100, fout);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (fout != null)
					{
						try
						{
							fout.flush();
							fout.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}

				}
			}else{
				Uri uri = result.getData();  
				if ("file".equals(uri.getScheme())) {  
					strFilePath = uri.getPath();  
				}else if ("content".equals(uri.getScheme())) {  
					Cursor cursor = getContentResolver().query(uri, null, null, null, null);  
					if (cursor.moveToFirst()) {  
						strFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));  
					}  
				}
				 
			}
		}
		
		// The path and bitmap are assigned even when either is null, replacing any earlier choice
		// for that side.
		if(tag==1 ){
			leftPath = strFilePath;
			leftBmp = bim;
		}else{
			rightBmp = bim;
			rightPath = strFilePath;
		}
	}
	/**
	 * 处理照片
	 * 
	 * @param strFilePath
	 * @param rotate
	 */
	private void dealPic(String strFilePath, final String rotate  ,int tag) {
		
		// A null or empty rotate string means 0 degrees. If decoding fails the method returns
		// before touching the side's fields, so the earlier choice stays in place.
		int degress = 0;
		if(rotate != null && !"".equals(rotate)) {
			degress = Integer.parseInt(rotate);
		} 
		
		Bitmap bim = getimage(strFilePath);
		if (bim == null) {
			return;
		}
		bim = rotate(bim,degress);
		if(tag==1 ){
			leftPath = strFilePath;
			leftBmp = bim;
		}else{
			rightBmp = bim;
			rightPath = strFilePath;
		}
	}
	
	/**
	 * Builds a new bitmap rotated about its origin with filtering on. For 90 or 270 degrees the
	 * dimensions swap, e.g. 200×400 becomes 400×200; 0 degrees still produces a fresh copy through
	 * createBitmap.
	 */
	private Bitmap rotate(Bitmap bmp, int degress){
		
		int height = bmp.getHeight();  
        int width = bmp.getWidth();  
        Bitmap post_image = null;
        if(degress == 90) {
        	Matrix m = new Matrix();
        	//修正图片方向。
        	m.setRotate(degress);
        	post_image = Bitmap.createBitmap(bmp,0,0,width,height,m,true);
        	int w = post_image.getHeight();
        	int h = post_image.getWidth();
        	
        } else {
        	// 修正图片方向。
        	Matrix m = new Matrix();  
        	m.setRotate(degress);  
        	post_image = Bitmap.createBitmap(bmp, 0, 0, width, height, m, true);  
        }
        return post_image;
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Two-pass decode: the first pass with inJustDecodeBounds only fills outWidth/outHeight and
	 * returns no pixels. The second pass decodes with a sample size that brings the image near 200
	 * px wide (landscape or square) or 400 px high (portrait). It returns null when the file
	 * cannot be decoded.
	 */
	private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 400f;//这里设置高度为400f
        float ww = 200f;//这里设置宽度为200f
        int be = 1;
        // Integer truncation picks the divisor: 1600×1200 gives 1600/200 = 8, about 200×150;
        // 1200×1600 takes the portrait branch with 1600/400 = 4, about 300×400. Images already
        // within the box keep be = 1.
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
        	be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
	
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
	
        return bitmap;
    }
	


	/**
	 * Counts characters 1–126 as half a unit and all others as one, then rounds half up: "abc" is
	 * 1.5, which rounds to 2, and "ab中" is 0.5 + 0.5 + 1 = 2.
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
	 * Carries the image Uri and its side tag (1 left, 2 right) into doUpload on a pool thread.
	 */
	class UploadRunnable implements Runnable {
		private Uri myUri;
		private int tag;
		public UploadRunnable(Uri value,int from) {
			myUri = value;
			tag = from;
		}

		@Override
		public void run() {
			doUpload(myUri,tag);
		}
	}
	
	private void doUpload(Uri value,final int from) {
		// The object key is the current millisecond time followed by a 20-length string from
		// FileUtil.getRandomString, so two uploads started in the same millisecond still get
		// different keys.
		final String key = String.valueOf(System.currentTimeMillis()) + FileUtil.getRandomString(20);
		Log.e("key==", ""+key);
		
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		extra.params.put("x:a", "");
		Log.e("uri==", ""+value);
		
		// Token deadline in Unix seconds, one hour (3600 s) after now, passed to
		// CreateKey.createUpKey.
		long c = System.currentTimeMillis() / 1000L + 3600;
		final String bucketName = "xiaoding";
		final String upKey = CreateKey.createUpKey(bucketName,c);
		
		IO.putFile(PostTeamActivity.this, upKey, key, value, extra, new JSONObjectRet() {
			
			@Override
			public void onProcess(long current, long total) {
			}
			
			@Override
			public void onSuccess(JSONObject resp) {
				Log.e("JSONObject", "onSuccess===="+resp);
				upCount ++;
				
				// The URL is built from the key the server returns, not from the local key
				// variable.
				String key = resp.optString("key", "");
				if(from == 1) {
					leftUpPic = domain + key;
				}else {
					rightUpPic = domain + key;
				}
				
				
				// The second completion decides the outcome. If either upload failed, the counters
				// are reset and failure is shown without posting. Otherwise the post is started
				// through handler so the AsyncTask is created and executed on the thread that
				// created the activity's Handler.
				if(upCount == 2 && upFailed) {
					upCount = 0;
					upFailed = false;
					progressDialog.dismiss();
					Toast.makeText(PostTeamActivity.this, "发帖失败", Toast.LENGTH_SHORT).show();
				} else if(upCount == 2) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// 正式提交请求。
							new PostThreadTask(leftUpPic,rightUpPic).execute(1);
						}
					});
					
				}
			}
			
			@Override
			public void onFailure(QiniuException ex) {
				
				Log.e("ex", ""+ex.getMessage());
				upCount ++;
				upFailed = true;
				// 有一个失败就不进行提交。
				if(upCount == 2) {
					upCount = 0;
					upFailed = false;
					progressDialog.dismiss();
					
					Toast.makeText(PostTeamActivity.this, "发帖失败", Toast.LENGTH_SHORT).show();
				
				}
			}
		});
	}
	
	/**
	 * 异步提交service
	 */
	class PostThreadTask extends AsyncTask<Integer, Void, Integer>
	{
		/**
		 * Runs httpPost off the main thread and maps its outcome to 0 (ReturnCode 1), 1 (any other
		 * reply or error) or 2 (HTTP 401, signalled by an exception whose message is "401").
		 */
		private String leftItem;
		private String rightItem;
		public PostThreadTask(String left,String right) {
			leftItem = left;
			rightItem = right;
		} 
		@Override
		protected Integer doInBackground(Integer... params)
		{ 
			try
			{
			 	boolean res = PostTeamActivity.this.httpPost(leftItem, rightItem ,params[0]);
				return ((res) ? 0 : 1);
			}
			catch (Exception e)
			{
				// Only the exact message "401" from httpPost counts as an authorization failure;
				// every other exception is treated as a general failure.
				if ("401".equals(e.getMessage()))
				{
					return 2;
				}
				else
				{
					e.printStackTrace();
					return 1;
				}
			}

		}


		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			// On success the activity returns RESULT_OK and closes. Both failure branches reset
			// upCount so the next publish attempt starts counting from zero.
			if (result == 0)
			{
				progressDialog.dismiss();
				Toast.makeText(PostTeamActivity.this, "站队成功,积分已奖励！", Toast.LENGTH_SHORT).show();
				PostTeamActivity.this.setResult(RESULT_OK);
				finish();
			}
			else if (result == 2)
			{
				upCount = 0;
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "帐号登录授权错误或是在其它机器上已登录，请到'我的'->'设置'界面先退出再重新登录本机！",
				Toast.LENGTH_SHORT).show();
			}
			else
			{
				upCount = 0;
				progressDialog.dismiss();
				Toast.makeText(PostTeamActivity.this, "发帖失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 *  页面参数：
			UserInfoId：当前登录用户ID
			Address：发布位置名称
			ShowAddress：是否显示位置名称，0 不显示，1显示
			GPS_ X：经度
			GPS_ Y：维度
			City：城市ID
			Content：文字内容
			PostType：0 普通帖，1  话题帖，2 站队帖，3 求助帖，4 投票帖
			PostVote：站队帖集合，见VotePost
	 		VoteType：0文字，1图片
	 		VoteItem：选项，文字或图片地址（多个图片英文逗号分隔）
		
	 * @return
	 */
	
	public boolean httpPost(String left,String right,int tag) throws Exception{
		//利用Gson转换Json
		PostTeamData bean = new PostTeamData();
		
		// Builds the post bean from application state, the title and the two options, then sends
		// it as UTF-8 JSON. It returns true only when the reply's ReturnCode is 1. It throws
		// Exception("401") on HTTP 401, which PostThreadTask maps to result 2.
		bean.setUserInfoId(mApplication.mAppContent.getId());
		
		bean.setClientInfoId(15403);
		
		bean.setCity(mApplication.mAppContent.getmLoctionCityId());
		
		bean.setGPS_X(mApplication.mAppContent.getmLoctionLon());
		
		bean.setGPS_Y(mApplication.mAppContent.getmLoctionLat()); 
		
		// replaceAll takes a regex here; a single space matches only ASCII spaces, so other
		// whitespace is kept.
		bean.setAddress(mAddress.replaceAll(" ", ""));
		
		// Reflects the hide toggle at the moment of sending, not when the address was obtained.
		if(showAddress)
			bean.setShowAddress(1);
		else
			bean.setShowAddress(0);//0 不显示，1显示
		
		bean.setContent(editText1.getText().toString());
		// 2 is the team post type in the parameter list above.
		bean.setPostType(  2);
		
		VoteItemData leftItem = new VoteItemData();
		leftItem.setPostsId(0l);
		leftItem.setVoteItem(left);
		// The same tag goes on both items, so a post never mixes a text option with a picture
		// option.
		leftItem.setVoteType(tag);
		
		VoteItemData rightItem = new VoteItemData();
		rightItem.setPostsId(0l);
		rightItem.setVoteItem(right);
		rightItem.setVoteType(tag);
		
		List<VoteItemData> itemList = new ArrayList<VoteItemData>();
		itemList.add(leftItem);
		itemList.add(rightItem);
		
		bean.setPostVote(itemList);
		Gson gson = new Gson();
		String objstr = gson.toJson(bean);
		System.out.println(objstr);
		String contents = objstr+"";
		/**
		 * 创建http对象
		 */
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("https://api.newsapp.example//api/Posts/PublishPosts");

		httppost.addHeader("User-Agent", "CS_Android_Client/2.0 (Android 2.1; ja)");
		httppost.addHeader("Accept-Encoding", "gzip");
		// The server reads the login session token from this header; a rejected token produces the
		// 401 handled below.
		httppost.addHeader("X-Token", mApplication.mAppContent.getLoginSession()); 

		/**
		 * 设置contentType,此处应该设置为application/json自动对item里的contet中/进行utf-8转码
		 * 而不是application/x-www-form-urlencoded，不会导致乱码
		 */
				
		httppost.addHeader("Content-Type", "application/json");
		httppost.addHeader("Accept", "application/json");
		httppost.addHeader("charset", "UTF-8");
		
		/**
		 *  将json信息设置到HttpEntity中，并添加到HttpPost
		 *  
		 */
		StringEntity sn = new StringEntity(contents,"UTF-8");
		httppost.setEntity(sn);
		
		HttpResponse response = httpclient.execute(httppost);
	    HttpEntity entity = response.getEntity();
	    // The status is checked before the body is read, so a 401 never reaches the JSON parsing.
	    if (response.getStatusLine().getStatusCode() == 401)
	    {
	    	throw new Exception("401");
	    }
	    else
	    {
	    	//显示返回结果
		    // the request accepts gzip, so a compressed answer is inflated before it is read
		    if (entity.getContentEncoding() != null && entity.getContentEncoding().getValue().contains("gzip")) {
		    	entity = new GzipDecompressingEntity(entity);
		    }
		    byte[] buf = EntityUtils.toByteArray(entity);
		    Log.e("instream", new String(buf));
		    // The bytes are decoded with the platform default charset. A body that is not a JSON
		    // object throws JSONException, which PostThreadTask turns into result 1.
		    JSONObject obj = new JSONObject(new String(buf));
		    // A reply without ReturnCode falls through to false.
		    if(obj.has("ReturnCode")) {
		    	 int code = obj.getInt("ReturnCode");
		    	 
		    	 return (code == 1) ;
		    }
	    }
	   
	    return false;
	}
	
	class ViewHolder{  
	    public ImageView icon;  
	    public ImageView deletBtn;  
	} 
}
