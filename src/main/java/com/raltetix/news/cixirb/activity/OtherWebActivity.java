/*
 * Shows a web page in a WebView under a title bar, sends the login session as an X-Token header on
 * the first load and on later same-host navigations, and lets page script call into the app
 * through a bridge named ZMBridge. Bridge calls either store order fields and start AliPayTask on
 * a worker thread, or post numbered Messages that mHandler acts on from the main thread. The share
 * button builds a bottom dialog whose entries send mTitle, mContent, mImageUrl and mTargetUrl,
 * read from the launching Intent, to the WeChat, QQ or ShareActivity paths. Page file pickers all
 * use request code 1010 and are answered in onActivityResult.
 */
package com.raltetix.news.cixirb.activity;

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
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.raltetix.news.cixirb.view.OnSingleClickListener;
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

public class OtherWebActivity extends BaseFragmentActivity {
	/**
	 * RSA_PRIVATE is the key AliPayTask hands to SignUtils.sign; getOrderInfo writes its partner
	 * and seller values as literals rather than reading PARTNER or SELLER.
	 */
	public static final String RSA_PUBLIC = "";
	public static final String RSA_PRIVATE = "";
	public static final String PARTNER = ""; // 合作商户ID。用签约支付宝账号登录ms.alipay
												// .com后，在账户信息页面获取。
	public static final String SELLER = ""; // 用签约支付宝账号登录ms.alipay.com
											// 后，账户信息页面获取。

	ValueCallback<Uri> mUploadMessage;
	/**
	 * mFilePathCallback holds the pending multi-Uri callback from onShowFileChooser;
	 * mUploadMessage above holds the single-Uri callback from the openFileChooser overloads. At
	 * most one of each is pending, and each is cleared once answered.
	 */
	ValueCallback<Uri[]> mFilePathCallback;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 1010 is handled here; results for RESULT_LOGIN get no action in this
		// method. The array callback is answered first, and the single-Uri one is used only when
		// no array callback is pending.
		if (requestCode == 1010) {
			if (mFilePathCallback != null) {
				// A cancelled pick gives a resultCode other than RESULT_OK, so picked is null and
				// the WebView receives null rather than an empty array, which ends its pending
				// chooser.
				Uri picked = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				mFilePathCallback.onReceiveValue(picked == null ? null : new Uri[] { picked });
				// Clearing the field makes sure a later result cannot be sent to a callback that
				// has already been answered.
				mFilePathCallback = null;
				return;
			}
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	private ImageButton title_left;
	private Button title_close_text;
	private Button title_right_text;
	private TextView title_text;
	private ProgressBar mProgressBar;
	private WebView mWebView;
	private String mImageUrl = "";
	private String mTitle = "";
	private String mContent = "";
	private String mTargetUrl = "";
	private String mNavText = "";

	/**
	 * findViewsById must run before initViews and setListeners, because both use the view fields
	 * it fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfweb_layout);
		findViewsById();
		initViews();
		setListeners();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// screenWidth is read only by showShareDialog, which makes the share dialog as wide as the
		// screen.
		screenWidth = dm.widthPixels;
	}
	
	/**
	 * One map is reused for every load, so the put calls replace the X-Token value instead of
	 * adding a second one.
	 */
	private Map<String, String> extraHeaders = new HashMap<String, String>();

	public void findViewsById() {
		mWebView = (WebView) findViewById(R.id.selfweb);
		mProgressBar = (ProgressBar) findViewById(R.id.selfweb_progressBar);
		title_text = (TextView) findViewById(R.id.title_text);
		title_close_text = (Button) findViewById(R.id.title_close_text);
		title_right_text = (Button) findViewById(R.id.title_right_text);
		title_left = (ImageButton) findViewById(R.id.title_left);
	}

	public void initViews() {
		// A missing or empty mNavText extra leaves the title blank.
		if (getIntent().getStringExtra("mNavText") != null && !"".equals(getIntent().getStringExtra("mNavText"))) {
			title_text.setText(getIntent().getStringExtra("mNavText"));
		} else {
			title_text.setText("");
		}
		// The close button stays hidden until onPageFinished finds back history.
		title_close_text.setVisibility(View.GONE);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true); 

		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.requestFocus();
		// The four chooser hooks below each store their callback and open the same image-only
		// picker under request code 1010, so onActivityResult can answer any of them.
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), 1010);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), 1010);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), 1010);
			}

			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// A still-pending callback is answered with null before it is replaced, so the
				// WebView is not left waiting on it.
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
				}
				mFilePathCallback = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), 1010);
				// Returning true tells the WebView that the result will come later through the
				// callback, here from onActivityResult.
				return true;
			}

		});
		// Public methods of JavaScriptInterface become callable from page script as
		// ZMBridge.methodName(...).
		mWebView.addJavascriptInterface(new JavaScriptInterface(this), "ZMBridge");
		// The session is read here for the first load; shouldOverrideUrlLoading reads it again
		// before each same-host load, so a login made later is picked up.
		extraHeaders.put("X-Token", mApplication.mAppContent.getLoginSession());
		try {
			// With no webUrl extra nothing is loaded and the progress bar keeps its layout state.
			if (getIntent().getStringExtra("webUrl") != null && getIntent().getStringExtra("webUrl").length() > 0) {
				mProgressBar.setVisibility(View.VISIBLE);
				mWebView.loadUrl(getIntent().getStringExtra("webUrl"), extraHeaders);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (getIntent().getStringExtra("mImageUrl") != null) {
			mImageUrl = getIntent().getStringExtra("mImageUrl");
		}
		mTitle = getIntent().getStringExtra("title");
		// A title ending in any of these three suffixes hides the share button for that page.
		if (mTitle != null && (mTitle.endsWith("服务协议") || mTitle.endsWith("我的积分") || mTitle.endsWith("我的订单"))) {
			title_right_text.setVisibility(View.GONE);
		}
		mContent = getIntent().getStringExtra("mContent");
		// mTargetUrl keeps the raw webUrl extra and may be null. It serves both as the share link
		// and as the host that navigation is checked against.
		mTargetUrl = getIntent().getStringExtra("webUrl");
	}

	public void setListeners() {
		title_left.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// The back button walks the page history first and closes the activity only when
				// no history is left.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					OtherWebActivity.this.finish();
				}
			}
		});
		title_close_text.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				OtherWebActivity.this.finish();
			}
		});
		title_right_text.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				showShareDialog();
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = Uri.parse(url).getHost();
				// If mTargetUrl has no host, equalsIgnoreCase(null) is false, so every link is
				// left to the WebView.
				if (mTargetUrl == null || host == null || !host.equalsIgnoreCase(Uri.parse(mTargetUrl).getHost())) {
					return false;
				}
				extraHeaders.put("X-Token", mApplication.mAppContent.getLoginSession());
				view.loadUrl(url, extraHeaders);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The bar is shown only before the first load, yet it is hidden after every
				// finished page, which does no harm.
				mProgressBar.setVisibility(View.GONE);
				if (mWebView.canGoBack()) {
					title_close_text.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Cache clearing and destroy run before super.onDestroy while the WebView is still usable.
		mWebView.clearCache(true);
		mWebView.destroy();
		super.onDestroy();
	}

	private int screenWidth = 0;
	/**
	 * A new dialog is built on each share click; its item clicks and button dismiss the current
	 * one.
	 */
	private Dialog mDialog;

	private static final int RESULT_LOGIN = 9;

	/**
	 * Shows the share dialog only when getOnline is true, otherwise a toast. Each entry carries a
	 * fixed action ID, and the click handler switches on that ID rather than on position, because
	 * the WeChat entries may be missing. Example: with WeChat not installed the list holds IDs 2
	 * to 5, so position 0 maps to ID 2 and runs sendToShare(0).
	 */
	private void showShareDialog() {
		if (getOnline()) {
			mDialog = new Dialog(this, R.style.MyDialog);
			mDialog.setContentView(R.layout.share_dialog_layout);
			Window window = mDialog.getWindow();
			window.setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
			// 指定APP_ID
			api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
			// api must be registered here before shareToWX uses it, so a WeChat share can only
			// follow the dialog.
			api.registerApp("YOUR_WX_APP_ID");
			boolean isShowweixin = true;
			boolean isShowpyq = true;
			if (!api.isWXAppInstalled()) {
				isShowweixin = false;
				isShowpyq = false;
			}
			// An installed WeChat that fails isWXAppSupportAPI keeps the chat entry and hides only
			// the timeline entry.
			if (!api.isWXAppSupportAPI()) {
				isShowpyq = false;
			}
			List<ShareInfo> data = new ArrayList<ShareInfo>();
			// 如果设备支持，显示微信图标
			if (isShowweixin) {
				data.add(new ShareInfo(0, R.drawable.share_weixin_selector, "微信"));
			}
			// 如果设备支持，显示朋友圈图标
			if (isShowpyq) {
				data.add(new ShareInfo(1, R.drawable.share_pyq_selector, "朋友圈"));
			}
			// 显示微博，腾讯微博，QQ好有，QQ空间
			data.add(new ShareInfo(2, R.drawable.share_sina_selector, "新浪微博"));
			data.add(new ShareInfo(3, R.drawable.share_weibo_qq_selector, "腾讯微博"));
			data.add(new ShareInfo(4, R.drawable.share_qqhaoyou_selector, "QQ"));
			data.add(new ShareInfo(5, R.drawable.share_qzone_selector, "QQ空间"));
			// The QQ objects are created only here, so shareToQQ depends on this dialog having
			// been shown first.
			mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			mQQShare = new QQShare(this, mQQAuth.getQQToken());

			LinearLayout layout = (LinearLayout) mDialog.findViewById(R.id.share_linearlayout_bg);
			android.view.ViewGroup.LayoutParams params = layout.getLayoutParams();
			// Six entries give 270dp; four entries, with WeChat absent, give 190dp.
			if (data.size() > 4) // 如果超过4个项目，高度设置成最大
				params.height = DensityUtil.dp2px(this, 270);
			else
				params.height = DensityUtil.dp2px(this, 190);// 设置LinearLayoutHeight
			layout.setLayoutParams(params);

			GridView gridView = (GridView) mDialog.findViewById(R.id.share_gridview);
			gridView.setAdapter(new ShareAdapter(data));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (data.get(position).getID()) {

					case 0:// 微信
						mDialog.dismiss();
						shareToWX(0);
						break;

					case 1:// 微信朋友圈
						mDialog.dismiss();
						shareToWX(1);
						break;

					case 2:// 新浪微博
						mDialog.dismiss();
						sendToShare(0);
						break;

					case 3:// 腾讯微博
						mDialog.dismiss();
						sendToShare(1);
						break;

					case 4:// QQ
						mDialog.dismiss();
						shareToQQ(0);
						break;

					case 5:// QQ空间
						mDialog.dismiss();
						shareToQQ(1);
						break;

					default:
						break;
					}
				}
			});

			// 添加确定按钮监听器
			mDialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
				}
			});
			// 设置Dialog属性，等待用户通过点击下方的取消键关闭Dialog
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
		} else {
			Toast.makeText(this, "无法连接到网络,请检查网络配置", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * sendto is 0 for the Sina Weibo entry and 1 for the Tencent Weibo entry. The image URL is
	 * passed only when it is non-empty, and the title travels under the key mTitile.
	 */
	private void sendToShare(int sendto) {
		Intent intent = new Intent(OtherWebActivity.this, ShareActivity.class);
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
	 * Rebinds icon and label on every call, reusing convertView when the GridView offers one.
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.share_img, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.shareImage);
			TextView shareText = (TextView) convertView.findViewById(R.id.shareText);
			imageView.setImageResource(data.get(position).getImageRes());
			shareText.setText(data.get(position).getName());
			return convertView;
		}
	}

	/**
	 * ID is the action code, 0 to 5, that the dialog's click switch reads; imageRes is a drawable
	 * resource id.
	 */
	class ShareInfo {

		public ShareInfo(Integer ID, Integer imageRes, String name) {
			this.ID = ID;
			this.imageRes = imageRes;
			this.name = name;
		}

		Integer ID;
		Integer imageRes;
		String name;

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
	 * These stay null until showShareDialog creates them.
	 */
	private QQAuth mQQAuth;
	private Tencent mTencent;
	private QQShare mQQShare = null;
	private IWXAPI api;
	/**
	 * Built at field initialisation with this activity as its argument, before onCreate runs.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);

	/**
	 * type 0 sends to a QQ friend through mQQShare; any other value posts to Qzone through
	 * mTencent. mTargetUrl must be non-null, since indexOf is called on it directly.
	 */
	public void shareToQQ(int type) {
		Bundle params = new Bundle();
		String strSummary = "";
		String strTitle = mTitle;
		String strUrl = mTargetUrl;
		int index = strUrl.indexOf(".xml");
		if (index != -1) {
			char[] buf = new char[index];
			strUrl.getChars(0, index, buf, 0);
			strUrl = String.valueOf(buf) + ".html";
		}
		try {
			strSummary = mContent;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A null or empty content falls back to the title as the summary.
		if (TextUtils.isEmpty(strSummary)) {
			strSummary = strTitle;
		}
		String strImageUrl = mImageUrl;
		if (type == 0) {
			params.putString("title", strTitle);
			params.putString("targetUrl", strUrl);
			params.putString("summary", strSummary);
			params.putString("imageUrl", strImageUrl);
			params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putInt("cflag", 0); // 供QQ设置分享到空间选项
			mQQShare.shareToQQ(this, params, new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object arg0) {
					Toast.makeText(OtherWebActivity.this, "已成功分享至QQ好友", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onError(UiError arg0) {
					Toast.makeText(OtherWebActivity.this, "出错啦", Toast.LENGTH_SHORT).show();

				}

			});
		} else {
			params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString("title", strTitle);
			params.putString("summary", strSummary);
			params.putString("targetUrl", strUrl);
			// Qzone takes a list of image URLs, which stays empty when there is no image.
			ArrayList<String> imageUrls = new ArrayList<String>();
			params.putStringArrayList("imageUrl", imageUrls);
			if (strImageUrl != null && strImageUrl.length() > 0) {
				imageUrls.add(strImageUrl);
				params.putStringArrayList("imageUrl", imageUrls);
			}
			mTencent.shareToQzone(this, params, new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object arg0) {
					Toast.makeText(OtherWebActivity.this, "已成功分享至QQ空间", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onError(UiError arg0) {
					Toast.makeText(OtherWebActivity.this, "出错啦", Toast.LENGTH_SHORT).show();

				}
			});
		}
	}

	/**
	 * type 0 sends to a WeChat chat and 1 to the timeline. mImageUrl is never null, since it
	 * starts as "" and is replaced only by a non-null extra. With an image URL the message is
	 * built in the loader's callback; without one it is built at once with the launcher icon as
	 * thumbnail.
	 */
	public void shareToWX(final int type) {
		if (mImageUrl.length() > 0) {
			final ImageLoaderHolder smallpic = new ImageLoaderHolder();
			smallpic.setImageUrl(mImageUrl);
			smallpic.setImageName(FileUtil.getFileFullNameByUrl(mImageUrl));
			smallpic.setImageView(new ImageView(this));

			mImageLoader.loadImage(smallpic, new ImageLoader.OnLoadListener() {
				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {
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
							msg.description = mContent;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (bitmap != null) {

						int height = bitmap.getHeight();
						int width = bitmap.getWidth();
						// 生成缩略图
						if ((height >= width && height > 100) || (width >= height && width > 100)) {
							Bitmap thumbBmp;
							Matrix matrix = new Matrix();
							float scale = 0;

							if (height >= width && height > 100) {
								scale = (float) 100 / (float) height;
							}

							if (width >= height && width > 100) {
								scale = (float) 100 / (float) width;
							}

							matrix.postScale(scale, scale);
							// createBitmap with the matrix returns a scaled copy and leaves the
							// source bitmap unchanged.
							thumbBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
							msg.thumbData = CommonUtil.bmpToByteArray(thumbBmp, true); // 设置缩略图
						}
					} else {
						// 生成缩略图
						Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
						msg.thumbData = CommonUtil.bmpToByteArray(thumb, true);
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					if (type == 0) {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					// A false return from sendReq means WeChat did not accept the request, and the
					// user sees an error toast.
					if (api.sendReq(req) == false) {
						Toast.makeText(OtherWebActivity.this, "出错啦", Toast.LENGTH_SHORT).show();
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
				// Without an image, a timeline message gets a title but no description, unlike the
				// image path, which sets both.
				try {
					msg.title = mTitle;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 生成缩略图
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			msg.thumbData = CommonUtil.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if (type == 0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			if (api.sendReq(req) == false) {
				Toast.makeText(OtherWebActivity.this, "出错啦", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String buildTransaction(final String type) {
		// Prefixes the current epoch milliseconds with the type, so two sends in different
		// milliseconds get different ids, for example "webpage" followed by the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Returns true only when an active network exists and reports itself available; a missing
	 * ConnectivityManager counts as offline.
	 */
	private boolean getOnline() {
		boolean online = false;
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (con != null) {
			NetworkInfo info = con.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				online = true;
			}
		}
		return online;
	}

	/**
	 * Joins key="value" pairs with & and leaves the values unencoded. It reads the fields that
	 * payOrder sets, so it must run after payOrder. Example: trade number T1 at price 0.01 yields
	 * ...&out_trade_no="T1"...&total_fee="0.01"...
	 */
	public String getOrderInfo() {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + "" + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + "" + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + mTradeNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + mProductName + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + mProductDesc + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + mPrice + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://api.mall.example/Pay/CallBack" +
				"\"";

		// 接口名称， 固定值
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
		orderInfo += "&return_url=\"" + "http://mall.example/Mall/Index?NewspapergroupId=15403\"";

		// AliPayTask signs this exact string and then appends the sign and sign_type, so any
		// change here also changes what gets signed.
		return orderInfo;
	}

	/**
	 * Written by payOrder on the bridge thread and read by AliPayTask on its worker thread; they
	 * hold only the latest order passed in.
	 */
	private String mTradeNo;
	private String mProductName;
	private String mProductDesc;
	private String mPrice;

	/**
	 * Bridge calls arrive on a WebView worker thread rather than the main thread, so every method
	 * that needs UI work posts a Message to mHandler.
	 */
	public class JavaScriptInterface {
		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		public void showSource(String html) {
		}

		// 支付宝支付
		public void payOrder(String tradeNO, String productName, String productDesc, String price) {
			// The fields are set before execute, so the background getOrderInfo call sees this
			// order.
			mTradeNo = tradeNO;
			mProductName = productName;
			mProductDesc = productDesc;
			mPrice = price;
			new AliPayTask().execute();
		}

		// 分享
		public void share(String title, String content, String imageUrl, String postUrl) {
			// The share data travels under what 1 with keys title, content, postUrl and imageUrl.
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

		// 收藏
		public void collect(String postId) {
			// Only an exact empty string is filtered out; a null postId still gets posted, because
			// "".equals(null) is false.
			if (!"".equals(postId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("postId", postId);
				msg.what = 2;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		// 点赞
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

		// 图片
		public void postImages(String imageString, String position) {
			// Empty, "[]" and "undefined" are dropped here; the position string stays unparsed
			// until case 4.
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

		// 个人空间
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
		
		//签到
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
		
		//投票
		public void postVote(String postId, String VoteId, String index) {
				// Unlike its neighbours, postVote posts without checking any argument.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("postId", postId);
				data.putString("VoteId", VoteId);
				data.putString("index", index);
				msg.what = 7;
				msg.setData(data);
				mHandler.sendMessage(msg);
		}
		
		//评论
		public void postReplay(String replyId, String userInfoId) {
			// Only userInfoId is put in the bundle; replyId is neither checked nor sent.
			if (!"".equals(userInfoId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("userInfoId", userInfoId);
				msg.what = 8;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}
		
		//评论重载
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
		
		public void login() {
			Message msg = new Message();
			msg.what = 10;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper
	 * and handleMessage can start activities. Only what values 4, 5, 6, 7 and 10 have cases.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 4:// 图片
				// The JSON array becomes a String array for the image viewer. A parse error leaves
				// surl empty, so nothing opens. Example: ["a.jpg","b.jpg"] with position "1" opens
				// the viewer at index 1, and an empty position maps to 0.
				Intent intentImg = new Intent();
				String[] surl = {};
				String mPostsImageData = msg.getData().getString("imageString");
				String mPosition = msg.getData().getString("position");
				if (mPostsImageData != null && mPostsImageData.length() > 0) {

					try {
						JSONArray mJarry;
						mJarry = new JSONArray(mPostsImageData);
						surl = new String[mJarry.length()];
						for (int s = 0; s < mJarry.length(); s++) {
							// String.valueOf turns numeric array elements into strings as well.
							surl[s] = String.valueOf(mJarry.get(s));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (surl.length > 0 && !"undefined".equals(mPosition)) {
					Bundle bundle = new Bundle();
					bundle.putInt("position", "".equals(mPosition) ? 0: Integer.parseInt(mPosition));
					bundle.putStringArray("surl", surl);
					intentImg.putExtras(bundle);
					intentImg.setClass(OtherWebActivity.this, ImageDetailsActivity.class);
					startActivity(intentImg);
				}
				break;
			case 5:
				// An empty session means the user is logged out, so RegisterActivity opens under
				// RESULT_LOGIN. When logged in, the user's own id, or one that CommonUtil.parseId
				// cannot read, opens nothing.
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					Long userInfoId = CommonUtil.parseId(msg.getData().getString("userInfoId"));
					if (userInfoId != null && mApplication.mAppContent.getId() != userInfoId.longValue()) {
						Intent intent = new Intent(OtherWebActivity.this,TaQzoneActivity.class);
						intent.putExtra("userInfoId", userInfoId.longValue());
						startActivity(intent);
					}
				} else {
					Intent intentLogin = new Intent(OtherWebActivity.this, RegisterActivity.class);
			        startActivityForResult(intentLogin, RESULT_LOGIN);
				}
				break;
			case 6:
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {					
					// getAddress runs only for a logged-in user; otherwise the same login screen
					// opens.
					getAddress();
		        } else {
		        	Intent intentLogin = new Intent(OtherWebActivity.this, RegisterActivity.class);
		        	startActivityForResult(intentLogin, RESULT_LOGIN);
		        }
				break;	
				
			case 7:
				if (msg.getData().getString("VoteId") != null) {
					if(!"".equals(msg.getData().getString("VoteId"))){
						
					}
				}
				break;
			case 10:
				// login opens RegisterActivity only when no session is held; a logged-in user sees
				// nothing happen.
				if ("".equals(mApplication.mAppContent.getLoginSession())) {
					Intent intentLogin = new Intent(OtherWebActivity.this, RegisterActivity.class);
			        startActivityForResult(intentLogin, RESULT_LOGIN);
				}
				break;
			}
		}
	};

	/**
	 * pay blocks, so it runs in doInBackground on a worker thread, and its result is shown in
	 * onPostExecute on the main thread.
	 */
	private class AliPayTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... params) {

			// 订单
			String orderInfo = getOrderInfo();

			// 对订单做RSA 签名
			String sign = SignUtils.sign(orderInfo, RSA_PRIVATE);
			// UTF-8 must be supported by every Java platform, so this catch is not expected to
			// run; if it did, the unencoded sign would be used.
			try {
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 完整的符合支付宝参数规范的订单信息
			String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&" + getSignType();

			// 构造PayTask 对象
			PayTask pay = new PayTask(OtherWebActivity.this);

			// 调用支付接口，获取支付结果
			String result = pay.pay(payInfo);
			Log.i("pay jg=====", result);
			return result;
		}

		@Override
		protected void onPostExecute(String _result) {
			// TextUtils.equals accepts null, so a missing status, like any code other than the two
			// below, ends in the failure toast.
			PayResult payResult = new PayResult(_result);
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则支付成功，
			// 具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(OtherWebActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(OtherWebActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(OtherWebActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * 获取签名方式
		 * 
		 */
		public String getSignType() {
			// The pair is appended unchanged as the last field of payInfo, after the quoted sign.
			return "sign_type=\"RSA\"";
		}
	}
}
