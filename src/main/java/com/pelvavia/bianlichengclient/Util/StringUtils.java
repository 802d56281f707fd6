package com.pelvavia.bianlichengclient.Util;

/**
 * Text checks.
 */
public class StringUtils {

	/** True for null, "" and text of white space only. */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** True for a Chinese mobile number: 11 digits starting with 1. */
	public static boolean isMobile(String text) {
		return text.matches("1\\d{10}");
	}
}
