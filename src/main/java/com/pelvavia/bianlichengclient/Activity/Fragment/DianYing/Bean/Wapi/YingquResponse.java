/*
 * Server answer holding a list of YingQuInfo entries on top of APIResponse; the list stays null
 * until assigned.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.YingQuInfo;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

/**
 * 
 *封装服务器返回的json
 *
 */
public class YingquResponse extends APIResponse{
	
	public ArrayList<YingQuInfo> list;
}
