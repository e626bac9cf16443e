/*
 * Lets the user pick a nearby place. It runs paged AMap POI searches within 500 of the location
 * stored in the application's shared content and lists each hit's name and address. Pulling the
 * header reloads page 1 and replaces the rows, while pulling the footer appends the next page.
 * Picking a row writes its coordinates back into the same shared content and finishes with
 * RESULT_OK and an "address" extra; the back button finishes with RESULT_CANCELED.
 */
package com.raltetix.news.cixirb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.view.OnSingleClickListener;
import com.raltetix.news.cixirb.view.PullToRefreshView;
import com.raltetix.news.cixirb.view.TitleBar;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址
 */
public class AddressActivity extends BaseFragmentActivity{
	private TitleBar mTitleBar;
	private ListView mListView;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Backing list shared with the adapter; each row is a map with the keys name, dizhi, latitude
	 * and longitude, all held as strings.
	 */
	private ArrayList<Map<String,String>> poiList = new ArrayList<Map<String, String>>();
	private AddressAdapter adapter;
	/**
	 * Next page number to request on a footer pull; it only moves after a non-empty page arrives.
	 */
	private int mPage = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_layout);
		// The three steps must keep this order, because init and setOnClickListener both use the
		// views that findViewById looks up.
		findViewById();
		init();
		setOnClickListener();
	}
	public void init() {
		mTitleBar.setTitleText("位置");
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		// The adapter wraps poiList itself, so later changes to that list show up after
		// notifyDataSetChanged.
		adapter = new AddressAdapter(this, R.layout.address_item, poiList);
		mListView.setAdapter(adapter);
	}
	public void findViewById() {
		mTitleBar = (TitleBar) this.findViewById(R.id.title_bar);
		mListView = (ListView) this.findViewById(R.id.listView1);
		mPullToRefreshView = (PullToRefreshView) super.findViewById(R.id.address_pullToRefreshView);
	}
	public void setOnClickListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
				// The returned text is the province, city and snippet followed by the place name,
				// the same parts the row shows on its two lines.
				String address = map.get("dizhi") + map.get("name");
				Intent intent = new Intent();
				intent.putExtra("address", address);
				// Overwrites the shared location with the picked place, so later code that reads
				// it, such as setPois, uses these coordinates.
				mApplication.mAppContent.setmLoctionLon(map.get("longitude"));
				mApplication.mAppContent.setmLoctionLat(map.get("latitude"));
				
				// 设置回传数据
				AddressActivity.this.setResult(RESULT_OK, intent);
				AddressActivity.this.finish();
			}
		});
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A header pull asks for page 1, and that page replaces the current rows.
				setPois(true);
			}
		});
		//翻页
		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				setPois(false);
			}
		});
		mPullToRefreshView.showheaderRefreshing();
	}
	private void setPois(final boolean isRefresh) {
		//搜索服务
		PoiSearch.Query query = new PoiSearch.Query("","生活服务|购物服务|餐饮服务|商务住宅|风景名胜|交通设施服务|公共设施|体育休闲服务",String.valueOf(mApplication.mAppContent.getCityId()));
		query.setPageSize(15);
		// Example: mPage starts at 0. A header pull asks for page 1 and, on a non-empty answer,
		// sets mPage to 1 and then 2, so the next footer pull asks for page 2 and leaves mPage at
		// 3. A footer pull before any rows arrive asks for page 0.
		query.setPageNum(isRefresh ? 1 : mPage);
		PoiSearch poiSearch = new PoiSearch(this,query);
		// An empty or non-numeric stored latitude or longitude makes parseDouble throw here,
		// before any search starts.
		double dbLat = Double.parseDouble(mApplication.mAppContent.getmLoctionLat());
		double dbLon = Double.parseDouble(mApplication.mAppContent.getmLoctionLon());
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(dbLat,dbLon),500));
		
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult poiResult, int rcode) {
				// Only result code 0 with a non-empty page changes the rows. Any other code, a
				// null result or an empty page leaves the rows and mPage as they were; every answer
				// completes the refresh indicator.
				if(rcode == 0){
					if(poiResult!=null){
						List<PoiItem> list = poiResult.getPois();
						if(list.size() > 0){
							if(isRefresh){ //清除数据
								poiList.clear();
								mPage = 1;
							}
							mPage++;
							for(PoiItem item: list){
 								Map<String,String> map = new HashMap<String, String>();
								map.put("name", item.getTitle());
								map.put("dizhi", item.getProvinceName() + item.getCityName() + item.getSnippet());
								map.put("latitude", String.valueOf(item.getLatLonPoint().getLatitude()));
								map.put("longitude", String.valueOf(item.getLatLonPoint().getLongitude()));
								poiList.add(map);
							}
							adapter.notifyDataSetChanged();
						}
					}
				}
				if (isRefresh){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String ly_time = sdf.format(new Date());
					mPullToRefreshView.onHeaderRefreshComplete("更新于:" + ly_time);
				} else {
					// Runs for every footer answer, whether or not rows were added, and passes the
					// current row count.
					mPullToRefreshView.setPosition(mListView, adapter.getCount());
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}
			@Override
			public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
			}
		});
		// The search runs asynchronously; the listener above is called later, and all changes to
		// poiList and mPage happen there.
		poiSearch.searchPOIAsyn();
	}
	
	private class AddressAdapter extends ArrayAdapter<Map<String,String>>{

		public AddressAdapter(Context context, int resource,
				List<Map<String, String>> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			if(convertView == null){
				// Inflates address_item directly, the same layout passed to the constructor, and
				// caches its two text views in a ViewHolder tag so recycled rows skip the lookups.
				convertView = getLayoutInflater().inflate(R.layout.address_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.dizhi  = (TextView) convertView.findViewById(R.id.dizhi);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			Map<String, String> map = getItem(position);
			viewHolder.name.setText(map.get("name"));
			viewHolder.dizhi.setText(map.get("dizhi"));
			return convertView;
		}
		
	}
	//临时查看类
	private class ViewHolder{
		public TextView dizhi,name;
	}
}
