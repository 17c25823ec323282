/*
 * Holds six account fields as strings initialised to "", so the getters return empty text rather
 * than null until they are set.
 */
package com.zaltevel.nalichi.model;

public class GetAccount {
	/**
	 * ntype and nstatus are kept as text; this class neither checks nor converts their values.
	 */
	private String ntype = "";
	private String copenid = "";
	private String cexpand1 = "";
	private String cexpand2 = "";
	private String cexpand3 = "";
	private String nstatus = "";
	
	public String getNtype() {
		return ntype;
	}
	
	public void setNtype(String ntype) {
		this.ntype = ntype;
	}
	
	public String getCopenid() {
		return copenid;
	}
	public void setCopenid(String copenid) {
		this.copenid = copenid;
	}
	
	public String getCexpand1() {
		return cexpand1;
	}
	public void setCexpand1(String cexpand1) {
		this.cexpand1 = cexpand1;
	}
	
	public String getCexpand2() {
		return cexpand2;
	}
	public void setCexpand2(String cexpand2) {
		this.cexpand2 = cexpand2;
	}
	
	public String getCexpand3() {
		return cexpand3;
	}
	public void setCexpand3(String cexpand3) {
		this.cexpand3 = cexpand3;
	}
	
	public String getNstatus() {
		return nstatus;
	}
	public void setNstatus(String nstatus) {
		this.nstatus = nstatus;
	}
	
}
