/*
 * Holds twelve read-only string fields for one order and implements Serializable, so a whole
 * instance can pass through Java serialization. No serialVersionUID is declared, so adding or
 * removing a field changes the computed one and breaks reading of copies serialized earlier.
 * arrive_time and person_num are kept as text.
 */
package com.zaltevel.nalichi.model;

import java.io.Serializable;

/**
 * 订座订单
 */
public class SeatOrderBean implements Serializable {

	private String order_id;

	private String order_no;

	private String corp_id;

	private String corp_name;

	private String corp_detail_url;

	private String name;

	private String mobile;

	private String arrive_time;

	private String person_num;

	private String is_box;

	private String remark;

	private String status;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getCorp_id() {
		return corp_id;
	}

	public String getCorp_name() {
		return corp_name;
	}

	public String getCorp_detail_url() {
		return corp_detail_url;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getArrive_time() {
		return arrive_time;
	}

	public String getPerson_num() {
		return person_num;
	}

	public String getIs_box() {
		return is_box;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}
}
