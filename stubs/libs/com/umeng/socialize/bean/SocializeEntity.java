/*
 * Stand-in for the Umeng social SDK's SocializeEntity, written for this app: it only holds the
 * descriptor of the controller that made the share. postShare hands it to the listener.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getDescriptor() {
		return descriptor;
	}
}
