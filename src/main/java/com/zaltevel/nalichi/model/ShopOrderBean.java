/*
 * Holds eleven read-only string fields for one order: order and product fields, totals, name,
 * phone, address, remark, and three logistics_ fields. Totals are strings, so any arithmetic needs
 * parsing, and fields never filled return null because none has a default.
 */
package com.zaltevel.nalichi.model;

/**
 * 供货商的订单
 */
public class ShopOrderBean {

	private String order_no;

	private String product_title;

	private String total_num;

	private String total_money;

	private String name;

	private String phone;

	private String address;

	private String remark;

	private String logistics_status;

	private String logistics_name;

	private String logistics_no;

	public String getOrder_no() {
		return order_no;
	}

	public String getProduct_title() {
		return product_title;
	}

	public String getTotal_num() {
		return total_num;
	}

	public String getTotal_money() {
		return total_money;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getRemark() {
		return remark;
	}

	public String getLogistics_status() {
		return logistics_status;
	}

	public String getLogistics_name() {
		return logistics_name;
	}

	public String getLogistics_no() {
		return logistics_no;
	}
}
