/*
 * Stand-in for the AMap location SDK's LocationManagerProxy (an outside SDK that no registry
 * serves), written for this app. It is the device: it reads no GPS and asks no server. Each
 * request (requestLocationUpdates or requestLocationData) delivers ONE AMapLocation to the
 * listener, posted on the main thread; removeUpdates or destroy before then drops it. The fix comes
 * from a setting, the Java system properties
 *   amap.location.lat       (default 31.22)
 *   amap.location.lng       (default 121.48)
 *   amap.location.province  (default 上海市)
 *   amap.location.city      (default 上海市)
 *   amap.location.district  (default 徐汇区)
 *   amap.location.cityCode  (default 021)
 *   amap.location.adCode    (default 310104)
 * The city code also goes into the fix's extras as "citycode", with "desc" (province, city and
 * district). The provider, time interval and distance of a request are ignored.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy(Context context) {
		this.context = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				pending.remove(listener);
				listener.onLocationChanged(settingLocation());
			}
		};
		pending.put(listener, delivery);
		handler.post(delivery);
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable delivery = pending.remove(listener);
		if (delivery != null) {
			handler.removeCallbacks(delivery);
		}
	}

	public void destroy() {
		for (Runnable delivery : pending.values()) {
			handler.removeCallbacks(delivery);
		}
		pending.clear();
	}

	/** The app calls it by this spelling too. */
	public void destory() {
		destroy();
	}

	private static AMapLocation settingLocation() {
		AMapLocation location = new AMapLocation("lbs");
		location.setLatitude(Double.parseDouble(System.getProperty("amap.location.lat", "31.22")));
		location.setLongitude(Double.parseDouble(System.getProperty("amap.location.lng", "121.48")));
		location.setTime(System.currentTimeMillis());
		location.setProvince(System.getProperty("amap.location.province", "上海市"));
		location.setCity(System.getProperty("amap.location.city", "上海市"));
		location.setDistrict(System.getProperty("amap.location.district", "徐汇区"));
		location.setAdCode(System.getProperty("amap.location.adCode", "310104"));
		Bundle extras = new Bundle();
		extras.putString("citycode", System.getProperty("amap.location.cityCode", "021"));
		extras.putString("desc", location.getProvince() + " " + location.getCity() + " "
				+ location.getDistrict());
		location.setExtras(extras);
		return location;
	}
}
