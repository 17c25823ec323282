/*
 * Three read-only string fields. order_num is text, so parse it before any arithmetic.
 */
package com.zaltevel.nalichi.model;

/**
 * 供货商首页
 */
public class ShopFirstBean {

	private String order_num;

	private String shop_name;

	private String logo_url;

	public String getOrder_num() {
		return order_num;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getLogo_url() {
		return logo_url;
	}
}
