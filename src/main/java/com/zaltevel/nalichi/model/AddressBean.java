/*
 * Read-only region or address record. All fields start null and have no setters, so they are only
 * filled by reflection-style parsing.
 */
package com.zaltevel.nalichi.model;

/**
 * 地区（省、市、区）及订单收货地址
 */
public class AddressBean {

	private String id;

	private String title;

	private String name;

	private String phone;

	private String address;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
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
}
