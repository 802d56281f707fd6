package com.pelvavia.bianlichengclient.Activity.Fragment.Home.Bean;

/**
 * One shop type of the class attribute list.
 */
public class ClassAttributeItem {
	public String id;
	public String serialNum;
	public String typeName;
}
