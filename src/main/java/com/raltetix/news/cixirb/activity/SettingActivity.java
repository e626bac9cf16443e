/*
 * Settings screen for image loading, push, the picture cache, chat history, the about page and
 * exit. initView copies two flags from the shared app content into toggles and sums the size of
 * the picture cache; setOnClickListener wires each row, and the toggles write back to that same
 * app content. Clearing the cache and clearing chat history each run in their own AsyncTask. The
 * chat task asks the server first and deletes local rows only after a response. Exit clears user
 * info, empties a fixed set of database tables and returns to the menu screen.
 */
package com.raltetix.news.cixirb.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.Setting;
import com.raltetix.news.cixirb.communication.JSONAccessor;
import com.raltetix.news.cixirb.dao.SecretMessageDao;
import com.raltetix.news.cixirb.data.DelSecretMsgRequestData;
import com.raltetix.news.cixirb.data.DelSecretMsgResponseData;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.math.BigDecimal;
import java.sql.SQLException;

public class SettingActivity extends BaseFragmentActivity {
	
	private TitleBar mTitleBar;
	private RelativeLayout mClearChattingRecords;
	private RelativeLayout mMessageNotification;
	private RelativeLayout mClearCache;
	private TextView mCacheSize;
	private ToggleButton mLoadImgTurn;
	private ToggleButton mPushTurn;
	private RelativeLayout mAbout;
	private Button mExitBtn;
	
	/**
	 * Holds the cache size in bytes while initView sums it, then the size in megabytes rounded to
	 * one decimal.
	 */
	float mSize = 0.0f;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.setting_layout);
		
		findViewsById();
		initView();
		setOnClickListener();
	}
	
	private void findViewsById(){
		mTitleBar = (TitleBar)findViewById(R.id.title_bar);
		mClearChattingRecords = (RelativeLayout)findViewById(R.id.setting_chatting_records);
		mMessageNotification = (RelativeLayout)findViewById(R.id.setting_message_notification);
		mClearCache = (RelativeLayout)findViewById(R.id.setting_cache);
		mCacheSize = (TextView)findViewById(R.id.setting_cache_size);
		mLoadImgTurn = (ToggleButton)findViewById(R.id.setting_img_turn);
		mPushTurn = (ToggleButton)findViewById(R.id.setting_push_turn);
		mAbout = (RelativeLayout)findViewById(R.id.setting_about);
		mExitBtn = (Button)findViewById(R.id.personalInfo_exit);
	}
	
	private void initView(){
		mTitleBar.setTitleText(getResources().getString(R.string.my_setting));
		
		// The toggle shows the inverse of the stored flag: a false isLoadImgTurn turns the button
		// on. The listener below keeps the same inversion when it writes back.
		if (!mApplication.mAppContent.isLoadImgTurn()) {
			mLoadImgTurn.setChecked(true);
		}else {
			mLoadImgTurn.setChecked(false);
		}
		
		// Push uses the same inverted mapping as image loading.
		if (!mApplication.mAppContent.isPushTurn()) {
			mPushTurn.setChecked(true);
		}else {
			mPushTurn.setChecked(false);
		}
		
		File picFile = new File(Setting.PICTURE_PATH);
		if (picFile.exists()) {
			// listFiles() returns null if the path is not a readable directory, and the loop is
			// then skipped.
			File[] tempPic = picFile.listFiles();
			if (tempPic != null) {
				// Only the direct children of the picture folder are counted; files inside nested
				// folders are not added.
				for (File tempFile : tempPic) {
					mSize += tempFile.length();
				}
			}
		}
		// Bytes become megabytes. For example, 3,250,000 bytes / 1024 / 1024 ≈ 3.0995, which the
		// half-up rounding below turns into 3.1.
		mSize = mSize/1024/1024;
		BigDecimal decimail = new BigDecimal(mSize);
		mSize = decimail.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		
		// A cache that rounds to 0.0, such as 40,000 bytes (about 0.038 MB), shows an empty label
		// rather than "0.0MB".
		if (mSize > 0) {
			mCacheSize.setText(String.valueOf(mSize).concat("MB"));
		}else {
			mCacheSize.setText("");
		}
	}
	
	private class ClearCacheTask extends AsyncTask<Object, Object, Object> {
		
		protected void onPreExecute(){
			// Session cookies are dropped on the UI thread before the file work starts. Any
			// exception from the cookie managers is swallowed, so cache clearing still goes ahead.
			try {
				CookieSyncManager.createInstance(SettingActivity.this);
				CookieSyncManager.getInstance().startSync();
				CookieManager.getInstance().removeSessionCookie();		
			}catch (Exception e) {}
			
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			
			File picFile = new File(Setting.PICTURE_PATH);
			if (picFile.exists()) {
				// Only the direct children are deleted. File.delete fails on a non-empty
				// subdirectory, so nested content stays, and each delete result is ignored.
				File[] tempPic = picFile.listFiles();
				if (tempPic != null) {
					for (File tempFile : tempPic) {
						tempFile.delete();
					}
				}
			}else {
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// This runs whatever the deletion outcome, so the label is cleared and completion
			// reported even if some files could not be removed.
			super.onPostExecute(result);
			mCacheSize.setText("");
			Toast.makeText(SettingActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
		}
	}
	
	private class ClearMsgCacheTask extends AsyncTask<Object, Object, Boolean> {
		ProgressDialog  progressDialog ;
		protected void onPreExecute(){
			// The dialog is shown before the network call and dismissed in onPostExecute whether
			// or not the call succeeded.
			progressDialog = new ProgressDialog(SettingActivity.this);
			progressDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Object... params) {
			JSONAccessor accessor = new JSONAccessor(SettingActivity.this, 1);

			DelSecretMsgRequestData requestData= new DelSecretMsgRequestData();
			requestData.setInUrl(true);
			// The request carries the current user's id from the app content as the source user
			// id.
			requestData.setSourceUserId(mApplication.mAppContent.getId());
			
			DelSecretMsgResponseData  responseData= (DelSecretMsgResponseData)accessor.execute(requestData);
			if(responseData!=null){
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Local rows are removed only after the server has answered. On a null response, local
			// history stays and no toast appears. An SQLException from the DAO is only logged, yet
			// the completion toast is still shown.
			if (result) {
				try {
					SecretMessageDao dao = new SecretMessageDao(getHelper());
					dao.delete(dao.queryForAll());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				Toast.makeText(SettingActivity.this, "聊天记录清理完成", Toast.LENGTH_SHORT).show();
				
			}
		}
	}
	
	
	private void setOnClickListener(){
		mTitleBar.setOnBackClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {		
				finish();
			}			
		});
		
		mLoadImgTurn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecked writes true and checked writes false, matching the inversion set up in
				// initView.
				if (!isChecked) {
					mApplication.mAppContent.setLoadImgTurn(true);
				}else {
					mApplication.mAppContent.setLoadImgTurn(false);
				}
				
			}
		});
		
		mPushTurn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The stored flag and the push service are changed together: checked turns push
				// off and unchecked turns it back on.
				if (!isChecked) {
					mApplication.mAppContent.setPushTurn(true);
					/** 恢复第三方推送 */ 
					PushManager.getInstance().turnOnPush(getApplicationContext());
				}else {
					mApplication.mAppContent.setPushTurn(false);
					/** 关闭第三方推送 */ 
					PushManager.getInstance().turnOffPush(getApplicationContext());
					
				}
				
			}
		});
		
		mClearChattingRecords.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				
				// The confirmation is a full-width dialog pinned to the bottom of the window. The
				// cleanup task starts only from its confirm button, and tapping outside or
				// pressing back just dismisses it.
				final Dialog mDialog = new Dialog(SettingActivity.this,R.style.MyDialog);
				mDialog.setContentView(R.layout.clear_dialog_layout);
				
				Window window = mDialog.getWindow();
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.BOTTOM);
				
				Button confirm = (Button)mDialog.findViewById(R.id.clear_confirm);
				Button cancel = (Button)mDialog.findViewById(R.id.clear_cancel);
				
				confirm.setText("清理所有聊天记录");
				
				confirm.setOnClickListener(new OnSingleClickListener(){
					@Override
					public void doOnClick(View v) {
						new ClearMsgCacheTask().execute();
						mDialog.dismiss();
					}
				});
				
				cancel.setOnClickListener(new OnSingleClickListener(){
					@Override
					public void doOnClick(View v) {
						mDialog.dismiss();
					}
				});
				
				mDialog.setCanceledOnTouchOutside(true);
				mDialog.setCancelable(true);
				mDialog.show();
			}
		});	
		
		mMessageNotification.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				// Reuses the same bottom dialog layout as the chat history row, with a different
				// confirm label.
				final Dialog mDialog = new Dialog(SettingActivity.this,R.style.MyDialog);
				mDialog.setContentView(R.layout.clear_dialog_layout);
				
				Window window = mDialog.getWindow();
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.BOTTOM);
				
				Button confirm = (Button)mDialog.findViewById(R.id.clear_confirm);
				Button cancel = (Button)mDialog.findViewById(R.id.clear_cancel);
				
				confirm.setText("清理所有消息通知");
				
				confirm.setOnClickListener(new OnSingleClickListener(){
					@Override
					public void doOnClick(View v) {
						
						mDialog.dismiss();
					}
				});
				
				cancel.setOnClickListener(new OnSingleClickListener(){
					@Override
					public void doOnClick(View v) {
						mDialog.dismiss();
					}
				});
				
				mDialog.setCanceledOnTouchOutside(true);
				mDialog.setCancelable(true);
				mDialog.show();
			}
		});
		
		mClearCache.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				// No confirmation is asked before the cached pictures are deleted.
				new ClearCacheTask().execute();
			}
		});		
		
		mAbout.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
				SettingActivity.this.startActivity(intent);
			}
		});
		
		mExitBtn.setOnClickListener(new OnSingleClickListener(){
			@Override
			public void doOnClick(View v) {
				// Exit wipes the in-memory user info first. Each delete below has a null where
				// clause, which removes every row but keeps the table.
				mApplication.mAppContent.clearUserInfo();
				SQLiteDatabase db = getHelper().getWritableDatabase();
				db.delete("INDEX_TABLE", null, null);
				db.delete("ATTENTION_TABLE", null, null);
				db.delete("POSTS_IMAGE_TABLE",null,null);
				db.delete("POSTS_VOTE_TABLE",null,null);
				//我的收藏列表
				db.delete("USERENSHRINEPOST_TABLE",null,null);
				//秘密消息
				db.delete("SECRETMESSAGELIST_TABLE",null,null);
				//娱乐
				db.delete("GAME_TABLE",null,null);
				db.delete("ACTIVITY_TABLE",null,null);
				
				// Opens the menu screen at index 0 and finishes with result code 400, whereas the
				// back arrow sets no result.
				final Intent intent = new Intent();
				intent.setClass(SettingActivity.this, MenuFragmentActivity.class);
				intent.putExtra("INTENT_SELECT_MENU", 0);
				startActivity(intent);
				setResult(400);
				finish();
			}
		});
		
	}
	
}
