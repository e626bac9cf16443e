/*
 * Shows the mall's web pages in a WebView inside a MenuFragmentActivity, sends the stored login
 * session as an X-Token header on loads aimed at the mall host, and starts an Alipay payment when
 * a page asks for one. Page scripts reach native code through JavaScriptInterface, registered as
 * ZMBridge. Most of its calls pack their arguments into a Bundle and post a Message to mHandler,
 * and the handler opens the login, profile or image-viewer screen. payOrder instead stores the
 * order fields on this fragment and runs AliPayTask, which reads them back through getOrderInfo,
 * signs the string and shows a toast with the outcome. onAttach must run before onCreateView,
 * because initView reads mApplication and mMyFragment.
 */
package com.raltetix.news.cixirb.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.ImageDetailsActivity;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.MyActivity;
import com.raltetix.news.cixirb.activity.RegisterActivity;
import com.raltetix.news.cixirb.activity.TaQzoneActivity;
import com.raltetix.news.cixirb.common.CommonUtil;
import com.raltetix.news.cixirb.common.PayResult;
import com.raltetix.news.cixirb.common.SignUtils;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MallFragment extends Fragment {
	/**
	 * Request code used when mHandler opens RegisterActivity because a bridge action needs a
	 * session.
	 */
	private static final int RESULT_LOGIN = 9;
	private MenuFragmentActivity mMyFragment = null;
	private View mView;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private LinearLayout mUserLayout;
	private TextView mUserBtn;
	private ImageButton mBack;
	private TextView mHome;
	private XiaoDingApplication mApplication;
	/**
	 * Headers for mall-host loads. initView sets the X-Token entry and shouldOverrideUrlLoading
	 * refreshes it, so it holds the session from whichever of them ran last, and the home button
	 * reuses that value.
	 */
	private Map<String, String> extraHeaders = new HashMap<String, String>();
	/**
	 * These order fields are filled by payOrder just before it starts AliPayTask, and getOrderInfo
	 * reads them on the task's worker thread.
	 */
	private String mTradeNo;
	private String mProductName;
	private String mProductDesc;
	private String mPrice;
	
	/**
	 * PARTNER and SELLER are quoted into the order string by getOrderInfo, and RSA_PRIVATE signs
	 * that string in AliPayTask.
	 */
	public static final String PARTNER = "";// 商户ID
    // 商户收款账号
    public static final String SELLER = "";
    // 商户私钥
    public static final String RSA_PRIVATE = "";
    // 商户公钥
    public static final String RSA_PUBLIC = "";
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type. The activity also serves as the Context for intents, the bridge, PayTask and
		// toasts.
		mMyFragment = (MenuFragmentActivity) activity;
		mApplication = (XiaoDingApplication) activity.getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is cached across onCreateView calls, so the WebView and its loaded
		// page survive when the fragment's view is recreated, and setup plus the first load run
		// only once.
		if (mView == null) {
			mView = inflater.inflate(R.layout.mall_layout, null);
			findViewsById(mView);
			initView();
			setListeners();
			mProgressBar.setVisibility(View.VISIBLE);
			mWebView.loadUrl(
					"https://mall.shop-host.example/Mall/Index?NewspapergroupId=15403",
					extraHeaders);
		}
		// 缓存mview清楚
		ViewGroup parent = (ViewGroup) mView.getParent();
		// A cached view may still belong to the previous container, and adding a view that already
		// has a parent throws IllegalStateException, so it is detached before being returned.
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	public void findViewsById(View view) {
		mUserBtn = (TextView) view.findViewById(R.id.user_btn);
		mUserLayout = (LinearLayout) view.findViewById(R.id.right_line);
		mWebView = (WebView) view.findViewById(R.id.selfweb);
		mProgressBar = (ProgressBar) view.findViewById(R.id.selfweb_progressBar);
		mBack = (ImageButton) view.findViewById(R.id.title_left);
		mHome = (TextView) view.findViewById(R.id.title_home);
	}

	public void initView() {
		// 设置是否可以执行js代码
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 设置是否使用宽视图
		mWebView.getSettings().setUseWideViewPort(true);
		// 设置视图是否支持插件
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// 设置是否支持javascript新窗口
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 是否以概览模式加载页面
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// 启动缩放控制
		mWebView.getSettings().setBuiltInZoomControls(true);
		// 设置默认编码
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// 触摸焦点起作用
		mWebView.requestFocus();
		// 帮助WebView处理各种通知、请求事件的
		mWebView.setWebChromeClient(new WebChromeClient());
		// 滚动条显示;
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// 绑定接口，与js方法交互
		mWebView.addJavascriptInterface(new JavaScriptInterface(mMyFragment),
				"ZMBridge");
		// 绑定高优先级
		mWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		// The session is captured here, before the first load in onCreateView, so that load
		// carries the session as it was at view creation.
		extraHeaders.put("X-Token", mApplication.mAppContent.getLoginSession());
	}

	public void setListeners() {
		mBack.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// goBack does nothing when there is no history, and onPageFinished hides this
				// button in that case.
				mWebView.goBack();
				
			}
		});
		mHome.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// Reloads home with the headers as last stored and does not reread the session.
				mWebView.loadUrl(
						"https://mall.shop-host.example/Mall/Index?NewspapergroupId=15403",
						extraHeaders);
				
			}
		});
		// The text button and its surrounding layout share this listener. Tapping either one opens
		// MyActivity when a session string is present and RegisterActivity when it is empty.
		View.OnClickListener userListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(mApplication.mAppContent.getLoginSession())) {
					Intent intent = new Intent();
					intent.setClass(mMyFragment, MyActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mMyFragment,
							RegisterActivity.class);
					startActivity(intent);
				}
			}
		};
		mUserBtn.setOnClickListener(userListener);
		mUserLayout.setOnClickListener(userListener);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// 在WebView内加载链接，商城页面的链接带上当前的登录令牌
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading by hand keeps every link inside this WebView.
				// Mall-host links reread the session, so a login made since creation is sent;
				// links to other hosts load without the header.
				if (isMallUrl(url)) {
					extraHeaders.put("X-Token", mApplication.mAppContent.getLoginSession());
					view.loadUrl(url, extraHeaders);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				mProgressBar.setVisibility(View.GONE);
				String homeUrl = "https://mall.shop-host.example/Mall/Index?NewspapergroupId=15403";
				// The comparison is an exact string match, so a home URL with a different query or
				// a trailing slash counts as another page. For example, a link followed from home
				// with history shows back and home, and reaching the home URL hides them again.
				if (homeUrl.equals(url)) {
					mBack.setVisibility(View.INVISIBLE);
					mHome.setVisibility(View.INVISIBLE);
				} else {
					if (view.canGoBack()) {
						mBack.setVisibility(View.VISIBLE);
						mHome.setVisibility(View.VISIBLE);
					} else {
						mBack.setVisibility(View.INVISIBLE);
						mHome.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
	}
	
	/**
	 * Only hosts are compared, ignoring case, so any scheme or path on the mall host gets the
	 * token. A null URL, or one whose parsed host is null, returns false.
	 */
	private boolean isMallUrl(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String mallHost = Uri.parse(
				"https://mall.shop-host.example/Mall/Index?NewspapergroupId=15403").getHost();
		return host != null && host.equalsIgnoreCase(mallHost);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			Bundle bundle;
			switch (msg.what) {
				// Profile request. Without a session, the login screen opens. Otherwise
				// TaQzoneActivity opens only if CommonUtil.parseId returns an id that differs from
				// the current user's, so tapping one's own name does nothing.
				case 5:
					if ("".equals(mApplication.mAppContent.getLoginSession())) {
						intent = new Intent(mMyFragment, RegisterActivity.class);
						startActivityForResult(intent, RESULT_LOGIN);
					} else {
						Long userInfoId = CommonUtil.parseId(msg.getData().getString("userInfoId"));
						if (userInfoId != null && mApplication.mAppContent.getId() != userInfoId.longValue()) {
							intent = new Intent(mMyFragment,
									TaQzoneActivity.class);
							intent.putExtra(
									"userInfoId",
									userInfoId.longValue());
							startActivity(intent);
						}
					}
					break;
				// Image viewer. A JSON parse failure leaves surl empty, so nothing opens. A
				// position of undefined also suppresses the viewer, and an empty one becomes index
				// 0. Any other non-numeric text, or a null position, makes parseInt throw
				// NumberFormatException. For example, ["a.jpg","b.jpg"] with position 1 opens
				// ImageDetailsActivity on the second of two URLs.
				case 4:
					intent = new Intent();
					String[] surl = new String[0];
					String mPostsImageData = msg.getData().getString("imageString");
					String mPosition = msg.getData().getString("position");
					if (mPostsImageData != null
							&& mPostsImageData.length() > 0) {
						try {
							JSONArray array = new JSONArray(mPostsImageData);
							surl = new String[array.length()];
							for (int i = 0; i < array.length(); i++) {
								// Non-string entries such as numbers are stored as their text
								// form.
								surl[i] = String.valueOf(array.get(i));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (surl.length > 0 && !"undefined".equals(mPosition)) {
						bundle = new Bundle();
						bundle.putInt("position", !"".equals(mPosition) ? Integer.parseInt(mPosition) : 0);
						bundle.putStringArray("surl", surl);
						intent.putExtras(bundle);
						intent.setClass(mMyFragment, ImageDetailsActivity.class);
						startActivity(intent);
					}
					break;
				// With a session present this message does nothing further; without one it opens
				// the login screen for result.
				case 6:
					if ("".equals(mApplication.mAppContent.getLoginSession())) {
						intent = new Intent(mMyFragment, RegisterActivity.class);
						startActivityForResult(intent, RESULT_LOGIN);
					}
					break;
				case 7:
					if (msg.getData().getString("VoteId") != null
							&& !"".equals(msg.getData().getString("VoteId"))) {
						
					}
					break;
				// Same rule as code 6: only the login screen, and only when the session is empty.
				case 10:
					if ("".equals(mApplication.mAppContent.getLoginSession())) {
						intent = new Intent(mMyFragment, RegisterActivity.class);
						startActivityForResult(intent, RESULT_LOGIN);
					}
					break;
				default:
					break;
			}
		}
	};
	

	/**
	 * Each public method is an action page scripts can call. The UI actions forward to mHandler as
	 * Message.what codes 1 to 10 instead of acting on the calling thread.
	 */
	public class JavaScriptInterface {

		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		public void showSource(final String html) {
		}

		/**
		 * The arguments are not checked, so a null value ends up in the order string as the text
		 * null.
		 */
		public void payOrder(String tradeNO, String productName, String productDesc, String price) {
			mTradeNo = tradeNO;
			mProductName = productName;
			mProductDesc = productDesc;
			mPrice = price;
			new AliPayTask().execute();
		}

		/*
		 * 分享
		 */
		public void share(String title, String content, String imageUrl,
				String postUrl) {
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

		/*
		 * 收藏
		 */
		public void collect(String postId) {
			// An empty postId skips the message, but a null one does not, because "".equals(null)
			// is false. The other guarded methods behave the same way.
			if (!"".equals(postId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("postId", postId);
				msg.what = 2;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		/*
		 * 赞
		 */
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

		/*
		 * 展示大图
		 */
		public void postImages(String imageString, String position) {
			// These checks drop the page's usual empty markers: an empty string, an empty JSON
			// array and undefined. A variant such as "[ ]" still passes here and is dropped later
			// in mHandler when surl comes out empty.
			if (!"".equals(imageString) && !"[]".equals(imageString)
					&& !"undefined".equals(imageString)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("imageString", imageString);
				data.putString("position", position);
				msg.what = 4;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		/*
		 * 推送到个人主页
		 */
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

		/*
		 * 到这一页面
		 */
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

		/*
		 * 投票
		 */
		public void postVote(String postId, String VoteId, String index) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("postId", postId);
			data.putString("VoteId", VoteId);
			data.putString("index", index);
			msg.what = 7;
			msg.setData(data);
			mHandler.sendMessage(msg);

		}

		/*
		 * 回复
		 */
		public void postReplay(String replyId, String userInfoId) {
			if (!"".equals(userInfoId)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("userInfoId", userInfoId);
				msg.what = 8;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}

		/*
		 * 显示隐藏评论
		 */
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

		/*
		 * 评论需要登录。
		 */
		public void login() {
			// This message carries no data; code 10 in mHandler only opens the login screen when
			// no session exists.
			Message msg = new Message();
			msg.what = 10;
			mHandler.sendMessage(msg);

		}

	}
	
	/**
	 * doInBackground makes the blocking Alipay call off the main thread, and onPostExecute turns
	 * the result status into a toast on the main thread. params is ignored because the order comes
	 * from the fragment's fields.
	 */
	private class AliPayTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// 构造PayInfo对象
			String payInfo = getOrderInfo();

			// 对订单做RSA 签名
			String sign = SignUtils.sign(payInfo, RSA_PRIVATE);
			// Java guarantees UTF-8 support, so this catch is not reached in practice.
			try {
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 完整的符合支付宝参数规范的订单信息
			final String payInfo2 = payInfo + "&sign=\"" + sign + "\"&"
					+ getSignType();
			
			PayTask alipay = new PayTask(mMyFragment);
			// 调用pay方法获取支付结果
			String result = alipay.pay(payInfo2);
			Log.i("pay jg=====", result);
			return result;
		};

		@Override
		protected void onPostExecute(String _result) {
			// Any status other than the two listed codes, including a null one, ends in the
			// failure toast, because TextUtils.equals handles null.
			PayResult payResult = new PayResult(_result);
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功，“8000”代表支付结果确认中
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(
						mMyFragment,
						"支付成功",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(
						mMyFragment,
						"支付结果确认中", 
						Toast.LENGTH_SHORT).show();

			} else {
				// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
				Toast.makeText(
						mMyFragment,
						"支付失败", 
						Toast.LENGTH_SHORT).show();
			}

		};

		/**
		 * This pair is appended after the signature, so the string passed to pay ends with
		 * &sign="…"&sign_type="RSA".
		 */
		public String getSignType() {
			return "sign_type=\"RSA\"";
		}
	}
	
	/**
     * create the order info. 创建订单信息
     * 
     */
    public String getOrderInfo() {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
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
        orderInfo += "&notify_url=" + "\"" + "http://api.shop-host.example/Pay/CallBack" + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间为30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付成功后跳转的url
        orderInfo += "&return_url=" + "\"" + "http://mall.shop-host.example/Mall/Index?NewspapergroupId=15403" + "\"";

        // Each value is placed between double quotes exactly as given. For tradeNo 42, product Tea
        // and price 0.01 the string contains &out_trade_no="42"&subject="Tea"&total_fee="0.01";
        // fields that payOrder has not set appear as "null".
        return orderInfo;
    }

}
