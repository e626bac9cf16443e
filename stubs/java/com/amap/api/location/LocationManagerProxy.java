// Stand-in for AMap's LocationManagerProxy: hands on to Android's LocationManager (last known fix,
// GPS then network) and Geocoder, and calls the listener back once on the main looper. The
// Geocoder is one per application (geocoder(context)), so that a test can set its answers through
// Robolectric's ShadowGeocoder, which keeps them per instance.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class LocationManagerProxy {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mGpsEnable = true;
	private AMapLocationListener mListener;

	private static Context geocoderApp;
	private static Geocoder geocoder;

	/** The application's Geocoder that the AMap stand-ins ask for addresses. */
	public static synchronized Geocoder geocoder(Context context) {
		Context app = context.getApplicationContext();
		if (app != geocoderApp) {
			geocoderApp = app;
			geocoder = new Geocoder(app);
		}
		return geocoder;
	}

	private LocationManagerProxy(Context context) {
		mContext = context.getApplicationContext();
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	/** provider, minTime and minDistance are not used: the last known fix is given once. */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		mListener = listener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AMapLocationListener l = mListener;
				// Removed or destroyed before the answer: nobody is told.
				if (l != null) {
					l.onLocationChanged(locate());
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		if (mListener == listener) {
			mListener = null;
		}
	}

	public void destroy() {
		mListener = null;
	}

	private AMapLocation locate() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location fix = mGpsEnable ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if (fix == null) {
			fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			return null;
		}
		AMapLocation location = new AMapLocation(fix);
		String city = "";
		String desc = "";
		try {
			List<Address> list = geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				Address address = list.get(0);
				city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
				if (address.getMaxAddressLineIndex() >= 0) {
					desc = address.getAddressLine(0);
				}
			}
		} catch (IOException e) {
			// No address: the fix is still given, without city and text.
		}
		location.setCity(city);
		Bundle extras = new Bundle();
		extras.putString("desc", desc);
		location.setExtras(extras);
		return location;
	}
}
