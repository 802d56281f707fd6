/*
 * Plain holder of one private message, with every field a public string, isSend included.
 */
package com.pelvavia.bianlichengclient.Bean;

/**
 *
 * 发送方和接收方信息的javabean
 */

public class PrivateMessageInfo {
	public String sender;
	public String receiver;
	public String nick;
	public String logo;
	public String cLogo;
	public String time;
	public String content;
	public String contentType;
	public String isSend;
}
