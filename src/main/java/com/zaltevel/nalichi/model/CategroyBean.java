/*
 * A Serializable record of seven string fields. It is built either all at once by the
 * seven-argument constructor, or empty by the no-argument one and then filled through setters.
 */
package com.zaltevel.nalichi.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or changing
 * fields can then stop earlier serialized instances from being read back.
 */
public class CategroyBean  implements Serializable{
	private String id;
	private String name;
	private String weekdays;
	private String buser_id;
	private String corp_id;
	private String sort_order;
	private String created;
	/**
	 * Assigns in order id, name, weekdays, buser_id, corp_id, sort_order, created. Since every
	 * argument is a String, swapped arguments still compile.
	 */
	public CategroyBean(String id,String name,String weekdays,String buser_id,String corp_id,String sort_order,String created){
		this.id=id;
		this.name=name;
		this.weekdays=weekdays;
		this.buser_id=buser_id;
		this.corp_id=corp_id;
		this.sort_order=sort_order;
		this.created=created;
	
	}
	/**
	 * Leaves every field null until its setter is called.
	 */
	public CategroyBean(){
	
		
	}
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
	public String getWeekdays() {
		return weekdays;
	}
	public void setWeekdays(String weekdays) {
		this.weekdays = weekdays;
	}
	public String getBuser_id() {
		return buser_id;
	}
	public void setBuser_id(String buser_id) {
		this.buser_id = buser_id;
	}
	public String getCorp_id() {
		return corp_id;
	}
	public void setCorp_id(String corp_id) {
		this.corp_id = corp_id;
	}
	public String getSort_order() {
		return sort_order;
	}
	public void setSort_order(String sort_order) {
		this.sort_order = sort_order;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	

}
