/*
 * Hosts a two-page pager of nearby friends and nearby photos with dot indicators, plus three rows
 * that open the topic, game and activity list screens, each with a "new" badge. Each view creation
 * reads the highest stored game and activity ids from the local database and starts a background
 * task that sends them to the server; the answer then sets the game and activity badges. A shake
 * listener, registered in setListener, plays a sound after 2000 ms, dismisses the guide overlay
 * and refreshes the selected page. The listener is stopped in onPause and onDestroy and restarted
 * in onResume after the first one, while the first-run guide overlay is removed at most once by a
 * tap, a 5000 ms timeout or a shake.
 */
package com.raltetix.news.cixirb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.ActivityListActivity;
import com.raltetix.news.cixirb.activity.GameListActivity;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.TopicListActivity;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ShakeListener;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.dao.ActivityDao;
import com.raltetix.news.cixirb.dao.GameDao;
import com.raltetix.news.cixirb.data.GetActivityListResponseData;
import com.raltetix.news.cixirb.data.GetGameListResponseData;
import com.raltetix.news.cixirb.data.GetUpdateInfoRequestData;
import com.raltetix.news.cixirb.data.GetUpdateInfoResponseData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends Fragment
{
    /**
     * Cached root view; once set, later onCreateView calls reuse it, so the pager, listeners and
     * child fragments are built only once.
     */
    private View mView;
    private ViewPager mViewPager;
    private ImageLoader mImageLoader;
    /**
     * Set in onAttach by casting the host, so this fragment only works inside a
     * MenuFragmentActivity; any other host throws ClassCastException.
     */
    private MenuFragmentActivity mMyFragment = null;
    private ShakeListener mShakeListener = null;
    /**
     * Lets onResume skip start() on the first resume only.
     */
    private boolean isFirst = true;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private TextView point1, point2;
    /**
     * Current pager page, 0 for the friends page and anything else for photos; the shake runnable
     * reads it to pick which page to refresh.
     */
    private int selected = 0;
    private RelativeLayout topicLayout,gameLayout,activityLayout;
	private TextView topicNew,gameNew,activityNew;
	private XiaoDingApplication mApplication;
	/**
	 * Highest stored ids; a value of 0, as when the table is empty, makes initView show the
	 * matching badge.
	 */
	long maxGid = 0;
	long maxAid = 0;
	long maxtopic = 0;
	private SoundPool sp;
	private int music;
	private NearbyFriendFragment friend;
	private NearbyPhoto photo;
	private RelativeLayout window;
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMyFragment = (MenuFragmentActivity) activity;
        mApplication = (XiaoDingApplication) mMyFragment.getApplication();
        mImageLoader = new ImageLoader(activity);
		// One simultaneous stream on the music channel; load returns the sound id kept in music
		// and played on each shake.
		sp = new SoundPool(1,AudioManager.STREAM_MUSIC, 0);  
		music = sp.load(mMyFragment, R.raw.shake_match, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
		try {
			GameDao gameDao = new GameDao(mApplication.getDatabaseHelper());
			long count = gameDao.countOf();
			// The count check avoids calling get(0) on an empty list; the first element of
			// queryListOrderById is taken as the highest id.
			if(count > 0)
			{
				List<GetGameListResponseData> list = gameDao.queryListOrderById();
				maxGid = list.get(0).getId();
			}
			ActivityDao activityDao = new ActivityDao(mApplication.getDatabaseHelper());
			count = activityDao.countOf();
			if(count > 0)
			{
				List<GetActivityListResponseData> list = activityDao.queryListOrderById();
				maxAid = list.get(0).getId();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
        // 保证只有一个rootView
        if(mView == null){
            mView = inflater.inflate(R.layout.nearby_layout, null);
            findview();
            initView();
            setListener();
            friend = new NearbyFriendFragment();
            photo = new NearbyPhoto();
            
            fragmentList.add(friend);
            fragmentList.add(photo);
            // The adapter's pages come from fragmentList, which holds the friends page at index 0
            // and the photos page at index 1.
            mViewPager.setAdapter(new MyPagerAdapter(mMyFragment.getSupportFragmentManager()));
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // Keeps the dots in step with the pager: page 0 highlights point1, any other
                    // page highlights point2.
                    selected = arg0;
                    if(selected == 0){
                        point1.setBackgroundResource(R.drawable.point_choose);
                        point2.setBackgroundResource(R.drawable.point_unchoose);
                    }else{
                        point1.setBackgroundResource(R.drawable.point_unchoose);
                        point2.setBackgroundResource(R.drawable.point_choose);
                    }
                }
                
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
                
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // The flag is cleared right after show(), so the guide appears on one view creation
            // only.
            if(mApplication.mAppContent.isFirstNeaby()){
				show();
				mApplication.mAppContent.setFirstNeaby(false);
			}
        }
        // Runs on every onCreateView, including reuse of the cached view, so the badges are
        // rechecked each time the screen is rebuilt.
        GetUpdateInfoTask getUpdateInfoTask = new GetUpdateInfoTask(maxGid, maxAid);
		getUpdateInfoTask.execute();
		
        //如果已有父视图，先从中移除，再返回
        ViewGroup parent = (ViewGroup) mView.getParent();
        // A view that still has a parent cannot be added to a new container, so the cached view is
        // detached first.
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void findview() {
        mViewPager = (ViewPager) mView.findViewById(R.id.mViewPager);
        point1 = (TextView) mView.findViewById(R.id.point1);
        point2 = (TextView) mView.findViewById(R.id.point2);
        gameLayout = (RelativeLayout) mView.findViewById(R.id.gameLayout);
        topicLayout = (RelativeLayout) mView.findViewById(R.id.topicLayout);
        activityLayout = (RelativeLayout) mView.findViewById(R.id.activityLayout);
        // These three text views are the "new" badges for topics, games and activities.
        topicNew = (TextView) mView.findViewById(R.id.textView11);
        gameNew = (TextView) mView.findViewById(R.id.textView8);
        activityNew = (TextView) mView.findViewById(R.id.textView4);
        window = (RelativeLayout) mView.findViewById(R.id.outLayout);
    }
    
    /**
     * Starts with the first dot selected, matching page 0, and shows a badge for each id that is
     * still 0.
     */
    private void initView() {
        point1.setBackgroundResource(R.drawable.point_choose);
        point2.setBackgroundResource(R.drawable.point_unchoose);
        if(maxGid == 0)
        {
        	gameNew.setVisibility(View.VISIBLE);
        }
        if(maxAid == 0)
        {
        	activityNew.setVisibility(View.VISIBLE);
        }
        if(maxtopic == 0)
        {
        	topicNew.setVisibility(View.VISIBLE);
        }
    }
    
    private void setListener() {
    	topicLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mMyFragment, TopicListActivity.class);
				// Passes the "new" extra only while the badge is visible, then hides the badge
				// before opening the list; the game and activity rows below follow the same order.
				if(topicNew.getVisibility() == View.VISIBLE)
				{
					intent.putExtra("new", true);
				}
				topicNew.setVisibility(View.GONE);
				startActivity(intent);
			}
		});
    	
    	gameLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mMyFragment, GameListActivity.class);
				if(gameNew.getVisibility() == View.VISIBLE)
				{
					intent.putExtra("new", true);
				}
				gameNew.setVisibility(View.GONE);
				startActivity(intent);
			}
		});
    	
    	activityLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mMyFragment, ActivityListActivity.class);
				if(activityNew.getVisibility() == View.VISIBLE)
				{
					intent.putExtra("new", true);
				}
				activityNew.setVisibility(View.GONE);
				startActivity(intent);
			}
		});
        // Stopping and restarting this listener across the lifecycle is handled by onPause,
        // onDestroy, onResume and the shake runnable.
        mShakeListener = new ShakeListener(mMyFragment);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                // The listener is stopped while the delayed refresh runs so repeated shakes within
                // the 2000 ms window do not queue more refreshes; it is restarted at the end of
                // the runnable if the screen is still resumed, else by onResume.
                mShakeListener.stop();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Plays the loaded sound at full left and right volume, priority 0, no
                        // loop, normal rate.
                        sp.play(music, 1, 1, 0, 0, 1);
                        // The removed flag makes the tap, timeout and shake paths remove the guide
                        // overlay at most once.
                        if(!removed){
                        	window.removeView(inflateView);
                        	removed = true;
                        }
                        if(selected == 0){
                            friend.setRefresh();
                        }else{
                            photo.setRefresh();
                        }
                        // Restarting only while resumed keeps a shake that fires just before
                        // onPause from turning the listener back on in the background.
                        if (isResumed()) {
                            mShakeListener.start();
                        }
                    }
                }, 2000);
                
            }
        });

    }
    
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Titles are just the page index as text, e.g. "0" and "1".
         */
        @Override  
        public CharSequence getPageTitle(int position) {  
            return String.valueOf(position);   
        }

        @Override  
        public int getCount() {  
            return fragmentList.size();   
        }

        @Override  
        public Fragment getItem(int arg) { 
            return fragmentList.get(arg);   
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag; every later resume restarts the listener that
        // onPause stopped.
        if(isFirst){
            isFirst = false;
        } else {
            if(mShakeListener != null) {
                mShakeListener.start();
            }
        }
        
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mShakeListener != null) {
            mShakeListener.stop();
        }
    }

	/**
	 * Inflates the guide layout and adds it to the outLayout container at full width and height,
	 * centred horizontally.
	 */
	private void show() {
		Rect frame = new Rect();
		mMyFragment.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		
		WindowManager.LayoutParams param = new android.view.WindowManager.LayoutParams();
		param.width = WindowManager.LayoutParams.MATCH_PARENT;
		param.height = WindowManager.LayoutParams.MATCH_PARENT;
		param.gravity = Gravity.CENTER_HORIZONTAL;
		LayoutInflater inflater = mMyFragment.getLayoutInflater();
		inflateView = inflater.inflate(R.layout.nearby_guide_layout, null);
		window.addView(inflateView, param);
	
		inflateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!removed){
					window.removeView(inflateView);
					removed = true;
				}
			}
		});
		// Auto-dismisses the guide 5000 ms after it is shown unless a tap or shake removed it
		// first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!removed){
					window.removeView(inflateView);
					removed = true;
				}
			}
		}, 5000);
		

	}
	
	/**
	 * Shared by show(), its tap and timeout callbacks, and the shake runnable.
	 */
	View inflateView = null;
	
	boolean removed = false;
	
	/**
	 * Asks the server whether games or activities newer than the stored ids exist and updates the
	 * badges on the UI thread.
	 */
	private class GetUpdateInfoTask extends AsyncTask<String, Void, GetUpdateInfoResponseData>
	{
		private long gId = -1;
		private long aId = -1;
	
		/**
		 * -1 marks an id as absent; every other value is copied. For example, maxGid 0 gives gId
		 * 0, which is still sent, since only -1 is left out.
		 */
		public GetUpdateInfoTask(long gid , long aid)
		{
			if(gid != -1)
			{
				gId = gid;
			}
			if(aid != -1){
				aId = aid;
			}
		}
		
		@Override
		protected void onPreExecute() {
		
		}
	
		@Override
		protected GetUpdateInfoResponseData doInBackground(String... params) {
			GetUpdateInfoRequestData requestData = new GetUpdateInfoRequestData();
			// Only ids other than -1 are put into the request.
			if(gId != -1)
			{
				requestData.setGameId(gId);
			}
			if(aId != -1)
			{
				requestData.setActivityId(aId);
			}
			// The call blocks on the background thread; whatever it returns, including null, goes
			// to onPostExecute.
			ApiAccessor apiAccessor = new ApiAccessor(mApplication, 2);
			GetUpdateInfoResponseData getUpdateInfoResponseData = (GetUpdateInfoResponseData) apiAccessor
					.execute(requestData);
			if (getUpdateInfoResponseData == null) {
				getUpdateInfoResponseData = null;
			}
	
			return getUpdateInfoResponseData;
		}
	
		@Override
		protected void onPostExecute(GetUpdateInfoResponseData responseData) {
			// A null response leaves the badges as they were; the topic badge is never touched
			// here.
			if(responseData != null)
			{
				//true表示有新的游戏
				if(responseData.isGameIsNew())
				{
					gameNew.setVisibility(View.VISIBLE);
				}
				else
				{
					gameNew.setVisibility(View.GONE);
				}
				
				//true表示有新的活动
				if(responseData.isActivityIsNew())
				{
					activityNew.setVisibility(View.VISIBLE);
				}
				else
				{
					activityNew.setVisibility(View.GONE);
				}
			}
		}
	}
}
