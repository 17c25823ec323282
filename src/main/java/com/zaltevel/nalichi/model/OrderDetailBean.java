/*
 * Six string fields with getters only. total_num and total_money are text, so any sum or
 * comparison needs parsing first, and fields never filled read as null.
 */
package com.zaltevel.nalichi.model;

/**
 * 订单详情
 */
public class OrderDetailBean {

	private String order_no;

	private String total_num;

	private String total_money;

	private String unit;

	private String remark;

	private String is_pay;

	public String getOrder_no() {
		return order_no;
	}

	public String getTotal_num() {
		return total_num;
	}

	public String getTotal_money() {
		return total_money;
	}

	public String getUnit() {
		return unit;
	}

	public String getRemark() {
		return remark;
	}

	public String getIs_pay() {
		return is_pay;
	}
}
