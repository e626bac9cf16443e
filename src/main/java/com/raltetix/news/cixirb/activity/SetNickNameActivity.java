/*
 * Collects a nickname and a sex choice, sends them to the server and, on success, stores them in
 * the shared app content before closing. The two sex images act as a pair of radio buttons that
 * set sexFlg. The confirm button checks that a name was typed and a sex picked, then
 * SetNickNameTask runs the update in the background and onPostExecute writes the local copy.
 * Leaving by the back arrow or the system back key also reports RESULT_OK.
 */
package com.raltetix.news.cixirb.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.UpdateNickNameRequestData;
import com.raltetix.news.cixirb.data.UpdateNickNameResponseData;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.TitleBar;

public class SetNickNameActivity extends BaseFragmentActivity{
	
	private EditText mNickNameEditText;
	private Button mConfirm;
	private ImageView sex_boy, sex_gril;
  	private TitleBar mTitleBar;
  	
	/**
	 * Holds the name as it was when confirm was tapped, so the task sends and stores that text
	 * even if the box changes afterwards.
	 */
	private String mNicName = "";
	/**
	 * -1 means no choice yet. Only a tap on one of the two images sets it to 1 or 0, so selecting
	 * the girl image in onCreate leaves it at -1.
	 */
	private int sexFlg = -1;
	public  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setnickname_layout);
    		
		findViewsById();
		initView();
		setOnClickListener();
		sex_gril.setSelected(true);
	}
	
	private void findViewsById(){
		mNickNameEditText = (EditText)findViewById(R.id.nickname_edittext);
		mConfirm = (Button)findViewById(R.id.nickname_confirm_btn);
		sex_boy = (ImageView)findViewById(R.id.sex_boy);
		sex_gril = (ImageView)findViewById(R.id.sex_gril);
		mTitleBar = (TitleBar)findViewById(R.id.title_bar);
	}
	
	private void initView(){
		mTitleBar.setTitleText(getResources().getString(R.string.personalInfo_nickName));
		mNickNameEditText.requestFocus();
	}
	
	private void setOnClickListener(){
		// Each handler selects its own image, deselects the other and swaps both drawables, so
		// after a tap only the tapped image is highlighted.
		sex_boy.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				//男   1   女 0
				sex_boy.setSelected(true);
				sex_boy.setImageResource(R.drawable.boy_h);
				sex_gril.setSelected(false);
				sex_gril.setImageResource(R.drawable.gril_selector);
				sexFlg = 1;
			}
		});
		sex_gril.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				sex_gril.setSelected(true);
				sex_gril.setImageResource(R.drawable.gril_h);
				sex_boy.setSelected(false);
				sex_boy.setImageResource(R.drawable.boy_selector);
				sexFlg = 0;
			}
		});
		 mTitleBar.setOnBackClickListener(new OnSingleClickListener(){
	  			@Override
	  			public void doOnClick(View v) {
	  				// Back reports RESULT_OK whether or not anything was saved, the same as
	  				// onBackPressed below.
	  				setResult(RESULT_OK);
					finish();
	  			}			
	  	    });
		 mConfirm.setOnClickListener(new OnSingleClickListener(){
	  			@Override
	  			public void doOnClick(View v) {
	  				// The checks run in order: an empty name first, then a missing sex choice. The
	  				// task starts only when both pass.
	  				if (TextUtils.isEmpty(mNickNameEditText.getText())) {
	  					Toast.makeText(SetNickNameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
					}else if(sexFlg==-1){
							Toast.makeText(SetNickNameActivity.this, "请选择姓别", Toast.LENGTH_SHORT).show();
					}else{
						mNicName = mNickNameEditText.getText().toString();
		  				new SetNickNameTask().execute();
					}
	  			}
		 });
	}
	@Override
	public  void onBackPressed() {
	        setResult(RESULT_OK);
			finish();
	}
	private class SetNickNameTask extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... params) {
			UpdateNickNameRequestData requestData = new UpdateNickNameRequestData();
			requestData.setNickName(mNicName);
			// The flag goes to the server as the string "1" or "0".
			requestData.setSex(String.valueOf(sexFlg));

			requestData.setInUrl(true);

			ApiAccessor jSONAccessor  = new ApiAccessor(SetNickNameActivity.this, 1);
			UpdateNickNameResponseData responseData  = (UpdateNickNameResponseData)jSONAccessor.execute(requestData);
			// Any non-null response counts as success. A null one leaves the screen open with no
			// message.
			if(responseData!=null){
				return true;
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				mApplication.mAppContent.setNickName(mNicName);
				mApplication.mAppContent.setSex(sexFlg);
				// The header image path ends in the sex flag, so a flag of 1 and a flag of 0 pick
				// different default avatars.
				mApplication.mAppContent.setHeaderImage("http://upimage.example/avatar"+sexFlg+".png");					
				setResult(RESULT_OK);
				finish();
			}
		}
		
	}
	
}
