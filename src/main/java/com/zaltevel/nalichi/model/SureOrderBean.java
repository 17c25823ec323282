/*
 * Seven read-only string fields with no defaults, so unfilled ones return null. total_money and
 * total_num are text, and address_id is kept as a string.
 */
package com.zaltevel.nalichi.model;

/**
 * 确认订单
 */
public class SureOrderBean {

	private String address_id;

	private String name;

	private String phone;

	private String address;

	private String total_money;

	private String total_num;

	private String unit;

	public String getAddress_id() {
		return address_id;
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

	public String getTotal_money() {
		return total_money;
	}

	public String getTotal_num() {
		return total_num;
	}

	public String getUnit() {
		return unit;
	}
}
