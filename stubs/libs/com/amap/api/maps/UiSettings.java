/*
 * Stand-in for the AMap SDK's UiSettings, written for this app: it only keeps the switches the app
 * sets; there are no map controls to show or hide.
 */
package com.amap.api.maps;

public class UiSettings {

	private boolean myLocationButtonEnabled;
	private boolean compassEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		this.compassEnabled = enabled;
	}
}
