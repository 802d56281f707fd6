/*
 * Cart entry for one store: its name, the GoodsInfo children in childlist, a checked flag, a child
 * checked count and a display flag. childChectedCount is only stored. Nothing here recounts it
 * from childlist, so callers must keep it in step with the children's own checked states.
 */
package com.pelvavia.bianlichengclient.Bean;

import java.util.List;

/**
 * @des 购物车商店信息bean
 * 
 */
public class CartGoodsInfo {

	private boolean isChecked;
	private String storeName;
	private String storeId;
	private List<GoodsInfo> childlist;
	private int childChectedCount;
	private boolean isBjshow;
	
	public boolean isBjshow() {
		return isBjshow;
	}

	public void setBjshow(boolean isBjshow) {
		this.isBjshow = isBjshow;
	}

	/**
	 * Flips only the store's flag and leaves each child GoodsInfo as it was.
	 */
	public void toggle() {
		isChecked = !isChecked;
	}

	public int getChildChectedCount() {
		return childChectedCount;
	}

	public void setChildChectedCount(int childChectedCount) {
		this.childChectedCount = childChectedCount;
	}
	
	
	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public List<GoodsInfo> getChildlist() {
		return childlist;
	}

	public void setChildlist(List<GoodsInfo> childlist) {
		this.childlist = childlist;
	}

}
