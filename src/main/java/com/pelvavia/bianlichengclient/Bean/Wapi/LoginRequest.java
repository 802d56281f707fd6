package com.pelvavia.bianlichengclient.Bean.Wapi;

/**
 * Login form. It is sent as the entity of an APIRequest, so every field needs a getter.
 */
public class LoginRequest {

	private String username;
	private String password;
	private String type;
	private String nick;
	private String city;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
