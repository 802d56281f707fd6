package com.pelvavia.bianlichengclient.Bean;

import com.pelvavia.bianlichengclient.Util.Messages;

/**
 * The fields that every server answer carries: a result code, "0000" on success, and its text.
 */
public class APIResponse<T> {

	private String resultCode;
	private String resultDesc;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public boolean isSuccess() {
		return Messages.API_SUCCESS.equals(resultCode);
	}
}
