/*
 * Stand-in for the error the AMap location SDK attaches to a fix, written for this app: it only
 * holds an error code, and the stand-in's fixes always carry 0 (no error).
 */
package com.amap.api.location;

public class AMapException {

	private final int errorCode;

	public AMapException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
