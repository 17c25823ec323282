/*
 * Holds a single string, property_name, which callers can read but this class never sets.
 */
package com.zaltevel.nalichi.model;

/**
 * 美食偏好
 */
public class FoodLikeBean {

	private String property_name;

	public String getProperty_name() {
		return property_name;
	}
}
