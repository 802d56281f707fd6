/*
 * Stand-in for the AMap SDK's CameraUpdateFactory, written for this app: it builds the camera
 * changes the app asks for. The padding of newLatLngBounds is ignored.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position, null, null);
	}

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(null, target, null);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(null, null, bounds);
	}
}
