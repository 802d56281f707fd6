/*
 * Adds a list of ShopStyle entries to the base response, which is null until setList is called,
 * plus a toString for logging.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.ShopStyle;

import java.util.List;

public class QueryInnerShopCategoryResponse extends APIResponse{

	private List<ShopStyle> list;

	public List<ShopStyle> getList() {
		return list;
	}

	public void setList(List<ShopStyle> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// Labels the output as InnerStyleProductQueryResponse rather than this class's name, and
		// appends the inherited result code and description.
		return "InnerStyleProductQueryResponse [list=" + list
				+ ", getResultCode()=" + getResultCode()
				+ ", getResultDesc()=" + getResultDesc() + "]";
	}
	
}
