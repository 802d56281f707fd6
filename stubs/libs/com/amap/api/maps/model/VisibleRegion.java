/*
 * Stand-in for the AMap SDK's VisibleRegion, written for this app: it only holds the bounds of the
 * area the map shows (see Projection).
 */
package com.amap.api.maps.model;

public class VisibleRegion {

	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
