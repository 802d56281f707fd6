/*
 * Response holding a public list of ZStoreItem entries, created empty when the object is built.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.ZStoreItem;

import java.util.ArrayList;

public class ZStoreListResponse extends APIResponse{
	public ArrayList<ZStoreItem> list = new ArrayList<ZStoreItem>();
	
}
