/*
 * One read-only list of NoteDetail beside the base result fields; the list stays null if never
 * filled.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.NoteDetail;

import java.util.List;

public class GetZanMessageResponse extends APIResponse {

	private List<NoteDetail> list;

	public List<NoteDetail> getList() {
		return list;
	}
}
