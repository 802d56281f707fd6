/*
 * Response holding a public list of ZCommonItem entries, the same item type that ZGoodListResponse
 * uses, created empty.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.ZCommonItem;

import java.util.ArrayList;

public class ZStoreCategoryListResponse extends APIResponse{

	public ArrayList<ZCommonItem> list = new ArrayList<ZCommonItem>();
}
