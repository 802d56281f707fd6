package com.pelvavia.bianlichengclient.Util;

import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as "yyyy-MM-dd HH:mm:ss" text, and how long ago such a time was.
 */
public class DateUtil {

	private static final String PATTERN_LONG = "yyyy-MM-dd HH:mm:ss";

	/** Parses "yyyy-MM-dd HH:mm:ss" text; text that does not parse throws ParseException. */
	public static Date strToDateLong(String strDate) {
		try {
			return new SimpleDateFormat(PATTERN_LONG).parse(strDate);
		} catch (java.text.ParseException e) {
			throw new ParseException(e.getMessage());
		}
	}

	/** Formats a date as "yyyy-MM-dd HH:mm:ss". */
	public static String dateToStrLong(Date date) {
		return new SimpleDateFormat(PATTERN_LONG).format(date);
	}

	/**
	 * How long ago the "yyyy-MM-dd HH:mm:ss" time was: 刚刚 under a minute, then N分钟前, N小时前
	 * and N天前. Text that does not parse is returned as it is.
	 */
	public static String getInterval(String time) {
		Date date;
		try {
			date = strToDateLong(time);
		} catch (ParseException e) {
			return time;
		}
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 60 * 60) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 60 * 60) {
			return seconds / (60 * 60) + "小时前";
		}
		return seconds / (24 * 60 * 60) + "天前";
	}
}
