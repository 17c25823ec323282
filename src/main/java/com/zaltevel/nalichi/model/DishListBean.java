/*
 * Dish with id, name, price, unit, image url, specialty marker and category id. All are strings
 * that are null until filled; only the category id can change later, through setCate_id.
 */
package com.zaltevel.nalichi.model;

/**
 * 菜品
 */
public class DishListBean {

	private String id;

	private String name;

	private String price;

	private String unit;

	private String image_url;

	/**
	 * The specialty marker is kept as raw text, not parsed into a boolean.
	 */
	private String is_specialty;

	private String cate_id;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getIs_specialty() {
		return is_specialty;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
}
