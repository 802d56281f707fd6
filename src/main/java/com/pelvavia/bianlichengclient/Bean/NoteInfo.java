/*
 * Note summary holding its id, user logo, participation flag, content, voice and pictures.
 */
package com.pelvavia.bianlichengclient.Bean;

import java.util.List;

public class NoteInfo {

	public String id;
	public String userLogo;
	public String isCy;// 是否参与投票
	public String content;// 内容
	public String yuyin;
	private String isCheng;
	private int bussId;
	public List<Pic> pic;
}
