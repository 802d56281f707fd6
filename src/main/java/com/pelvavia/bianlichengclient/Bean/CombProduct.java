package com.pelvavia.bianlichengclient.Bean;

import java.util.List;

/**
 * A combination shown on the goods detail page: the products bought together.
 */
public class CombProduct {

	private List<Product> listProduct;

	public List<Product> getListProduct() {
		return listProduct;
	}
}
