/*
 * Stand-in for the AMap SDK's BitmapDescriptorFactory, written for this app: fromResource only wraps
 * the resource id in a BitmapDescriptor; nothing is decoded.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
