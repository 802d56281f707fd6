/*
 * Reply with a list of NotePublic items; the list is null until something fills it.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.List;

public class PublicNoteQueryResponse extends APIResponse {

	private List<NotePublic> list;

	public List<NotePublic> getList() {
		return list;
	}
}
