/*
 * Holds fourteen read-only string fields for one entry. None has a default, so any field never
 * filled returns null. Values that look numeric, such as percost, scores, ticket_count and
 * promotion_number, stay text. The is_accept_ pair are strings rather than booleans, so callers
 * must parse or compare them as strings.
 */
package com.zaltevel.nalichi.model;

/**
 * 推荐商户
 */
public class RecommendShopBean {

	private String id;

	private String title;

	private String pic;

	private String url;

	private String list_url;

	private String percost;

	private String discount;

	private String address;

	private String scores;

	private String promotion_number;

	private String promotion_title;

	private String ticket_count;

	private String is_accept_bookseat;

	private String is_accept_takeout;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}

	public String getList_url() {
		return list_url;
	}

	public String getPercost() {
		return percost;
	}

	public String getDiscount() {
		return discount;
	}

	public String getAddress() {
		return address;
	}

	public String getScores() {
		return scores;
	}

	public String getPromotion_number() {
		return promotion_number;
	}

	public String getPromotion_title() {
		return promotion_title;
	}

	public String getTicket_count() {
		return ticket_count;
	}

	public String getIs_accept_bookseat() {
		return is_accept_bookseat;
	}

	public String getIs_accept_takeout() {
		return is_accept_takeout;
	}
}
