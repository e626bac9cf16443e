/*
 * Shows one post in a WebView and links the page's JavaScript to native actions: like, a post
 * action sent as EnshrinePostsTask, voting, replies, viewing images, visiting a user and sharing.
 * onCreate finds the views, sets up the WebView and attaches the click handlers. Type 4 posts load
 * their own web address with an X-Token header; other types load a bundled asset page, and post
 * JSON fetched by GetPostsDetailTask is then pushed into it. Calls on the ZMBridge object become
 * Messages that mHandler handles on the main thread, starting AsyncTasks or other activities.
 * Share fields filled by setShareContent feed the share dialog, and isRefresh makes both back
 * paths report RESULT_OK.
 */
package com.raltetix.news.cixirb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.CommonUtil;
import com.raltetix.news.cixirb.common.DensityUtil;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.EnshrinePostsRequestData;
import com.raltetix.news.cixirb.data.EnshrinePostsResponseData;
import com.raltetix.news.cixirb.data.GetPostsDetailRequestData;
import com.raltetix.news.cixirb.data.GetPostsDetailResponseData;
import com.raltetix.news.cixirb.data.HereRequestData;
import com.raltetix.news.cixirb.data.HereResponseData;
import com.raltetix.news.cixirb.data.SayGoodRequestData;
import com.raltetix.news.cixirb.data.SayGoodResponseData;
import com.raltetix.news.cixirb.data.SelectPostsVoteRequestData;
import com.raltetix.news.cixirb.data.SelectPostsVoteResponseData;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsWebActivity extends BaseFragmentActivity {

	/**
	 * Request codes for startActivityForResult. onActivityResult treats RESULT_LOGIN apart and
	 * handles every other code, including RESULT_REPLY, the same way.
	 */
	private final static int RESULT_LOGIN = 9;
	private final static int RESULT_REPLY = 10;

	private TitleBar mTitleBar;
	private WebView mWebView;
	private ImageView mReplyBtn;
	private ImageView mZanBtn;
	private ImageView mShareBtn;
	private Dialog mDialog;
	/**
	 * Built again each time showShareDialog opens the dialog. shareToWX is only reached from that
	 * dialog, so it is set before use.
	 */
	private IWXAPI api;// 第三方与微信通信的openApi接口
	private ImageLoader mImageLoader = new ImageLoader(this);
	/**
	 * Stays false until setShareContent runs. While it is false, showShareDialog shows a toast
	 * instead of the dialog.
	 */
	private boolean canShare = false;
	/**
	 * Full display width in pixels, used as the share dialog's width.
	 */
	private int screenWidth = 0;
	private String mImageUrl = "";
	private String mTitle = "";
	private String mContent = "";
	private String mTargetUrl = "";

	/**
	 * These three are created in showShareDialog before any dialog item can be clicked, and
	 * shareToQQ relies on them.
	 */
	private QQShare mQQShare = null;
	private Tencent mTencent;
	private QQAuth mQQAuth;

	/**
	 * Comes from the "postId" extra, 0 if absent. The background tasks and reply screens all send
	 * this value.
	 */
	private long mPostId = 0;
	/**
	 * The post's "UserInfoId" from the detail response, 0 until that arrives. showReply and
	 * handler case 9 pass it on.
	 */
	private long mUserInfoId = 0;

	/**
	 * 4 means a post shown from a web address, 2 picks asset 2.html, and any other value picks
	 * 1.html. The detail response overwrites it with "PostsType".
	 */
	private int mPostType = 0;

	/**
	 * Set from "IsSayGood" or after a successful SayGoodTask. Once true, the like button only
	 * shows a toast.
	 */
	private boolean isZan = false;
	/**
	 * Set when a child activity returns RESULT_OK, so that leaving this screen reports RESULT_OK
	 * to the caller.
	 */
	private boolean isRefresh = false;

	/**
	 * The "url" extra, which may be null. It is also the reference host for isPostHost.
	 */
	private String mUrl = "";
	/**
	 * Holds only X-Token. The token is written again before each same-host navigation, so a login
	 * made after the page opened is sent too.
	 */
	private Map<String, String> extraHeaders = new HashMap<String, String>();
	/**
	 * Latest parsed detail response. onPageFinished injects it into asset pages; while it is null,
	 * a fetch is started instead.
	 */
	private JSONObject jsonObject = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be found before initView sets up mWebView, and before
		// setOnClickListener attaches listeners to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threaddetail_layout);
		findViewsById();
		initView();
		setOnClickListener();
	}
	
	private void findViewsById(){
		mTitleBar=(TitleBar) findViewById(R.id.title_bar);
		mWebView = (WebView) findViewById(R.id.threaddetail_webview);
		mReplyBtn = (ImageView) findViewById(R.id.threaddetail_reply_btn);
		mZanBtn = (ImageView) findViewById(R.id.threaddetail_zan_btn);
		mShareBtn = (ImageView) findViewById(R.id.threaddetail_share_btn);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		// With no extras: post id 0, type 0 (so 1.html), and a null url.
		mPostId = getIntent().getLongExtra("postId", 0);
		mPostType = getIntent().getIntExtra("postType", 0);
		mUrl = getIntent().getStringExtra("url");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// Each location refresh reports the stored coordinates through IamHereTask. The tag and
		// addr arguments are ignored.
		setLocationRefreshListener(new LocationRefreshListener() {
			
			@Override
			public void onLocationRefresh(int tag, String addr) {
				new IamHereTask().execute();
			}
		});
		
		// The session is read once here for the first load. shouldOverrideUrlLoading reads it
		// again later.
		extraHeaders.put("X-Token",mApplication.mAppContent.getLoginSession());

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setScrollBarStyle(0);
		// Page scripts reach JavaScriptInterface under the name ZMBridge. Every method there only
		// forwards to mHandler.
		mWebView.addJavascriptInterface(new JavaScriptInterface(this),"ZMBridge");
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");

		// For type 4, the detail fetch runs alongside a direct load of the intent URL when it
		// contains "http". Without such a URL, onPostExecute loads the response's "Url". Other
		// types load an asset page, and finishing that page starts the data flow.
		if (mPostType == 4) {
			new GetPostsDetailTask().execute();
			if (mUrl != null && mUrl.contains("http")) {
				mWebView.loadUrl(mUrl,extraHeaders);
			}
		} else {
			if (mPostType == 2) {
				mWebView.loadUrl("file:///android_asset/2.html");
			} else {
				mWebView.loadUrl("file:///android_asset/1.html");
			}
		}

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isPostHost(url)) {
					extraHeaders.put("X-Token",mApplication.mAppContent.getLoginSession());
					view.loadUrl(url,extraHeaders);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Only bundled asset pages need post data pushed in; web pages bring their own
				// content.
				if (url == null || !url.startsWith("file:///android_asset/")) {
					return;
				}
				// Takes asset pages of non-web posts, and type 4 posts with no usable URL. Trace:
				// 1.html finishes with jsonObject null, so a fetch starts; onPostExecute sets
				// jsonObject and reloads 1.html; this finish then calls loadPosts.
				if (mPostType != 4 || mUrl == null|| !mUrl.contains("http")) {
					if (jsonObject != null) {
						// Calls the page's loadPosts with the JSON literal and, as a quoted second
						// argument, the session string.
						mWebView.loadUrl("javascript:loadPosts("+ String.valueOf(jsonObject) + ",'"+ mApplication.mAppContent.getLoginSession()+ "')");
					} else {
						new GetPostsDetailTask().execute();
					}
				}
			}
		});
	}
	
	/**
	 * Returns false when either URL is null, or when the clicked URL's host parses as null.
	 * Otherwise it compares hosts, ignoring case.
	 */
	private boolean isPostHost(String url) {
		if (url == null || mUrl == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String postHost = Uri.parse(mUrl).getHost();
		return host != null && host.equalsIgnoreCase(postHost);
	}

	/**
	 * The share title is always the app name string, whatever title is passed. content must be
	 * non-null: 25 characters keep indices 0 to 19, and 20 or fewer are kept whole.
	 */
	private void setShareContent(String title, String content,String imageUrl, String postUrl) {
		mImageUrl = imageUrl;
		mTitle = getResources().getString(R.string.app_name);
		if (content.length() > 20) {
			mContent = content.substring(0, 20);
		} else {
			mContent = content;
		}
		mTargetUrl = postUrl;
		canShare = true;
	}
	
	/**
	 * Ignores its params and reads mPostId. It asks for the data part only and returns the raw
	 * JSON string, or null when there is no response.
	 */
	private class GetPostsDetailTask extends AsyncTask<Long,Void,String>{

		@Override
		protected String doInBackground(Long... params) {
			GetPostsDetailRequestData requestData=new GetPostsDetailRequestData();
			requestData.setPostsId(mPostId);
			requestData.setReturnOnlyData(true);
			ApiAccessor jsonAccessor=new ApiAccessor(NewsWebActivity.this);
			GetPostsDetailResponseData responseData=(GetPostsDetailResponseData)jsonAccessor.execute(requestData);
			return responseData!=null?responseData.getOnlyData():null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// getBoolean and getLong throw JSONException when "IsSayGood", "UserInfoId" or
			// "PostsType" is missing. The catch then skips all later steps, but jsonObject is
			// already assigned.
			try {
				if (result != null) {
					jsonObject = new JSONObject(result);
					isZan = jsonObject.getBoolean("IsSayGood");
					mUserInfoId = jsonObject.getLong("UserInfoId");
					mPostType = (int) jsonObject.getLong("PostsType");
					if (isZan) {
						mZanBtn.setImageResource(R.drawable.threaddetail_zan_h);
					}
					if (jsonObject.getString("WebTitle") != null && jsonObject.getString("WebContent") != null
							&& jsonObject.getString("WebImage") != null&& jsonObject.getString("WebUrl") != null) {
						// Share content is stored only when "WebUrl" contains "http". The image is
						// kept only when it is not the literal "null" and contains "http";
						// otherwise an empty image URL is stored.
						if (jsonObject.getString("WebUrl").contains("http")) {
							if ("null".equals(jsonObject.getString("WebImage")) == false&& jsonObject.getString("WebImage").contains("http")) {
								setShareContent(jsonObject.getString("WebTitle"),
										jsonObject.getString("WebContent"),
										jsonObject.getString("WebImage"),
										jsonObject.getString("WebUrl"));
							} else {
								setShareContent(jsonObject.getString("WebTitle"),
										jsonObject.getString("WebContent"), "",
										jsonObject.getString("WebUrl"));
							}
						}
					}
					// A web post without an intent URL loads "Url" with the token header. Other
					// types reload their asset page, whose onPageFinished now finds jsonObject and
					// injects it.
					if (mPostType == 4&& TextUtils.isEmpty(mUrl)) {
						mUrl=jsonObject.getString("Url");
						mWebView.loadUrl(mUrl,extraHeaders);
					}else if (mPostType != 4) {
						if (mPostType == 2) {
							mWebView.loadUrl("file:///android_asset/2.html");
						} else {
							mWebView.loadUrl("file:///android_asset/1.html");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes the post id as params[0]. Any non-null response counts as success; the button then
	 * shows the liked icon and further likes are refused.
	 */
	private class SayGoodTask extends AsyncTask<Long,Void,Boolean>{

		@Override
		protected Boolean doInBackground(Long... params) {
			SayGoodRequestData requestData=new SayGoodRequestData();
			requestData.setInUrl(true);
			requestData.setPostsId(params[0]);
			ApiAccessor jsonAccessor=new ApiAccessor(NewsWebActivity.this,1);
			SayGoodResponseData responseData=(SayGoodResponseData)jsonAccessor.execute(requestData);
			return responseData!=null?true:false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				isZan = true;
				mZanBtn.setImageResource(R.drawable.threaddetail_zan_h);
			}
		}
	}

	/**
	 * The vote id is params[0] and the post id comes from mPostId. The outcome changes nothing on
	 * screen.
	 */
	private class PostVoteTask extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... params) {
			SelectPostsVoteRequestData requestData = new SelectPostsVoteRequestData();
			requestData.setInUrl(true);
			requestData.setPostsId(mPostId);
			requestData.setVoteId(params[0]);
			ApiAccessor jsonAccessor = new ApiAccessor(NewsWebActivity.this,1);
			SelectPostsVoteResponseData responseData = (SelectPostsVoteResponseData) jsonAccessor.execute(requestData);
			return responseData!=null?true:false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
			}
		}
	}

	/**
	 * Sends the post id given as params[0]. The result is not shown to the user.
	 */
	private class EnshrinePostsTask extends AsyncTask<Long,Void,Boolean>{

		@Override
		protected Boolean doInBackground(Long... params) {
			EnshrinePostsRequestData requestData=new EnshrinePostsRequestData();
			requestData.setInUrl(true);
			requestData.setPostsId(params[0]);
			ApiAccessor jsonAccessor=new ApiAccessor(NewsWebActivity.this,1);
			EnshrinePostsResponseData responseData=(EnshrinePostsResponseData)jsonAccessor.execute(requestData);
			return responseData!=null?true:false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
			}
		}
	}

	/**
	 * Longitude is sent as GPS_X and latitude as GPS_Y, each only when not an empty string. A
	 * non-numeric value makes parseFloat throw inside doInBackground.
	 */
	private class IamHereTask extends AsyncTask<Long,Void,Boolean>{

		@Override
		protected Boolean doInBackground(Long... params) {
			HereRequestData requestData=new HereRequestData();
			requestData.setInUrl(true);
			requestData.setPostsId(mPostId);
			if (!"".equals(mApplication.mAppContent.getmLoctionLon())) {
				requestData.setGPS_X(Float.parseFloat(mApplication.mAppContent.getmLoctionLon()));
			}
			if (!"".equals(mApplication.mAppContent.getmLoctionLat())) {
				requestData.setGPS_Y(Float.parseFloat(mApplication.mAppContent.getmLoctionLat()));
			}
			ApiAccessor jsonAccessor=new ApiAccessor(NewsWebActivity.this,1);
			HereResponseData responseData=(HereResponseData)jsonAccessor.execute(requestData);
			return responseData!=null?true:false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
			}
		}
	}
	
	/**
	 * True only when there is an active network and it reports available. A null
	 * ConnectivityManager counts as offline.
	 */
	private boolean getOnline(){
		boolean bresult = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				bresult = true;
			}
		}
		return bresult;
	}
	
	/**
	 * Checks run in this order: login (else open RegisterActivity), then share content, then
	 * network. Each failure ends the method, with a toast for the last two.
	 */
	private void showShareDialog(){
		if("".equals(mApplication.mAppContent.getLoginSession())){
			Intent intentLogin = new Intent(NewsWebActivity.this, RegisterActivity.class);
			startActivityForResult(intentLogin,RESULT_LOGIN);
		} else {
			if (canShare) {
				if (getOnline()) {
					mDialog = new Dialog(NewsWebActivity.this,R.style.MyDialog);
					mDialog.setContentView(R.layout.share_dialog_layout);
					Window window = mDialog.getWindow();
					window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
					window.setGravity(Gravity.BOTTOM);

					api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",true);
					api.registerApp("YOUR_WX_APP_ID");
					boolean isShowweixin = true;
					boolean isShowpyq = true;

					// Without the WeChat app, both WeChat entries are hidden. If the app is there
					// but isWXAppSupportAPI is false, only the timeline entry is hidden.
					if (!api.isWXAppInstalled()) {
						isShowweixin = false;
						isShowpyq = false;
					}
					if (!api.isWXAppSupportAPI()) {
						isShowpyq = false;
					}

					// Filtering means list position and ShareInfo ID can differ, so the click
					// switch uses getID. Example: with no WeChat app, position 0 holds ID 2, which
					// calls sendToShare(0).
					List<ShareInfo> data = new ArrayList<ShareInfo>();
					if (isShowweixin) {
						data.add(new ShareInfo(0,R.drawable.share_weixin_selector, "微信"));
					}
					if (isShowpyq) {
						data.add(new ShareInfo(1,R.drawable.share_pyq_selector, "朋友圈"));
					}
					data.add(new ShareInfo(2,R.drawable.share_sina_selector,"新浪微博"));
					data.add(new ShareInfo(3,R.drawable.share_weibo_qq_selector,"腾讯微博"));
					data.add(new ShareInfo(4,R.drawable.share_qqhaoyou_selector,"QQ"));
					data.add(new ShareInfo(5,R.drawable.share_qzone_selector,"QQ空间"));

					mQQAuth = QQAuth.createInstance(
							"YOUR_QQ_APP_ID",
							getApplicationContext());
					mTencent = Tencent.createInstance(
							"YOUR_QQ_APP_ID", NewsWebActivity.this);
					mQQShare = new QQShare(NewsWebActivity.this,
							mQQAuth.getQQToken());

					LinearLayout layout = (LinearLayout) mDialog
							.findViewById(R.id.share_linearlayout_bg);
					android.view.ViewGroup.LayoutParams params = layout.getLayoutParams();
					// More than four entries get 270dp, otherwise 190dp. All six gives 270dp; with
					// no WeChat app, four remain and give 190dp.
					if (data.size() > 4) {
						params.height = DensityUtil.dp2px(NewsWebActivity.this,270);
					} else {
						params.height = DensityUtil.dp2px(NewsWebActivity.this,190);
					}
					layout.setLayoutParams(params);

					GridView gridView = (GridView) mDialog.findViewById(R.id.share_gridview);
					gridView.setAdapter(new ShareAdapter(data));
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
									switch (data.get(position).getID()) {
									case 0:
										mDialog.dismiss();
										shareToWX(0);
										break;
									case 1:
										mDialog.dismiss();
										shareToWX(1);
										break;
									case 2:
										mDialog.dismiss();
										sendToShare(0);
										break;
									case 3:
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
									default:
										break;
									}
								}
							});

					// This button only closes the dialog. A touch outside or the back key also
					// closes it, because of the two settings below.
					mDialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mDialog.dismiss();
								}
					});
					mDialog.setCancelable(true);
					mDialog.setCanceledOnTouchOutside(true);
					mDialog.show();
				} else {
					Toast.makeText(NewsWebActivity.this,
							"无法连接到网络,请检查网络配置", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(NewsWebActivity.this, "该帖无分享内容",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Dialog IDs 2 and 3 arrive here as sendTo 0 and 1. The image extra is left out when mImageUrl
	 * is empty. "mTitile" is the key name exactly as ShareActivity receives it.
	 */
	private void sendToShare(int sendto) {
		Intent intent = new Intent(NewsWebActivity.this, ShareActivity.class);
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
	 * type 0 shares to QQ and any other value to QQ space, which is dialog IDs 4 and 5.
	 */
	public void shareToQQ(int type) {
		Bundle params = new Bundle();
		String strSummary = "", strTitle = mTitle;
		String strUrl = mTargetUrl;
		// From the first ".xml" on, the URL is replaced by ".html", so "news/12.xml?a=1" becomes
		// "news/12.html" and the query is dropped.
		int start = strUrl.indexOf(".xml");
		if (start != -1) {
			char[] buf = new char[start];
			strUrl.getChars(0, start, buf, 0);
			strUrl = String.valueOf(buf) + ".html";
		}
		try {
			// If the bSubstring result is longer than 37 characters, "..." is added. On an
			// exception or an empty result, the title is used as the summary.
			strSummary = CommonUtil.bSubstring(mContent, 40);
			if (strSummary.length() > 37) {
				strSummary += "...";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(strSummary)) {
			strSummary = strTitle;
		}

		String strImageUrl = mImageUrl;
		if (type == 0) {
			params.putString("title", strTitle);
			params.putString("targetUrl", strUrl);
			params.putString("summary", strSummary);
			params.putString("imageUrl", strImageUrl);
			params.putInt("req_type", 1);
			params.putInt("cflag", 0);
			mQQShare.shareToQQ(NewsWebActivity.this, params, new IUiListener(){

							@Override
							public void onCancel() {
							}

							@Override
							public void onComplete(Object response) {
								Toast.makeText(NewsWebActivity.this,
												"乐于分享，积分已送到哦！",
												Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(UiError e) {
								Toast.makeText(NewsWebActivity.this,
										"出错啦", Toast.LENGTH_SHORT).show();
							}

						});
		} else {
			params.putInt("req_type", 1);
			params.putString("title", strTitle);
			params.putString("summary", strSummary);
			params.putString("targetUrl", strUrl);

			// An empty list is put first, so the key is present even with no image.
			ArrayList<String> imageUrls = new ArrayList<String>();
			params.putStringArrayList("imageUrl", imageUrls);
			if (strImageUrl != null && strImageUrl.length() > 0) {
				imageUrls.add(strImageUrl);
				params.putStringArrayList("imageUrl",
						imageUrls);
			}
			mTencent.shareToQzone(NewsWebActivity.this, params, new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object response) {
					Toast.makeText(NewsWebActivity.this,
							"乐于分享，积分已送到哦！", Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void onError(UiError e) {
					Toast.makeText(NewsWebActivity.this, "出错啦",
							Toast.LENGTH_SHORT).show();
				}

			});
		}
	}

	/**
	 * Type 0 sends a chat message with title and description; other types send a timeline post
	 * with the title only. The thumbnail is the loaded post image, or the launcher icon when there
	 * is no image URL or the loaded bitmap is null.
	 */
	public void shareToWX(final int type) {
		if (mImageUrl.length() > 0) {
			ImageLoaderHolder smallpic = new ImageLoaderHolder();
			smallpic.setImageUrl(mImageUrl);
			smallpic.setImageName(FileUtil.getFileFullNameByUrl(mImageUrl));
			smallpic.setImageView(new ImageView(NewsWebActivity.this));
			mImageLoader.loadImage(smallpic, new ImageLoader.OnLoadListener() {

				public void onLoad(ImageView imageview, Bitmap bitmap) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = mTargetUrl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					if (type == 0) {
						msg.title = mTitle;
						try {
							msg.description = mContent;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							msg.title = mTitle;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (bitmap != null) {
						int h = bitmap.getHeight();
						int w = bitmap.getWidth();
						// Equal to max(h, w) > 100. An image 100 pixels or smaller on both sides
						// gets no thumbData at all.
						if ((h >= w && h > 100) || (w >= h && w > 100)) {
							Matrix matrix = new Matrix();

							float scale = 0.0f;
							// The longer side is scaled to 100 pixels. For 400×300, h < w, so
							// scale is 100/400 = 0.25 and the thumbnail is 100×75. A square image
							// passes both checks and gets the same scale.
							if (h >= w) {
								if (h > 100) {
									scale = (float) 100 / h;
								}
							}
							if (w >= h) {
								if (w > 100) {
									scale = (float) 100 / w;
								}
							}
							matrix.postScale(scale, scale);

							Bitmap thumb = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,false);
							msg.thumbData = CommonUtil.bmpToByteArray(thumb, true);
						}
					} else {
						Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
						msg.thumbData = CommonUtil.bmpToByteArray(thumb, true);
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The transaction string is "webpage" followed by the current time in
					// milliseconds, so each request gets a distinct tag.
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					if (type == 0) {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					// A false return only shows a toast. Nothing is retried.
					boolean rslt = api.sendReq(req);

					if (!rslt) {
						Toast.makeText(NewsWebActivity.this, "出错啦",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = mTargetUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);

			if (type == 0) {
				msg.title = mTitle;
				try {
					msg.description = mContent;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					msg.title = mTitle;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
			msg.thumbData = CommonUtil.bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if (type == 0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			boolean rslt = api.sendReq(req);

			if (!rslt) {
				Toast.makeText(NewsWebActivity.this, "出错啦",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The title bar back button does the same as onBackPressed. The reply and like buttons send a
	 * user without a session to RegisterActivity first.
	 */
	private void setOnClickListener(){
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				if (isRefresh) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		
		mReplyBtn.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					Intent intent = new Intent(NewsWebActivity.this,
							ReplyNewsActivity.class);
					intent.putExtra("postId", mPostId);
					startActivityForResult(intent, RESULT_REPLY);
				} else {
					Intent intentLogin = new Intent(NewsWebActivity.this,
							RegisterActivity.class);
					startActivityForResult(intentLogin, RESULT_LOGIN);
				}
			}
		});

		mZanBtn.setOnClickListener(new OnSingleClickListener(){

			@Override
			public void doOnClick(View v) {
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					if (!isZan) {
						new SayGoodTask().execute(mPostId);
					} else {
						Toast.makeText(NewsWebActivity.this, "已经点赞了",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intentLogin = new Intent(NewsWebActivity.this,
							RegisterActivity.class);
					startActivityForResult(intentLogin, RESULT_LOGIN);
				}
			}
		});

		mShareBtn.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				showShareDialog();
			}
		});
	}
	
	/**
	 * Finishes without calling super. RESULT_OK is set only if a child screen reported success.
	 */
	@Override
	public void onBackPressed() {
		if (isRefresh) {
			setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * ID is the action code the dialog switch uses (0 to 5), not the list position. imageRes is a
	 * drawable resource id.
	 */
	class ShareInfo {

		Integer ID;
		Integer imageRes;
		String name;

		ShareInfo(Integer ID, Integer imageRes, String name) {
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
	 * Holds the list passed in, not a copy of it. Each cell shows that entry's icon and name.
	 */
	class ShareAdapter extends BaseAdapter {

		List<ShareInfo> data;

		public ShareAdapter(List<ShareInfo> data) {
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
			// Ids are positions. The click handler looks up ShareInfo.ID instead of using them.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			TextView shareText;
			// Reuses a recycled cell when one is given; otherwise it inflates share_img with no
			// parent.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.share_img,
						null);
			}

			imageView = (ImageView) convertView.findViewById(R.id.shareImage);
			shareText = (TextView) convertView.findViewById(R.id.shareText);

			imageView.setImageResource(data.get(position).getImageRes());
			shareText.setText(data.get(position).getName());
			return convertView;
		}
	}

	/**
	 * Returns "webpage" plus the current milliseconds for a non-null type, or the bare
	 * milliseconds for null.
	 */
	private String buildTransaction(String type){
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: (type + System.currentTimeMillis());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from a non-login request marks the screen for refresh. A non-empty "Data"
		// JSON is passed to the page's RenderItemPosts.
		if (requestCode != RESULT_LOGIN) {
			if (resultCode == RESULT_OK) {
				isRefresh = true;
				if (data != null && !"".equals(data.getStringExtra("Data"))) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data.getStringExtra("Data"));
						mWebView.loadUrl("javascript:RenderItemPosts("+ jsonObject + ")");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (resultCode == RESULT_OK) {
			// After a successful login the detail is fetched again, which updates the like state
			// and reloads the page with new data.
			new GetPostsDetailTask().execute();
		}
	}

	/**
	 * These methods are called from page scripts on a thread other than the main thread. Each one
	 * only packs its arguments into a Message with a what code from 1 to 10, and mHandler does the
	 * UI work.
	 */
	public class JavaScriptInterface {
		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		public void showSource(String html) {
		}

		/**
		 * what 1. mHandler stores these fields as share content and then opens the share dialog.
		 */
		public void share(String title, // 分享标题
				String content, // 分享内容
				String imageUrl, // 分享图片
				String postUrl// 帖子地址 url
		) {

			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("title", title);
			data.putString("content", content);
			data.putString("postUrl", postUrl);
			data.putString("imageUrl", imageUrl);

			msg.what = 1;
			msg.setData(data);
			mHandler.sendMessage(msg);
		}

		/**
		 * An empty id is dropped here. Case 2 turns the id into a long, so it must be numeric.
		 */
		public void collect(String postId// 帖子id
		) {
			if (!"".equals(postId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("postId", postId);
				msg.what = 2;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * what 3 starts SayGoodTask for this id. Like collect, it needs a numeric, non-empty id.
		 */
		public void like(String postId// 帖子id
		) {
			if (!"".equals(postId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("postId", postId);
				msg.what = 3;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * imageString is expected to be a JSON array. "", "[]" and "undefined" are dropped before
		 * posting.
		 */
		public void postImages(String imageString, // 单击的图片
				String position// 点击图片索引值
		) {
			if (!"".equals(imageString) && !"[]".equals(imageString) && !"undefined".equals(imageString)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("imageString", imageString);
				data.putString("position", position);
				msg.what = 4;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * what 5. The handler opens that user's page only when it is not the current user.
		 */
		public void pushToUser(String userInfoId// 用户id
		) {
			if (!"".equals(userInfoId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("userInfoId", userInfoId);
				msg.what = 5;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * what 6. The handler needs a login before it calls getAddress.
		 */
		public void iamHere(String postId// 帖子id
		) {
			if (!"".equals(postId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("postId", postId);
				msg.what = 6;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * No empty check is made here. Case 7 skips a null or empty VoteId, and any other value
		 * must be a valid int.
		 */
		public void postVote(String postId, // 帖子id
				String VoteId, // 投票id
				String index
		) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("postId", postId);
			data.putString("VoteId", VoteId);
			data.putString("index", index);
			msg.what = 7;
			msg.setData(data);
			mHandler.sendMessage(msg);
		}

		/**
		 * Only userInfoId is forwarded, and an empty userInfoId is dropped.
		 */
		public void postReplay(String replyId, // 回复id
				String userInfoId// 用户id
		) {
			if (!"".equals(userInfoId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("userInfoId", userInfoId);
				msg.what = 8;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * postId only decides whether to post. The message carries mUserInfoId, which is 0 until
		 * the detail response arrives.
		 */
		public void showReply(String postId) {
			if (!"".equals(postId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("userInfoId", String.valueOf(mUserInfoId));
				msg.what = 9;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * what 10. The handler opens the login screen only when there is no session.
		 */
		public void login() {
			Message msg = new Message();
			msg.what = 10;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Created as a field, so the no-argument constructor binds it to the main thread's Looper.
	 * Bridge calls therefore reach the views on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			Intent intent;
			switch (msg.what) {
			case 1:
				// Needs a login. The share fields are set before showShareDialog, so canShare is
				// true when the dialog checks it.
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					bundle = msg.getData();
					setShareContent(bundle.getString("title"),
							bundle.getString("content"),
							bundle.getString("imageUrl"),
							bundle.getString("postUrl"));
					showShareDialog();
				} else {
					intent = new Intent(NewsWebActivity.this,
							RegisterActivity.class);
					startActivityForResult(intent, RESULT_LOGIN);
				}
				break;
			case 2:
				new EnshrinePostsTask().execute(Long.parseLong(msg.getData().getString("postId")));
				break;
			case 3:
				new SayGoodTask().execute(Long.parseLong(msg.getData().getString("postId")));
				break;
			case 4:
				Intent intentImg = new Intent();
				// Starts as an empty array, so a JSON parse failure means no image screen opens.
				String[] surl = {};
				String mPostsImageData = msg.getData().getString("imageString");
				Log.e("mPostsImageData========", mPostsImageData);
				String mPosition = msg.getData().getString("position");
				if(mPostsImageData!=null&&mPostsImageData.length()>0){
					try {
						JSONArray array = new JSONArray(mPostsImageData);
						surl = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							surl[i] = String.valueOf(array.get(i));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				// An empty position maps to 0, and "undefined" blocks the launch. Example:
				// position "2" with three URLs opens the third image.
				if (surl.length > 0 && !"undefined".equals(mPosition)) {
					bundle = new Bundle();
					bundle.putInt("position", "".equals(mPosition) ? 0
							: Integer.parseInt(mPosition));
					bundle.putStringArray("surl", surl);
					intentImg.putExtras(bundle);
					intentImg.setClass(NewsWebActivity.this,
							ImageDetailsActivity.class);
					startActivity(intentImg);
				}
				break;
			case 5:
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					// Opens TaQzoneActivity only when parseId returns a value different from the
					// logged-in user's id.
					Long userInfoId = CommonUtil.parseId(msg.getData().getString("userInfoId"));
					if (userInfoId != null && mApplication.mAppContent.getId() != userInfoId.longValue()) {
						intent = new Intent(NewsWebActivity.this,
								TaQzoneActivity.class);
						intent.putExtra("userInfoId", userInfoId.longValue());
						startActivity(intent);
					}
				} else {
					intent = new Intent(NewsWebActivity.this,
							RegisterActivity.class);
					startActivityForResult(intent, RESULT_LOGIN);
				}
				break;
			case 6:
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					// getAddress is inherited. The report itself is sent by IamHereTask, from the
					// location listener set in initView.
					getAddress();
				} else {
					intent = new Intent(NewsWebActivity.this,
							RegisterActivity.class);
					startActivityForResult(intent, RESULT_LOGIN);

				}
				break;
			case 7:
				if (msg.getData().getString("VoteId") != null
						&& !"".equals(msg.getData().getString("VoteId"))) {
					new PostVoteTask().execute(Integer.parseInt(msg.getData().getString("VoteId")));
				}
				break;
			case 8:
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					Long repliedId = CommonUtil.parseId(msg.getData().getString("userInfoId"));
					// Opens the reply screen unless the id equals the current user's. Reply-target
					// extras are added only when the id parsed. Example: tapping your own comment
					// does nothing.
					if (repliedId == null || mApplication.mAppContent.getId() != repliedId.longValue()) {
						Intent intentReplyThread = new Intent(NewsWebActivity.this, ReplyNewsActivity.class);
						intentReplyThread.putExtra("postId", mPostId);
						if (repliedId != null) {
							long userInfoId = repliedId.longValue();
							if (mApplication.mAppContent.getId() != userInfoId) {
								intentReplyThread.putExtra("repliedUserInfoId",userInfoId);
								intentReplyThread.putExtra("repliedUserName", "");
							}
						}
						startActivityForResult(intentReplyThread, RESULT_REPLY);
					}
				} else {
					Intent intentLogin = new Intent(NewsWebActivity.this,
							RegisterActivity.class);
					startActivityForResult(intentLogin, RESULT_LOGIN);
				}
				break;
			case 9:
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					Long listedId = CommonUtil.parseId(msg.getData().getString("userInfoId"));
					// For a parsed id that is not the current user's, the list also gets
					// mUserInfoId; for the current user's id nothing opens. An id that does not
					// parse opens the list with the post id only.
					if (listedId != null) {
						if (mApplication.mAppContent.getId() != listedId.longValue()) {
							Intent intentReplyList = new Intent(NewsWebActivity.this,ReplyListAllActivity.class);
							intentReplyList.putExtra("postId", mPostId);
							intentReplyList.putExtra("userInfoId", mUserInfoId);
							startActivity(intentReplyList);
						}
					} else {
						Intent intentReplyList = new Intent(NewsWebActivity.this,ReplyListAllActivity.class);
						intentReplyList.putExtra("postId", mPostId);
						startActivity(intentReplyList);
					}
				} else {
					Intent intentLogin = new Intent(NewsWebActivity.this,RegisterActivity.class);
					startActivityForResult(intentLogin, RESULT_LOGIN);
				}
				break;
			case 10:
				// With a session present, this case does nothing.
				if ("".equals(mApplication.mAppContent.getLoginSession())) {
					Intent intentLogin = new Intent(NewsWebActivity.this,RegisterActivity.class);
					startActivityForResult(intentLogin, RESULT_LOGIN);
				}
				break;
			}
		}
	};
}
