/*
 * Shows two switchable lists in one pull-to-refresh ListView: the user's friends and the topics
 * the user follows, with the shared `type` field picking which adapter is attached and which
 * loader task a refresh starts. Pulling the header resets the shared page counter `mPage` to 1 and
 * reloads, and pulling the footer appends the next page. Each successful load increments `mPage`.
 * Loads and server updates run as AsyncTasks whose `onPostExecute` mutates the backing lists on
 * the UI thread. Deleting a friend or unfollowing a topic removes the row locally at once and
 * sends the change to the server in the background, with no rollback on failure.
 */
package com.raltetix.news.cixirb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.common.ImageUtil;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.GetMyFriendRequestData;
import com.raltetix.news.cixirb.data.GetMyFriendResponseData;
import com.raltetix.news.cixirb.data.GetUserAttentionTopicListRequestData;
import com.raltetix.news.cixirb.data.GetUserAttentionTopicListResponseData;
import com.raltetix.news.cixirb.data.UpdateMyFriendStatusRequestData;
import com.raltetix.news.cixirb.data.UpdateMyFriendStatusResponseData;
import com.raltetix.news.cixirb.data.UserAttentionTopicRequestData;
import com.raltetix.news.cixirb.data.UserAttentionTopicResponseData;
import com.raltetix.news.cixirb.view.CircularImage;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MyFriendActivity extends BaseFragmentActivity{
    
    /**
     * Shared by both adapters for avatar and topic images; `onResume` calls its `setESystime`
     * before the superclass resume.
     */
    private ImageLoader mImageLoader = new ImageLoader(this);
    
    private ImageButton mBackBtn;
    
    private PullToRefreshView mPullToRefreshView;
    
    private ListView mListView;

    private MyFriendListAdpter mAdapter;

    /**
     * The two segment tabs: the left one selects the friend list (`type` 0) and the right one the
     * topic list (`type` 1).
     */
    private TextView cqsegment_left;
    private TextView cqsegment_rigth;
    private TopicListAdpter mTopicAdapter;
    /**
     * Backing list for `MyFriendListAdpter`, which reads it directly. It is changed only on the UI
     * thread: in `onPostExecute` and in the row's delete handler.
     */
    private ArrayList<GetMyFriendResponseData.MyFriend> mMyFriendList = new ArrayList<GetMyFriendResponseData.MyFriend>();
    /**
     * Backing list for `TopicListAdpter`, passed to its `ArrayAdapter` constructor, so changes
     * made here show up in the adapter after `notifyDataSetChanged`.
     */
    private ArrayList<GetUserAttentionTopicListResponseData.Data> mTopicList = new ArrayList<GetUserAttentionTopicListResponseData.Data>();
    /**
     * Next page to request, shared by both lists. Only a header refresh resets it to 1, and only a
     * load that returns a non-null result advances it. For example, a header load sets 1, succeeds
     * and leaves 2, so the next footer load asks for page 2. A failed load leaves it unchanged, so
     * the same page is requested again.
     */
    private int mPage = 1;
    // 0 = friend list, 1 = followed topic list
    private int type = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before `initView` and `setOnClickListener` use them, hence
        // this call order.
        setContentView(R.layout.myfirend_layout);
        findViewsById();
        initView();
        setOnClickListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the TopicActivity opened from a topic row. Its result carries the
        // topic's new follow state, which is copied onto the entry with the topic id sent.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // When no matching topic is found, the list is left unchanged, but the adapter is
            // still notified. A missing "TopicId" extra reads as 0.
            String attention = data.getStringExtra("Attention");
            int topicId = data.getIntExtra("TopicId", 0);
            for (GetUserAttentionTopicListResponseData.Data entity : mTopicList) {
                if (entity.getTopicId() == topicId) {
                    entity.setIsAttention(attention);
                    break;
                }
            }
            
            mTopicAdapter.notifyDataSetChanged();
        }
    }

    private void findViewsById(){
        mBackBtn = (ImageButton) findViewById(R.id.title_left);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.myFriend_pullToRefreshView);
        mListView = (ListView) findViewById(R.id.myFriend_list);
        cqsegment_left = (TextView) findViewById(R.id.cqsegment_left);
        cqsegment_rigth = (TextView) findViewById(R.id.cqsegment_right);
    }
    
    private void initView(){
        // Both adapters are created here, but only the friend adapter is attached at first,
        // matching the initial `type` of 0.
        mAdapter = new MyFriendListAdpter(MyFriendActivity.this);
        mTopicAdapter = new TopicListAdpter(MyFriendActivity.this, mTopicList);
        
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header refresh always starts from page 1, and the task given `true` clears the
                // current list before adding the result.
                mPage = 1;
                if(type==0){
                    new GetMyFriendListTask(true).execute();
                }else{
                    new GetTopicListTask(true).execute();
                }
            }
        });

        mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // A footer refresh keeps `mPage` as left by the last successful load and appends
                // to the list.
                if(type==0){
                    new GetMyFriendListTask(false).execute();
                }else{
                    new GetTopicListTask(false).execute();
                }
            }
        });

        mListView.setAdapter(mAdapter);
        // Puts the pull view into its header-refreshing state once the listeners above are
        // registered.
        mPullToRefreshView.showheaderRefreshing();
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Friend rows do nothing here, because their avatar and delete button carry their
                // own click handlers. Topic rows open `TopicActivity` with request code 1, which
                // `onActivityResult` matches.
                if(type!=0){
                    GetUserAttentionTopicListResponseData.Data entity = (GetUserAttentionTopicListResponseData.Data) parent.getItemAtPosition(position);
                    Intent intent = new Intent(MyFriendActivity.this , TopicActivity.class);
                    intent.putExtra("TopicId", entity.getTopicId());
                    startActivityForResult(intent, 1);
                }
            }
        });
    }
    
    
    private void setOnClickListener(){
        mBackBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                MyFriendActivity.this.finish();
            }
        });
        
        cqsegment_left.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press changes the styling: the touched segment gets its pressed
                // drawable and black text. The other segment gets back its selector background and
                // the text colours parsed from the XML colour list. If parsing throws, the
                // exception is swallowed and that segment keeps its previous text colour.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    cqsegment_left.setBackgroundResource(R.drawable.left_btn2);
                    cqsegment_left.setTextColor(Color.BLACK);
                    cqsegment_rigth.setBackgroundResource(R.drawable.segment_right_selector);
                    XmlPullParser xrp = getResources().getXml(R.drawable.segment_textcolor_selector);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        cqsegment_rigth.setTextColor(csl);
                    } catch (Exception e) {
                    }
                }
                // Posted so the jump to the top runs from the message queue after this handler has
                // swapped the adapter below. The code after the `if` runs for every touch event
                // this listener receives, not just the press.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(0);
                    }
                });
                type=0;
                mListView.setAdapter(mAdapter);
                mPullToRefreshView.showheaderRefreshing();
                // Returning false leaves the event unconsumed, so the view's default touch
                // handling still runs.
                return false;
            }
        });
        
        cqsegment_rigth.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    cqsegment_rigth.setBackgroundResource(R.drawable.right_btn2);
                    cqsegment_rigth.setTextColor(Color.BLACK);
                    cqsegment_left.setBackgroundResource(R.drawable.segment_left_selector);
                    // Same styling as the left handler, with the roles of the two segments
                    // swapped.
                    XmlPullParser xrp = getResources().getXml(R.drawable.segment_textcolor_selector);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        cqsegment_left.setTextColor(csl);
                    } catch (Exception e) {
                    }
                }
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(0);
                    }
                });
                // After this the header and footer listeners start `GetTopicListTask`, and item
                // clicks open topics.
                type=1;
                mListView.setAdapter(mTopicAdapter);
                mPullToRefreshView.showheaderRefreshing();
                return false;
            }
        });
    }
    
    @Override
    protected void onResume() {
        mImageLoader.setESystime();
        super.onResume();
    }


    class GetMyFriendListTask extends AsyncTask<Integer, Void, ArrayList<GetMyFriendResponseData.MyFriend>> {
        
        /**
         * True for a header refresh, which replaces the list and shows a timestamp. False for a
         * footer load, which appends.
         */
        private boolean headerOrFooter;

        public GetMyFriendListTask(boolean headerOrFooter) {
            this.headerOrFooter = headerOrFooter;
        }
        
        @Override
        protected ArrayList<GetMyFriendResponseData.MyFriend> doInBackground(Integer... params) {
            ApiAccessor jsonAccessor = new ApiAccessor(MyFriendActivity.this);
            GetMyFriendRequestData requestData = new GetMyFriendRequestData();
            // Reads `mPage` on the worker thread. Only the UI thread writes it, in the listeners
            // and `onPostExecute`.
            requestData.setPageIndex(mPage);

            GetMyFriendResponseData responseData = (GetMyFriendResponseData) jsonAccessor.execute(requestData);
            // A null response is passed on as null, which `onPostExecute` treats as a failed load.
            return responseData != null ? responseData.getData() : null;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected void onPostExecute(ArrayList<GetMyFriendResponseData.MyFriend> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (headerOrFooter) {
                    // Clearing only after a non-null result keeps the old rows on screen when a
                    // refresh fails.
                    mMyFriendList.clear();
                }
                mMyFriendList.addAll(result);
                mAdapter.notifyDataSetChanged();
                
                mPage++;
            }
            
            // The refresh indicator is closed whether or not the load succeeded. On a header
            // refresh its label is a fixed prefix followed by the current time.
            if(headerOrFooter){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String ly_time = sdf.format(new Date());
                mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
            }else{
                // Passes the new item count to the pull view before the footer is closed.
                mPullToRefreshView.setPosition(mListView, mAdapter.getCount());
                mPullToRefreshView.onFooterRefreshComplete();
            }

        }
    }
    
    class GetTopicListTask extends AsyncTask<Integer, Void, ArrayList<GetUserAttentionTopicListResponseData.Data>> {

        private boolean headerOrFooter;

        public GetTopicListTask(boolean headerOrFooter) {
            this.headerOrFooter = headerOrFooter;
        }

        @Override
        protected ArrayList<GetUserAttentionTopicListResponseData.Data> doInBackground(Integer... params) {
            ApiAccessor jsonAccessor = new ApiAccessor(MyFriendActivity.this);
            GetUserAttentionTopicListRequestData requestData = new GetUserAttentionTopicListRequestData();
            // Requests pages of 10 topics, with both the read and attention flags sent as "true".
            requestData.setPage(mPage);
            requestData.setPagesize(10);
            requestData.setRead("true");
            requestData.setAttention("true");
            GetUserAttentionTopicListResponseData responseData = (GetUserAttentionTopicListResponseData) jsonAccessor.execute(requestData);
            return responseData != null ? responseData.getData() : null;
            
        }

        @Override
        protected void onPostExecute(ArrayList<GetUserAttentionTopicListResponseData.Data> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (headerOrFooter) {
                    // Same replace-or-append rule as the friend task, applied to the topic list
                    // and adapter.
                    mTopicList.clear();
                }
                mTopicList.addAll(result);
                mTopicAdapter.notifyDataSetChanged();
                
                mPage++;
            }
            
            // The indicator closes in both outcomes, as in `GetMyFriendListTask`.
            if(headerOrFooter){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String ly_time = sdf.format(new Date());
                mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
            }else{
                mPullToRefreshView.setPosition(mListView, mTopicAdapter.getCount());
                mPullToRefreshView.onFooterRefreshComplete();
            }

        }
    }
    
    
    public class MyFriendListAdpter extends BaseAdapter {
        private Context context;
        public MyFriendListAdpter(Context mContext) {
            context = mContext;
        }

        @Override
        public int getCount() {
            return mMyFriendList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMyFriendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids shift when an earlier row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int mPosition = position;
            final ViewHolder viewHolder;
            // Standard holder pattern: a new row is inflated and its child views cached in the
            // tag, and a recycled row reuses the cached holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.myfirend_item, null);
                viewHolder.myFriend_icon = (CircularImage) convertView.findViewById(R.id.myFriend_icon);
                viewHolder.myFriend_v_icon = (ImageView) convertView.findViewById(R.id.myFriend_v_icon);
                viewHolder.myFriend_name = (TextView) convertView.findViewById(R.id.myFriend_name);
                viewHolder.myFriend_address = (TextView) convertView.findViewById(R.id.myFriend_address);
                viewHolder.myFriend_del = (ImageButton) convertView.findViewById(R.id.myFriend_del);
                viewHolder.myFriend_postCount = (TextView) convertView.findViewById(R.id.myFriend_postCount);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.myFriend_icon.setTag(position);
            // Resets the avatar to the default before any load, so a recycled row doesn't keep the
            // previous friend's picture while the new one loads or when there is no image.
            viewHolder.myFriend_icon.setImageResource(ImageUtil.getDefaultAvatar());
            
            // The badge icon is shown only when the user type id equals 1, and hidden (GONE)
            // otherwise.
            if(mMyFriendList.get(mPosition).getUserTypeId() == 1){
                viewHolder.myFriend_v_icon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.myFriend_v_icon.setVisibility(View.GONE);
            }
            
            viewHolder.myFriend_icon.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    // Opens the friend's profile screen, keyed by the friend's user info id.
                    Intent intent = new Intent(MyFriendActivity.this , TaQzoneActivity.class);
                    intent.putExtra("userInfoId", mMyFriendList.get(mPosition).getFriendUserInfoId());
                    startActivity(intent);
                }
            });
            
            // An image load starts only for a non-empty image URL, and the URL is also turned into
            // a cache file name. Calling `length()` requires `getImageSrc()` to be non-null.
            if(mMyFriendList.get(position).getImageSrc().length()>0){
                String fileName = FileUtil.getFileFullNameByUrl(mMyFriendList.get(position).getImageSrc());
                ImageLoaderHolder holder_img = new ImageLoaderHolder();
                holder_img.setPosition(position);
                holder_img.setImageUrl(mMyFriendList.get(position).getImageSrc());
                holder_img.setImageName(fileName);
                holder_img.setImageView(viewHolder.myFriend_icon);
                mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
                    
                    @Override
                    public void onLoad(ImageView imageView, Bitmap bitmap) {
                        // A null bitmap is ignored, leaving the default avatar in place.
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
            viewHolder.myFriend_name.setText(mMyFriendList.get(position).getName());
            viewHolder.myFriend_address.setText(mMyFriendList.get(position).getCity());
            // The post count is shown as its decimal string.
            viewHolder.myFriend_postCount.setText(String.valueOf(mMyFriendList.get(position).getPostsCount()));
            
            viewHolder.myFriend_del.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void doOnClick(View v) {
                    // Starts the server delete with the friend's id, then removes the row right
                    // away without waiting for the result. Rows after it move up one position.
                    new UpdateMyFriendStatusTask().execute(Long.valueOf(mMyFriendList.get(mPosition).getFriendUserInfoId()));
                    mMyFriendList.remove(mPosition);
                    notifyDataSetChanged();
                }
            });
           
            return convertView;
        }

        class ViewHolder{
            private CircularImage myFriend_icon;
            private ImageView myFriend_v_icon;
            private TextView myFriend_name;
            private TextView myFriend_address;
            private TextView myFriend_postCount;
            private ImageButton myFriend_del;
        }
    }
    
    public class TopicListAdpter extends ArrayAdapter<GetUserAttentionTopicListResponseData.Data> {
        private Context context;
        
        public TopicListAdpter(Context _context , List<GetUserAttentionTopicListResponseData.Data> objects) {
            // Resource id 0 is never inflated by `ArrayAdapter`, because `getView` is overridden
            // and inflates `topic_item` itself.
            super(_context, 0 , objects);
            this.context = _context;
        }
        
        @Override
        public View getView(final int _position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.topic_item, null);
                viewHolder.topic_avatar_img = (ImageView) convertView.findViewById(R.id.topic_avatar_img);
                viewHolder.topic_title_txt = (TextView) convertView.findViewById(R.id.topic_title_txt);
                viewHolder.topic_description_txt = (TextView) convertView.findViewById(R.id.topic_description_txt);
                viewHolder.topic_reads_txt = (TextView) convertView.findViewById(R.id.topic_reads_txt);
                viewHolder.topic_latten_img = (ImageView) convertView.findViewById(R.id.topic_latten_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            // `getItem` reads from `mTopicList`, the list given to the constructor.
            final GetUserAttentionTopicListResponseData.Data entity = getItem(_position);
            
            // Shows the topic name between '#' characters, and the read count followed by a fixed
            // suffix.
            viewHolder.topic_title_txt.setText("#"+entity.getTopicName()+"#");
            viewHolder.topic_description_txt.setText(entity.getDescription());
            viewHolder.topic_reads_txt.setText(entity.getReadCount()+"人阅读");
            
            // As in the friend adapter, an image load starts only for a non-empty image URL.
            // Unlike there, no placeholder is set first, so a recycled row shows its old image
            // until the new one loads.
            if(entity.getImage().length()>0){
                String fileName = FileUtil.getFileFullNameByUrl(entity.getImage());
                ImageLoaderHolder holder_img = new ImageLoaderHolder();
                holder_img.setPosition(_position);
                holder_img.setImageUrl(entity.getImage());
                holder_img.setImageName(fileName);
                holder_img.setImageView(viewHolder.topic_avatar_img);
                mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
                    
                    @Override
                    public void onLoad(ImageView imageView, Bitmap bitmap) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            
            // Every bound row starts with the cancel-follow icon, whatever the entity's current
            // flag, because this list holds followed topics.
            viewHolder.topic_latten_img.setImageResource(R.drawable.cancelatten);
            viewHolder.topic_latten_img.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void doOnClick(View v) {
                    ImageView imgView = (ImageView)v;
                    GetUserAttentionTopicListResponseData.Data entity = mTopicList.get(_position);
                    // Flips the string flag between "true" and "false" and swaps the icon to
                    // match. Any value other than "true" counts as not followed.
                    if("true".equals(entity.getIsAttention())){
                        entity.setIsAttention("false");
                        imgView.setImageResource(R.drawable.gz_btn);
                    }else{
                        entity.setIsAttention("true");
                        imgView.setImageResource(R.drawable.cancelatten);
                    }
                    // Sends the toggle request for this topic id, then drops the entry at the
                    // position captured when the row was bound.
                    new UserAttentionTopicTask().execute(Integer.valueOf(entity.getTopicId()));
                    mTopicList.remove(_position);
                    notifyDataSetChanged();
                }
            });
            
            return convertView;
        }
        
        class ViewHolder{
            private ImageView topic_avatar_img;
            private TextView topic_title_txt;
            private TextView topic_description_txt;
            private TextView topic_reads_txt;
            private ImageView topic_latten_img;
        }
        
    }
    
    /**
     * Removes a friend on the server. The result is passed to `onPostExecute`, which does not act
     * on it.
     */
    private class UpdateMyFriendStatusTask extends AsyncTask<Long, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Long... params) {
            // The second constructor argument is 1, and the request parameters go in the URL.
            ApiAccessor jsonAccessor = new ApiAccessor(MyFriendActivity.this, 1);
            UpdateMyFriendStatusRequestData requestData = new UpdateMyFriendStatusRequestData();
            requestData.setInUrl(true);
            requestData.setUserInfoId(params[0]);
            // The request sends status 0 with the delete flag set to 1 for the given user info id.
            requestData.setStatus(0);
            requestData.setIsDelete(1);
            UpdateMyFriendStatusResponseData responseData = (UpdateMyFriendStatusResponseData) jsonAccessor.execute(requestData);
            // True whenever any response object came back, and false for null.
            return responseData != null ? true : false;
        }

        @Override
        protected void onPostExecute(Boolean data) {
            data.booleanValue();
        }
    }
    
    /**
     * Toggles follow for one topic id on the server. The response is returned but `onPostExecute`
     * does not use it.
     */
    class UserAttentionTopicTask extends AsyncTask<Integer, Void, UserAttentionTopicResponseData> {

        @Override
        protected UserAttentionTopicResponseData doInBackground(Integer... params) {
            ApiAccessor jsonAccessor = new ApiAccessor(MyFriendActivity.this, 1);
            UserAttentionTopicRequestData requestData = new UserAttentionTopicRequestData();
            // The topic id is the only parameter, sent in the URL as for the friend update.
            requestData.setTopicId(params[0]);
            requestData.setInUrl(true);
            UserAttentionTopicResponseData responseData = (UserAttentionTopicResponseData) jsonAccessor.execute(requestData);
            return responseData != null ? responseData : null;
        }

        @Override
        protected void onPostExecute(UserAttentionTopicResponseData result) {
            super.onPostExecute(result);
        }
    }
    
   
}
