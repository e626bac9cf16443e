/*
 * Shows images of nearby posts in a grid of square cells and opens the tapped post in
 * NewsWebActivity. onAttach works out the cell size from the screen width. Each onCreateView
 * inflates a fresh view, binds a PhotoAdapter to the shared mPhotoDataList and starts
 * GetPhotoListTask for page 1. The task fetches posts off the UI thread, replaces or extends the
 * list and notifies the adapter, whose getView loads each image through the ImageLoader.
 * setRefresh restarts the page-1 fetch.
 */
package com.raltetix.news.cixirb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.NewsWebActivity;
import com.raltetix.news.cixirb.common.DensityUtil;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.NearByPostsRequestData;
import com.raltetix.news.cixirb.data.NearByPostsResponseData;

import java.util.ArrayList;
import java.util.List;

public class NearbyPhoto extends Fragment {

    private GridView photoGridView;
    private ProgressBar progressBar1;

    private XiaoDingApplication mApplication;
    private ImageLoader mImageLoader;
    private MenuFragmentActivity mMyFragment = null;
    private View mView;
    private GetPhotoListTask task;
    /**
     * The one list read by the adapter and the click handler; it changes only in onPostExecute, on
     * the UI thread.
     */
    private List<NearByPostsResponseData.NearByPostsData> mPhotoDataList = new ArrayList<NearByPostsResponseData.NearByPostsData>();
    private PhotoAdapter adapter;
    /**
     * Height in pixels for each grid cell, set in onAttach.
     */
    private int itemHeight = 0;
    public NearbyPhoto() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMyFragment = (MenuFragmentActivity) activity;
        mApplication = (XiaoDingApplication) activity.getApplication();
        mImageLoader = new ImageLoader(activity);
        DisplayMetrics dm = new DisplayMetrics();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // A quarter of the width left after 57.5 dp; e.g. a 1080-px screen with a 172-px reserve
        // gives (1080 - 172) / 4 = 227.
        int itemWidth = (screenWidth-DensityUtil.dp2px(activity, 57.5f)) / 4;
        // Height equals width, so every cell is square.
        itemHeight = itemWidth ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Unlike NearbyFriendFragment, the view and adapter are rebuilt on each call, and the data
        // is fetched again.
        mView = inflater.inflate(R.layout.nearby_gridview_layou, null);
        findview(mView);
        setListener();

        // A cancelled AsyncTask skips onPostExecute, so an older fetch cannot overwrite the new
        // one.
        if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        // true makes the result replace the list rather than append to it.
        task = new GetPhotoListTask(true,1);
        task.execute();
        return mView;
    }

    private void findview(View view) {

        photoGridView = (GridView) view.findViewById(R.id.photoGridView);
        adapter = new PhotoAdapter(mMyFragment);
        photoGridView.setAdapter(adapter);

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
    }


    private void setListener() {

        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                Intent intent = new Intent(mMyFragment,
                        NewsWebActivity.class);
                // arg2 is the tapped cell's position, which is also its index in mPhotoDataList;
                // the post id is parsed as a long.
                intent.putExtra("postId", Long.valueOf(mPhotoDataList
                        .get(arg2).getPostsId()));
                intent.putExtra("postType", 1);
                startActivity(intent);
            }

        });

    }

    @Override
    public void onResume() {
        mImageLoader.setESystime();

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class GetPhotoListTask extends
            AsyncTask<String, Void, NearByPostsResponseData> {

        /**
         * true clears the list before adding the result; false appends it, as for a later page.
         */
        private boolean headerOrFooter;
        private int myPage = 1;

        public GetPhotoListTask(boolean headerOrFooter, int page) {
            this.headerOrFooter = headerOrFooter;
            this.myPage = page;
        }

        @Override
        protected void onPreExecute() {
            // Shown for the fetch and hidden in onPostExecute whatever the result.
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected NearByPostsResponseData doInBackground(String... params) {
            NearByPostsRequestData requestData = new NearByPostsRequestData();
            requestData.setPage(myPage);

            ApiAccessor apiAccessor = new ApiAccessor(mApplication,2);
            NearByPostsResponseData responseData = (NearByPostsResponseData) apiAccessor.execute(requestData);
            if(responseData==null){
                responseData=null;
            }
            return responseData;

        }
        @Override
        protected void onPostExecute(NearByPostsResponseData data) {
            progressBar1.setVisibility(View.GONE);
            if (data != null) {
                if(headerOrFooter){
                    mPhotoDataList.clear();
                }
                // Appends the page and notifies the adapter, so the grid reads getCount again.
                mPhotoDataList.addAll(data.getData());
                adapter.notifyDataSetChanged();
            }

            else {
                Log.e("mData", "null");
            }
        }
    }
    public class PhotoAdapter extends BaseAdapter {
        private LayoutInflater lif;

        public PhotoAdapter(Context c) {
            lif = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return mPhotoDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the post data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoViewHolder holder;
            // New cells get a holder and their square height once; recycled cells reuse both
            // through the tag.
            if (convertView == null) {
                holder = new PhotoViewHolder();
                convertView = mMyFragment.getLayoutInflater().inflate(
                        R.layout.nearby_photo_item, null);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                //set high
                android.widget.LinearLayout.LayoutParams  params = (android.widget.LinearLayout.LayoutParams)holder.icon.getLayoutParams();
                params.height = itemHeight;

                convertView.setTag(holder);

            } else {

                holder = (PhotoViewHolder) convertView.getTag();
            }

            // A recycled cell shows the folder placeholder until its own image loads, not the
            // image of its earlier position.
            holder.icon.setTag(position);
            holder.icon.setImageResource(R.drawable.folder);

            String fileName = FileUtil.getFileFullNameByUrl(mPhotoDataList.get(position).getPostsImage());
            ImageLoaderHolder holder_img = new ImageLoaderHolder();
            holder_img.setPosition(position);
            holder_img.setImageUrl(mPhotoDataList.get(position).getPostsImage());
            holder_img.setImageName(fileName);
            holder_img.setImageView(holder.icon);
            mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {

                @Override
                public void onLoad(ImageView imageView, Bitmap bitmap) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // A failed load puts the placeholder back.
                        imageView.setImageResource(R.drawable.folder);
                    }
                }
            });
            return convertView;
        }
    }

    class PhotoViewHolder {
        public ImageView icon;
    }

    /**
     * Same restart as in onCreateView: cancel a running fetch, then reload page 1 in place of the
     * list.
     */
    public void setRefresh() {
        if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        task = new GetPhotoListTask(true,1);
        task.execute();
    }
}
