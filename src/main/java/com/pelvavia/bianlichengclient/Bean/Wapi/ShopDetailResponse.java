/*
 * Holds the decoded result of a shop detail request on top of the result code and description from
 * APIResponse. It carries the shop itself, a flag string, related shops, related products and help
 * notes. Because it is Serializable, it can be passed whole wherever a serializable object is
 * accepted.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.NoteDetail;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.ShopDetail;

import java.io.Serializable;
import java.util.List;

public class ShopDetailResponse extends APIResponse implements Serializable{

	/**
	 * Fixed version id for Java serialization; change it only when older serialized copies must
	 * stop loading.
	 */
	private static final long serialVersionUID = 1L;

	private ShopDetail detail; //商家详情

	/**
	 * Stored as a String rather than a boolean, so callers compare its text.
	 */
	private String isSc; //是否收藏
	private List<ShopDetail> listRela; //关联商家
	private List<Product> listProduct; //相关商品
	private List<NoteDetail> listWt; //互助信息
	
	public ShopDetail getDetail() {
		return detail;
	}
	public void setDetail(ShopDetail detail) {
		this.detail = detail;
	}
	public String getIsSc() {
		return isSc;
	}
	public void setIsSc(String isSc) {
		this.isSc = isSc;
	}
	public List<ShopDetail> getListRela() {
		return listRela;
	}
	public void setListRela(List<ShopDetail> listRela) {
		this.listRela = listRela;
	}
	public List<Product> getListProduct() {
		return listProduct;
	}
	public void setListProduct(List<Product> listProduct) {
		this.listProduct = listProduct;
	}
	public List<NoteDetail> getListWt() {
		return listWt;
	}
	public void setListWt(List<NoteDetail> listWt) {
		this.listWt = listWt;
	}
	@Override
	public String toString() {
		// Builds debug text from the detail, the three lists and the inherited result code and
		// description; isSc is left out.
		return "ShopDetailQueryResponse [detail=" + detail + ", listWt="
				+ listWt + ", listRela=" + listRela
				+ ", listProduct=" + listProduct + ", getResultCode()="
				+ getResultCode() + ", getResultDesc()=" + getResultDesc()
				+ "]";
	}
}
