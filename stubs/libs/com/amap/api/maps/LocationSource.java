/*
 * Stand-in for the AMap SDK's LocationSource, written for this app: the interface a screen
 * implements to feed fixes to the map's my-location layer. The map stand-in activates a
 * location source when the my-location layer is enabled and hands it a listener that draws nothing.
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
