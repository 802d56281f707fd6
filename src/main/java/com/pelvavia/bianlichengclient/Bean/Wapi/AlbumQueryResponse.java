/*
 * Adds a read-only list of Pic to the base result code and text.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Pic;

import java.util.List;

public class AlbumQueryResponse extends APIResponse {

	private List<Pic> list;

	public List<Pic> getList() {
		return list;
	}
}
