package com.pelvavia.bianlichengclient.Bean.Wapi;

/**
 * One search history entry; isUpdate is 1 when the key has new results.
 */
public class UserSearch {

	private String name;
	private int isUpdate;

	public String getName() {
		return name;
	}

	public int getIsUpdate() {
		return isUpdate;
	}
}
