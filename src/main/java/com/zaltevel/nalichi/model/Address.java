/*
 * Holds one delivery address as ten strings. Each defaults to "", so an unset field reads back as
 * empty text rather than null. The default flag is kept as the text 1 or 0, as its field comment
 * states, so callers compare strings rather than test a boolean.
 */
package com.zaltevel.nalichi.model;

/**
 * 地址实体
 */
public class Address {
	private String nid = "";// ID
	private String cconsignee = "";// 收货人
	private String cprivince = "";// 省
	private String ccity = "";// 城市
	private String cdistrict = "";// 区、县
	private String caddress = "";// 收货地址
	private String nzipcode = "";// 邮编
	private String nmobile = "";// 手机
	private String tel = "";// 电话
	private String ndefault = "";// 默认地址：1（是）|0（否）

	public String getNid() {
		return nid;
	}

	/**
	 * Writes the nid field that getNid returns. There is no setNid, so any caller that changes the
	 * id has to use this name.
	 */
	public void setNuid(String nid) {
		this.nid = nid;
	}

	public String getCconsignee() {
		return cconsignee;
	}

	public void setCconsignee(String cconsignee) {
		this.cconsignee = cconsignee;
	}

	public String getCprivince() {
		return cprivince;
	}

	public void setCprivince(String cprivince) {
		this.cprivince = cprivince;
	}

	public String getCcity() {
		return ccity;
	}

	public void setCcity(String ccity) {
		this.ccity = ccity;
	}

	public String getCdistrict() {
		return cdistrict;
	}

	public void setCdistrict(String cdistrict) {
		this.cdistrict = cdistrict;
	}

	public String getCaddress() {
		return caddress;
	}

	public void setCaddress(String caddress) {
		this.caddress = caddress;
	}

	public String getNzipcode() {
		return nzipcode;
	}

	public void setNzipcode(String nzipcode) {
		this.nzipcode = nzipcode;
	}

	public String getNmobile() {
		return nmobile;
	}

	public void setNmobile(String nmobile) {
		this.nmobile = nmobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getNdefault() {
		return ndefault;
	}

	public void setNdefault(String ndefault) {
		this.ndefault = ndefault;
	}

}
