/*
 * Web-request parameter container that holds only an empty nested register-request class.
 */
package com.pelvavia.bianlichengclient.Bean;

/**
 * @des web服务器访问参数
 * 
 */
public class BaseMessage {

	public static class UserRegisterRequest {
	}
}
