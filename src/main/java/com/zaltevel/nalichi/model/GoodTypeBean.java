/*
 * Holds six read-only string fields and implements Serializable, so a whole instance can be
 * written and read with Java serialization. No serialVersionUID is declared, so adding or removing
 * a field changes the computed one and prevents reading copies serialized before the change.
 */
package com.zaltevel.nalichi.model;

import java.io.Serializable;

/**
 * 商城广告位、商品
 */
public class GoodTypeBean implements Serializable {

	private String image_url;

	private String ad_type;

	private String link_url;

	private String is_collect;

	private String item_id;

	private String title;

	public String getImage_url() {
		return image_url;
	}

	public String getAd_type() {
		return ad_type;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public String getItem_id() {
		return item_id;
	}

	public String getTitle() {
		return title;
	}
}
