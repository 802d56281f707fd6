/*
 * Public-field response for a note's details, extending APIResponse with the same note fields as
 * NoteDetail plus listPl, a list of TalkRecord entries.
 */
package com.pelvavia.bianlichengclient.Bean;

import com.pelvavia.bianlichengclient.Bean.Wapi.AtInfo;
import com.pelvavia.bianlichengclient.Bean.Wapi.TalkRecord;

import java.util.ArrayList;
import java.util.List;

public class NoteDetailResponse extends APIResponse{
	public String id;
	public String userId;
	public String msgTitle;
	public String zzCount;
	public String disCount;
	public String seeCount;
	public String zaCount;
	public String isZz;
	public String sourceId;
	public String keyWord;
	public String isPublic;
	public String createTime;
	public String content;
	public String yuyin ;
	public List<Pic> pic;
	public ArrayList<AtInfo> listAt;
	public List<TalkRecord> listPl;
	/**
	 * A String here but an int in NoteDetail, so copying between the two needs a conversion.
	 */
	public String bussId;
	public NoteInfo note;

}
