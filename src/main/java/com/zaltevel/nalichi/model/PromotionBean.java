/*
 * Holds seven read-only string fields and defines equality by id alone, so lists and hash sets
 * treat two instances with the same id as one, whatever their other fields.
 */
package com.zaltevel.nalichi.model;

/**
 * 促销
 */
public class PromotionBean {

	private String id;

	private String title;

	private String corp_name;

	private String validtime;

	private String corp_address;

	private String corp_img_url;

	private String detail_url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCorp_name() {
		return corp_name;
	}

	public String getValidtime() {
		return validtime;
	}

	public String getCorp_address() {
		return corp_address;
	}

	public String getCorp_img_url() {
		return corp_img_url;
	}

	public String getDetail_url() {
		return detail_url;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A null id makes the object unequal to everything but itself, which keeps equals from
		// throwing. In that case hashCode falls back to 0.
		if (!(o instanceof PromotionBean) || id == null) {
			return false;
		}
		return id.equals(((PromotionBean) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
