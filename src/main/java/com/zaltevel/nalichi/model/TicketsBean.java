/*
 * Six read-only string fields; ShopTicketsBean holds these in its tickets list. face_value is
 * text, and any field never filled returns null.
 */
package com.zaltevel.nalichi.model;

/**
 * 券
 */
public class TicketsBean {

	private String title;

	private String img_url;

	private String type;

	private String face_value;

	private String dishes;

	private String detail_url;

	public String getTitle() {
		return title;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getType() {
		return type;
	}

	public String getFace_value() {
		return face_value;
	}

	public String getDishes() {
		return dishes;
	}

	public String getDetail_url() {
		return detail_url;
	}
}
