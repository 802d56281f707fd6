/*
 * Serializable bean for one note post with its counters, pictures, voice, mentions, a comment
 * author's details and a nested NoteInfo. Counters such as zzCount, disCount, seeCount and zaCount
 * are strings, while bussId and isZan are ints that default to 0. Two constructors fill a short
 * form and a fuller form; fields they don't take stay null, except yuyin, which starts as "".
 */
package com.pelvavia.bianlichengclient.Bean;

import com.pelvavia.bianlichengclient.Bean.Wapi.AtInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance also needs any Pic, AtInfo and NoteInfo objects it holds to be
 * serializable.
 */
public class NoteDetail  implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String userId;
	private String msgTitle;
	private String zzCount;
	private String disCount;
	private String seeCount;
	private String zaCount;
	private String isZz;
	private String sourceId;
	private String keyWord;
	private String isPublic;
	private String createTime;
	private String content;
	/**
	 * Starts as "" so a note built without voice data holds no null here, though the full
	 * constructor can still pass null in.
	 */
	private String yuyin = "";
	private List<Pic> pic;
	
	/**
	 * plContent, plUserId, plLogo and plNick are filled only through their setters; neither
	 * constructor takes them.
	 */
	private String plContent;
	private String plUserId;
	private String plLogo;
	/**
	 * nick and userLogo are public with no accessors and are left out of toString.
	 */
	public String nick;
	public String userLogo;
	private String plNick;
	private ArrayList<AtInfo> listAt;
	private int bussId;
	private NoteInfo note;
	private int isZan;
	
	public NoteDetail() {
		super();
	}

	/**
	 * Short form: msgTitle, keyWord, isPublic and pic stay null and yuyin stays "".
	 */
	public NoteDetail(String id, String userId, String zzCount,
			String disCount, String seeCount, String zaCount, String isZz,
			String sourceId, String createTime, String content) {
		super();
		this.id = id;
		this.userId = userId;
		this.zzCount = zzCount;
		this.disCount = disCount;
		this.seeCount = seeCount;
		this.zaCount = zaCount;
		this.isZz = isZz;
		this.sourceId = sourceId;
		this.createTime = createTime;
		this.content = content;
	}

	/**
	 * Parameter order differs from the field order, with content, pic, yuyin and then createTime
	 * last, so callers must follow this signature.
	 */
	public NoteDetail(String id, String userId, String msgTitle,
			String zzCount, String disCount, String seeCount, String zaCount,
			String isZz, String sourceId, String keyWord, String isPublic,
			String content, List<Pic> pic, String yuyin, String createTime) {
		super();
		this.id = id;
		this.userId = userId;
		this.msgTitle = msgTitle;
		this.zzCount = zzCount;
		this.disCount = disCount;
		this.seeCount = seeCount;
		this.zaCount = zaCount;
		this.isZz = isZz;
		this.sourceId = sourceId;
		this.keyWord = keyWord;
		this.isPublic = isPublic;
		this.content = content;
		this.pic = pic;
		this.yuyin = yuyin;
		this.createTime = createTime;
	}
	
	

	public int getBussId() {
		return bussId;
	}

	public void setBussId(int bussId) {
		this.bussId = bussId;
	}

	/**
	 * Static accessor for the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public NoteInfo getNote() {
		return note;
	}

	public void setNote(NoteInfo note) {
		this.note = note;
	}

	public List<Pic> getPic() {
		return pic;
	}

	/**
	 * Keeps the caller's list reference instead of copying it.
	 */
	public void setPic(List<Pic> pic) {
		this.pic = pic;
	}

	public String getYuyin() {
		return yuyin;
	}

	public void setYuyin(String yuyin) {
		this.yuyin = yuyin;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getZzCount() {
		return zzCount;
	}

	public void setZzCount(String zzCount) {
		this.zzCount = zzCount;
	}

	public String getDisCount() {
		return disCount;
	}

	public void setDisCount(String disCount) {
		this.disCount = disCount;
	}

	public String getSeeCount() {
		return seeCount;
	}
	public int getIsZan() {
		return isZan;
	}

	public void setIsZan(int isZan) {
		this.isZan = isZan;
	}

	public void setSeeCount(String seeCount) {
		this.seeCount = seeCount;
	}

	public String getZaCount() {
		return zaCount;
	}

	public void setZaCount(String zaCount) {
		this.zaCount = zaCount;
	}

	public String getIsZz() {
		return isZz;
	}

	public void setIsZz(String isZz) {
		this.isZz = isZz;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	

	public String getPlContent() {
		return plContent;
	}

	public void setPlContent(String plContent) {
		this.plContent = plContent;
	}

	public String getPlUserId() {
		return plUserId;
	}

	public void setPlUserId(String plUserId) {
		this.plUserId = plUserId;
	}

	public String getPlLogo() {
		return plLogo;
	}

	public void setPlLogo(String plLogo) {
		this.plLogo = plLogo;
	}

	public String getPlNick() {
		return plNick;
	}

	public void setPlNick(String plNick) {
		this.plNick = plNick;
	}

	/**
	 * Returns the stored list itself, so a caller's changes show up in this note.
	 */
	public ArrayList<AtInfo> getListAt() {
		return listAt;
	}

	public void setListAt(ArrayList<AtInfo> listAt) {
		this.listAt = listAt;
	}

	/**
	 * Logs most fields, but omits nick, userLogo, bussId, note and isZan; pic and listAt print
	 * through their own toString.
	 */
	@Override
	public String toString() {
		return "NoteDetail [id=" + id + ", userId=" + userId + ", msgTitle="
				+ msgTitle + ", zzCount=" + zzCount + ", disCount=" + disCount
				+ ", seeCount=" + seeCount + ", zaCount=" + zaCount + ", isZz="
				+ isZz + ", sourceId=" + sourceId + ", keyWord=" + keyWord
				+ ", isPublic=" + isPublic + ", createTime=" + createTime
				+ ", content=" + content + ", pic=" + pic + ", yuyin=" + yuyin
				+ ", plContent=" + plContent + ", plUserId=" + plUserId
				+ ", plLogo=" + plLogo + ", plNick=" + plNick + ", listAt="
				+ listAt + "]";
	}


	
	
}
