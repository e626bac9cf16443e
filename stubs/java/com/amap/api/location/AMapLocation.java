// Stand-in for AMap's AMapLocation: an Android Location plus the city; the address text is the
// "desc" extra.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String city;

	public AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
