/*
 * Extends the base response with a list of TalkRecord entries, which is null until setList stores
 * one.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.List;

public class NoteTalkQueryResponse extends APIResponse{

	private List<TalkRecord> list;

	public List<TalkRecord> getList() {
		return list;
	}

	public void setList(List<TalkRecord> list) {
		this.list = list;
	}
	
	
}
