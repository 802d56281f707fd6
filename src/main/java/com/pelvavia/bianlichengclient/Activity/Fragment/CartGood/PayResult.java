package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

/**
 * Part of the Alipay billing stand-in (see ZfbPayDemo): parses the pay result string
 * "resultStatus={..};result={..};memo={..}" into its three values. "9000" is paid, "8000" is
 * waiting for confirmation, anything else is not paid.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus={");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result={");
			} else if (resultParam.startsWith("memo={")) {
				memo = getValue(resultParam, "memo={");
			}
		}
	}

	private String getValue(String content, String prefix) {
		return content.substring(prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
