/*
 * Message-list reply; getList hands back the list field itself, which is null until something
 * fills it.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.List;

public class MsgQueryResponse extends APIResponse {

	private List<Msg> list;

	public List<Msg> getList() {
		return list;
	}
}
