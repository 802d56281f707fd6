/*
 * Reply with the history entries as a list of UserSearch; the list is null until it is filled.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.List;

public class SearchHisQueryResponse extends APIResponse {

	private List<UserSearch> list;

	public List<UserSearch> getList() {
		return list;
	}
}
