/*
 * Stand-in for the AMap SDK's BitmapDescriptor, written for this app: it only keeps the drawable
 * resource id of a marker icon; nothing is decoded or drawn.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
