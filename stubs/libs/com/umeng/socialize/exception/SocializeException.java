/*
 * Stand-in for the Umeng social SDK's SocializeException, written for this app: a plain exception
 * with a message (the stand-in never raises it).
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
