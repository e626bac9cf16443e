/*
 * Runs the sign-in screen: login by phone number and SMS code, and third-party login through QQ
 * and Weibo, all ending in one server login that stores the user session. On the phone path,
 * SendVerificationCodeTask asks the server for a code and starts a 180-second countdown; a Timer
 * posts ticks to the main-thread handler. LoginTask then sends the typed code. On the QQ and Weibo
 * paths, the SDK authorizes, the profile is fetched, and AuthLoginTask gets the uid, token,
 * nickname, avatar, gender and a source flag. Both login tasks, on a non-null response, wipe
 * stored user data and then either return RESULT_OK or open SetNickNameActivity. onActivityResult
 * sends SDK callbacks to mSsoHandler and mTencent, which the helper classes set on the activity.
 */
package com.raltetix.news.cixirb.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.Setting;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.AuthRequestData;
import com.raltetix.news.cixirb.data.AuthResponseData;
import com.raltetix.news.cixirb.data.LoginRequestData;
import com.raltetix.news.cixirb.data.LoginResponseData;
import com.raltetix.news.cixirb.data.ReturnCodeRequestData;
import com.raltetix.news.cixirb.data.ReturnCodeResponseData;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 登录注册
 */
public class RegisterActivity extends BaseFragmentActivity {
    /** 手机号 */
    private EditText mPhoneNumEditText;

    /** 验证码 */
    private EditText mVerificationCodeEditText;
    /**
     * Holds the text sent as the referral code in LoginTask, despite its name.
     */
    private EditText register_verification_code;

    /** 发送验证码按钮 */
    private Button mSendVerificationCode;

    /** 确定按钮 */
    private Button mConfirm;

    /** 头导航条 */
    private TitleBar mTitleBar;

    /** 验证码 */
    private String mCode;

    private TextView mHtml;

    /**
     * Cleared only after the server confirms a code was sent. The countdown handler sets it back
     * to true when recLen reaches zero.
     */
    private boolean isCanSendVer = true;// 控制是否可发送验证码

    /**
     * Shared by the QQ profile fetch, the Weibo authorize callback and AuthLoginTask. Whichever
     * path showed it last is the one AuthLoginTask dismisses.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Seconds left in the resend countdown. It is decremented on the Timer thread and read on the
     * main thread by the handler. It is reset to 180 before each new schedule.
     */
    private int recLen = 180;
    /**
     * Created lazily on the first successful send. Cancelled and set to null when the countdown
     * ends, so the next send builds a fresh one.
     */
    Timer timer = null;

    /** 倒计时 hanlder */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message what == 1 is the only case. It is posted once per second by the countdown
            // task.
            switch (msg.what) {
            case 1:
                // Builds text such as "179秒 重新发送" from the current recLen.
                StringBuffer mText = new StringBuffer();
                mText.append(String.valueOf(recLen).concat("秒"));
                mText.append(" ");
                mText.append("重新发送");
                SpannableStringBuilder style = new SpannableStringBuilder(mText);
                // Colours the last four characters, which are always "重新发送", whatever the number
                // of digits before them.
                style.setSpan(new ForegroundColorSpan(Color.rgb(39, 39, 39)), mText.length() - 4, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSendVerificationCode.setText(style);
                // At zero or below, the button becomes tappable again and the Timer is stopped.
                // The label is then replaced with plain "重新发送" with no number.
                if (recLen <= 0) {
                    isCanSendVer = true;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    mSendVerificationCode.setText("重新发送");
                }
                break;

            }
        }

    };

    /** 倒计时task */
    TimerTask task = createCountdownTask();

    /**
     * Each call returns a new task that decrements recLen and posts what == 1 to the handler. A
     * fresh task is needed because a TimerTask cannot be scheduled twice.
     */
    private TimerTask createCountdownTask() {
        return new TimerTask() {

            @Override
            public void run() {
                recLen--;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.register_layout);
        findViewsById();
        initView();
        setOnClickListener();
    }

    private void findViewsById() {
        mPhoneNumEditText = findViewById(R.id.register_phone_edittext);
        mVerificationCodeEditText = findViewById(R.id.register_verificationCode_edittext);
        register_verification_code = findViewById(R.id.register_verification_code);
        mSendVerificationCode = findViewById(R.id.register_sendVerificationCode_btn);
        mConfirm = findViewById(R.id.register_confirm_btn);
        mTitleBar = findViewById(R.id.title_bar);
        mHtml = findViewById(R.id.html);

    }

    private void initView() {
        mTitleBar.setTitleText("登录/注册");
        StringBuffer mText = new StringBuffer();
        mText.append("点击确认即同意 《用户协议》");
        SpannableStringBuilder style = new SpannableStringBuilder(mText);
        // The last six characters are "《用户协议》", so only the agreement title gets the link colour.
        style.setSpan(new ForegroundColorSpan(Color.rgb(92, 164, 221)), mText.length() - 6, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHtml.setText(style);
    }

    private void setOnClickListener() {
        mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                finish();
            }
        });

        mSendVerificationCode.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Sends nothing while the phone field is empty or a countdown is running. The
                // number is trimmed before it goes to the server.
                if (!TextUtils.isEmpty(mPhoneNumEditText.getText()) && isCanSendVer) {
                    new SendVerificationCodeTask().execute(new String[] { mPhoneNumEditText.getText().toString().trim() });
                }

            }
        });

        mConfirm.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mCode = mVerificationCodeEditText.getText().toString();
                // An empty code shows a toast instead of calling the server. mCode is captured
                // here because LoginTask reads it on its worker thread.
                if(!"".equals(mCode)){
                    new LoginTask().execute();
                }else{
                    Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mHtml.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, OtherWebActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("mNavText", "服务协议");
                intent.putExtra("webUrl", "http://www.vendor.example/lzcb.html");
                startActivity(intent);
            }
        });
    }

    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Takes the phone number as params[0] and returns the parsed server reply. A null reply is
     * ignored silently in onPostExecute.
     */
    private class SendVerificationCodeTask extends AsyncTask<String, Void, ReturnCodeResponseData> {

        @Override
        protected ReturnCodeResponseData doInBackground(String... params) {

            ReturnCodeRequestData mRequestData = new ReturnCodeRequestData();
            mRequestData.setPhoneNumber(params[0]);
            ApiAccessor mApiAccessor = new ApiAccessor(RegisterActivity.this);
            ReturnCodeResponseData mResponseData = (ReturnCodeResponseData) mApiAccessor.execute(mRequestData);
            return mResponseData == null ? null : mResponseData;
        }

        @Override
        protected void onPostExecute(ReturnCodeResponseData result) {
            // Only a successful reply starts the countdown and blocks resending. A failed reply
            // shows the server's own message, and sending stays allowed.
            if (result != null) {
                if (result.isSuccess()) {
                    if (timer == null) {
                        timer = new Timer();
                    }
                    // a TimerTask can only be scheduled once, so each countdown gets a fresh one
                    recLen = 180;
                    task = createCountdownTask();
                    // The first tick fires after one second and repeats each second. 180 ticks
                    // take recLen from 180 to 0.
                    timer.schedule(task, 1000, 1000);
                    isCanSendVer = false;
                    Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    mVerificationCodeEditText.requestFocus();
                } else {
                    Toast.makeText(RegisterActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    private class LoginTask extends AsyncTask<String, Void, LoginResponseData> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected LoginResponseData doInBackground(String... params) {
            // Builds the login request from the phone field, mCode, the referral field, location,
            // device data and screen size. It is sent through ApiAccessor with the extra argument
            // 1, which the code-send request does not pass.
            TelephonyManager tm = (TelephonyManager) RegisterActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
            LoginRequestData mRequestData = new LoginRequestData();
            mRequestData.setPhoneNumber(mPhoneNumEditText.getText().toString().trim());
            mRequestData.setCode(mCode);
            mRequestData.setReferralCode(register_verification_code.getText().toString());
            // Coordinates are sent only when the stored string is non-empty. A non-empty value is
            // parsed with Float.parseFloat.
            if (!"".equals(mApplication.mAppContent.getmLoctionLon())) {
                mRequestData.setGPS_X(Float.parseFloat(mApplication.mAppContent.getmLoctionLon()));
            }
            if (!"".equals(mApplication.mAppContent.getmLoctionLat())) {
                mRequestData.setGPS_Y(Float.parseFloat(mApplication.mAppContent.getmLoctionLat()));
            }
            mRequestData.setDeviceName(Build.MODEL);
            mRequestData.setOsVer(Build.VERSION.RELEASE);
            mRequestData.setAppVer(getResources().getString(R.string.version_name));
            mRequestData.setDeviceKey(tm.getDeviceId());
            // Formatted as width*height, for example 1080 and 1920 give "1080*1920".
            mRequestData.setScreenPoint(String.valueOf(Setting.DISPLAY_WIDTH).concat("*").concat(String.valueOf(Setting.DISPLAY_HEIGHT)));
            ApiAccessor mApiAccessor = new ApiAccessor(RegisterActivity.this, 1);
            LoginResponseData mResponseData = (LoginResponseData) mApiAccessor.execute(mRequestData);
            return mResponseData == null ? null : mResponseData;
        }

        @Override
        protected void onPostExecute(LoginResponseData result) {
            if (result != null) {
                // Any non-null reply first clears the stored user and empties eight cached tables.
                // This happens even when the session check below then fails.
                mApplication.mAppContent.clearUserInfo();
                SQLiteDatabase db = getHelper().getWritableDatabase();
                db.delete("INDEX_TABLE", null, null);
                db.delete("ATTENTION_TABLE", null, null);
                db.delete("POSTS_IMAGE_TABLE", null, null);
                db.delete("POSTS_VOTE_TABLE", null, null);
                db.delete("USERENSHRINEPOST_TABLE", null, null);
                db.delete("SECRETMESSAGELIST_TABLE", null, null);
                db.delete("GAME_TABLE", null, null);
                db.delete("ACTIVITY_TABLE", null, null);
                // An empty login session means the login was refused. The user gets a toast and
                // the screen stays open.
                if (!"".equals(result.getData().getLoginSession())) {
                    mApplication.mAppContent.setUserInfo(result.getData());
                    // 城市为0时使用默认城市
                    mApplication.mAppContent.setCityId(result.getData().getCityId() == 0 ? 183 : result.getData().getCityId());
                    mApplication.mAppContent.setCityName(result.getData().getCityName());
                    mApplication.mAppContent.setPhoneNum(mPhoneNumEditText.getText().toString().trim());
                    // A user who already has a nickname finishes at once with RESULT_OK. Otherwise
                    // SetNickNameActivity is opened with request code 1, which onActivityResult
                    // handles.
                    if(result.getData().getNickName() != null && !"".equals(result.getData().getNickName())){
                        Intent data = getIntent();
                        setResult(RESULT_OK, data);
                        finish();
                    }else{
                        Intent intent = new Intent(RegisterActivity.this,SetNickNameActivity.class);
                        startActivityForResult(intent,1);
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the nickname screen. Whatever result it returns, this screen finishes
        // with RESULT_OK and the intent it was started with.
        if(requestCode == 1){
            Intent mIntent = getIntent();
            setResult(RESULT_OK, mIntent);
            finish();
        }
        // Once the Weibo helper has been created, every result is passed to the Weibo SSO handler
        // so it can finish authorization.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // QQ SDK 登录回调
        if (requestCode == 10100) {
            // The request and result codes here are matched as literal values. They either hand
            // the login data to loginListener or go straight to fetching the profile.
            if (resultCode == 10101) {
                Log.e("123456==================", "REQUEST_API");
                mTencent.handleLoginData(data, loginListener);
            }

        } else if (requestCode == 10102) {
            if (resultCode == 10101) {
                Log.e("123456==================", "REQUEST_APPBAR");
                getUserInfo();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * QQ LOGIN
     */
    private QQAuthLogin mQQAuthLogin = null;
    /**
     * Set by the QQAuthLogin constructor. loginListener and getUserInfo use it, so QQ login must
     * start through qqLoginClick.
     */
    private Tencent mTencent;

    public void qqLoginClick(View _view) {
        if (mQQAuthLogin == null) {
            mQQAuthLogin = new QQAuthLogin(getApplicationContext());
        }
        mQQAuthLogin.start();
    }

    public class QQAuthLogin {
        private Context mContext;
        private QQAuth mQQAuth;

        public QQAuthLogin(Context _context) {
            mContext = _context;
            // Both SDK instances are created with the same app id. Creating the Tencent instance
            // assigns the activity's mTencent field.
            mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        }

        public void start() {
            // With a valid saved session, the login dialog is skipped and the profile is fetched
            // directly.
            if (!mTencent.isSessionValid()) {
                mTencent.login(RegisterActivity.this, "all", loginListener);
            } else {
                getUserInfo();
            }
        }
    }

    /**
     * Receives the QQ login reply through BaseUiListener, which drops null or empty replies before
     * calling doComplete.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject jsonObject) {
            try {

                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");
                // The token and open id are stored only when all three fields are non-empty. A
                // missing key throws JSONException, which is caught, so getUserInfo is not
                // reached.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                }
                // Runs even if the values were not stored. getUserInfo itself checks that the
                // session is valid.
                getUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void getUserInfo() {
        // Does nothing unless mTencent exists and its session is valid. Otherwise it shows the
        // progress dialog and requests the QQ profile.
        if (mTencent != null && mTencent.isSessionValid()) {
            mProgressDialog = ProgressDialog.show(RegisterActivity.this, getText(R.string.app_name), "qq登录中...");
            UserInfo info = new UserInfo(RegisterActivity.this, mTencent.getQQToken());
            info.getUserInfo(new IUiListener() {

                @Override
                public void onError(UiError arg0) {
                    mProgressDialog.dismiss();

                }

                @Override
                public void onComplete(Object arg0) {
                    mProgressDialog.dismiss();
                    // Each field keeps its empty default if its key is missing. The keys are read
                    // in order, so a missing nickname also leaves the avatar and gender empty.
                    JSONObject jsonObject = (JSONObject) arg0;
                    String strNickName = "";
                    String strAvatar = "";
                    String strGender = "";
                    try {
                        Log.e("===========================", String.valueOf(jsonObject));
                        strNickName = jsonObject.getString("nickname");
                        strAvatar = jsonObject.getString("figureurl_qq_1");
                        strGender = jsonObject.getString("gender");

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // Parameter order is uid, access token, nickname, avatar, gender, source.
                    // AuthLoginTask reads them by these indexes, and QQ passes "2" as the source.
                    new AuthLoginTask().execute(new String[] { mTencent.getOpenId(), mTencent.getQQToken().getAccessToken(), strNickName, strAvatar, strGender, "2" });

                }

                @Override
                public void onCancel() {
                    mProgressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Base listener. onComplete forwards only a non-empty JSON reply to doComplete. Subclasses
     * override doComplete, and errors and cancels are ignored here.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // An empty JSON object is treated like no reply, so doComplete is not called.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * Hook for subclasses. It does nothing by default.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }

    private class AuthLoginTask extends AsyncTask<String, Void, AuthResponseData> {
        @Override
        protected AuthResponseData doInBackground(String... params) {
            // Builds a third-party login request with the same device fields as LoginTask. Phone,
            // push key and refresh token are empty strings, and the user id is 0.
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            AuthRequestData mRequestData = new AuthRequestData();
            mRequestData.setDeviceName(Build.MODEL);
            mRequestData.setOsVer(Build.VERSION.RELEASE);
            mRequestData.setAppVer(RegisterActivity.this.getResources().getString(R.string.version_name));
            mRequestData.setDeviceKey(tm.getDeviceId());
            mRequestData.setScreenPoint(String.valueOf(Setting.DISPLAY_WIDTH).concat("*").concat(String.valueOf(Setting.DISPLAY_HEIGHT)));
            mRequestData.setUserInfoId(0L);
            mRequestData.setUid(params[0]);
            mRequestData.setHeaderImage(params[3]);
            mRequestData.setMobileType(1);
            mRequestData.setPushKey("");
            // Only the exact string "男" maps to 1. Anything else, including an empty gender, maps
            // to 0.
            mRequestData.setSex("男".equals(params[4]) ? 1 : 0);
            mRequestData.setNickName(params[2]);
            mRequestData.setPhone("");
            mRequestData.setToken(params[1]);
            // The source flag comes from params[5]: "1" on the Weibo path and "2" on the QQ path.
            mRequestData.setComeFromType(Integer.parseInt(params[5]));
            mRequestData.setRefreshToken("");

            ApiAccessor mApiAccessor = new ApiAccessor(RegisterActivity.this, 1);
            AuthResponseData mResponseData = (AuthResponseData) mApiAccessor.execute(mRequestData);
            return mResponseData == null ? null : mResponseData;
        }

        @Override
        protected void onPostExecute(AuthResponseData result) {
            // On the Weibo path, this closes the dialog shown when authorization completed. The QQ
            // path has already dismissed its own.
            mProgressDialog.dismiss();
            if (result != null) {
                // Same sequence as LoginTask's reply handling: a non-null reply wipes stored user
                // data and cached tables before the session is checked.
                mApplication.mAppContent.clearUserInfo();
                SQLiteDatabase db = getHelper().getWritableDatabase();
                db.delete("INDEX_TABLE", null, null);
                db.delete("ATTENTION_TABLE", null, null);
                db.delete("POSTS_IMAGE_TABLE", null, null);
                db.delete("POSTS_VOTE_TABLE", null, null);
                db.delete("USERENSHRINEPOST_TABLE", null, null);
                db.delete("SECRETMESSAGELIST_TABLE", null, null);
                db.delete("GAME_TABLE", null, null);
                db.delete("ACTIVITY_TABLE", null, null);
                if (!"".equals(result.getData().getLoginSession())) {
                    mApplication.mAppContent.setUserInfo(result.getData());
                    // 城市为0时使用默认城市
                    mApplication.mAppContent.setCityId(result.getData().getCityId() == 0 ? 183 : result.getData().getCityId());
                    mApplication.mAppContent.setCityName(result.getData().getCityName());
                    // Stores whatever is in the phone field. On these third-party paths it may be
                    // empty.
                    mApplication.mAppContent.setPhoneNum(mPhoneNumEditText.getText().toString().trim());
                    if(result.getData().getNickName() != null && !"".equals(result.getData().getNickName())){
                        Intent data = getIntent();
                        setResult(RESULT_OK, data);
                        finish();
                    }else{
                        // As in LoginTask, a missing nickname opens SetNickNameActivity with
                        // request code 1. That screen's result closes this one.
                        Intent intent = new Intent(RegisterActivity.this,SetNickNameActivity.class);
                        startActivityForResult(intent,1);
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "有点小问题", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Sina
     */
    private SinaAuthLogin mSinaAuthLogin = null;
    /**
     * Created by SinaAuthLogin. onActivityResult forwards results to it only when it is non-null.
     */
    private SsoHandler mSsoHandler = null;

    public void sinaLoginClick(View _view) {
        if (mSinaAuthLogin == null) {
            mSinaAuthLogin = new SinaAuthLogin(getApplicationContext());
        }
        mSinaAuthLogin.start();
    }

    public class SinaAuthLogin {
        private Context mContext;
        private Weibo mWeibo;
        private Oauth2AccessToken mAccessToken;
        private String mToken;
        private String mOpenId;

        public SinaAuthLogin(Context _context) {
            mContext = _context;
            mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://sinawb.vendor.example");
            // Assigns the activity-level handler so that onActivityResult can complete the SSO
            // flow.
            mSsoHandler = new SsoHandler(RegisterActivity.this, mWeibo);
        }

        public void start() {
            // On success, the uid, token and expiry from the bundle are wrapped in an access
            // token. The Weibo profile is then fetched before AuthLoginTask runs.
            mSsoHandler.authorize(new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException e) {
                    e.printStackTrace();
                }

                @Override
                public void onError(WeiboDialogError e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete(Bundle values) {
                    // Shown before the token is checked. It is dismissed by the profile request's
                    // error callbacks or by AuthLoginTask.
                    mProgressDialog = ProgressDialog.show(RegisterActivity.this, getText(R.string.app_name), "新浪微博登录中...");
                    mOpenId = values.getString("uid");
                    mToken = values.getString("access_token");
                    String sina_expires_in = values.getString("expires_in");
                    mAccessToken = new Oauth2AccessToken(mToken, sina_expires_in);

                    // The profile is requested only when the token is valid and non-empty.
                    if (mAccessToken.isSessionValid() && !TextUtils.isEmpty(mAccessToken.getToken())) {
                        // 获取用户信息接口
                        UsersAPI usersAPI = new UsersAPI(mAccessToken);
                        // The uid string is parsed with Long.valueOf, so it must be numeric.
                        usersAPI.show(Long.valueOf(mOpenId).longValue(), new RequestListener() {
                            @Override
                            public void onIOException(IOException ex) {
                                mProgressDialog.dismiss();
                                ex.printStackTrace();
                            }

                            @Override
                            public void onError(WeiboException ex) {
                                mProgressDialog.dismiss();
                                ex.printStackTrace();
                            }

                            @Override
                            public void onComplete(String response) {
                                JSONObject sinajsonObject = null;
                                String strNickName = "";
                                String strAvatar = "";
                                String strGender = "";
                                try {
                                    sinajsonObject = new JSONObject(response);
                                    strNickName = sinajsonObject.getString("screen_name");
                                    strAvatar = sinajsonObject.getString("profile_image_url");
                                    // Maps Weibo gender to the labels AuthLoginTask expects: "m"
                                    // becomes "男", and any other value becomes "女".
                                    if ("m".equals(sinajsonObject.getString("gender"))) {
                                        strGender = "男";
                                    } else {
                                        strGender = "女";
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                // Same parameter order as the QQ path, with "1" as the source
                                // flag.
                                new AuthLoginTask().execute(new String[] { mOpenId, mToken, strNickName, strAvatar, strGender, "1" });
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {
                    // The dialog may not exist yet if authorization is cancelled first, so it is
                    // dismissed only when non-null.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
                }
            });

        }
    }

}
