/*
 * Stand-in for the AMap SDK's LocationSource, written for this app: the interface a screen
 * implements to feed fixes to the map's my-location layer. This map stand-in never activates a
 * location source (the app sets none on the map).
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
