/*
 * Shows one topic: it reads the "SpecialId" extra, builds a header view for the topic, and puts
 * the pull-to-refresh view into its loading state. Each header refresh runs GetNewsTask, which
 * asks ApiAccessor for that id off the UI thread. On the UI thread it then fills the header and
 * replaces the contents of mNewsList, the list NewsAdapter is built on. NewsAdapter picks one of
 * seven row layouts from each item's showType. A tap on a row opens a different activity for each
 * showType. Every image, in the header and in the rows, goes through loadimageurl and the shared
 * ImageLoader.
 */
package com.raltetix.news.cixirb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.GetSpecialInfoRequestData;
import com.raltetix.news.cixirb.data.GetSpecialInfoResponseData;
import com.raltetix.news.cixirb.data.NewsData;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;
import com.raltetix.news.cixirb.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/*
 * 专题新闻
 */
public class TopicNewsActivity extends BaseFragmentActivity {
	
	/**
	 * Read from the "SpecialId" extra in onCreate, 0 when the extra is missing, and sent with
	 * every request.
	 */
	private int mSpecialId;
	private TitleBar mTitleBar;
	private NewsAdapter mNewsAdapter;
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	/**
	 * The same list object is handed to NewsAdapter, so GetNewsTask changes the rows by editing
	 * this list and then calling notifyDataSetChanged.
	 */
	private List<NewsData> mNewsList = new ArrayList<NewsData>();
	private ImageLoader mImageLoader;
	int screenWidth = 0;
	//带头部(包含专题头) 只考虑添加顶部
	private View headerView;
	//专题头图片
	private ImageView mTopicImage;
	//专题头标题
	private TextView mTopicTextTitle;
	//专题头内容
	private TextView mTopicTextDesc;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.topic_news_layout);
		
		mImageLoader = new ImageLoader(TopicNewsActivity.this);
		
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
        mSpecialId = getIntent().getIntExtra("SpecialId", 0);
		initViews();
		setOnClickListener();
		// The adapter is created here but is only attached to the ListView after the first
		// non-null response, because the header has to be added first.
		mNewsAdapter = new NewsAdapter(this, mNewsList);
		// The refresh header stays until GetNewsTask.onPostExecute removes it, whether or not a
		// response arrived.
		mPullToRefreshView.showheaderRefreshing("加载中");
	}

	private void initViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleText("专题");
		mListView = (ListView) findViewById(R.id.listView1);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.forumListView);
		
		// Inflated with no parent; it becomes part of the list only when onPostExecute adds it.
		headerView = LayoutInflater.from(this).inflate(R.layout.topic_news_headview_layout,null);
		mTopicImage = (ImageView) headerView.findViewById(R.id.topic_image_heard);
		mTopicTextTitle = (TextView) headerView.findViewById(R.id.topic_title);
		mTopicTextDesc = (TextView) headerView.findViewById(R.id.topic_desc);
		
		
	}

	private void setOnClickListener() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		
		// Every pull starts a new GetNewsTask, and each one reads mSpecialId when it runs.
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						new GetNewsTask().execute();
					}
				});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For header rows, ListView's header wrapper reports an id of -1, so tapping the
				// topic header does nothing. Article rows get their position as id from getItemId,
				// which is never -1. getItemAtPosition allows for the header offset.
				if (id != -1) {
					NewsData newsData = (NewsData) parent
							.getItemAtPosition(position);
					gotoActivity(newsData);

				}
			}
		});
	}

	/**
	 * showType 2 or 3 opens PhotoNewsActivity and 1 or 4 opens WebNewsActivity, both with the
	 * whole NewsData serialized under "newsdata". showType 6 opens OtherWebActivity with url,
	 * title and content as separate extras. Any other value, 5 included, opens nothing.
	 */
	private void gotoActivity(NewsData newsData) {
		int showType = newsData.getShowType();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (showType) {
			// 图组新闻
		case 2:
			// 多图
		case 3:	
			intent.setClass(this, PhotoNewsActivity.class);
			bundle.putSerializable("newsdata", newsData);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 1:
			//单图
		case 4:
			intent.setClass(this, WebNewsActivity.class);
			bundle.putSerializable("newsdata", newsData);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 6:
			intent.setClass(this, OtherWebActivity.class);
			intent.putExtra("webUrl", newsData.getUrl());
			intent.putExtra("title",  newsData.getTitle());
			intent.putExtra("mContent", newsData.getContent());
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Divides by the screen density and adds 0.5 before the int cast, so the result is rounded.
	 * For example, 45 px at density 2.0 gives 22.5 + 0.5 = 23.0, so 23 dp.
	 */
	public static  final  int px2dp(Context  context,float  pxValue) {
		final  float  scale = context.getResources().getDisplayMetrics().density;
		return  ( int ) (pxValue / scale + 0.5f);
		}
	/**
	 * 获取新闻
	 */
	private class GetNewsTask
			extends
				AsyncTask<Integer, Void, GetSpecialInfoResponseData> {

		public GetNewsTask() {

		}

		@Override
		protected GetSpecialInfoResponseData doInBackground(Integer... params) {
			// Runs on a background thread; the execute() arguments are not read, the id comes from
			// the activity field.
			ApiAccessor jsonAccessor = new ApiAccessor(TopicNewsActivity.this);
			GetSpecialInfoRequestData requestData = new GetSpecialInfoRequestData();
			requestData.setSpecialId(mSpecialId);
			GetSpecialInfoResponseData response = (GetSpecialInfoResponseData) jsonAccessor.execute(requestData);
			return response;
		}
		@Override
		protected void onPostExecute(GetSpecialInfoResponseData response) {
			// A null response leaves the rows unchanged; either way the refresh header is removed.
			if (response != null) {
				
				// The fixed number stands in for a row position and becomes the image view's tag
				// and the holder's position.
				loadimageurl(mTopicImage, response.getData().getImageUrl(), 10001);
				mTopicTextTitle.setText(response.getData().getTitle());
				mTopicTextDesc.setText(response.getData().getDescription());
				
				// ListView requires header views to be added before setAdapter(), so this order
				// must stay.
				// The header is added once; a refresh replaces the articles.
				if (mListView.getHeaderViewsCount() == 0) {
					mListView.addHeaderView(headerView);
					mListView.setAdapter(mNewsAdapter);
				}
				// Clearing before adding makes a refresh replace the articles instead of appending
				// to them.
				mNewsList.clear();
				mNewsList.addAll(response.getData().getRelatedArticle());
		    	mNewsAdapter.notifyDataSetChanged();
			}
			mPullToRefreshView.removeHeaderView();
		}
		
	}

	/**
	 * 新闻列表Adapter
	 * 
	 */
	public class NewsAdapter extends ArrayAdapter<NewsData> {

		/**
		 * getItemViewType() returns showType for types 1 to 6; any other showType is given type 0,
		 * an empty row.
		 */
		private static final int TOTAL_TYPE_COUNT = 7;

		public NewsAdapter(Context context, List<NewsData> objects) {
			// Resource id 0 is passed because getView is overridden and inflates its own layouts.
			super(context, 0, objects);

		}
		@Override
		public int getItemViewType(int position) {
			NewsData newsData = getItem(position);
			int showType = newsData.getShowType();
			// Values outside 1 to 6 fall to type 0. For example, showType 9 returns 0 and showType
			// 3 returns 3.
			return (showType > 0 && showType < TOTAL_TYPE_COUNT) ? showType : 0;
		}

		@Override
		public NewsData getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			// Using the position as id keeps article ids at 0 or above, apart from the -1 given to
			// the header.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Must be at least the largest type returned plus one (6 + 1) so that ListView keeps
			// recycled views apart by type.
			return  TOTAL_TYPE_COUNT;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewsData newsData = getItem(position);
			int showType = getItemViewType(position);
			ViewHolder holder;
			// Because of getItemViewType and getViewTypeCount, a recycled convertView always has
			// the same type, so its holder already has the fields that this type's layout filled
			// in.
			if (convertView == null) {
				// 负责为该视图加载布局
				holder = new ViewHolder();
				switch (showType) {
				case 1:
					convertView = LayoutInflater.from(TopicNewsActivity.this)
							.inflate(R.layout.news_item_1, parent, false);
					holder.thumbImgImg = (ImageView) convertView.findViewById(R.id.news_image);
					holder.titleTxt = (TextView) convertView
							.findViewById(R.id.news_title);
					holder.descriptionTxt = (TextView) convertView
							.findViewById(R.id.news_desc);
					holder.labelImg = (ImageView) convertView
							.findViewById(R.id.news_icon);
					holder.viewCountTxt = (TextView) convertView
							.findViewById(R.id.news_viewcount_txt);
					convertView.setTag(holder);
					break;
				case 2:
					convertView = LayoutInflater.from(TopicNewsActivity.this)
							.inflate(R.layout.news_item_5, parent, false);
					holder.thumbImgImg = (ImageView) convertView.findViewById(R.id.news_image);
					holder.titleTxt = (TextView) convertView
							.findViewById(R.id.news_title);
					convertView.setTag(holder);
					break;
				case 3:
					convertView = LayoutInflater.from(TopicNewsActivity.this)
							.inflate(R.layout.news_item_4, parent, false);
					holder.titleTxt = (TextView) convertView
							.findViewById(R.id.news_title);

					holder.imageView1 = (ImageView) convertView
							.findViewById(R.id.news_image1);
					holder.imageView2 = (ImageView) convertView
							.findViewById(R.id.news_image2);
					holder.imageView3 = (ImageView) convertView
							.findViewById(R.id.news_image3);
					convertView.setTag(holder);
					break;
				case 4:
					convertView = LayoutInflater.from(TopicNewsActivity.this)
							.inflate(R.layout.news_item_2, parent, false);
					holder.thumbImgImg = (ImageView) convertView
							.findViewById(R.id.news_image);
					holder.titleTxt = (TextView) convertView
							.findViewById(R.id.news_title);
					holder.labelImg = (ImageView) convertView
							.findViewById(R.id.news_icon);
					holder.viewCountTxt = (TextView) convertView
							.findViewById(R.id.news_viewcount_txt);
					convertView.setTag(holder);
					break;
				case 5: //纯图新闻
					convertView = LayoutInflater.from(TopicNewsActivity.this)
							.inflate(R.layout.news_item_3, parent, false);
					holder.thumbImgImg = (ImageView) convertView
							.findViewById(R.id.news_image);
					holder.titleTxt = (TextView) convertView
							.findViewById(R.id.news_title);
					holder.descriptionTxt = (TextView) convertView
							.findViewById(R.id.news_desc);
					holder.labelImg = (ImageView) convertView
							.findViewById(R.id.news_icon);
					convertView.setTag(holder);
					break;		
				case 6:
					convertView = LayoutInflater.from(TopicNewsActivity.this)
							.inflate(R.layout.news_item_adv, parent, false);
					holder.thumbImgImg = (ImageView) convertView.findViewById(R.id.news_image);
					convertView.setTag(holder);
					break;
				// An unknown showType gets an empty view.
				default:
					convertView = new View(TopicNewsActivity.this);
					convertView.setTag(holder);
					break;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Binds data to the fields that the chosen layout filled in. Type 0 has no fields and
			// binds nothing.
			switch (showType) {
			case 1:

				loadimageurl(holder.thumbImgImg, newsData.getThumbImg(), position);
				// The label stays hidden until loadimageurl's callback gets a non-null bitmap and
				// makes it VISIBLE. INVISIBLE keeps the label's space in the layout; types 4 and 5
				// use GONE instead.
				holder.labelImg.setVisibility(View.INVISIBLE);
				loadimageurl(holder.labelImg, newsData.getLabelImg(), position);
				holder.titleTxt.setText(newsData.getTitle());
				holder.descriptionTxt.setText(newsData.getDescription());
				holder.viewCountTxt.setText(String.valueOf(newsData.getViewCount()));
				break;
			case 2:

				loadimageurl(holder.thumbImgImg, newsData
						.getArticleImage().get(0).getImageUrl(), position);
				holder.titleTxt.setText(newsData.getTitle());
				break;
			case 3:
				
				loadimageurl(holder.imageView1, newsData
						.getArticleImage().get(0).getImageUrl(), position);
				// The first image is always loaded. The second and third are loaded only when the
				// list holds that many; otherwise those views keep whatever image they had.
				if (newsData.getArticleImage().size() > 1) {

					loadimageurl(holder.imageView2, newsData
							.getArticleImage().get(1).getImageUrl(), position);
				}
				if (newsData.getArticleImage().size() > 2) {

					loadimageurl(holder.imageView3, newsData
							.getArticleImage().get(2).getImageUrl(), position);
				}
				holder.titleTxt.setText(newsData.getTitle());
				break;
			case 4:

				loadimageurl(holder.thumbImgImg, newsData.getThumbImg(), position);
				holder.labelImg.setVisibility(View.GONE);
				loadimageurl(holder.labelImg, newsData.getLabelImg(), position);
				holder.titleTxt.setText(newsData.getTitle());
				holder.viewCountTxt.setText(String.valueOf(newsData.getViewCount()));
				break;
				
			case 5: //纯图新闻

				loadimageurl(holder.thumbImgImg, newsData.getThumbImg(), position);
				holder.labelImg.setVisibility(View.GONE);
				loadimageurl(holder.labelImg, newsData.getLabelImg(), position);
				holder.titleTxt.setText(newsData.getTitle());
				holder.descriptionTxt.setText(newsData.getDescription());
				
				break;
			case 6:
				loadimageurl(holder.thumbImgImg, newsData.getThumbImg(), position);
		
				break;
			
			}
			return convertView;
		}
		
		/**
		 * Each layout fills only the fields it has views for, and the rest stay null. For example,
		 * type 3 sets the title and imageView1 to imageView3 but not thumbImgImg.
		 */
		class ViewHolder {
			public ImageView thumbImgImg;
			public TextView titleTxt;
			public TextView descriptionTxt;
			public ImageView labelImg;
			public TextView viewCountTxt;
			public ImageView imageView1;
			public ImageView imageView2;
			public ImageView imageView3;
 
		}
		
		
	}
	/**
	 * A null URL returns at once and leaves the view as it was. Backslashes are turned into
	 * forward slashes first, so "a\b.jpg" becomes "a/b.jpg", and the file name derived from that
	 * URL is given to the loader. The placeholder is shown until the callback gets a non-null
	 * bitmap; a null bitmap leaves the placeholder in place.
	 */
	private void loadimageurl(ImageView imageview,String imageurl,int position){
		if(imageurl == null)
			return;
		if(imageurl.indexOf("\\") != -1)
		{
			imageurl = imageurl.replaceAll("\\\\", "/");
		}
		String fileName = FileUtil.getFileFullNameByUrl(imageurl);
		imageview.setTag(position);
		ImageLoaderHolder holder_img = new ImageLoaderHolder();
		holder_img.setPosition(position);
		holder_img.setImageUrl(imageurl);
		holder_img.setImageName(fileName);
		imageview.setImageResource(R.drawable.folder);
		holder_img.setImageView(imageview);
		mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {

			@Override
			public void onLoad(ImageView imageView, Bitmap bitmap) {
				if(bitmap != null)
				{
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	

	
}
