/*
 * Saved ingredient with item id, title, price, market price, image url and product detail url. All
 * are strings, null until filled and exposed only through getters.
 */
package com.zaltevel.nalichi.model;

/**
 * 收藏的食材
 */
public class CollectionFoodBean {

	private String item_id;

	private String title;

	private String price;

	private String market_price;

	private String image_url;

	private String product_detail_url;

	public String getItem_id() {
		return item_id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getProduct_detail_url() {
		return product_detail_url;
	}
}
