package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean;

/**
 * A city that the service is open in. sortLetters and firstPY are set on the client for the
 * letter index.
 */
public class CityInfo {

	private String area;
	private String areaName;
	private String sortLetters;
	private String firstPY;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getFirstPY() {
		return firstPY;
	}

	public void setFirstPY(String firstPY) {
		this.firstPY = firstPY;
	}
}
