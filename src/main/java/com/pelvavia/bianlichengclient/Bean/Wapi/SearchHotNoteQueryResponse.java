/*
 * Reply carrying a list of SearchHotNote entries; the list field stays null unless something fills
 * it.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.SearchHotNote;

import java.util.List;

public class SearchHotNoteQueryResponse extends APIResponse {

	private List<SearchHotNote> list;

	public List<SearchHotNote> getList() {
		return list;
	}
}
