/*
 * Stand-in for the AMap location SDK's AMapLocation (an outside SDK that no registry serves),
 * written for this app: an android.location.Location that also holds the province, city, district
 * and area code of the fix, and an error (always code 0). LocationManagerProxy fills it from the
 * location setting.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String province;
	private String city;
	private String district;
	private String adCode;
	private final AMapException aMapException = new AMapException(0);

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public AMapException getAMapException() {
		return aMapException;
	}
}
