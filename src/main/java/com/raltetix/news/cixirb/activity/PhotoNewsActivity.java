/*
 * Shows a news item's photos in a full-screen swipeable gallery, with buttons to close, save the
 * current photo to the device album, add the article to favourites, comment and share. onCreate
 * reads a serialized NewsData from the launching intent, binds the views and then wires the
 * listeners. That order matters because the listeners read mNewsPhotoList and the views set up
 * earlier. The gallery's selection callback updates curredPoint, which the download button uses to
 * pick which cached file to copy. Favourites and share-channel logging go to the server on
 * AsyncTasks through ApiAccessor. Sharing goes out through the Tencent SDK APIs or ShareActivity,
 * using the title, content, image and target URL captured in initData.
 */
package com.raltetix.news.cixirb.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.CommonUtil;
import com.raltetix.news.cixirb.common.DensityUtil;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoader.OnLoadListener;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.Setting;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.EnshrineArticleRequestData;
import com.raltetix.news.cixirb.data.EnshrineArticleResponseData;
import com.raltetix.news.cixirb.data.NewsData;
import com.raltetix.news.cixirb.data.NewsData.Data;
import com.raltetix.news.cixirb.data.UserShareRequestData;
import com.raltetix.news.cixirb.data.UserShareResponseData;
import com.raltetix.news.cixirb.view.PhotoImageView;
import com.raltetix.news.cixirb.view.PhotosGallery;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.raltetix.news.cixirb.view.OnSingleClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 精彩图库
 * 
 */
public class PhotoNewsActivity extends BaseFragmentActivity {
	/**
	 * Custom gallery that is told the usable screen size, so each page spans the full screen minus
	 * the status bar.
	 */
	private PhotosGallery	mMygalleay;		// mygallery
	private MyGalleryAdapter	mAdapter;		// 自定义的适配器
	/**
	 * Holds whichever page view the adapter built or reused last; getView resets it on every call.
	 */
	private PhotoImageView mPhotoImageView;
	/**
	 * Shared loader for gallery pages and the share thumbnail; it fills a holder's image
	 * asynchronously and reports back through OnLoadListener.
	 */
	private ImageLoader mImageLoader=new ImageLoader(this);
	/**
	 * Replaced in initData by the article's image list; the adapter, the counter text and the
	 * download button all index into it.
	 */
	private List<Data> mNewsPhotoList = new ArrayList<Data>();// 图库
	private TextView mTextTitle;// 标题
	private TextView mTextInfo;// 详细信息
	private TextView mTextHowmach;// 图片数量

	private ImageButton mImageViewDelete;//关闭
	private ImageView mImageViewDownload;
	private ImageView mImageViewShare;//分享
	private ImageView mImageViewCollect;//收藏
	private ImageView mImageViewComment;//评论
	/**
	 * Request codes passed to startActivityForResult for the login and reply screens.
	 */
	private static final int RESULT_LOGIN=9;
	private static final int RESULT_REPLY=10;
	private NewsData mNewsData;
	/**
	 * Local copy of the article's favourite flag; true shows the star drawable, false shows
	 * star_click.
	 */
	private boolean isFavorite;
	
	
	/**
	 * Index of the gallery item last reported as selected; it starts at 0, matching the initial
	 * "1/N" counter.
	 */
	private int curredPoint;//记录当前图片位置
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	/**
	 * Order is fixed: initData must fill the fields before initView reads isFavorite and before
	 * registerListener reads the photo list size.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picturesfordetails_layout);
        initData();
        initView();
        registerListener();
	}
	private void initData() {
		// The caller must put a serializable NewsData under the "newsdata" extra; every later step
		// dereferences mNewsData.
		mNewsData = (NewsData) getIntent().getSerializableExtra("newsdata");
		mImageUrl= mNewsData.getWebImage();
		mTitle=mNewsData.getWebTitle();
		mContent=mNewsData.getWebContent();
		mTargetUrl=mNewsData.getUrl();
		// The share fields are copied once here, so the share methods work from these strings
		// rather than from the NewsData object.
		isFavorite = mNewsData.isIsEnshrine();
		mNewsPhotoList = mNewsData.getArticleImage();//图库
	}
	private void initView() {
		mImageViewDelete=(ImageButton) findViewById(R.id.picturesfordetails_delete);
		mImageViewCollect =(ImageView) findViewById(R.id.picturesfordetails_collect);
		mImageViewShare =(ImageView) findViewById(R.id.picturesfordetails_share);
		mImageViewDownload =(ImageView) findViewById(R.id.picturesfordetails_download);
		mImageViewComment =(ImageView) findViewById(R.id.picturesfordetails_comment);
		mTextTitle=(TextView) findViewById(R.id.picturesfordetails_title);
		mTextInfo =(TextView) findViewById(R.id.picturesfordetails_info);
		mTextHowmach =(TextView) findViewById(R.id.picturesfordetails_howmach);
		mMygalleay=(PhotosGallery)findViewById(R.id.picturesfordetails_gallery);
		mAdapter=new MyGalleryAdapter(this);
		mMygalleay.setAdapter(mAdapter);
		// The new DisplayMetrics is replaced at once by the resources' metrics; screenWidth is
		// kept to size the share dialog's width.
		DisplayMetrics dm=new DisplayMetrics();
		dm=getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		// The height excludes the status bar, e.g. a screen 1920 pixels tall with a 75-pixel bar
		// gives the gallery 1845.
		mMygalleay.setScreenSize(dm.widthPixels, dm.heightPixels-getStatusBarHeight());//设置gallery的，滑动的都是整个屏幕的x,y;
		if(isFavorite){
			mImageViewCollect.setImageResource(R.drawable.star);
		}else{
			mImageViewCollect.setImageResource(R.drawable.star_click);
		}
	}
	/**
	 * Reads the status bar height through reflection on the platform's internal dimension class
	 * and turns the field's resource id into pixels. If any step throws, the exception is
	 * swallowed and 0 is returned, so the caller then uses the full screen height.
	 */
	private int getStatusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
		}
		return sbar;
	}
	

	
	/**
	 * Sets up every button and the selection listener, and shows "1/N" before any selection event
	 * arrives, so with 5 photos the counter first reads 1/5.
	 */
	public void registerListener(){
		mTextHowmach.setText("1/"+mNewsPhotoList.size());
		mMygalleay.setOnItemSelectedListener(new OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) { // 当有图片被选中
				// Selecting position 2 of 5 stores 2, shows "3/5" and shows the third photo's
				// description.
				curredPoint = arg2;
				mTextHowmach.setText((arg2 + 1) + "/"+ mNewsPhotoList.size());
				mTextInfo.setText(mNewsPhotoList.get(arg2).getImageDesc());
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		mImageViewDelete.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				finish();
			}
		});
		mImageViewShare.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				//判断用户是否登录
				showShareDialog();
			}
		});
		// Favouriting needs a session; without one, isLogin opens the registration screen instead.
		// Returning false lets the touch continue to the view's default handling.
		mImageViewCollect.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(isLogin()){
					new EnshrineArticleTask().execute();
				}
				return false;
			}
		});
		// Opens the reply screen for this article with type 1, again only for a logged-in user.
		mImageViewComment.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(isLogin()){
					Intent intent = new Intent(PhotoNewsActivity.this,ReplyNewsActivity.class);
					intent.putExtra("postId", (long) mNewsData.getId());
					intent.putExtra("type", 1);
					startActivityForResult(intent,RESULT_REPLY);
				}
				return false;
			}
		});
		mImageViewDownload.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The saved copy takes the same file name the loader derives from the URL, so the
				// source is the file already cached under Setting.PICTURE_PATH for the current
				// photo.
				String fileName=FileUtil.getFileFullNameByUrl(mNewsPhotoList.get(curredPoint).getImageUrl());// 从地址获取文件名
				File mySrcFile = new File(Setting.PICTURE_PATH, fileName);
				File myDestFile = new File(Setting.PICTURE_SAVE, fileName);
				// A file that already exists in the save folder is reported and left untouched; a
				// failed copy shows nothing and skips the album insert.
				if(!myDestFile.exists()){
				    if(FileUtil.copyFile(mySrcFile, myDestFile)){
				        insToAlbum(myDestFile);
				        Toast.makeText(PhotoNewsActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				    }
				}else{
                    Toast.makeText(PhotoNewsActivity.this, "已经存在", Toast.LENGTH_SHORT).show();
                }
				return false;
			}
			
		});
	}
	

	/**
	 * 保存到相册中
	 */
	protected void insToAlbum(File myDestFile) {
		// Registers the copied file with the media store so the gallery app lists it. The row
		// points at the file's path and size, is typed as JPEG with orientation 0, and uses the
		// current time as its title.
		ContentValues values = new ContentValues(7);  
        values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis());  
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "");  
        values.put(MediaStore.Images.Media.DATE_TAKEN, "");  
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.ORIENTATION, 0);  
        values.put(MediaStore.Images.Media.DATA, myDestFile.getPath());  
        values.put(MediaStore.Images.Media.SIZE, myDestFile.length());  
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); 
		
	}






	/**
	 * 是否登录
	 */
	private boolean isLogin(){
		// Any session other than the empty string counts as logged in. Otherwise the registration
		// screen is started, not for a result, and the caller skips its action.
		if(!"".equals(mApplication.mAppContent.getLoginSession())){
			return true;
		}else{
			Intent intentLogin = new Intent(PhotoNewsActivity.this,RegisterActivity.class);
			startActivity(intentLogin);
			return false;
		}
	}
	/**
	 * 异步收藏文章
	 */
	private class EnshrineArticleTask extends AsyncTask<Long, Void, Boolean> {
		/**
		 * Builds the favourite request for the article id and runs it synchronously on the
		 * background thread; a null response, or one not marked successful, yields false. The Long
		 * parameters are ignored.
		 */
		@Override
		protected Boolean doInBackground(Long... arg0) {
			EnshrineArticleRequestData requestData = new EnshrineArticleRequestData();
			requestData.setInUrl(true);
			requestData.setArticleId(mNewsData.getId());
			ApiAccessor jSONAccessor = new ApiAccessor(PhotoNewsActivity.this,1);
			EnshrineArticleResponseData responseData = (EnshrineArticleResponseData) jSONAccessor.execute(requestData);
			if(responseData==null||!responseData.isSuccess()){
				return false;
			}else{
				return true;
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Only a successful call flips the local flag and swaps the icon, so a failed request
			// leaves the star as it was.
			if(result){
				isFavorite = !isFavorite;
				if(isFavorite){
					mImageViewCollect.setImageResource(R.drawable.star);
				}else {
					mImageViewCollect.setImageResource(R.drawable.star_click);
				}
			}
			
		}
	}

	/**
	 * Turns backslashes into forward slashes, e.g. "pics\a.jpg" becomes "pics/a.jpg", and derives
	 * the cache file name from the URL. The folder placeholder shows until the loader delivers a
	 * bitmap; a null bitmap keeps the placeholder, and a null URL leaves the view unchanged. The
	 * position is stored both as the view's tag and in the holder.
	 */
	private void loadimageurl(final ImageView imageview,String imageurl,int position) {
		if(imageurl != null){
			if(imageurl.indexOf("\\") != -1){
				// replaceAll takes a regex, so the four-backslash literal is needed to match a
				// single backslash.
				imageurl= imageurl.replaceAll("\\\\", "/");
			}
			String fileName = FileUtil.getFileFullNameByUrl(imageurl);
			imageview.setTag(position);
			ImageLoaderHolder holder_img = new ImageLoaderHolder();
			holder_img.setPosition(position);
			holder_img.setImageUrl(imageurl);
			holder_img.setImageName(fileName);
			imageview.setImageResource(R.drawable.folder);
			holder_img.setImageView(imageview);
			mImageLoader.loadImage(holder_img, new OnLoadListener() {
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
						imageView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Compresses the bitmap to PNG in memory and only then recycles the source when asked, so the
	 * caller must not use a recycled bitmap afterwards.
	 */
	public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 60, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Serves one full-screen PhotoImageView per photo, sized from the screen size stored in the
	 * gallery.
	 */
	public class MyGalleryAdapter extends BaseAdapter {
		private Context context;

		public MyGalleryAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return mNewsPhotoList.size();
		}

		public Object getItem(int position) {
			return mNewsPhotoList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			View convertView2 = convertView;
			mPhotoImageView=null;
			// New views are created only when the gallery has none to recycle; a recycled view is
			// reloaded for the new position.
			if (convertView2 == null) {
				mPhotoImageView = new PhotoImageView(context,mMygalleay.getScreenWidth(),mMygalleay.getScreenHeight());
		        mPhotoImageView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			}else{
				mPhotoImageView = (PhotoImageView) convertView2;
			}
			loadimageurl(mPhotoImageView,mNewsPhotoList.get(position).getImageUrl(),position);
			return mPhotoImageView;
		}
	}
	
	
	/**
	 * 分享对话框
	 */
	private int screenWidth = 0;
	/**
	 * Without a session it opens registration for RESULT_LOGIN; with a session but no network it
	 * shows a toast. Otherwise it builds a bottom-anchored dialog listing the share targets.
	 */
	private void showShareDialog(){
		if("".equals(mApplication.mAppContent.getLoginSession())){
			Intent intentLogin = new Intent(PhotoNewsActivity.this,RegisterActivity.class);
			startActivityForResult(intentLogin,RESULT_LOGIN);
		}else{
			if(getOnline()){
				mDialog = new Dialog(PhotoNewsActivity.this, R.style.MyDialog);
				mDialog.setContentView(R.layout.share_dialog_layout);
				Window window = mDialog.getWindow();
				window.setLayout(screenWidth, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.BOTTOM);
				
				// Registers the app with IWXAPI each time the dialog opens; api is kept in a field
				// for shareToWX.
				api = WXAPIFactory.createWXAPI(PhotoNewsActivity.this, "YOUR_WEIXIN_APP_ID", true);
				api.registerApp("YOUR_WEIXIN_APP_ID");
				
				boolean isShowweixin = true;
				boolean isShowpyq = true;
				
				// If the app is not installed, both of its entries are hidden; if it is installed
				// but its API is unsupported, only the timeline entry is hidden.
				if(!api.isWXAppInstalled()) {
					isShowweixin = false;
					isShowpyq = false;
				}
				if(!api.isWXAppSupportAPI()) {
					isShowpyq = false;
				}
				// Entries carry fixed IDs 0 to 5 that do not depend on list position, so the click
				// handler switches on the ID rather than the index.
				List<ShareInfo> data = new ArrayList<ShareInfo>();
				
				if (isShowweixin) {
					data.add(new ShareInfo(0, R.drawable.share_weixin_selector,"微信"));
				}
				if(isShowpyq){
					data.add(new ShareInfo(1, R.drawable.share_pyq_selector,"朋友圈"));
				}
				data.add(new ShareInfo(2, R.drawable.share_sina_selector,"新浪微博"));
				data.add(new ShareInfo(3, R.drawable.share_weibo_qq_selector,"腾讯微博"));
				data.add(new ShareInfo(4, R.drawable.share_qqhaoyou_selector,"QQ"));
				data.add(new ShareInfo(5, R.drawable.share_qzone_selector,"QQ空间"));
				
				// The QQ instances are created here, so shareToQQ relies on the dialog having been
				// opened first.
				mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
				mQQShare = new QQShare(this, mQQAuth.getQQToken());
				
				LinearLayout layout = (LinearLayout) mDialog.findViewById(R.id.share_linearlayout_bg);
				android.view.ViewGroup.LayoutParams params = layout.getLayoutParams();
				// More than four entries, i.e. five or six, get 270dp; the minimum of four gets
				// 190dp.
				if(data.size()>4){
					params.height = DensityUtil.dp2px(PhotoNewsActivity.this, 270);
				}else{
					params.height = DensityUtil.dp2px(PhotoNewsActivity.this, 190);
				}
				layout.setLayoutParams(params);
				GridView gridView = (GridView) mDialog.findViewById(R.id.share_gridview);
				gridView.setAdapter(new ShareAdapter(data));
				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
						// Reports the chosen channel ID to the server before sharing, whether or
						// not the share later completes.
						new UserShareTask().execute(data.get(position).getID());
						switch (data.get(position).getID()) {
						case 0://微信
							mDialog.dismiss();
							shareToWX(0);
							break;
						case 1:
							mDialog.dismiss();
							shareToWX(1);
							break;
						case 2://新浪
							mDialog.dismiss();
							sendToShare(0);
							break;
						case 3://腾讯
							mDialog.dismiss();
							sendToShare(1);
							break;
						case 4:
							mDialog.dismiss();
							shareToQQ(0);
							break;
						case 5:
							mDialog.dismiss();
							shareToQQ(1);
							break;
						}
					}
				});
				// button1 only closes the dialog; tapping outside it or pressing back also cancels
				// it.
				mDialog.findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(true);
				mDialog.show();
				
			}else{
				Toast.makeText(PhotoNewsActivity.this, "无法连接到网络,请检查网络配置", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * 分享
	 * @param sendto 0：新浪微博 ；1：腾讯微博
	 */
	private void sendToShare(int sendto) {
		// Hands the share off to ShareActivity, where sendTo 0 and 1 select the two weibo targets.
		// The image extra is left out when mImageUrl is empty.
		Intent intent = new Intent(PhotoNewsActivity.this, ShareActivity.class);
		if (mImageUrl != null && mImageUrl.length() > 0) {
			intent.putExtra("mImageUrl", mImageUrl);
		}
		intent.putExtra("sendTo", sendto);
		intent.putExtra("mTargetUrl", mTargetUrl);
		intent.putExtra("mTitile", mTitle);
		intent.putExtra("mContent", mContent);
		startActivity(intent);
	}
	/**
	 * Share fields default to empty strings and are replaced in initData from NewsData.
	 */
	private Tencent mTencent;
	private String mImageUrl = "";
	private String mTitle = "";
	private String mContent = "";
	private String mTargetUrl = "";
	/**
	 * QQ分享到好友(type:0) 或者空间(type：1)
	 */
	public void shareToQQ(int type) {
		Bundle params = new Bundle();
		String strSummary = "";
		String strTitle = mTitle;
		String strUrl = mTargetUrl;
		// A ".xml" target URL is rewritten to its ".html" page, e.g. "news/12.xml" becomes
		// "news/12.html"; anything after the first ".xml" is dropped.
		int index = strUrl.indexOf(".xml");
		if(index!=-1){
		    char[] buf = new char[index];
			strUrl.getChars(0, index, buf, 0);
			strUrl =String.valueOf(buf)+".html";
		}
		try{
			// The summary is cut by CommonUtil.bSubstring with a limit of 40, and an ellipsis is
			// appended when the result is longer than 37 characters. An exception leaves the
			// summary empty, and the title is then used instead.
			strSummary = CommonUtil.bSubstring(mContent, 40);
			if(strSummary.length()>37){
				strSummary +="...";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(strSummary)){
			strSummary = strTitle;
		}
		String strImageUrl = mImageUrl;
		// Type 0 shares to a QQ friend through QQShare; any other value goes to Qzone through
		// Tencent, with the image passed as a list.
		if(type == 0){
			params.putString(QQShare.SHARE_TO_QQ_TITLE, strTitle);// 必填 新闻标题
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, strUrl);// 必填
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, strSummary);// 选填 摘要
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, strImageUrl);
			params.putInt(QQShare.SHARE_TO_QQ_REQ_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);// 必填 值为1
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0x00);
			mQQShare.shareToQQ(this, params, new IUiListener() {
				@Override
				public void onComplete(Object arg0) {
					Toast.makeText(PhotoNewsActivity.this, "乐于分享,积分已送到哦",Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onError(UiError arg0) {
					Toast.makeText(PhotoNewsActivity.this, "出错啦", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onCancel() {
				}
			});
		}else{
			params.putInt(QQShare.SHARE_TO_QQ_REQ_TYPE, 1);// 必填 值为1
			params.putString(QQShare.SHARE_TO_QQ_TITLE, strTitle);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, strSummary);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, strUrl);
			ArrayList<String> imageUrls = new ArrayList<String>();
			// The empty list goes into the bundle before the URL may be added, so an empty image
			// URL still sends an empty list.
			params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
			if(strImageUrl!=null&&strImageUrl.length()>0){
				imageUrls.add(strImageUrl);
				params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
			}
			mTencent.shareToQzone(PhotoNewsActivity.this, params, new IUiListener() {
				@Override
				public void onComplete(Object arg0) {
					Toast.makeText(PhotoNewsActivity.this, "乐于分享,积分已送到哦",Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onError(UiError arg0) {
					Toast.makeText(PhotoNewsActivity.this, "出错啦", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onCancel() {
				}
			});
		}
	}
	
	/**
	 * With an image URL, the thumbnail is loaded first and the message is sent from the loader
	 * callback. Without one, the launcher icon becomes the thumbnail and the message is sent at
	 * once. Type 0 sends to a chat session with title and description; other values post to the
	 * timeline with the title only.
	 */
	public void shareToWX(int type) {
		if(mImageUrl.length()>0) {
			ImageLoaderHolder smallpic = new ImageLoaderHolder();
			smallpic.setImageUrl(mImageUrl);
			smallpic.setImageName(FileUtil.getFileFullNameByUrl(mImageUrl));
			smallpic.setImageView(new ImageView(this));
			mImageLoader.loadImage(smallpic, new OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = mTargetUrl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					if(type == 0){
						msg.title = mTitle;
						try{
							msg.description = mContent;
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
						try{
							msg.title = mTitle;
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if (bitmap != null) {
						int wpxHeight = bitmap.getHeight();
						int wpxWidth = bitmap.getWidth();
						// 缩略图最长边缩放到100像素
						if ((wpxHeight >= wpxWidth && wpxHeight > 100) || (wpxWidth >= wpxHeight && wpxWidth > 100)) {
							// Scales the bitmap so its longest side becomes 100 pixels; for
							// example, 400x300 uses a factor of 0.25 and gives 100x75. A square
							// image gets the same factor from either check.
							Matrix matrix = new Matrix();
							float scaleWidth = 0;
							if (wpxHeight >= wpxWidth && wpxHeight > 100) {
								scaleWidth = 100f / wpxHeight;
							}
							if (wpxWidth >= wpxHeight && wpxWidth > 100) {
								scaleWidth = 100f / wpxWidth;
							}
							matrix.postScale(scaleWidth, scaleWidth);
							Bitmap mBitmapTemp = Bitmap.createBitmap(bitmap, 0, 0, wpxWidth, wpxHeight, matrix, false);
							msg.thumbData = CommonUtil.bmpToByteArray(mBitmapTemp, true);
						}
					} else {
						// A null bitmap falls back to the launcher icon as the thumbnail.
						Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
						msg.thumbData = CommonUtil.bmpToByteArray(thumb, true);
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					if(type == 0){
						req.scene = SendMessageToWX.Req.WXSceneSession;
					}else{
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					if (!api.sendReq(req)) {
						Toast.makeText(PhotoNewsActivity.this, "出错啦", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = mTargetUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			if(type==0){
				msg.title = mTitle;
				try{
					msg.description = mContent;
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}else{
				try{
					msg.title = mTitle;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			msg.thumbData = CommonUtil.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if(type==0){
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}else{
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			if (!api.sendReq(req)) {
				Toast.makeText(PhotoNewsActivity.this, "出错啦", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Appends the current time in milliseconds to the type, giving ids such as "webpage" followed
	 * by the timestamp; a null type yields the timestamp alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	
	/** 用于展现分享的对话框 **/
	private Dialog mDialog;
	private IWXAPI api;
	/** qq分享实例 **/
	private QQShare mQQShare = null;
	/** qq分享权限验证实例 **/
	private QQAuth mQQAuth;
	
	/**
	 * 记录分享到的渠道，后台使用
	 */
	class UserShareTask extends AsyncTask<Integer, Void, UserShareResponseData>{
		/**
		 * Sends the article id and the channel ID passed to execute; the response, possibly null,
		 * is returned, and onPostExecute ignores it.
		 */
		@Override
		protected UserShareResponseData doInBackground(Integer... params) {
			UserShareResponseData responseData = null;
			ApiAccessor jsonAccessor = new ApiAccessor(PhotoNewsActivity.this,1);
			UserShareRequestData requestData = new UserShareRequestData();
			requestData.setInUrl(true);
			requestData.setPostsId(mNewsData.getId());
			requestData.setShareChannel(params[0]);
			responseData = (UserShareResponseData) jsonAccessor.execute(requestData);
			if (responseData == null) {
				responseData = null;
			}
			return responseData;
		}
		@Override
		protected void onPostExecute(final UserShareResponseData data) {
			
		}
	}
	
	/**
	 * Binds ShareInfo entries to the share_img layout, reusing recycled item views.
	 */
	class ShareAdapter extends BaseAdapter{
		List<ShareInfo> data ;
		public ShareAdapter(List<ShareInfo> data){
			this.data = data;
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = PhotoNewsActivity.this.getLayoutInflater().inflate(R.layout.share_img,null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.shareImage);
			TextView shareText = (TextView) convertView.findViewById(R.id.shareText);
			imageView.setImageResource(data.get(position).getImageRes());
			shareText.setText(data.get(position).getName()); 
			return convertView;
		}
	}
	/**
	 * Describes one share target: the ID the click handler switches on, an icon drawable and a
	 * label.
	 */
	class ShareInfo{
		Integer ID;
		Integer imageRes;
		String name;
		ShareInfo(Integer ID,Integer imageRes,String name){
			this.ID = ID;
			this.imageRes = imageRes;
			this.name = name;
		}
		public Integer getImageRes() {
			return imageRes;
		}
		public void setImageRes(Integer imageRes) {
			this.imageRes = imageRes;
		}
		public Integer getID() {
			return ID;
		}
		public void setID(Integer iD) {
			ID = iD;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
	
	
	/**
	 * True only when a connectivity service exists, an active network is reported and that network
	 * is available; any missing piece gives false.
	 */
	private boolean getOnline() {
		boolean isOnline = false;
		ConnectivityManager connectManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager != null) {
			NetworkInfo mNetworkInfo = connectManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				if (mNetworkInfo.isAvailable()) {
					isOnline = true;
				} 
			}
		}
		return isOnline;
	}
}
