/*
 * Serializable holder for a product picture, with a URL, two description strings and a product
 * type, all read and written through plain accessors. The two-argument constructor fills only
 * proUrl and proDesc, so decs and productType stay null until set.
 */
package com.pelvavia.bianlichengclient.Bean;

import java.io.Serializable;

public class Pic implements Serializable{
	private String proUrl;
	private String decs;
	private String productType;

	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	private String proDesc;
	public Pic() {
		super();
	}
	public Pic(String proUrl, String proDesc) {
		super();
		this.proUrl = proUrl;
		this.proDesc = proDesc;
	}
	public String getDecs() {
		return decs;
	}
	public void setDecs(String decs) {
		this.decs = decs;
	}
	public String getProUrl() {
		return proUrl;
	}
	public void setProUrl(String proUrl) {
		this.proUrl = proUrl;
	}
	public String getProDesc() {
		return proDesc;
	}
	public void setProDesc(String proDesc) {
		this.proDesc = proDesc;
	}
	
}
