/*
 * Adds a read-only list of Vip to the base result code and text.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.List;

public class FriendListResponse extends APIResponse {

	private List<Vip> list;

	public List<Vip> getList() {
		return list;
	}
}
