/*
 * Holds one listing as ten String fields with plain getters and setters. No field has an
 * initializer, so every getter returns null until its setter is called, unlike the model classes
 * here that default to the empty string.
 */
package com.zaltevel.nalichi.model;

public class SignFoodBean {
	private static final String TAG = "SignFoodBean";

	private String title;
	private String corp_id;
	/**
	 * image_url and link_url are kept as text only, and nothing here checks their form.
	 */
	private String image_url;
	private String corp_name;
	private String corp_address;
	private String  link_url ;
	/**
	 * is_book_seat, has_promotion, has_coupon and is_take_out are stored as String rather than
	 * boolean, so turning their values into a yes or no is left to whoever reads them.
	 */
	private String is_book_seat;
	private String has_promotion;
	private String has_coupon;
	private String is_take_out;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCorp_id() {
		return corp_id;
	}

	public void setCorp_id(String corp_id) {
		this.corp_id = corp_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getCorp_name() {
		return corp_name;
	}

	public void setCorp_name(String corp_name) {
		this.corp_name = corp_name;
	}

	public String getCorp_address() {
		return corp_address;
	}

	public void setCorp_address(String corp_address) {
		this.corp_address = corp_address;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getIs_book_seat() {
		return is_book_seat;
	}

	public void setIs_book_seat(String is_book_seat) {
		this.is_book_seat = is_book_seat;
	}

	public String getHas_promotion() {
		return has_promotion;
	}

	public void setHas_promotion(String has_promotion) {
		this.has_promotion = has_promotion;
	}

	public String getHas_coupon() {
		return has_coupon;
	}

	public void setHas_coupon(String has_coupon) {
		this.has_coupon = has_coupon;
	}

	public String getIs_take_out() {
		return is_take_out;
	}

	public void setIs_take_out(String is_take_out) {
		this.is_take_out = is_take_out;
	}
}
