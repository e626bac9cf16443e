/*
 * Shows the user's referral code and its use count, then lets them share an invitation through
 * several channels. onCreate builds the views, records the screen width and starts
 * GetMyReferralCodeTask. That task's onPostExecute fills the code, the count and the share fields
 * (image URL, title, two message texts, target URL), which every share method later reads. Tapping
 * the share image opens a bottom dialog only when a network is active. A click in its grid
 * dispatches by entry ID to the WeChat, QQ, ShareActivity or SMS path, and each path closes the
 * dialog first.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.raltetix.news.cixirb.data.GetMyReferralCodeRequestData;
import com.raltetix.news.cixirb.data.GetMyReferralCodeResponseData;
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
import java.util.List;

public class RecommendActivity extends BaseFragmentActivity {
	private TextView tjm_code, tjm_count;
	private ImageView share;
	private TitleBar mTitleBar;
	private IWXAPI api;
	private Dialog mDialog;
	/**
	 * The share fields start as empty strings and are set only when GetMyReferralCodeTask
	 * succeeds. Sharing earlier sends empty texts, and shareToWX reads mImageUrl.length(), so this
	 * field must stay non-null.
	 */
	private String mImageUrl = "";
	private String mTitle = "";
	private String mContent = "";
	private String mContent2 = "";
	private String mTargetUrl = "";
	private QQAuth mQQAuth;
	private Tencent mTencent;
	/**
	 * Pixel width of the display, set in onCreate and used as the share dialog's width so the
	 * dialog spans the screen.
	 */
	private int screenWidth = 0;
	private QQShare mQQShare = null;
	private ImageLoader mImageLoader = new ImageLoader(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_layout);
		findViewById();
		registerListener();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels; 
		// The request runs off the main thread, so the share fields may still be empty when the
		// user first taps share.
		new GetMyReferralCodeTask().execute();
	}

	private void findViewById() {
		tjm_code = (TextView) findViewById(R.id.tjm_code);
		tjm_count = (TextView) findViewById(R.id.tjm_count);
		share = (ImageView) findViewById(R.id.share);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleText("我的推荐码");
	}

	private void registerListener() {
		share.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View view) {
				showShareDialog();
			}

		});

		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View view) {
				finish();
			}
		});
	}

	private void showShareDialog() {
		// Without an active, available network no dialog is built and only a toast is shown.
		if(getOnline()){
		mDialog = new Dialog(this, R.style.MyDialog);
		mDialog.setContentView(R.layout.share_dialog_layout);
		Window dialogWindow = mDialog.getWindow(); 
		dialogWindow.setLayout(screenWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM); 
		// The WeChat API object is created and registered each time the dialog opens. shareToWX
		// uses this field, so it can only run after this method has run once.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");

		// Both WeChat entries are dropped when the app is not installed. The timeline entry alone
		// is also dropped when the installed app does not support the API.
		boolean isShowweixin = true, isShowpyq = true;
		if (!api.isWXAppInstalled()) {
			isShowweixin = false;
			isShowpyq = false;
		}

		if (!api.isWXAppSupportAPI()) {
			isShowpyq = false;
		}

		// Entry IDs are fixed while positions shift. If WeChat is missing, position 0 holds ID 2,
		// which is why the click handler switches on getID() rather than position.
		final List<ShareInfo> data = new ArrayList<ShareInfo>();
		if (isShowweixin) {
			data.add(new ShareInfo(0, R.drawable.share_weixin_selector, "微信"));
		}

		if (isShowpyq) {
			data.add(new ShareInfo(1, R.drawable.share_pyq_selector, "朋友圈"));
		}
		data.add(new ShareInfo(2, R.drawable.share_sina_selector, "新浪微博"));
		data.add(new ShareInfo(3, R.drawable.share_weibo_qq_selector, "腾讯微博"));
		data.add(new ShareInfo(4, R.drawable.share_qqhaoyou_selector, "QQ"));
		data.add(new ShareInfo(5, R.drawable.share_qzone_selector,"QQ空间"));
		data.add(new ShareInfo(6, R.drawable.anonymous_logo,"短信"));
		// The QQ objects are created here and used by shareToQQ, so QQ sharing also depends on the
		// dialog having been opened.
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		mQQShare = new QQShare(this, mQQAuth.getQQToken()); 
		LinearLayout layout=(LinearLayout)mDialog.findViewById(R.id.share_linearlayout_bg);
		ViewGroup.LayoutParams params=layout.getLayoutParams();
		// More than four entries get the taller 270dp panel, and four or fewer get 190dp,
		// converted to pixels for the current density.
		if (data.size()>4) {
			params.height = DensityUtil.dp2px(this, 270); 
		}else {
			params.height = DensityUtil.dp2px(this, 190); 
		}
		layout.setLayoutParams(params);
		GridView gridView = (GridView) mDialog.findViewById(R.id.share_gridview);
		gridView.setAdapter(new ShareAdapter(data));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// IDs 0 and 1 go to WeChat chat or timeline, 2 and 3 to ShareActivity with sendTo
				// 0 or 1, 4 and 5 to a QQ friend or Qzone, and 6 to SMS. Each case dismisses the
				// dialog before leaving.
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
				case 6:
					mDialog.dismiss();
					sendSMS();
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

		// The dialog closes on back, on a touch outside it, on the cancel button or on any item
		// click.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		}else {
			Toast.makeText(this, "无法连接到网络,请检查网络配置", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hands the share fields to ShareActivity. sendto is 0 or 1 from the dialog, and the image
	 * extra is left out when the URL is empty, so the receiver gets no key rather than an empty
	 * string.
	 */
	private void sendToShare(int sendto) {
		android.content.Intent intent = new android.content.Intent(
				RecommendActivity.this, ShareActivity.class);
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
	 * Type 0 shares to a QQ friend through mQQShare with a single image URL. Any other value posts
	 * to Qzone through mTencent with the image inside a list. Both use the title, with mContent2
	 * as the summary, falling back to the title when mContent2 is empty.
	 */
	public void shareToQQ(int type) {
		final Bundle params = new Bundle();
		String strSummary = "";
		String strTitle = mTitle;
		String strUrl = mTargetUrl;
		int index = strUrl.indexOf(".xml");
		
		// share the .html page instead of the .xml one
		if (index != -1) {
			char[] buf = new char[index];
			strUrl.getChars(0, index, buf, 0);
			strUrl = String.valueOf(buf) + "." + "html";
		}
		
		try {
			strSummary = mContent2;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(strSummary)) {
			strSummary = strTitle;
		}
		String strImageUrl = mImageUrl;
		if (type == 0) {
			params.putString(QQShare.SHARE_TO_QQ_TITLE, strTitle);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, strUrl);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, strSummary);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, strImageUrl);
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putInt("cflag", 0);
			mQQShare.shareToQQ(this, params,new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object response) {
					Toast.makeText(RecommendActivity.this,"已成功分享至QQ好友", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(UiError e) {
					Toast.makeText(RecommendActivity.this, "出错啦",
							Toast.LENGTH_SHORT).show();
				}
				
			});

		} else {

			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, strTitle);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, strSummary);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, strUrl);
			// The list stays empty when there is no image URL, so Qzone then receives no images.
			ArrayList<String> imageUrls = new ArrayList<String>();
			params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
			if (strImageUrl != null && strImageUrl.length() > 0) {
				imageUrls.add(strImageUrl);
				params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
			}

			mTencent.shareToQzone(this, params, new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object response) {
					Toast.makeText(RecommendActivity.this, "已成功分享至QQ空间",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(UiError e) {
					Toast.makeText(RecommendActivity.this, "出错啦",
							Toast.LENGTH_SHORT).show();
				}

			});
		}

	}
	/**
	 * Type 0 sends to a WeChat chat with the title and mContent2 as description. Any other value
	 * sends to the timeline with the title only. With an image URL, the image is loaded first and
	 * the request is sent from the load callback; otherwise it is sent at once with the launcher
	 * icon as thumbnail.
	 */
	public void shareToWX(final int type) {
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
					if (type == 0) {
						msg.title = mTitle;
						try {
							msg.description = mContent2;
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


					// A loaded bitmap is scaled by 100 over its longer side. For example, 400x200
					// gives scale 0.25 and a 100x50 thumbnail. A bitmap with neither side above
					// 100 leaves thumbData unset.
					if (bitmap != null) {
						int height = bitmap.getHeight();
						int width = bitmap.getWidth();
						float scale = 0.f;
						// shrink the thumbnail so its longer side is 100px
						if ((height >= width && height > 100) || (width >= height && width > 100)) {
							Matrix matrix = new Matrix();
							if (height >= width && height > 100) {
								scale = 100f / height;
							}
							// For a square image both tests pass, and they give the same scale.
							if (width >= height && width > 100) {
								scale = 100f / width;
							}
							matrix.postScale(scale, scale);
							msg.thumbData = CommonUtil.bmpToByteArray(Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false), true);
						}
					} else {
						// A failed load falls back to the launcher icon as the thumbnail.
						Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
						msg.thumbData = CommonUtil.bmpToByteArray(thumb, true);
					}

					// A fresh transaction string is built for each request, and the scene chooses
					// chat or timeline from type.
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					if (type == 0) {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}

					// sendReq returns false when the request was not handed to the app, which is
					// reported with an error toast.
					if (!api.sendReq(req))
						Toast.makeText(RecommendActivity.this, "出错啦",Toast.LENGTH_SHORT).show();

				}

			});
		} else {
			// No image URL is known yet, so the launcher icon is used and the request goes out
			// without waiting for a load.
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = mTargetUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			if (type == 0) {
				msg.title = mTitle;
				try {
					msg.description = mContent2;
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

			if (!api.sendReq(req))
				Toast.makeText(RecommendActivity.this, "出错啦",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the type followed by the current millisecond count, or the count alone for null.
	 * Requests sent in different milliseconds therefore get different transaction strings.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()): type + System.currentTimeMillis();
	}

	/**
	 * Grid adapter over the dialog's ShareInfo list. The item ID it reports is the position, while
	 * the share target lives in ShareInfo.getID().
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
			// A recycled view still shows the previous entry, so the icon and label are set on
			// every call, not only after inflating.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.share_img,null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.shareImage);
			TextView shareText = (TextView) convertView.findViewById(R.id.shareText);
			imageView.setImageResource(data.get(position).getImageRes());
			shareText.setText(data.get(position).getName());
			return convertView;
		}

	}

	/**
	 * One share target: the ID that the click switch dispatches on, its icon drawable and its
	 * label.
	 */
	class ShareInfo {
		Integer ID;
		Integer imageRes;
		String name;

		ShareInfo(Integer ID, Integer imageRes, String txt) {
			this.ID = ID;
			this.imageRes = imageRes;
			this.name = txt;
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
	 * 获取我的推荐码数据
	 */
	class GetMyReferralCodeTask extends
			AsyncTask<Integer, Void, GetMyReferralCodeResponseData> {
		@Override
		protected GetMyReferralCodeResponseData doInBackground(Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(RecommendActivity.this);
			GetMyReferralCodeRequestData requestData = new GetMyReferralCodeRequestData();
			GetMyReferralCodeResponseData responseData = (GetMyReferralCodeResponseData) jsonAccessor.execute(requestData);
			return responseData == null ? null : responseData;
		}

		@Override
		protected void onPostExecute(GetMyReferralCodeResponseData result) {
			super.onPostExecute(result);
			if(result!=null){
				tjm_code.setText(String.valueOf(result.getData().getCode()));
				tjm_count.setText("你的推荐码已被使用"+result.getData().getReferralCount()+"次");
				mImageUrl="http://shop.example/images/cixiicon.png";
				mTitle="亲爱哒，一起来慈溪新闻进行吃喝玩乐结交朋友吧~";
				mContent="亲爱哒，您的小伙伴"+mApplication.mAppContent.getNickName()+"给你发了一个邀请码:" +result.getData().getCode()+"凭邀请码可以拿到独享积分换大礼，快去下载慈溪新闻APP跟附近的人一起玩耍吧！";
				mContent2="您的小伙伴"+mApplication.mAppContent.getNickName()+"给你发了一个邀请码:" +result.getData().getCode()+",凭邀请码可以拿到独享积分换大礼，快去下载慈溪新闻APP跟附近的人一起玩耍吧！";
				mTargetUrl=result.getData().getShareUrl();
			}
		}
	}
	
	/**
	 * 调用系统发送短信
	 */
	private void sendSMS() {
		// smsto: with no number opens the messaging app with an empty recipient. The body is
		// mContent with mTargetUrl appended directly, without a separator.
		Uri uri = Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", mContent+mTargetUrl);
		startActivity(it);
	}
	
	/**
	 * 是否联网
	 */
	private boolean getOnline() {
		// True only when the connectivity service exists and reports an active network that is
		// available; any missing piece yields false.
		boolean result = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo activeNetworkInfo = cwjManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
				result = true;
			}
		}
		return result;
	}
}
