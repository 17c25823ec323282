/*
 * Mutable area or category entry with id, name and parent area id. Each starts as an empty string,
 * so the getters return "" until a setter is called.
 */
package com.zaltevel.nalichi.model;

/**
 * 区域、分类（common/get_area、get_data 的 XML item）；areaid 为所属分站的区域 id
 */
public class AreaBean {

	private String id = "";

	private String name = "";

	private String areaid = "";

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

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
}
