package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.List;

/**
 * Home page (and dining home page) columns. Each column has a style "A", "B" or "C", a title and
 * its products.
 */
public class IndexColumnResponse extends APIResponse {

	public static class IndexColumn {

		public static class Product {
			private String productId;
			private String logo;
			private String price;
			/**
			 * "1", "2" or "3"; read directly by the grid fragments.
			 */
			public String productType;

			public String getProductId() {
				return productId;
			}

			public String getLogo() {
				return logo;
			}

			public String getPrice() {
				return price;
			}
		}

		private String style;
		private String titleName;
		private List<Product> listProduct;

		public String getStyle() {
			return style;
		}

		public String getTitleName() {
			return titleName;
		}

		public List<Product> getListProduct() {
			return listProduct;
		}
	}

	private List<IndexColumn> list;

	public List<IndexColumn> getList() {
		return list;
	}
}
