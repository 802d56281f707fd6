/*
 * Adds a public PrivateMessageInfo list to the base response; it has no start value and is null
 * until assigned.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.PrivateMessageInfo;

import java.util.ArrayList;

public class QueryPrivateMessageResponse extends APIResponse{
	public ArrayList<PrivateMessageInfo> list;
}
