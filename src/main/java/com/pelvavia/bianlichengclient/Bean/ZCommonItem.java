/*
 * One named, typed section with its products. Every field starts empty rather than null.
 */
package com.pelvavia.bianlichengclient.Bean;

import java.util.ArrayList;

/**
 *
 * 微库zCommon数据列表GET的JavaBean
 */

public class ZCommonItem {
	public String itemName = "";
	public String itemType = "";
	public String size = "";
	public ArrayList<ZProductItem> listProduct = new ArrayList<>();
}
