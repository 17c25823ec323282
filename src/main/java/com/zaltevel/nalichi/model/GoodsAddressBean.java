/*
 * Keeps an address as strings: the province, city and area names next to their own _id fields,
 * plus street, a combined address, name and phone. No field has a default, so an unfilled one
 * returns null.
 */
package com.zaltevel.nalichi.model;

/**
 * 收货地址
 */
public class GoodsAddressBean {

	private String id;

	private String name;

	private String phone;

	private String address;

	private String is_default;

	private String street;

	private String province;

	private String city;

	private String area;

	private String province_id;

	private String city_id;

	private String area_id;

	public String getId() {
		return id;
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

	public String getIs_default() {
		return is_default;
	}

	/**
	 * is_default is the only field with a setter, so it is the one value code here can change on
	 * an existing instance while the rest stay as filled.
	 */
	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getStreet() {
		return street;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getArea_id() {
		return area_id;
	}
}
