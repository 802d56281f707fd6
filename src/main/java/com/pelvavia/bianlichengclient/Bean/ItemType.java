/*
 * Holds a single type name, readable but not settable here.
 */
package com.pelvavia.bianlichengclient.Bean;

public class ItemType {

	private String typeName;

	public String getTypeName() {
		return typeName;
	}
}
