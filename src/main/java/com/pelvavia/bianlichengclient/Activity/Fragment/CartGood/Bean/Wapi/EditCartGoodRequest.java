/*
 * Holds the changes for one cart entry. productId is an int, so it is 0 when unset, while the
 * other fields are strings that stay null.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for changing one cart entry.
 */
public class EditCartGoodRequest extends APIRequest {

	private String id;
	private String count;
	private int productId;
	private String item;
	/**
	 * Kept as text, with no meaning defined in this class.
	 */
	private String flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
