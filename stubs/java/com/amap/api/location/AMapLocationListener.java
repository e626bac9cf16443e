// Stand-in for AMap's AMapLocationListener: an Android LocationListener that also takes AMap fixes
// (null when there is none).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
