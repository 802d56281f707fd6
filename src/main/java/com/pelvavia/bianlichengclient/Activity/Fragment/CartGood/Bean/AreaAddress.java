package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean;

/**
 * One province, city or county of an area query: its code and its name.
 */
public class AreaAddress {
	public String code;
	public String value;
}
