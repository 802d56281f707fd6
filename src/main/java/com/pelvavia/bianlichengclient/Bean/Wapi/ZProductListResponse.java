/*
 * Response holding a public list of ZProductItem entries, created empty when the object is built.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.ZProductItem;

import java.util.ArrayList;

public class ZProductListResponse extends APIResponse{

	public ArrayList<ZProductItem> list = new ArrayList<ZProductItem>();
	
}
