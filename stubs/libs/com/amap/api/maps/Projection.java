/*
 * Stand-in for the AMap SDK's Projection, written for this app: getVisibleRegion gives the box
 * around the camera target that the map shows at the camera's zoom (see AMap.visibleBounds). It
 * converts no screen points.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.VisibleRegion;

public class Projection {

	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(AMap.visibleBounds(map.getCameraPosition()));
	}
}
