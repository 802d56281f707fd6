/*
 * Serializable description of a combination offer in a shop: id, count, name, description and
 * discount as strings, plus its Product list. setListProduct keeps the caller's list reference, so
 * later edits to that list show through getListProduct.
 */
package com.pelvavia.bianlichengclient.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 组合
 */
public class ListComb implements Serializable{
	/**
	 * Fixed version id; serialized instances are matched against this value when read back.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String combCount;
	private String shopId;
	private String combName;
	private String combDesc;
	private String priceDiscount;
	private List<Product> listProduct;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCombCount() {
		return combCount;
	}
	public void setCombCount(String combCount) {
		this.combCount = combCount;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getCombName() {
		return combName;
	}
	public void setCombName(String combName) {
		this.combName = combName;
	}
	public String getCombDesc() {
		return combDesc;
	}
	public void setCombDesc(String combDesc) {
		this.combDesc = combDesc;
	}
	public String getPriceDiscount() {
		return priceDiscount;
	}
	public void setPriceDiscount(String priceDiscount) {
		this.priceDiscount = priceDiscount;
	}
	public List<Product> getListProduct() {
		return listProduct;
	}
	public void setListProduct(List<Product> listProduct) {
		this.listProduct = listProduct;
	}

}
