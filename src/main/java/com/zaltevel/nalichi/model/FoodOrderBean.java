/*
 * Carries eight order fields, all stored as strings, so price, total_num and total_money must be
 * parsed by the caller before any arithmetic. The class has getters only, and a field that was
 * never filled returns null.
 */
package com.zaltevel.nalichi.model;

/**
 * 食材订单
 */
public class FoodOrderBean {

	private String order_no;

	private String title;

	private String price;

	private String total_num;

	private String unit;

	private String total_money;

	private String image_url;

	private String is_pay;

	public String getOrder_no() {
		return order_no;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getTotal_num() {
		return total_num;
	}

	public String getUnit() {
		return unit;
	}

	public String getTotal_money() {
		return total_money;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getIs_pay() {
		return is_pay;
	}
}
