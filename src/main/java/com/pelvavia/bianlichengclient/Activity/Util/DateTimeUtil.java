package com.pelvavia.bianlichengclient.Activity.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Whole days between "yyyy-MM-dd HH:mm:ss" times.
 */
public class DateTimeUtil {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** Whole days from the "yyyy-MM-dd HH:mm:ss" time until now; 0 if the time does not parse. */
	public static long getDayCount(String time) {
		return getDaysBetweenDates(time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	/**
	 * Whole days (24-hour periods) from startTime to endTime, both "yyyy-MM-dd HH:mm:ss"; 0 if
	 * either does not parse.
	 */
	public static long getDaysBetweenDates(String startTime, String endTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return (sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime()) / DAY_MILLIS;
		} catch (ParseException e) {
			return 0;
		}
	}
}
