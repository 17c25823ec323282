/*
 * Five read-only string fields. price, money and buy_num are text, so a caller must parse them to
 * compute a line total, and unfilled fields read as null.
 */
package com.zaltevel.nalichi.model;

/**
 * 订单中的商品
 */
public class ProductBean {

	private String title;

	private String price;

	private String money;

	private String buy_num;

	private String img_url;

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getMoney() {
		return money;
	}

	public String getBuy_num() {
		return buy_num;
	}

	public String getImg_url() {
		return img_url;
	}
}
