// Stand-in for AMap's PoiSearch: hands on to Android's Geocoder (the application's one, from
// LocationManagerProxy.geocoder) for the addresses near the bound's centre, cut to the page the
// query asks for, and calls the listener on the main looper (rcode 0).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rcode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rcode);
	}

	/** Keyword, types and city are not used by the stand-in: Geocoder answers by point only. */
	public static class Query {
		private int pageSize = 20;
		private int pageNum = 1;

		public Query(String query, String types, String city) {
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages count from 1. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	/** The radius is not used: Geocoder gives the addresses nearest the centre. */
	public static class SearchBound {
		private final LatLonPoint center;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
		}
	}

	private final Context mContext;
	private final Query mQuery;
	private SearchBound mBound;
	private OnPoiSearchListener mListener;

	public PoiSearch(Context context, Query query) {
		mContext = context.getApplicationContext();
		mQuery = query;
	}

	public void setBound(SearchBound bound) {
		mBound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		mListener = listener;
	}

	public void searchPOIAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int from = Math.max(mQuery.pageNum - 1, 0) * mQuery.pageSize;
				List<Address> list;
				try {
					list = LocationManagerProxy.geocoder(mContext).getFromLocation(mBound.center.getLatitude(),
							mBound.center.getLongitude(), from + mQuery.pageSize);
				} catch (IOException e) {
					mListener.onPoiSearched(null, 1); // 1: search failed
					return;
				}
				ArrayList<PoiItem> page = new ArrayList<PoiItem>();
				for (int i = from; list != null && i < list.size(); i++) {
					Address a = list.get(i);
					String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
					page.add(new PoiItem(new LatLonPoint(a.getLatitude(), a.getLongitude()),
							a.getFeatureName() != null ? a.getFeatureName() : line, line,
							nonNull(a.getAdminArea()), nonNull(a.getLocality())));
				}
				mListener.onPoiSearched(new PoiResult(page), 0);
			}
		});
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
