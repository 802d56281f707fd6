/*
 * Stand-in for the AMap SDK's CameraUpdate, written for this app: one camera change made by
 * CameraUpdateFactory (a whole new position, a new target at the same zoom, or a box to fit),
 * which AMap applies to its current position. There is no animation.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {

	private final CameraPosition position;
	private final LatLng target;
	private final LatLngBounds bounds;

	CameraUpdate(CameraPosition position, LatLng target, LatLngBounds bounds) {
		this.position = position;
		this.target = target;
		this.bounds = bounds;
	}

	CameraPosition applyTo(CameraPosition current) {
		if (position != null) {
			return position;
		}
		if (target != null) {
			return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
		}
		return AMap.fit(bounds, current);
	}
}
