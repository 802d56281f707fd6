package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.List;

/**
 * Filled by hand from the reply (see UserService.queryHisChatMsg), not by Gson.
 */
public class HisChatMsgQueryResponse extends APIResponse {

	private int size;
	private List<ChatMsg> list;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<ChatMsg> getList() {
		return list;
	}

	public void setList(List<ChatMsg> list) {
		this.list = list;
	}
}
