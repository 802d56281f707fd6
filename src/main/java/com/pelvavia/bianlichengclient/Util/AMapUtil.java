package com.pelvavia.bianlichengclient.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers for the map and location screens.
 */
public class AMapUtil {

	/** A location's time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
	public static String convertToTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
