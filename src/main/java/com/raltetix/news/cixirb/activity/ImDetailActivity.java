/*
 * Shows the private-message conversation with one friend, whose id, avatar, VIP flag and list
 * position come from the launching intent. A header pull first loads the newest 20 rows from the
 * local database and, on the first pull only, asks the server for anything newer. Later header
 * pulls page older rows from the database and fall back to the server when it has none. Server
 * rows are written to the database and merged into one shared list kept oldest-first, then
 * setListShowDate gives each row its time label before the adapter redraws. Sending a message and
 * footer pulls both fetch newer rows, and leaving reports the read and blacklist flags back to the
 * caller.
 */
package com.raltetix.news.cixirb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.ImageUtil;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.dao.SecretMessageDao;
import com.raltetix.news.cixirb.data.AddUserToBlackListRequestData;
import com.raltetix.news.cixirb.data.AddUserToBlackListResponseData;
import com.raltetix.news.cixirb.data.GetSecretMessageDetailListRequestData;
import com.raltetix.news.cixirb.data.GetSecretMessageDetailListResponseData;
import com.raltetix.news.cixirb.data.PostSecretMsgRequestData;
import com.raltetix.news.cixirb.data.PostSecretMsgResponseData;
import com.raltetix.news.cixirb.data.SecretMessageDetail;
import com.raltetix.news.cixirb.view.CircularImage;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;
import com.raltetix.news.cixirb.view.TitleBar;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 
 * 私信聊天详细页
 */
public class ImDetailActivity extends BaseFragmentActivity {
	// 异步图片加载
	private ImageLoader mImageLoader = new ImageLoader(this);
	// 私信详细记录集合
	private ArrayList<SecretMessageDetail> mSecretMessageDetailList = new ArrayList<SecretMessageDetail>();
	// 视图控件声明
	private TitleBar mTitleBar;
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private EditText mInputText;
	private TextView mInputButton;
	private LinearLayout mMore;
	private TextView mMoreHome;
	private TextView mMoreBlackList;

	// 适配器
	private SecretMessagedetailListAdpter mAdapter;
	// 每次从本地加载的数量，以及显示时间的间隔（分钟）
	private final static int DIFFM = 20;
	// 显示日期的间隔（天）
	private final static int DIFFD = 1;
	// 好友ID
	private long mFriendId;
	// 好友头像
	private String mFriendImg = "";
	// 我的Vip标示
	private boolean mMyVipFlg = false;
	// 他的Vip标示
	private boolean mTaVipFlg = false;

	// 当前是否显示弹出框
	private boolean isMore = false;

	// 是否清空未读消息数
	private boolean isRead = false;
	// 是否将他加入黑名单标示
	private boolean isAddBlackList = false;

	// 每次刷新列表从哪一个时间开始获取数据
	private long mDateTime = 0;
	// 当前时间
	private String mNowTime = "";
	// 对比时间
	private String mComTime = "";

	// 是否是第一次刷新
	private boolean isFirst = true;
	// 需要显示的时间标识
	private int countM = 1;
	/**
	 * Band counters for time labels: countM counts 20-minute steps back from mNowTime and countD
	 * counts one-day steps. setListShowDate resets both to 1 before each pass, and the label
	 * methods raise them while walking from newest to oldest, so a label appears only where a row
	 * crosses into a new band.
	 */
	private int countD = 1;

	// 是否之前加载的消息
	private boolean isOld = true;

	// 声明适配器私信列表位置
	private int mPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secretmessagedetail_layout);
		findViewsById();
		initView();
		setOnClickListener();
	}

	/**
	 * 取得控件ID
	 */
	private void findViewsById() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.secretMessagedetail_pullToRefreshView);
		mListView = (ListView) findViewById(R.id.secretMessagedetail_list);
		mInputText = (EditText) findViewById(R.id.secretMessagedetail_input_text);
		mInputButton = (TextView) findViewById(R.id.secretMessagedetail_input_button);
		mMore = (LinearLayout) findViewById(R.id.secretMessagedetail_more);
		mMoreHome = (TextView) findViewById(R.id.secretMessagedetail_home);
		mMoreBlackList = (TextView) findViewById(R.id.secretMessagedetail_blackList);

	}

	/**
	 * 视图初始化
	 */
	private void initView() {
		// mNowTime is the reference "now" for every label; it starts from the device clock and is
		// later replaced by the string the server returns in its message field.
		if (mNowTime.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			mNowTime = sdf.format(new Date());
		}
		Intent intent = getIntent();
		// 好友ID
		mFriendId = intent.getLongExtra("friendId", 0);
		// 好友头像
		mFriendImg = intent.getStringExtra("friendImg");
		// 声明适配器私信列表位置
		mPosition = intent.getIntExtra("position", 0);
		// User type id 1 marks the logged-in user as VIP; the flag only decides whether the badge
		// shows on the user's own rows.
		mMyVipFlg = mApplication.mAppContent.getUserTypeId() == 1 ? true
				: false;
		mTaVipFlg = intent.getBooleanExtra("tavip", false);
		mMore.setVisibility(View.GONE);
		mTitleBar.setTitleText(getResources().getString(R.string.secretMessage));
		// The adapter holds this same list object, so list changes appear after
		// notifyDataSetChanged or after a new adapter is set.
		mAdapter = new SecretMessagedetailListAdpter(this,
				mSecretMessageDetailList);
		// 刷新监听事件
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// 先去本地获取20条记录
						selectDB(true);
						// selectDB has already run with isFirst true, so the first pull takes the
						// newest-page path; clearing isFirst afterwards makes later pulls page
						// older history instead.
						if (isFirst) {
							// 首次加载再去服务器获取最新的记录
							if (mSecretMessageDetailList.size() > 0) {
								// 设置加载条件
								mDateTime = diffDataTimeM(mSecretMessageDetailList
										.get(mSecretMessageDetailList.size() - 1)
										.getPostDateTime());
								// 设置是否是之前的记录
								isOld = false;
							}
							// Direction 2 with mDateTime at the newest row's time asks for rows
							// after it, and false makes the task append them and scroll to the
							// bottom. If the database returned nothing, mDateTime keeps its
							// previous value (0 at start) and isOld stays true, so the fetched
							// rows are treated as older history.
							new SecretMessagedetailListTask(false)
									.execute(Integer.valueOf(2));
							isFirst = false;
						}
					}
				});

		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// 去服务端取记录
						mPullToRefreshView.onFooterRefreshComplete();
						// The footer spinner is closed before the request starts; the last row is
						// the newest and sets the lower bound for the fetch.
						if (mSecretMessageDetailList.size() > 0) {
							mDateTime = diffDataTimeM(mSecretMessageDetailList
									.get(mSecretMessageDetailList.size() - 1)
									.getPostDateTime());
							isOld = false;
						}
						new SecretMessagedetailListTask(false)
								.execute(Integer.valueOf(2));
					}
				});

		mListView.setAdapter(mAdapter);
		// The first load happens through the header listener while isFirst is true; this shows the
		// header in its refreshing state as the screen opens.
		mPullToRefreshView.showheaderRefreshing();

	}

	/**
	 * 视图触发事件
	 */
	private void setOnClickListener() {
		// 设置返回按键时的事件
		this.mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				back();
			}
		});

		this.mTitleBar.setOnRightClickListener(R.drawable.title_more,
				new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						// isMore mirrors the popup's visibility, and every path that hides the
						// popup also resets it.
						if (isMore) {
							isMore = false;
							mMore.setVisibility(View.GONE);
						} else {
							isMore = true;
							mMore.setVisibility(View.VISIBLE);
						}
					}
				});

		this.mInputButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Only non-empty input is sent. The message is not added to the list here; it
				// appears when the follow-up fetch in PostSecretMsgTask returns it.
				if (!TextUtils.isEmpty(mInputText.getText())) {
					mInputText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
					new PostSecretMsgTask().execute(mInputText.getText()
							.toString().trim());
				}

			}
		});

		this.mMoreHome.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (isMore) {
					isMore = false;
					mMore.setVisibility(View.GONE);
				}
				Intent intent = new Intent(ImDetailActivity.this,
						TaQzoneActivity.class);
				intent.putExtra("userInfoId", mFriendId);
				startActivity(intent);
			}
		});

		this.mMoreBlackList.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (isMore) {
					isMore = false;
					mMore.setVisibility(View.GONE);
				}
				// Blacklisting runs in the background and only sets the flag that back() reports
				// to the caller.
				new AddUserToBlackListTask().execute();
			}
		});

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down the popup is hidden when the touch lands below its bottom edge or to
		// the left or right of it. The event is always passed on, so the touched view still gets
		// it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect rect3 = new Rect();
			mMore.getGlobalVisibleRect(rect3);
			if (ev.getY() > rect3.bottom || ev.getX() < rect3.left
					|| ev.getX() > rect3.right) {
				mMore.setVisibility(View.GONE);
				isMore = false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 设置适配器时间记录
	 */
	private void setListShowDate(boolean headerOrFooter) {
		// The counters are reset on every pass, so the labels depend only on the current list and
		// mNowTime.
		countD = 1;
		countM = 1;
		// The walk goes from the end (newest) to index 0 (oldest) because the bands must grow
		// outward from mNowTime. Rows flagged old use the day-aware rule; the others use the
		// minute-only rule.
		for (int i = mSecretMessageDetailList.size() - 1; i >= 0; i--) {
			// 如果是之前的记录，则显示之前的时间
			if (mSecretMessageDetailList.get(i).isOld()) {
				mSecretMessageDetailList
						.get(i)
						.setShowTime(
								isShowOldTime(mSecretMessageDetailList.get(i)
										.getPostDateTime()));
			} else {
				mSecretMessageDetailList
						.get(i)
						.setShowTime(
								isShowNewTime(mSecretMessageDetailList.get(i)
										.getPostDateTime()));
			}

		}
		// 下拉刷新时重新设置适配器
		if (headerOrFooter) {
			// A header refresh prepends rows, so a fresh adapter is set and the callers then call
			// setSelection to place the view. Appends only need a notify.
			mAdapter = new SecretMessagedetailListAdpter(this,
					mSecretMessageDetailList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取本地私信记录
	 */
	private void selectDB(boolean headerOrFooter) {
		try {
			SecretMessageDao dao = new SecretMessageDao(getHelper());
			// 如果是第一次加载则取得最新的20条记录
			if (isFirst) {
				// The first page holds at most DIFFM rows for this friend and is reversed before
				// adding. This keeps the list oldest-first: index 0 is the oldest row and the last
				// index is the newest, which is how the mDateTime calculations read it.
				List<SecretMessageDetail> result = dao.queryList(DIFFM,
						mFriendId);
				Collections.reverse(result);
				mSecretMessageDetailList.addAll(result);
				setListShowDate(headerOrFooter);
				if (result != null && result.size() > 0) {
					// Selecting the last loaded row opens the conversation at its newest message.
					mListView.setSelection(result.size() - 1);
				}
				mPullToRefreshView.onHeaderRefreshComplete("历史消息记录");
			} else {
				List<SecretMessageDetail> result = null;
				if (mSecretMessageDetailList.size() > 0) {
					// This takes up to DIFFM rows older than the oldest row shown, reverses them
					// and prepends them. Selecting result.size() - 1 lands on the last new row,
					// just above where the previous top row now sits.
					result = dao.queryList(
							mSecretMessageDetailList.get(0).getPostDateTime(),
							DIFFM, mFriendId);
				}
				// 加载取得的记录
				if (result != null && result.size() > 0) {
					Collections.reverse(result);
					mSecretMessageDetailList.addAll(0, result);
					setListShowDate(headerOrFooter);
					if (result != null && result.size() > 0) {
						mListView.setSelection(result.size() - 1);
					}
					mPullToRefreshView.onHeaderRefreshComplete("历史消息记录");
				} else {
					// 如果本地没有更多的记录，则从服务器获取
					if (mSecretMessageDetailList.size() > 0) {
						// With no older local rows, the server is asked with direction 1 from the
						// oldest row's time, and true makes the task prepend the results. On an
						// empty list mDateTime keeps its previous value.
						mDateTime = diffDataTimeM(mSecretMessageDetailList
								.get(0).getPostDateTime());
					}
					new SecretMessagedetailListTask(true)
							.execute(Integer.valueOf(1));
				}
			}
		} catch (SQLException e) {
			// SQL errors are only printed; the list is not changed by a failed query.
			e.printStackTrace();
		}
	}

	/**
	 * 将从服务器端取得的消息写入本地数据库
	 */
	private void insertDB(ArrayList<SecretMessageDetail> result) {
		try {
			SecretMessageDao dao = new SecretMessageDao(getHelper());
			// Each row gets this friend's id before it is stored, so the per-friend queries in
			// selectDB can find it later.
			for (int i = 0; i < result.size(); i++) {
				// 设置好友ID
				result.get(i).setFriendId(mFriendId);
				dao.createIfNotExists(result.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 计算与默认时间之差，输出秒
	 */
	@SuppressLint("SimpleDateFormat")
	private long diffDataTimeM(String date) {
		// This returns the seconds between a fixed base time and the given time, both parsed in
		// the device time zone; a time 20 minutes after the base gives 1200. Empty or unparsable
		// input gives 0. The result is sent to the server as queryDate.
		long diff = 0;
		if (!"".equals(date)) {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			try {
				// 定义一个默认时间
				Date defaultDate = sdf.parse("2014-01-01 00:00:00");
				// 定义一个需要比较的时间
				Date compareDate = sdf.parse(date);
				// 计算之间的时间差
				diff = (compareDate.getTime() - defaultDate.getTime()) / 1000;

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return diff;

	}

	/**
	 * 判断新时间是否显示
	 */
	private String isShowNewTime(String date) {
		// This labels rows from the newer fetch. Both times are cut to whole minutes by dropping
		// everything after the last colon before they are compared.
		String s = "";

		if ("".equals(date)) {
			return "";
		}

		// 需要比较的时间截取到分
		s = date.substring(0, date.lastIndexOf(":"));

		// 当前时间截取到分
		String mNowTimeTmp = mNowTime.substring(0, mNowTime.lastIndexOf(":"));

		SimpleDateFormat sdfToS = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		try {

			// 当前时间Date
			Date nowDateToS = sdfToS.parse(mNowTimeTmp);

			// 需要比较的时间Date
			Date compareDateToS = sdfToS.parse(s);

			// 计算之间的时间差
			long diffS = (nowDateToS.getTime() - compareDateToS.getTime()) / 1000;

			// 同一天的消息，如果和上次消息时间大于20分钟则显示如17：00的字样
			if (diffS >= DIFFM * 60 * countM) {
				// Example with countM at 1: a row 25 minutes before now gives 1500 ≥ 1200, so
				// countM rises to 2 and the row is labelled "HH:mm". The next older row at 30
				// minutes gives 1800 < 2400 and gets no label. A row at 45 minutes gives 2700,
				// raises countM to 3 and is labelled. Rows within 20 minutes of now are never
				// labelled.
				while (diffS >= DIFFM * 60 * countM) {
					countM = countM + 1;
				}
				// 显示时分
				s = s.substring(s.indexOf(" ") + 1, s.length());
			} else {
				// An empty label makes the adapter hide the time view for this row.
				s = "";
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 判断旧时间是否显示
	 */
	private String isShowOldTime(String date) {
		// For same-day rows this applies the same 20-minute bands as isShowNewTime. Rows on
		// earlier days are compared by the whole-day difference between the two dates at midnight.
		String s = "";

		if ("".equals(date)) {
			return "";
		}

		// 需要比较的时间截取到分
		s = date.substring(0, date.lastIndexOf(":"));

		// 当前时间截取到分
		String mNowTimeTmp = mNowTime.substring(0, mNowTime.lastIndexOf(":"));

		SimpleDateFormat sdfToD = new SimpleDateFormat("yyyy-MM-dd");

		SimpleDateFormat sdfToS = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		try {

			// 当前时间Date
			Date nowDateToS = sdfToS.parse(mNowTimeTmp);

			// 需要比较的时间Date
			Date compareDateToS = sdfToS.parse(s);

			// 当前时间只显示年月日显示
			Date nowDateToD = sdfToD.parse(mNowTimeTmp.split(" ")[0]);

			// 需要比较的时间只显示年月日显示
			Date compareDateToD = sdfToD.parse(s.split(" ")[0]);

			// 计算年月日之间的时间差
			long diffD = (nowDateToD.getTime() - compareDateToD.getTime()) / 1000;

			// 如果是同一天的消息，如果和上次消息时间大于20分钟则显示如17：00的字样
			if (nowDateToS.getYear() == compareDateToS.getYear()
					&& nowDateToS.getMonth() == compareDateToS.getMonth()
					&& nowDateToS.getDate() == compareDateToS.getDate()) {

				// 计算之间的时间差
				long diffS = (nowDateToS.getTime() - compareDateToS.getTime()) / 1000;

				if (diffS >= DIFFM * 60 * countM) {

					while (diffS >= DIFFM * 60 * countM) {
						countM = countM + 1;
					}
					// 显示时分
					s = s.substring(s.indexOf(" ") + 1, s.length());
				} else {
					s = "";
				}
			} else {
				// 如果不是同一天则时间差1天显示如昨天的样式
				if (diffD >= 24 * 60 * 60 * DIFFD * countD) {
					// Example with countD at 1: a row from the previous day gives diffD 86400,
					// which equals the band, so it is labelled "昨天  17:00" and countD becomes 2.
					// Another row from that day gives 86400 < 172800 and gets no label. A row
					// three days back gives 259200, is not equal to the band, keeps the full
					// "yyyy-MM-dd HH:mm" text, and raises countD to 4.
					if (diffD == 24 * 60 * 60 * DIFFD * countD) {
						// Only countD 1 has a case, so only the first day band can read 昨天.
						switch (countD) {
						case 1:
							s = "昨天" + "  "
									+ s.substring(s.indexOf(" ") + 1, s.length());
							break;
						}
					}

					while (diffD >= 24 * 60 * 60 * DIFFD * countD) {
						countD = countD + 1;
					}
				} else {
					// A row on a day whose band has already been labelled gets no label.
					s = "";
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * 返回事件
	 */
	private void back() {
		// The launching intent is reused as the result. RESULT_OK is set only when the chat was
		// read or the friend was blacklisted, and it carries the position so the caller can update
		// that row.
		Intent intent = getIntent();
		if (isRead) {
			intent.putExtra("isRead", isRead);
		}
		if (isAddBlackList) {
			intent.putExtra("isAddBlackList", isAddBlackList);
		}
		if (isRead || isAddBlackList) {
			intent.putExtra("position", mPosition);
			setResult(RESULT_OK, intent);
		}

		finish();
	}

	/**
	 * 恢复时隐藏软键盘
	 */
	@Override
	protected void onResume() {
		mInputText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
		// This runs on every resume, after the keyboard has been hidden.
		mImageLoader.setESystime();
		super.onResume();
	}

	class AddUserToBlackListTask extends
			AsyncTask<String, Void, AddUserToBlackListResponseData> {

		public AddUserToBlackListTask() {

		}

		@Override
		protected AddUserToBlackListResponseData doInBackground(
				String... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(ImDetailActivity.this,
					1);
			AddUserToBlackListRequestData requestData = new AddUserToBlackListRequestData();
			requestData.setInUrl(true);
			requestData.setUserId(mApplication.mAppContent.getId());
			requestData.setBlackUserId(mFriendId);
			AddUserToBlackListResponseData responseData = (AddUserToBlackListResponseData) jsonAccessor
					.execute(requestData);
			return responseData == null ? null : responseData;
		}

		@Override
		protected void onPostExecute(AddUserToBlackListResponseData result) {
			super.onPostExecute(result);
			// Only a non-null response counts as success; the server's message is shown as a
			// toast.
			if (result != null) {
				isAddBlackList = true;
				Toast.makeText(ImDetailActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class PostSecretMsgTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * These hold the text just sent and its local timestamp, both set in doInBackground.
		 */
		String mMsg = "";
		String mTime = "";

		public PostSecretMsgTask() {

		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Boolean doInBackground(String... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(ImDetailActivity.this,
					1);
			PostSecretMsgRequestData requestData = new PostSecretMsgRequestData();
			requestData.setFromUserId(mApplication.mAppContent.getId());
			requestData.setToUserId(mFriendId);
			mMsg = params[0];
			requestData.setMsg(mMsg);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The post time comes from the device clock, in the same format as the stored rows.
			mTime = sdf.format(new Date());
			requestData.setPostDateTime(mTime);
			PostSecretMsgResponseData responseData = (PostSecretMsgResponseData) jsonAccessor
					.execute(requestData);
			return responseData == null ? false : true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// 清空输入框的内容
				mInputText.setText("");
				// On success the input is cleared and rows after the newest one shown are fetched;
				// that fetch is how the sent message reaches the list. On an empty list mDateTime
				// is left unchanged.
				if (mSecretMessageDetailList.size() > 0) {
					// 设置加载条件
					mDateTime = diffDataTimeM(mSecretMessageDetailList.get(
							mSecretMessageDetailList.size() - 1)
							.getPostDateTime());
					// 设置是否是之前的记录
					isOld = false;
				}
				// 获取最新的记录
				new SecretMessagedetailListTask(false)
						.execute(Integer.valueOf(2));
			}

		}
	}

	public class SecretMessagedetailListAdpter extends BaseAdapter {

		private Context context;
		private ArrayList<SecretMessageDetail> mSecretMessageDetailList;

		public SecretMessagedetailListAdpter(Context mContext,
				ArrayList<SecretMessageDetail> mSecretMessageDetailList) {
			this.context = mContext;
			this.mSecretMessageDetailList = mSecretMessageDetailList;
		}

		@Override
		public int getCount() {
			return mSecretMessageDetailList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSecretMessageDetailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is the user's own message (the sender id equals the logged-in id) and type 0
			// is the friend's. With two view types, recycled views always come back with the
			// matching layout.
			return mSecretMessageDetailList.get(position).getFromUserId() == mApplication.mAppContent
					.getId() ? 1 : 0;

		}

		@Override
		public int getViewTypeCount() {

			return 2;
		}

		@SuppressLint({ "InflateParams"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			final int mType = getItemViewType(position);

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater
						.from(context)
						.inflate(
								mType == 0 ? R.layout.secretmessagedetail_left_item
										: R.layout.secretmessagedetail_right_item,
								null);
				viewHolder.msg_icon = (CircularImage) convertView
						.findViewById(R.id.msg_icon);
				viewHolder.msg_text = (TextView) convertView
						.findViewById(R.id.msg_text);
				viewHolder.msg_time = (TextView) convertView
						.findViewById(R.id.msg_time);

				ImageView viewVip = (ImageView) convertView
						.findViewById(R.id.userReply_v_icon);
				// The VIP badge is set only when the view is inflated. This works because a
				// recycled view always has the same type, and the VIP flags are fixed after
				// initView.
				if (mType == 1 && mMyVipFlg) {
					viewVip.setVisibility(View.VISIBLE);
				}
				if (mType == 0 && mTaVipFlg) {
					viewVip.setVisibility(View.VISIBLE);
				}

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Friend rows use the avatar from the intent; own rows use the logged-in user's header
			// image.
			String mHeaderImgUrl = "";
			if (mType == 0) {
				mHeaderImgUrl = mFriendImg;
			} else {
				mHeaderImgUrl = mApplication.mAppContent.getHeaderImage();
			}
			viewHolder.msg_icon.setTag(position);
			// The avatar is reset to the default and tagged with the position before the async
			// load. A recycled view then does not keep the previous row's picture, and a null
			// bitmap leaves the default in place.
			viewHolder.msg_icon.setImageResource(ImageUtil.getDefaultAvatar());
			if (mHeaderImgUrl.length() > 0) {
				String fileName = FileUtil.getFileFullNameByUrl(mHeaderImgUrl);
				ImageLoaderHolder holder_img = new ImageLoaderHolder();
				holder_img.setPosition(position);
				holder_img.setImageUrl(mHeaderImgUrl);
				holder_img.setImageName(fileName);
				holder_img.setImageView(viewHolder.msg_icon);
				mImageLoader.loadImage(holder_img,
						new ImageLoader.OnLoadListener() {
							@Override
							public void onLoad(ImageView imageView, Bitmap bitmap) {
								if (bitmap != null) {
									// 用前端显示图片
									imageView.setImageBitmap(bitmap);
								}
							}
						});
			}

			viewHolder.msg_text.setText(mSecretMessageDetailList.get(position)
					.getMsg());
			// An empty label from setListShowDate hides the time view.
			if ("".equals(mSecretMessageDetailList.get(position).getShowTime())) {
				viewHolder.msg_time.setVisibility(View.GONE);
			} else {
				viewHolder.msg_time.setText(mSecretMessageDetailList.get(
						position).getShowTime());
				viewHolder.msg_time.setVisibility(View.VISIBLE);
			}

			// 如果是之前的记录，则显示间隔线。以示和最新记录分开。以便查看之前的消息
			if (mSecretMessageDetailList.get(position).isOld()) {
				// Old rows get the divider drawable on both sides and no background; other rows
				// get a background and no drawables. Both branches set both properties, so
				// recycled views carry nothing over.
				Drawable drawable = getResources().getDrawable(
						R.drawable.secretmessagedetail_date_line);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				viewHolder.msg_time.setCompoundDrawables(drawable, null,
						drawable, null);
				viewHolder.msg_time.setBackgroundDrawable(null);
			} else {
				viewHolder.msg_time.setCompoundDrawables(null, null, null, null);
				viewHolder.msg_time
						.setBackgroundResource(R.drawable.secretmessagedetail_date_bg);
			}

			return convertView;
		}

		class ViewHolder {
			private CircularImage msg_icon;
			private TextView msg_text;
			private TextView msg_time;
		}
	}

	class SecretMessagedetailListTask
			extends
			AsyncTask<Integer, Void, ArrayList<SecretMessageDetail>> {

		/**
		 * When true, results are older history and are prepended; when false, they are newer rows
		 * and are appended.
		 */
		private boolean headerOrFooter = false;

		public SecretMessagedetailListTask(boolean headerOrFooter) {
			this.headerOrFooter = headerOrFooter;
		}

		@Override
		protected ArrayList<SecretMessageDetail> doInBackground(
				Integer... params) {
			ApiAccessor jsonAccessor = new ApiAccessor(ImDetailActivity.this);

			GetSecretMessageDetailListRequestData requestData = new GetSecretMessageDetailListRequestData();
			requestData.setUserId(mApplication.mAppContent.getId());
			requestData.setFriendId(mFriendId);

			// Callers pass 1 with the oldest row's time and 2 with the newest row's time in
			// mDateTime.
			requestData.setDirection(params[0]);
			requestData.setQueryDate(mDateTime);
			GetSecretMessageDetailListResponseData responseData = (GetSecretMessageDetailListResponseData) jsonAccessor
					.execute(requestData);

			ArrayList<SecretMessageDetail> data = null;

			if (responseData != null) {
				// The server's message string becomes the new reference "now" for labels. It is
				// written on the background thread before onPostExecute reads it.
				mNowTime = responseData.getMessage();
				data = responseData.getData();
			}
			return data;

		}

		@Override
		protected void onPostExecute(ArrayList<SecretMessageDetail> result) {
			super.onPostExecute(result);

			// An empty reference time falls back to the device clock so label parsing has a value.
			if (mNowTime.equals("")) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				mNowTime = sdf.format(new Date());
			}

			// Any non-null response, even an empty one, marks the chat as read.
			if (result != null) {
				// 标记已阅读该私信
				if (!isRead) {
					isRead = true;
				}
				if (result.size() > 0) {
					// 将从服务器端获取的数据写入本地数据库
					insertDB(result);
					if (headerOrFooter) {
						mSecretMessageDetailList.addAll(0, result);
					} else {
						mSecretMessageDetailList.addAll(result);
					}
					// 将标识传入新记录内
					for (int i = 0; i < result.size(); i++) {
						// The flag is applied after adding, but these are the same objects held by
						// the list. It must be set before setListShowDate, which chooses the label
						// rule from it.
						result.get(i).setOld(isOld);
					}
					// 最新设置时间显示的样式
					setListShowDate(headerOrFooter);
				}
			}

			// 恢复为之前的消息记录标识
			isOld = true;
			// isOld was just reset to true, so only the fetch started right after setting it false
			// marks rows as new. A header fetch keeps the view at the newly loaded rows.
			if (headerOrFooter) {
				if (result != null && result.size() > 0) {
					mListView.setSelection(result.size() - 1);
				}
				mPullToRefreshView.onHeaderRefreshComplete("历史消息记录");
				mPullToRefreshView.showFooterView();
				if (mPullToRefreshView.isFooterViewEx()) {
					mPullToRefreshView.onFooterRefreshComplete();
				}
			} else {
				// A newer fetch scrolls to the last row, the newest message.
				mListView.setSelection(mAdapter.getCount() - 1);
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	}

}
