/*
 * Holds nine string fields, all defaulting to "", so unset values read as empty rather than null.
 * Setters exist only for id, name, address, pic and url, the five columns that NewsDatabase stores
 * for a saved shop and sets when loading one back. level, discount, is_union and distance have
 * getters only, so shops rebuilt from the database keep "" for them.
 */
package com.zaltevel.nalichi.model;

/**
 * 商户（XML item）
 */
public class LifeShopBean {

	private String id = "";

	private String name = "";

	private String address = "";

	private String pic = "";

	private String level = "";

	private String discount = "";

	private String is_union = "";

	private String url = "";

	private String distance = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLevel() {
		return level;
	}

	public String getDiscount() {
		return discount;
	}

	public String getIs_union() {
		return is_union;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDistance() {
		return distance;
	}
}
