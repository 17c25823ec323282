/*
 * Holds five string fields together with a list of TicketsBean, so one instance groups several
 * TicketsBean entries under one id.
 */
package com.zaltevel.nalichi.model;

import java.util.List;

/**
 * 商户及其券
 */
public class ShopTicketsBean {

	private String id;

	private String name;

	private String address;

	private String distance;

	private String detail_url;

	private List<TicketsBean> tickets;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getDetail_url() {
		return detail_url;
	}

	/**
	 * Returns the stored list itself, so a caller's changes alter this object. It is null if never
	 * filled.
	 */
	public List<TicketsBean> getTickets() {
		return tickets;
	}
}
