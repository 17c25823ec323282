/*
 * Voucher entry with id, title, end time, picture, selling price and face value. All are strings
 * that start empty, so the getters return "" for fields never filled.
 */
package com.zaltevel.nalichi.model;

/**
 * 代金券（XML item）
 */
public class CouponBean {

	private String id = "";

	private String title = "";

	private String end_time = "";

	private String pic = "";

	private String price = "";

	private String facevalue = "";

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getPic() {
		return pic;
	}

	public String getPrice() {
		return price;
	}

	public String getFacevalue() {
		return facevalue;
	}
}
