package com.pelvavia.bianlichengclient;

/**
 * The running app's place: the chosen city's code and names, the located position, and whether
 * the user logged in during this run.
 */
public class Const {

	public static String cityCode;
	public static String province;
	public static String cityName;
	public static String cityQu;
	public static double locationLat;
	public static double locationLongi;
	public static boolean isMyLogin;

	public static String getCityCode() {
		return cityCode;
	}

	public static void setCityCode(String code) {
		cityCode = code;
	}
}
