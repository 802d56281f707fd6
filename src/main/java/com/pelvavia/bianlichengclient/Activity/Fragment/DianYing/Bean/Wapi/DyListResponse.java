/*
 * Server answer carrying a list of DyInfo entries on top of APIResponse; the list stays null until
 * something assigns it.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.DyInfo;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

/**点映的对象
 * 
 *
 */
public class DyListResponse extends APIResponse{
	
	public ArrayList<DyInfo> list;
}
