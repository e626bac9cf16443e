/*
 * Shows one news column as a pull-to-refresh list with an auto-scrolling banner header and opens
 * the matching screen when an item is tapped. onCreateView builds the view once and reuses it. The
 * header-refresh listener resets mPage and starts GetNewsTask, which fetches a page for
 * classify_id on a background thread and then, on the UI thread, either replaces the list and
 * banner or appends to the list. Taps on rows and banner slides both go through gotoActivity,
 * which picks a screen by showType and sends an article request with GetArticleTask. NewsAdapter
 * chooses one of seven row layouts per item from the same showType.
 */
package com.raltetix.news.cixirb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.OtherWebActivity;
import com.raltetix.news.cixirb.activity.PhotoNewsActivity;
import com.raltetix.news.cixirb.activity.TopicNewsActivity;
import com.raltetix.news.cixirb.activity.WebNewsActivity;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.GetArticleRequestData;
import com.raltetix.news.cixirb.data.GetNewsRequestData;
import com.raltetix.news.cixirb.data.GetNewsResponseData;
import com.raltetix.news.cixirb.data.NewsData;
import com.raltetix.news.cixirb.view.ImagePagerAdapter;
import com.raltetix.news.cixirb.view.NewsBanner;
import com.raltetix.news.cixirb.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsFragment extends Fragment {
    /**
     * Column id sent with every news request; it is set through newInstance.
     */
    public int classify_id;

    private NewsBanner myBanner;
    private ListView mListView;
    public XiaoDingApplication mApplication;
    /**
     * Host activity saved in onAttach and used as the Context for inflating rows, loading images,
     * building API accessors and starting activities.
     */
    private Context mMenuActivity;
    private String currentTid = "";
    private long tid = 0L;
    /**
     * Root view kept across onCreateView calls, so the list, adapter and loaded data are still
     * there when the fragment's view is shown again.
     */
    private View view;
    /**
     * Banner header; isAddHeaderView makes sure it is added to the list no more than once.
     */
    private View headerView;
    private PullToRefreshView mPullToRefreshView;
    private RelativeLayout reLyt;
    private boolean expanded = false;
    /**
     * Backing list shared with mNewsAdapter, which reads it directly; GetNewsTask clears and fills
     * it on the UI thread before calling notifyDataSetChanged.
     */
    private List<NewsData> mNewsList = new ArrayList<NewsData>();

    /**
     * Latest fetch; startGetNewsTask cancels it while it is still running before starting another.
     */
    private GetNewsTask mGetNewsTask;
    private NewsAdapter mNewsAdapter;
    private ImageLoader mImageLoader;
    private long selecedFid = -1;
    private boolean girdviewRefreshTag = false;
    int screenWidth = 0;
    private String refreshTime="";
    /**
     * Next page to request. A header refresh sets it to 1, and each non-null response adds one:
     * after the first page loads it is 2, so the first footer load asks for page 2.
     */
    private int mPage = 1;
    private int index = 0;

    /**
     * Banner slides from the latest header refresh, handed to myBanner.
     */
    private List<NewsData> mBarnnarList = new ArrayList<NewsData>();
    /**
     * Set once headerView has been added; adding the same header again would show it twice in the
     * list.
     */
    private boolean isAddHeaderView=false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMenuActivity = activity;
        mApplication = ((XiaoDingApplication) activity.getApplication());
    }

    public static NewsFragment newInstance(int _classifyId) {
        NewsFragment localNewsFragment = new NewsFragment();
        localNewsFragment.classify_id = _classifyId;

        return localNewsFragment;
    }

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

    }

    /**
     * The first call inflates the layout and header, wires the listeners and creates the adapter;
     * later calls skip all of that and return the cached view.
     */
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);

        mImageLoader = new ImageLoader(mMenuActivity);
        DisplayMetrics dm = new DisplayMetrics();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (view == null) {

            view = paramLayoutInflater.inflate(R.layout.news_layout, null);
            headerView = paramLayoutInflater.inflate(R.layout.news_headview_layout, null);
            myBanner = (NewsBanner) headerView.findViewById(R.id.banner);
            ViewGroup.LayoutParams linearParams = myBanner.getLayoutParams();
            // For example, a 1080 px wide screen gives a 540 px tall banner.
            linearParams.height = screenWidth / 2;// banner height is half the screen width

            initViews(view);
            setOnClickListener();
            // The adapter is created here but set on the list only in GetNewsTask.onPostExecute
            // after a header refresh.
            mNewsAdapter = new NewsAdapter(mMenuActivity, mNewsList);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned for the new one.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only an empty list puts the header into its loading state, so coming back to a cached
        // view that already has data does not show the loading label.
        if (mNewsList.size() == 0)
            mPullToRefreshView.showheaderRefreshing("加载中");
    }

    @Override
    public void onResume() {
        mImageLoader.setESystime();
        super.onResume();
        // Auto-scroll runs only while the fragment is resumed; onPause stops it.
        if (myBanner != null)
            myBanner.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        myBanner.stopAutoScroll();
    }


    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {

    }

    private void initViews(View paramView) {

        mListView = (ListView) paramView.findViewById(R.id.listView1);
        mPullToRefreshView = (PullToRefreshView) paramView.findViewById(R.id.forumListView);
    }

    private void setOnClickListener() {
        // A header refresh restarts at page 1 and passes true, so onPostExecute replaces the list
        // instead of appending to it.
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                mPage = 1;
                startGetNewsTask(true);
            }
        });

        // A footer refresh keeps mPage and passes false, so the next page is appended.
        mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                startGetNewsTask(false);
            }

        });
        // 滚动监听器的监听和相应处理
        mListView.setOnScrollListener(new ScrollListener());

        // Once the banner header is added, list positions count it, so the item is read through
        // the list's getItemAtPosition and not straight from the adapter.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsData _data = (NewsData) parent.getItemAtPosition(position);
                gotoActivity(_data);
            }
        });

    }

    /**
     * Maps showType to a screen. Types 1 and 4 open WebNewsActivity and types 2 and 3 open
     * PhotoNewsActivity, each with the whole NewsData under "newsdata". Type 5 opens
     * TopicNewsActivity with only the id as "SpecialId". Type 6 opens OtherWebActivity with the
     * item URL and fixed title, content and icon extras. Any other type opens nothing.
     */
    private void gotoActivity(NewsData _data) {
        int showType = _data.getShowType();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (showType) {
            case 1:
            case 4:

                intent.setClass(mMenuActivity, WebNewsActivity.class);
                bundle.putSerializable("newsdata", _data);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 5:
                intent.setClass(mMenuActivity, TopicNewsActivity.class);
                intent.putExtra("SpecialId", _data.getId());
                startActivity(intent);
                break;
            case 3:
            case 2:
                intent.setClass(mMenuActivity, PhotoNewsActivity.class);
                bundle.putSerializable("newsdata", _data);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 6:
                intent.setClass(mMenuActivity, OtherWebActivity.class);
                intent.putExtra("webUrl", _data.getUrl());
                intent.putExtra("title", "慈溪新闻为您推荐，点我点我！");
                intent.putExtra("mContent", "慈溪新闻为您推荐，点我点我！");
                intent.putExtra("mImageUrl", "http://mall.newsvendor.example/images/cixiicon.png");
                startActivity(intent);
                break;
            default:
                break;
        }
        // Runs after every showType, including ones that opened no screen; the response is not
        // used.
        new GetArticleTask().execute(_data.getId());
    }

    /**
     * Keeps the banner still while the user drags the list and restarts it once scrolling stops; a
     * fling leaves the banner as it is.
     */
    private final class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //当拖动的状态时 停止循环轮播
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                myBanner.stopAutoScroll();
            }
            if (scrollState == SCROLL_STATE_IDLE) {
                myBanner.startAutoScroll();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }

    }

    /**
     * Sends a GetArticleRequestData for one article id off the UI thread and discards the result.
     */
    private class GetArticleTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            ApiAccessor jsonAccessor = new ApiAccessor(mMenuActivity);
            GetArticleRequestData requestData = new GetArticleRequestData();
            requestData.setId(params[0]);
            jsonAccessor.execute(requestData);
            return null;
        }

    }

    /**
     * A running fetch is cancelled so its result cannot be merged with the new one: after a
     * cancel, AsyncTask does not call onPostExecute.
     */
    protected void startGetNewsTask(boolean headerOrFooterTag) {
        if (mGetNewsTask != null &&
                mGetNewsTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetNewsTask.cancel(true);
        }

        mGetNewsTask = new GetNewsTask(headerOrFooterTag, false);
        mGetNewsTask.execute();
    }


    /**
     * The headerOrFooter flag is true for a header refresh, which replaces the list, and false for
     * a footer load, which appends.
     */
    private class GetNewsTask extends AsyncTask<Integer, Void, GetNewsResponseData> {
        private boolean headerOrFooter;
        private boolean loadFailTag;

        public GetNewsTask(boolean headerOrFooter, boolean tag) {
            this.headerOrFooter = headerOrFooter;
            this.loadFailTag = tag;
        }


        @Override
        protected void onPreExecute() {
            if (!headerOrFooter) {
            }
        }

        /**
         * Reads classify_id and mPage at the moment it runs, so a header refresh must set mPage
         * before it starts the task.
         */
        @Override
        protected GetNewsResponseData doInBackground(Integer... params) {
            ApiAccessor jsonAccessor = new ApiAccessor(mMenuActivity);
            GetNewsRequestData requestData = new GetNewsRequestData();
            requestData.setColumnId(classify_id);
            requestData.setPageIndex(mPage);

            return (GetNewsResponseData) jsonAccessor.execute(requestData);
        }

        @Override
        protected void onPostExecute(GetNewsResponseData data) {

            // On a null response the list and mPage stay unchanged, but the refresh indicator
            // below still completes, so the spinner stops and a retry asks for the same page.
            if (data != null) {
                if (headerOrFooter) {
                    // A header refresh replaces both the article list and the banner slides with
                    // the new first page.
                    mNewsList.clear();

                    mBarnnarList.clear();
                    mBarnnarList.addAll(data.getArticleSlideList());
                    if (mBarnnarList != null && mBarnnarList.size() > 0) {
                        if (!isAddHeaderView) {
                            // Added before the setAdapter call below, the order ListView needs on
                            // older platform versions.
                            mListView.addHeaderView(headerView);
                            isAddHeaderView = true;
                        }
                        myBanner.setImgData(mBarnnarList);
                        myBanner.setInterval(8000);
                        // Banner taps go through the same gotoActivity as list rows, so slides
                        // open the same screens by showType.
                        myBanner.setBannerListener(new ImagePagerAdapter.BannerListener() {
                            @Override
                            public void click(int position, List<Object> imageList) {
                                // The image list holds the NewsData items from mBarnnarList, so
                                // the cast recovers the tapped slide.
                                NewsData _data = (NewsData) imageList.get(position);
                                gotoActivity(_data);

                            }

                        });
                        myBanner.setVisibility(View.VISIBLE);
                    } else {
                        // With no slides the banner is hidden; a header that was already added
                        // stays in the list with the banner inside it hidden.
                        myBanner.setVisibility(View.GONE);
                    }
                    mListView.setAdapter(mNewsAdapter);
                }

                // Runs for both kinds of refresh; after a header refresh this is the new first
                // page on an empty list.
                mNewsList.addAll(data.getArticleList());
                mPage++;

                mNewsAdapter.notifyDataSetChanged();
            }
            if (headerOrFooter) {
                // Builds the "updated at" label for the header from the current local time, for
                // example 2024-01-05 09:30:00.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String ly_time = sdf.format(new Date());
                mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
                // After a header refresh the footer is shown again so more pages can be loaded.
                mPullToRefreshView.showFooterView();
                mListView.setSelection(0);
            } else {
                mPullToRefreshView.setPosition(mListView, mNewsAdapter.getCount());
                mPullToRefreshView.onFooterRefreshComplete();

            }
        }
    }

    /**
     * Clears the expanded flag, which onTabClick checks before doing anything.
     */
    protected void closeGridView() {
        expanded = false;
    }


    /**
     * Divides by the screen density and adds 0.5 so the cast rounds to the nearest dp; for
     * example, 301 px at density 2.0 gives 150.5 + 0.5 = 151.
     */
    public static final int px2dp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        int dpValue = (int) (pxValue / density + 0.5f);
        return dpValue;
    }

    /**
     * ArrayAdapter over mNewsList that builds its own rows in getView, which is why it passes
     * resource id 0 to the superclass.
     */
    public class NewsAdapter extends ArrayAdapter<NewsData> {
        /**
         * getItemViewType returns showType for types 1 to 6. Any other showType, including 0, is
         * given type 0, an empty row.
         */
        private static final int TOTAL_TYPE_COUNT = 7;

        public NewsAdapter(Context context, List<NewsData> objects) {
            super(context, 0, objects);
        }

        /**
         * ListView needs the returned type to lie in [0, getViewTypeCount()); showType 9 or -1,
         * for example, maps to 0.
         */
        @Override
        public int getItemViewType(int position) {
            NewsData _data = getItem(position);
            int showType = _data.getShowType();
            return (showType > 0 && showType < TOTAL_TYPE_COUNT) ? showType : 0;
        }

        @Override
        public NewsData getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position.
            return position;
        }

        /**
         * Seven types, 0 through 6, matching getItemViewType.
         */
        @Override
        public int getViewTypeCount() {
            return TOTAL_TYPE_COUNT;
        }

        /**
         * ListView recycles a row only for an item of the same view type, so a reused convertView
         * always carries a holder filled for this type's layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final NewsData newsData = getItem(position);
            int viewType = getItemViewType(position);
            if (convertView == null) {
                // 初始化各控件
                holder = new ViewHolder();
                // Each type inflates its own layout and fills only the holder fields that layout
                // has. The bind switch below must touch only those same fields. Type 0, or any
                // type not listed, gets an empty view.
                switch (viewType) {
                    case 1:
                        convertView = LayoutInflater.from(mMenuActivity).inflate(R.layout.news_item_1, parent, false);
                        holder.thumbImgImg = (ImageView) convertView.findViewById(R.id.news_image);
                        holder.titleTxt = (TextView) convertView.findViewById(R.id.news_title);
                        holder.descriptionTxt = (TextView) convertView.findViewById(R.id.news_desc);
                        holder.labelImg = (ImageView) convertView.findViewById(R.id.news_icon);
                        holder.viewCountTxt = (TextView) convertView.findViewById(R.id.news_viewcount_txt);
                        convertView.setTag(holder);
                        break;
                    case 2:
                        convertView = LayoutInflater.from(mMenuActivity).inflate(R.layout.news_item_5, parent, false);
                        holder.thumbImgImg = (ImageView) convertView.findViewById(R.id.news_image);
                        holder.titleTxt = (TextView) convertView.findViewById(R.id.news_title);
                        convertView.setTag(holder);
                        break;
                    case 3:
                        convertView = LayoutInflater.from(mMenuActivity).inflate(R.layout.news_item_4, parent, false);
                        holder.titleTxt = (TextView) convertView.findViewById(R.id.news_title);
                        holder.imageView1 = (ImageView) convertView.findViewById(R.id.news_image1);
                        holder.imageView2 = (ImageView) convertView.findViewById(R.id.news_image2);
                        holder.imageView3 = (ImageView) convertView.findViewById(R.id.news_image3);
                        convertView.setTag(holder);
                        break;
                    case 4:
                        convertView = LayoutInflater.from(mMenuActivity).inflate(R.layout.news_item_2, parent, false);
                        holder.thumbImgImg = (ImageView) convertView.findViewById(R.id.news_image);
                        holder.titleTxt = (TextView) convertView.findViewById(R.id.news_title);
                        holder.labelImg = (ImageView) convertView.findViewById(R.id.news_icon);
                        holder.viewCountTxt = (TextView) convertView.findViewById(R.id.news_viewcount_txt);
                        convertView.setTag(holder);
                        break;
                    case 5:
                        convertView = LayoutInflater.from(mMenuActivity).inflate(R.layout.news_item_3, parent, false);
                        holder.thumbImgImg = (ImageView) convertView.findViewById(R.id.news_image);
                        holder.titleTxt = (TextView) convertView.findViewById(R.id.news_title);
                        holder.descriptionTxt = (TextView) convertView.findViewById(R.id.news_desc);
                        holder.labelImg = (ImageView) convertView.findViewById(R.id.news_icon);
                        convertView.setTag(holder);
                        break;
                    case 6:
                        convertView = LayoutInflater.from(mMenuActivity).inflate(R.layout.news_item_adv, parent, false);
                        holder.thumbImgImg = (ImageView) convertView.findViewById(R.id.news_image);
                        convertView.setTag(holder);
                        break;
                    default:
                        convertView = new View(mMenuActivity);
                        convertView.setTag(holder);
                        break;
                }
            } else {
                // The recycled row's holder already points at this layout's views.
                holder = (ViewHolder) convertView.getTag();
            }
            switch (viewType) {
                case 1:
                    loadimageurl(holder.thumbImgImg, newsData.getThumbImg(), position);
                    // The label is hidden first and becomes visible only when its bitmap loads in
                    // the onLoad callback; with no label URL it stays hidden.
                    holder.labelImg.setVisibility(View.INVISIBLE);
                    loadimageurl(holder.labelImg, newsData.getLabelImg(), position);
                    holder.titleTxt.setText(newsData.getTitle());
                    holder.descriptionTxt.setText(newsData.getDescription());
                    holder.viewCountTxt.setText(String.valueOf(newsData.getViewCount()));
                    break;
                case 2:
                    // Types 2 and 3 take their pictures from the article image list, not from the
                    // thumbnail field.
                    loadimageurl(holder.thumbImgImg, newsData.getArticleImage().get(0).getImageUrl(), position);
                    holder.titleTxt.setText(newsData.getTitle());
                    break;
                case 3:
                    loadimageurl(holder.imageView1, newsData.getArticleImage().get(0).getImageUrl(), position);
                    // The second and third images load only when the list has that many entries.
                    if (newsData.getArticleImage().size() > 1)
                        loadimageurl(holder.imageView2, newsData.getArticleImage().get(1).getImageUrl(), position);
                    if (newsData.getArticleImage().size() > 2)
                        loadimageurl(holder.imageView3, newsData.getArticleImage().get(2).getImageUrl(), position);
                    holder.titleTxt.setText(newsData.getTitle());
                    break;
                case 4:
                    loadimageurl(holder.thumbImgImg, newsData.getThumbImg(), position);
                    holder.labelImg.setVisibility(View.INVISIBLE);
                    loadimageurl(holder.labelImg, newsData.getLabelImg(), position);
                    holder.titleTxt.setText(newsData.getTitle());
                    holder.viewCountTxt.setText(String.valueOf(newsData.getViewCount()));
                    break;
                case 5:
                    loadimageurl(holder.thumbImgImg, newsData.getThumbImg(), position);
                    holder.labelImg.setVisibility(View.INVISIBLE);
                    loadimageurl(holder.labelImg, newsData.getLabelImg(), position);
                    holder.titleTxt.setText(newsData.getTitle());
                    holder.descriptionTxt.setText(newsData.getDescription());
                    break;
                case 6:
                    loadimageurl(holder.thumbImgImg, newsData.getThumbImg(), position);
                    break;
                default:
                    break;
            }

            return convertView;
        }

        /**
         * Loads one image into a row's ImageView. A null URL returns at once and leaves the view
         * as it was. Backslashes become forward slashes: "a\b.jpg" turns into "a/b.jpg". The regex
         * "\\\\" matches one literal backslash. The view shows a placeholder until the loader
         * calls back, and a null bitmap leaves the placeholder in place.
         */
        private void loadimageurl(final ImageView imageview, String imageurl, int position) {
            if (imageurl == null)
                return;
            if (imageurl.indexOf("\\") != -1) {
                imageurl = imageurl.replaceAll("\\\\", "/");
            }

            String fileName = FileUtil.getFileFullNameByUrl(imageurl);
            // Marks the view with the row position it is loading for, the same position stored in
            // the loader holder.
            imageview.setTag(position);

            ImageLoaderHolder holder_img = new ImageLoaderHolder();
            holder_img.setPosition(position);
            holder_img.setImageUrl(imageurl);
            holder_img.setImageName(fileName);
            // Also replaces any picture left from the row this recycled view last showed.
            imageview.setImageResource(R.drawable.folder);
            holder_img.setImageView(imageview);

            mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
                @Override
                public void onLoad(ImageView view, Bitmap bitmap) {
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                        view.setVisibility(View.VISIBLE);

                    }
                }
            });

        }

        /**
         * Each layout fills only the fields it has; the others stay null for that row type.
         */
        class ViewHolder {
            public TextView titleTxt;
            public ImageView thumbImgImg;
            public ImageView labelImg;
            public ImageView imageView1;
            public ImageView imageView2;
            public ImageView imageView3;
            public TextView descriptionTxt;
            public TextView viewCountTxt;
        }
    }

    /**
     * Resets the selection and scrolls back to the top, then puts the header into its refreshing
     * state. The scroll is posted so it runs on the list's message queue after pending layout.
     */
    public void refreshForumList() {
        selecedFid = -1;
        closeGridView();
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(0);
            }
        });
        mPullToRefreshView.showheaderRefreshing();
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }

    /**
     * Acts only while expanded. It reloads from the top only when a selecedFid is set and
     * girdviewRefreshTag is true, and clears selecedFid first.
     */
    public void onTabClick() {
        if (expanded) {
            closeGridView();
            if (selecedFid != -1 && girdviewRefreshTag) {
                selecedFid = -1;
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(0);
                    }
                });
                mPullToRefreshView.showheaderRefreshing();
            }
        }
    }
}
