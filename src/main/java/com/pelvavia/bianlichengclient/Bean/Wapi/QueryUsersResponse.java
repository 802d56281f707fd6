/*
 * Reply with an ArrayList of CyInfo entries; getList returns the stored list itself, or null if
 * nothing filled it.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.CyInfo;

import java.util.ArrayList;

public class QueryUsersResponse extends APIResponse {

	private ArrayList<CyInfo> list;

	public ArrayList<CyInfo> getList() {
		return list;
	}
}
