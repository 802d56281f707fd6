package com.pelvavia.bianlichengclient.Util;

import com.amap.api.maps.model.LatLng;

/**
 * Fixed map positions.
 */
public class Constants {

	/** Shanghai (People's Square). */
	public static final LatLng SHANGHAI = new LatLng(31.230416, 121.473701);
}
