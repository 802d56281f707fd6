/*
 * Holds one public note record as plain fields with getters and setters, and has no logic beyond
 * toString. Author fields (userId, userLogo, nick), shop fields, counters, flags, text content,
 * pictures, an optional nested NoteInfo and a list of AtInfo entries travel together in one
 * object. Counts and most flag values are kept as strings, so callers must parse them before doing
 * arithmetic or comparisons.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.NoteInfo;
import com.pelvavia.bianlichengclient.Bean.Pic;

import java.util.ArrayList;
import java.util.List;

public class NotePublic {
	private String id;
	private String userId;
	private String userLogo;
	private String nick;
	private String shopId;
	private String shopName;
	private String msgTitle;
	/**
	 * The counters here (zzCount, disCount, seeCount, zaCount) are strings, not numbers, and a
	 * missing value stays null rather than 0.
	 */
	private String zzCount;
	private String disCount;
	/**
	 * An int, so it reads 0 when never set, unlike the String fields beside it, which read null.
	 */
	private int bussId;
	/**
	 * Nested note data held as its own object, null until setNote is called.
	 */
	private NoteInfo note;
	private String seeCount;
	private String zaCount;
	private String isZz;
	private String sourceId;
	private String keyWord;
	private String isPublic;
	private String createTime;
	private String content;
	private String isCheng;
	private int isCy;//是否有沉浸
	/**
	 * The only field given a start value, so getYuyin returns an empty string rather than null on
	 * a fresh object.
	 */
	private String yuyin = "";
	/**
	 * Declared as ArrayList rather than List, so setListAt accepts only that concrete type.
	 */
	private ArrayList<AtInfo> listAt;
	private List<Pic> pic;
	/**
	 * An int flag that is 0 by default, while isZz beside it is a String flag.
	 */
	private int isZan;
	

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public ArrayList<AtInfo> getListAt() {
		return listAt;
	}

	public NoteInfo getNote() {
		return note;
	}

	public void setNote(NoteInfo note) {
		this.note = note;
	}

	public void setListAt(ArrayList<AtInfo> listAt) {
		this.listAt = listAt;
	}

	public int getIsCy() {
		return isCy;
	}

	public void setIsCy(int isCy) {
		this.isCy = isCy;
	}

	public String getIsCheng() {
		return isCheng;
	}

	public void setIsCheng(String isCheng) {
		this.isCheng = isCheng;
	}

	public int getBussId() {
		return bussId;
	}

	public void setBussId(int bussId) {
		this.bussId = bussId;
	}

	public String getId() {
		return id;
	}

	public int getIsZan() {
		return isZan;
	}

	public void setIsZan(int isZan) {
		this.isZan = isZan;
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

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<Pic> getPic() {
		return pic;
	}

	public void setPic(List<Pic> pic) {
		this.pic = pic;
	}

	public String getYuyin() {
		return yuyin;
	}

	public void setYuyin(String yuyin) {
		this.yuyin = yuyin;
	}

	@Override
	public String toString() {
		// Prints only id, user, shop, counter, isZz, sourceId, keyWord, isPublic, createTime,
		// content, pic and yuyin. Nick, bussId, note, isCheng, isCy, listAt and isZan do not
		// appear in this output, so check their getters when debugging.
		return "NotePublic [id=" + id + ", userId=" + userId + ", userLogo="
				+ userLogo + ", shopId=" + shopId + ", shopName=" + shopName
				+ ", msgTitle=" + msgTitle + ", zzCount=" + zzCount
				+ ", disCount=" + disCount + ", seeCount=" + seeCount
				+ ", zaCount=" + zaCount + ", isZz=" + isZz + ", sourceId="
				+ sourceId + ", keyWord=" + keyWord + ", isPublic=" + isPublic
				+ ", createTime=" + createTime + ", content=" + content
				+ ", pic=" + pic + ", yuyin=" + yuyin + "]";
	}
	
	
}
