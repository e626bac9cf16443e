/*
 * Shows one news article in a WebView and connects the page's JavaScript to native screens,
 * sharing and payment. The page is loaded with an X-Token header taken from the app session. Page
 * scripts call the JavaScriptInterface registered as ZMBridge, which packs each call into a
 * Message for mHandler, so the work runs on the main thread. Sharing runs through showShareDialog,
 * which builds a channel grid and hands off to shareToWX, shareToQQ or sendToShare; all of them
 * read the share fields that initData fills and setShareContent may overwrite. payOrder stores
 * order fields that AliPayTask signs and sends to PayTask in the background.
 */
package com.raltetix.news.cixirb.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.NetworkInfo;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.CommonUtil;
import com.raltetix.news.cixirb.common.DensityUtil;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.PayResult;
import com.raltetix.news.cixirb.common.SignUtils;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.EnshrineArticleRequestData;
import com.raltetix.news.cixirb.data.EnshrineArticleResponseData;
import com.raltetix.news.cixirb.data.EnshrinePostsRequestData;
import com.raltetix.news.cixirb.data.EnshrinePostsResponseData;
import com.raltetix.news.cixirb.data.NewsData;
import com.raltetix.news.cixirb.data.UserShareRequestData;
import com.raltetix.news.cixirb.data.UserShareResponseData;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;
import com.alipay.sdk.app.PayTask;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects a serialized NewsData under the intent extra "newsdata". Children opened for
 * RESULT_REPLY can push fresh data back into the page through onActivityResult.
 */
public class WebNewsActivity extends BaseFragmentActivity {

	public static final String PARTNER = "";
	public static final String SELLER = "";
	public static final String RSA_PRIVATE = "";
	public static final String RSA_PUBLIC = "";

	private TitleBar mTitleBar;

	private WebView mWebView;

	/**
	 * Built at field initialisation with the activity as context; only shareToWX uses it, to fetch
	 * the share thumbnail.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);

	private NewsData mNewsData;

	private ProgressBar mProgressBar;

	/**
	 * Filled from the display metrics in initView; the share dialog window is sized to this width.
	 */
	private int screenWidth = 0;

	private Dialog mDialog;

	/**
	 * These four fields are the share payload for every channel. initData seeds them from the
	 * article, and a page-triggered share replaces them through setShareContent before the dialog
	 * opens.
	 */
	private String mImageUrl = "";
	private String mTitle = "";
	private String mContent = "";
	private String mTargetUrl = "";

	private ImageView mReplyBtn, mZanBtn, mShareBtn;
	private IWXAPI api;
	private QQShare mQQShare = null;
	private Tencent mTencent;
	private QQAuth mQQAuth;
	/**
	 * Current favourite state of the article; it flips only after the server confirms, in
	 * EnshrineArticleTask.onPostExecute.
	 */
	private boolean isZan = false;
	/**
	 * Set when a non-login child activity returns RESULT_OK; onBackPressed then reports RESULT_OK
	 * to the caller.
	 */
	private boolean isRefresh = false;
	/**
	 * A single map reused for every session-host load; X-Token is rewritten before each load, so a
	 * login made during this screen reaches later pages.
	 */
	private Map<String, String> extraHeaders = new HashMap<String, String>();
	/**
	 * Written by the bridge's payOrder and read by getOrderInfo on the AliPayTask worker thread.
	 */
	private String mPrice, mProductName, mProductDesc, mTradeNo;
	/**
	 * Request codes for startActivityForResult; onActivityResult ignores RESULT_LOGIN results and
	 * treats every other code the same way.
	 */
	private static final int RESULT_LOGIN = 9;
	private static final int RESULT_REPLY = 10;
	/**
	 * Its host is one of the two hosts that receive the session header. It also serves as the
	 * payment return_url and is the page reloaded after a successful payment.
	 */
	private static final String MALL_INDEX_URL = "http://mall.shopdemo.example/Mall/Index?NewspapergroupId=15403";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the views must be found before initView and setOnClickListener touch
		// them, and initData must run before initView, which reads mNewsData and isZan.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webnews_layout);

		findViewsById();

		initData();
		initView();

		setOnClickListener();
	}

	private void findViewsById() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mWebView = (WebView) findViewById(R.id.threaddetail_webview);
		mReplyBtn = (ImageView) findViewById(R.id.threaddetail_reply_btn);
		mZanBtn = (ImageView) findViewById(R.id.threaddetail_zan_btn);
		mShareBtn = (ImageView) findViewById(R.id.threaddetail_share_btn);
		mProgressBar = (ProgressBar) findViewById(R.id.selfweb_progressBar);
	}

	private void initData() {
		// The "newsdata" extra is required; without it the getters below throw
		// NullPointerException.
		mNewsData = (NewsData) getIntent().getSerializableExtra("newsdata");
		mImageUrl = mNewsData.getWebImage();
		mTitle = mNewsData.getWebTitle();
		mContent = mNewsData.getWebContent();
		mTargetUrl = mNewsData.getWebUrl();
		// Seeds the favourite button's icon and the toggle logic in EnshrineArticleTask.
		isZan = mNewsData.isIsEnshrine();
		
	}

	private void initView() {

		mTitleBar.setTitleText("新闻详情");
		if (isZan) {
			mZanBtn.setImageResource(R.drawable.shouchang_h);
		} else {
			mZanBtn.setImageResource(R.drawable.shoucang_selector);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// The header is filled before the first loadUrl so the initial article request already
		// carries the session token.
		extraHeaders.put("X-Token", mApplication.mAppContent.getLoginSession());
		mWebView.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Page scripts reach the inner class below as window.ZMBridge, calling methods such as
		// share, collect or payOrder.
		mWebView.addJavascriptInterface(new JavaScriptInterface(this),
				"ZMBridge");
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mProgressBar.setVisibility(View.VISIBLE);

		mWebView.loadUrl(mNewsData.getUrl(), extraHeaders);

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
				// Both branches return true, so the WebView never follows a link by itself. Links
				// on a session host are reloaded here with a fresh token, and every other link is
				// handed to an external app through ACTION_VIEW; if no app can handle it, the
				// exception is printed and the tap does nothing.
				if (isSessionHost(url)) {
					extraHeaders.put("X-Token", mApplication.mAppContent.getLoginSession());
					view.loadUrl(url, extraHeaders);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only onPageFinished touches the bar, and nothing shows it again, so it appears
				// just during the first load.
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Compares hosts case-insensitively against the article URL's host and the mall host. For
	 * example, a link on the mall host returns true. A null URL, or one with no host such as
	 * "tel:123", returns false and is routed to an external app.
	 */
	private boolean isSessionHost(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		return host.equalsIgnoreCase(Uri.parse(mNewsData.getUrl()).getHost())
				|| host.equalsIgnoreCase(Uri.parse(MALL_INDEX_URL).getHost());
	}

	/**
	 * Methods here are called from page JavaScript rather than from the main thread. Each forwards
	 * its arguments in a Bundle with a distinct what code from 1 to 10, which mHandler's switch
	 * matches. Several drop empty-string IDs before posting.
	 */
	public class JavaScriptInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		public void showSource(String html) {
		}

		/**
		 * Stores the order fields and starts AliPayTask at once; a second call before the task
		 * reads them replaces the values the pending task will sign.
		 */
		public void payOrder(String _tradeNO, String _productName,
				String _productDesc, String _price) {
			mTradeNo = _tradeNO;
			mProductName = _productName;
			mProductDesc = _productDesc;
			mPrice = _price;
			new AliPayTask().execute();
		}
		
		/**
		 * Unlike most bridge methods, this one posts without checking for empty arguments; the
		 * handler still requires a login before sharing.
		 */
		public void share(String title,String content,String imageUrl,String postUrl) {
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
		 * The handler parses postId with Long.parseLong, so it must be a decimal number; any other
		 * non-empty text throws on the main thread.
		 */
		public void collect(String postId) {
			if (!"".equals(postId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("postId", postId);
				msg.what = 2;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
			
		}
		
		public void like(String postId) {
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
		 * imageString is expected to be a JSON array of image URLs, and position the index of the
		 * tapped image. The literal texts "[]" and "undefined" are filtered out here, like the
		 * empty string.
		 */
		public void postImages(String imageString,String position) {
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
		
		public void pushToUser(String userInfoId) {
			if (!"".equals(userInfoId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("userInfoId", userInfoId);
				msg.what = 5;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}
		
		public void iamHere(String postId) {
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
		 * No filtering is done here; the handler reads VoteId and checks it for null and empty
		 * itself.
		 */
		public void postVote(String postId,String VoteId,String index) {
			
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
		 * Only userInfoId is forwarded; replyId is not put in the Bundle.
		 */
		public void postReplay(String replyId,String userInfoId) {
			if (!"".equals(userInfoId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("userInfoId", userInfoId);
				msg.what = 8;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}
		
		public void showReply(String postId) {
			if (!"".equals(postId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("postId", postId);
				msg.what = 9;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}
		
		/**
		 * Carries no data; the handler opens registration only when the session is empty.
		 */
		public void login() {
			Message msg = new Message();
			msg.what = 10;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so messages from the bridge are
	 * handled on the main thread. A non-empty login session counts as logged in, and each
	 * logged-out path opens RegisterActivity for RESULT_LOGIN.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Intent intent;
            Intent intentLogin;
			switch (msg.what) {
			case 1:
				// Copies the page's share arguments into the share fields before opening the
				// dialog, so the dialog shares the page's post instead of the article.
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					setShareContent(msg.getData().getString("title"),msg.getData().getString("content"),msg.getData().getString("imageUrl"),msg.getData().getString("postUrl"));
					showShareDialog();
				} else {
					// 如果不是登陆状态,则跳转到注册页面
					intentLogin = new Intent(WebNewsActivity.this,
							RegisterActivity.class);
					startActivityForResult(intentLogin, RESULT_LOGIN);

				}
				break;
			case 2:
				new EnshrinePostsTask().execute(Long.parseLong(msg.getData().getString("postId")));
				break;
			case 3:
				
				break;
			// Example: imageString ["a.jpg","b.jpg"] with position "1" gives surl of length 2 and
			// opens ImageDetailsActivity on the second image. An empty position becomes 0,
			// "undefined" stops the screen from opening, and malformed JSON leaves surl empty, so
			// nothing opens.
			case 4:
				Intent intentImg = new Intent();
				String[] surl = {};
				String mPostsImageData = msg.getData().getString("imageString");
				String mPosition = msg.getData().getString("position");
				if (mPostsImageData != null && mPostsImageData.length() > 0) {
					try {
						JSONArray array = new JSONArray(mPostsImageData);
						surl= new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							surl[i] = String.valueOf(array.get(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (surl.length > 0 && !"undefined".equals(mPosition)) {
					Bundle b = new Bundle();
					// A non-numeric position other than "" throws NumberFormatException here.
					b.putInt("position", "".equals(mPosition) ? 0 : Integer.parseInt(mPosition));
					b.putStringArray("surl", surl);
					intentImg.putExtras(b);
					intentImg.setClass(WebNewsActivity.this, ImageDetailsActivity.class);
					WebNewsActivity.this.startActivity(intentImg);
				}
				break;
			case 5:
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					// CommonUtil.parseId returns null for text it cannot parse. A null result or
					// the current user's own id leaves the user on this page; any other id opens
					// that user's TaQzoneActivity.
					Long userInfoId = CommonUtil.parseId(msg.getData().getString("userInfoId"));
					if (userInfoId == null || mApplication.mAppContent.getId() == userInfoId.longValue()) {
						
					} else {
						intent = new Intent(WebNewsActivity.this, TaQzoneActivity.class);
						intent.putExtra("userInfoId", userInfoId.longValue());
						startActivity(intent);
					}
				} else {
					// 如果不是登陆状态,则跳转到注册页面
					intentLogin = new Intent(WebNewsActivity.this,RegisterActivity.class);
					startActivityForResult(intentLogin, RESULT_LOGIN);
				}
				break;
			case 6:
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					getAddress();
				} else {
					// 如果不是登陆状态,则跳转到注册页面
					intentLogin = new Intent(WebNewsActivity.this, RegisterActivity.class);
					startActivityForResult(intentLogin, RESULT_LOGIN);
				}
				break;
			case 7:
				if (msg.getData().getString("VoteId") != null) {
					if (!"".equals(msg.getData().getString("VoteId"))) {
						
					}
				}
				break;
			case 8:
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					// Replying to oneself does nothing. A null id still opens a plain reply to the
					// article, while another user's id adds repliedUserInfoId and an empty
					// repliedUserName.
					Long repliedId = CommonUtil.parseId(msg.getData().getString("userInfoId"));
					if (repliedId != null && mApplication.mAppContent.getId() == repliedId.longValue()) {
						
					} else {
						Intent intentReplyThread = new Intent(WebNewsActivity.this, ReplyNewsActivity.class);
						intentReplyThread.putExtra("postId", Long.valueOf(mNewsData.getId()));
						intentReplyThread.putExtra("type", 1);
						if (repliedId != null) {
							
							long userInfoId = repliedId.longValue();
							if (mApplication.mAppContent.getId() != userInfoId) {
								intentReplyThread.putExtra("repliedUserInfoId", userInfoId);
								intentReplyThread.putExtra("repliedUserName", "");
							}
						}
						startActivityForResult(intentReplyThread,RESULT_REPLY);
					}
				} else {
					// 如果不是登陆状态,则跳转到注册页面
					intentLogin = new Intent(WebNewsActivity.this, RegisterActivity.class);
					startActivityForResult(intentLogin, RESULT_LOGIN);
				}

				break;
			case 9:
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					// 已经是登陆状态,则直接跳转到回复列表页面
					Intent intentReplyList = new Intent(WebNewsActivity.this,ReplyListAllActivity.class);
					// The cast makes the extra a long, matching the Long put by the reply paths.
					intentReplyList.putExtra("postId", (long) mNewsData.getId());
					intentReplyList.putExtra("type", 1);
					startActivity(intentReplyList);
				} else {
					// 如果不是登陆状态,则跳转到注册页面
					intentLogin = new Intent(WebNewsActivity.this, RegisterActivity.class);
					startActivityForResult(intentLogin, RESULT_LOGIN);
				}

				break;
			case 10:
				if ("".equals(mApplication.mAppContent.getLoginSession())) {
					// 如果不是登陆状态,则跳转到注册页面
					intentLogin = new Intent(WebNewsActivity.this, RegisterActivity.class);
					startActivityForResult(intentLogin, RESULT_LOGIN);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The share title is always the app name, not the passed title. Content longer than 20
	 * characters is cut to its first 20, so a 25-character text keeps 20 and a 12-character text
	 * is kept whole. content must not be null.
	 */
	private void setShareContent(String title,String content, String imageUrl,String postUrl) {
		mImageUrl = imageUrl;
		mTitle = getResources().getString(R.string.app_name);
		if (content.length() > 20) {
			mContent = content.substring(0, 20);
		}else {
			mContent = content;
		}
		mTargetUrl = postUrl;
	}
	
	private void setOnClickListener() {
		// A view count of -1 hides the right-hand label; any other value is shown as the count
		// followed by a label, with a click handler that does nothing.
		if (mNewsData.getViewCount() == -1) {
			mTitleBar.setRightTextVisibility(false);
		} else {
			mTitleBar.setOnRightClickListener(mNewsData.getViewCount()
					+ "人看过", new OnSingleClickListener() {
				@Override
				public void doOnClick(View v) {
				}
			});
		}
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// The title-bar back always reports RESULT_OK, whereas the system back in
				// onBackPressed does so only after a successful child result.
				setResult(RESULT_OK);
				finish();
			}
		});
		
		mReplyBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                if (!"".equals(mApplication.mAppContent.getLoginSession())) {
                    Intent intent = new Intent(WebNewsActivity.this,ReplyNewsActivity.class);
                    intent.putExtra("postId", Long.valueOf(mNewsData.getId()));
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, RESULT_REPLY);
                } else {
                    // 如果不是登陆状态,则跳转到注册页面
                    Intent intentLogin = new Intent(WebNewsActivity.this, RegisterActivity.class);
                    startActivityForResult(intentLogin, RESULT_LOGIN);
                }
            }
		});
		
		mZanBtn.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					// Shows a login screen instead when logged out; otherwise the task toggles the
					// favourite on the server and flips the icon only if the server reports
					// success.
					new EnshrineArticleTask().execute();
				} else {
					// 如果不是登陆状态,则跳转到注册页面
					Intent intentLogin = new Intent(WebNewsActivity.this, RegisterActivity.class);
					startActivityForResult(intentLogin, RESULT_LOGIN);
				}
				
			}
		});
		
		mShareBtn.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Uses whatever the share fields hold now, which is the article data from initData
				// unless a page share has replaced it.
				showShareDialog();
			}
		});
	}

	/**
	 * 实现回退事件
	 */
	@Override
        public void onBackPressed() {
            // The caller sees RESULT_OK only when a reply or other child screen returned RESULT_OK
            // while this page was open.
            if (isRefresh) {
                setResult(RESULT_OK);
            }
            finish();
        }

	/**
	 * Backs the share grid. Item ids are plain positions, and getView reuses a recycled row view
	 * when one is given, rebinding its icon and label each time.
	 */
	class ShareAdapter extends BaseAdapter {
		List<ShareInfo> data;

		public ShareAdapter(List<ShareInfo> data) {
			this.data = data;
		}

		/**
		 * How many items are in the data set represented by this Adapter.
		 * 
		 * @return Count of items.
		 */
		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Get the data item associated with the specified position in the data
		 * set.
		 * 
		 * @param position
		 *            Position of the item whose data we want within the
		 *            adapter's data set.
		 * @return The data at the specified position.
		 */
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * Get the row id associated with the specified position in the list.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set
		 *            whose row id we want.
		 * @return The id of the item at the specified position.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Get a View that displays the data at the specified position in the
		 * data set. You can either create a View manually or inflate it from an
		 * XML layout file. When the View is inflated, the parent View
		 * (GridView, ListView...) will apply layout parameters defined in the
		 * layout for the item View.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set of
		 *            the item whose view we want.
		 * @param convertView
		 *            The old view to reuse, if possible. Note: You should check
		 *            that this view is non-null and of an appropriate type
		 *            before using. If it is not possible to convert this view
		 *            to display the correct data, this method can create a new
		 *            view.
		 * @param parent
		 *            The parent that this view will eventually be attached to
		 * @return A View corresponding to the data at the specified position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.share_img,
						null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.shareImage);
			TextView shareText = (TextView) convertView
					.findViewById(R.id.shareText);
			imageView.setImageResource(data.get(position).getImageRes());
			shareText.setText(data.get(position).getName());
			return convertView;
		}
	}

	/**
	 * ID is a fixed channel code, 0 to 5, that the grid click switch dispatches on and
	 * UserShareTask reports to the server; it stays the same when some channels are hidden.
	 */
	class ShareInfo {
		Integer ID;
		Integer imageRes;
		String name;

		ShareInfo(Integer ID, Integer img, String name) {
			this.ID = ID;
			this.imageRes = img;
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

	private void showShareDialog() {
		// Guards run in order: no session leads to registration, no active network gives a toast,
		// and only then is a new dialog built, on every call.
		if ("".equals(mApplication.mAppContent.getLoginSession())) {
			// 如果不是登陆状态,则跳转到注册页面
			Intent intentLogin = new Intent(WebNewsActivity.this, RegisterActivity.class);
			startActivityForResult(intentLogin, RESULT_LOGIN);
		} else if (getOnline()){
			mDialog = new Dialog(this, R.style.MyDialog);

			mDialog.setContentView(R.layout.share_dialog_layout);
			Window window = mDialog.getWindow();
			// The dialog spans the screen width and sits at the bottom, like a bottom sheet.
			window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);

			// api is assigned here and used later by shareToWX, so WX sharing works only after
			// this dialog has been shown at least once.
			api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
			api.registerApp("YOUR_WX_APP_ID");

			boolean isShowweixin = true;
			boolean isShowpyq = true;

			// Without the WX app both WX channels are hidden. If the app is installed but
			// isWXAppSupportAPI returns false, only the timeline channel is hidden.
			if (!api.isWXAppInstalled()) {
				isShowweixin = false;
				isShowpyq = false;
			}

			if (!api.isWXAppSupportAPI()) {
				isShowpyq = false;
			}

			final List<ShareInfo> data = new ArrayList<ShareInfo>();
			if (isShowweixin)
				data.add(new ShareInfo(0, R.drawable.share_weixin_selector, "微信"));
			if (isShowpyq)
				data.add(new ShareInfo(1, R.drawable.share_pyq_selector, "朋友圈"));
			data.add(new ShareInfo(2, R.drawable.share_sina_selector, "新浪微博"));
			data.add(new ShareInfo(3, R.drawable.share_weibo_qq_selector, "腾讯微博"));
			data.add(new ShareInfo(4, R.drawable.share_qqhaoyou_selector, "QQ"));
			data.add(new ShareInfo(5, R.drawable.share_qzone_selector, "QQ空间"));

			// mQQShare and mTencent are created here; shareToQQ depends on them, so it must only
			// run after this dialog has been built.
			mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			mQQShare = new QQShare(this, mQQAuth.getQQToken());

			LinearLayout layoutG = (LinearLayout) mDialog
					.findViewById(R.id.share_linearlayout_bg);
			android.view.ViewGroup.LayoutParams params = layoutG
					.getLayoutParams();
			// More than four channels need a taller panel. With WX installed and supported there
			// are 6 items and the panel is 270dp; without WX there are 4 items and it is 190dp.
			if (data.size() > 4) {
				params.height = DensityUtil.dp2px(this, 270);
			} else {
				params.height = DensityUtil.dp2px(this, 190);
			}
			layoutG.setLayoutParams(params);

			GridView gridView = (GridView) mDialog
					.findViewById(R.id.share_gridview);
			gridView.setAdapter(new WebNewsActivity.ShareAdapter(data));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {

					// The channel is looked up by ID rather than grid position, because positions
					// shift when WX items are hidden: without WX, position 0 is ID 2. The share
					// report is sent on every tap, before and regardless of the share's outcome.
					new UserShareTask().execute(data.get(position).getID());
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

			mDialog.findViewById(R.id.button1).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
		} else {
			Toast.makeText(this, "无法连接到网络,请检查网络配置", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * sendto is 0 or 1, passed on as "sendTo". The image extra is added only when a URL exists,
	 * and the title travels under the key "mTitile", which the receiving activity must read
	 * exactly.
	 */
	private void sendToShare(int sendto) {
		Intent intent = new Intent(WebNewsActivity.this, ShareActivity.class);
		if (mImageUrl != null && mImageUrl.length() > 0) {
			intent.putExtra("mImageUrl", mImageUrl);
		}
		intent.putExtra("sendTo", sendto);
		intent.putExtra("mTargetUrl", mTargetUrl);
		intent.putExtra("mTitile", mTitle);
		intent.putExtra("mContent", mContent);
		startActivity(intent);
	}

	public void shareToQQ(int type) {
		Bundle params = new Bundle();

		String strSummary = "";
		String strTitle = mTitle;
		String strUrl = mTargetUrl;

		// xml格式转成html格式（对应html5页面）。
		int a = strUrl.indexOf(".xml");
		if (a != -1) {
			char[] buf;
			buf = new char[a];
			strUrl.getChars(0, a, buf, 0);
			strUrl = (String.valueOf(buf)) + ".html";
		}
		try {
			// The content is cut with CommonUtil.bSubstring at limit 40, and "..." is added when
			// the result is longer than 37 characters. If this throws, the summary stays empty and
			// the title is used instead.
			strSummary = CommonUtil.bSubstring(mContent, 40);
			if (strSummary.length() > 37) {
				strSummary = strSummary + "...";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(strSummary)) {
			strSummary = strTitle;
		}

		String strImageUrl = mImageUrl;
		// Type 0 shares to a QQ friend through mQQShare; any other type posts to QZone through
		// mTencent with text keys and an image list.
		if (type == 0) {
			params.putString(QQShare.SHARE_TO_QQ_TITLE, strTitle);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, strUrl);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, strSummary);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, strImageUrl);
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
					QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);

			mQQShare.shareToQQ(this, params, new IUiListener() {
						@Override
						public void onCancel() {
						}

						@Override
						public void onComplete(Object arg0) {
							Toast.makeText(WebNewsActivity.this, "乐于分享,积分已送到哦",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(UiError arg0) {
							Toast.makeText(WebNewsActivity.this, "出错啦",
									Toast.LENGTH_SHORT).show();
						}

					});

		} else {
			// 图文分享到QQ空间
			params.putInt("req_type", 1);
			params.putString("title", strTitle);
			params.putString("summary", strSummary);
			params.putString("targetUrl", strUrl);

			// The list is put into the Bundle before it is filled; the second put stores the same
			// list again. With no image URL, an empty list is sent.
			ArrayList<String> imageUrls = new ArrayList<String>();

			params.putStringArrayList("imageUrl",
					imageUrls);
			if (strImageUrl != null && strImageUrl.length() > 0) {
				imageUrls.add(strImageUrl);
				params.putStringArrayList("imageUrl",
						imageUrls);
			}
			mTencent.shareToQzone(this, params, new IUiListener() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object arg0) {
					Toast.makeText(WebNewsActivity.this, "乐于分享,积分已送到哦",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(UiError arg0) {
					Toast.makeText(WebNewsActivity.this, "出错啦", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void shareToWX(final int type) {
		// With an image URL, the thumbnail is loaded asynchronously and the message is sent from
		// the load callback. Without one, the launcher icon is sent at once. mImageUrl must not be
		// null.
		if (mImageUrl.length() > 0) {
			ImageLoaderHolder smallpic = new ImageLoaderHolder();
			smallpic.setImageUrl(mImageUrl);
			smallpic.setImageName(FileUtil.getFileFullNameByUrl(mImageUrl));
			smallpic.setImageView(new ImageView(this));
			mImageLoader.loadImage(smallpic, new ImageLoader.OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
					WXWebpageObject webpage = new WXWebpageObject();

					webpage.webpageUrl = mTargetUrl;
					WXMediaMessage msg = new WXMediaMessage(webpage);

					// Type 0 is a chat share and also carries the description; the timeline share
					// gets only the title.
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
					// If loading fails, the launcher icon becomes the thumbnail.
					if (bitmap == null) {
						msg.thumbData = CommonUtil.bmpToByteArray(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.ic_launcher), true);
					} else {
						int height = bitmap.getHeight();
						int width = bitmap.getWidth();
						// 缩略图的长边缩放到100像素，较小的图片不设置缩略图
						if ((height >= width && height > 100)
								|| (width >= height && width > 100)) {
							float sx = 0;

							Matrix matrix = new Matrix();
							if (height >= width && height > 100) {
								sx = (float) 100 / height;
							}
							if (width >= height && width > 100) {
								sx = (float) 100 / width;
							}
							matrix.postScale(sx, sx);
							msg.thumbData = CommonUtil.bmpToByteArray(
									Bitmap.createBitmap(bitmap, 0, 0, width,
											height, matrix, false), true);
						}
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The timestamp suffix gives each request a distinct transaction string.
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					if (type == 0) {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					// sendReq returns false when the request could not be handed to the WX app,
					// and an error toast is shown.
					if (!api.sendReq(req)) {
						Toast.makeText(WebNewsActivity.this, "出错啦",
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

			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);

			msg.thumbData = CommonUtil.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if (type == 0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			if (!api.sendReq(req)) {
				Toast.makeText(WebNewsActivity.this, "出错啦", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	private String buildTransaction(final String type) {
		// Returns the type followed by the current time in milliseconds, or just the milliseconds
		// when type is null; "webpage" gives "webpage" plus the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Returns true only when a ConnectivityManager exists, an active network is reported and that
	 * network isAvailable; otherwise it returns false.
	 */
	private boolean getOnline() {
		ConnectivityManager connectivity = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			// 获取网络连接管理的对象
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				// 判断当前网络是否已经连接
				return true;
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login results are ignored entirely. Any other RESULT_OK marks the page for refresh, and
		// if a "Data" extra holds a JSON object it is passed to the page's RenderItemPosts
		// function.
		if (requestCode != RESULT_LOGIN) {
			if (resultCode == RESULT_OK) {
				// 从回复页面返回，回复成功返回至此页面
				isRefresh = true;

				// 返回数据
				if (data != null) {
					if (!"".equals(data.getStringExtra("Data"))) {
						try {
							JSONObject jsonObject;

							jsonObject = new JSONObject(
									data.getStringExtra("Data"));
							// Concatenating the JSONObject inserts its JSON text, so the page
							// receives an object literal as the argument. Malformed Data is
							// printed and skipped.
							mWebView.loadUrl("javascript:RenderItemPosts("
									+ jsonObject + ")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * create the order info. 创建订单信息
	 */
	public String getOrderInfo() {
		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + mTradeNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + mProductName + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + mProductDesc + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + mPrice + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://api.shopdemo.example/Pay/CallBack" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"" + MALL_INDEX_URL + "\"";

		// Returns key="value" pairs joined by "&" in a fixed order, and this exact text is what
		// AliPayTask signs. For example, trade number T1 and price 0.01 produce
		// ...&out_trade_no="T1"...&total_fee="0.01".... Changing the order or quoting changes the
		// signed input.
		return orderInfo;
	}

	/**
	 * 支付宝支付
	 */
	private class AliPayTask extends AsyncTask<String, Void, String> {

		/**
		 * PayTask.pay returns the result string only when the payment flow ends, so the order is
		 * built, signed and paid here, off the main thread.
		 */
		@Override
		protected String doInBackground(String... params) {
			// 完整的符合支付宝参数规范的订单信息
			String orderInfo = getOrderInfo();
			// The signature is URL-encoded before it is appended; if UTF-8 encoding fails, the raw
			// signature is used.
			String sign = SignUtils.sign(orderInfo, RSA_PRIVATE);
			try {
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The final request is the order info, then sign="...", then sign_type, each separated
			// by "&".
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"+ getSignType();
			PayTask pay = new PayTask(WebNewsActivity.this);
			String str = pay.pay(payInfo);
			Log.i("pay jg=====", str);
			return str;
		}

		@Override
		protected void onPostExecute(String _result) {
			// PayResult extracts the status text from the raw result; only "9000" and "8000" are
			// treated specially, and every other status shows the failure toast.
			PayResult resultObj = new PayResult(_result);
			String resultStatus = resultObj.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(WebNewsActivity.this, "支付成功", Toast.LENGTH_SHORT)
						.show();
				// After a successful payment the mall index is loaded with the session header, the
				// same way as other session-host pages.
				mWebView.loadUrl(MALL_INDEX_URL, extraHeaders);
			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(WebNewsActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					Toast.makeText(WebNewsActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * get the sign type we use. 获取签名方式
		 */
		public String getSignType() {
			return "sign_type=\"RSA\"";
		}
	}

	/**
	 * 文章收藏/取消收藏
	 * 
	 */
	private class EnshrineArticleTask extends
			AsyncTask<Long, Void, Boolean> {

		/**
		 * Uses no params; the article id comes from mNewsData. The task returns true only when a
		 * response arrives and isSuccess() is true, and a null response counts as failure.
		 */
		@Override
		protected Boolean doInBackground(Long... params) {

			EnshrineArticleRequestData requestData = new EnshrineArticleRequestData();
			requestData.setInUrl(true);
			requestData.setArticleId(mNewsData.getId());
			ApiAccessor jSONAccessor = new ApiAccessor(WebNewsActivity.this, 1);
			EnshrineArticleResponseData responseData = (EnshrineArticleResponseData) jSONAccessor
					.execute(requestData);
			return (responseData != null && responseData.isSuccess()) ? true
					: false;
		}

		@Override
		protected void onPostExecute(Boolean _data) {
			// On failure the icon and isZan stay unchanged and no message is shown.
			if (_data) {
				// 操作成功后切换按钮的收藏状态
				isZan = !isZan;
				if (isZan) {
					mZanBtn.setImageResource(R.drawable.shouchang_h);
				} else {
					mZanBtn.setImageResource(R.drawable.shoucang_selector);
				}
			}
		}
	}

	/**
	 * 评论点赞
	 * 
	 */
	private class EnshrinePostsTask extends
			AsyncTask<Long, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Long... params) {

			// params[0] is the post id parsed from the bridge's collect call. Any non-null
			// response counts as success.
			EnshrinePostsRequestData requestData = new EnshrinePostsRequestData();
			requestData.setInUrl(true);
			requestData.setPostsId(params[0]);
			ApiAccessor jSONAccessor = new ApiAccessor(WebNewsActivity.this, 1);
			EnshrinePostsResponseData responseData = (EnshrinePostsResponseData) jSONAccessor
					.execute(requestData);
			return (responseData != null) ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean _data) {
			if (_data) {
				
			} else {
				
			}
		}
	}

	/**
	 * 用户分享
	 * 
	 */
	class UserShareTask extends
			AsyncTask<Integer, Void, UserShareResponseData> {
		/**
		 * params[0] is the ShareInfo channel ID, 0 to 5, and the post id is the article's id. A
		 * null response is returned as null.
		 */
		@Override
		protected UserShareResponseData doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(WebNewsActivity.this, 1);
			UserShareRequestData requestData = new UserShareRequestData();
			requestData.setInUrl(true);
			requestData.setPostsId(mNewsData.getId());
			requestData.setShareChannel(params[0]);
			UserShareResponseData responseData = (UserShareResponseData) jsonAccessor
					.execute(requestData);
			return responseData == null ? null : responseData;
		}

		@Override
		protected void onPostExecute(UserShareResponseData data) {
			if (data != null) {

			}
		}
	}
}
