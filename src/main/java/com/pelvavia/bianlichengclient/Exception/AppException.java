/*
 * Carries a failed server call's kind and status, built only through the three factories because
 * the constructor is private.
 */
package com.pelvavia.bianlichengclient.Exception;

/**
 * A failed server call: an HTTP status other than 200, or a network or parse error.
 */
public class AppException extends Exception {

	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_HTTP_CODE = 0x03;
	public final static byte TYPE_HTTP_ERROR = 0x04;

	private final byte type;
	private final int code;

	private AppException(byte type, int code, Exception cause) {
		// Without a cause the message reads "HTTP 404" for status 404; otherwise it is the cause's
		// message, with String.valueOf making a null one "null".
		super(cause == null ? "HTTP " + code : String.valueOf(cause.getMessage()), cause);
		this.type = type;
		this.code = code;
	}

	public byte getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}
}
