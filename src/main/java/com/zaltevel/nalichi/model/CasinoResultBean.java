/*
 * Pairs a result string with an id. Both start null and are read and written only through the
 * accessors.
 */
package com.zaltevel.nalichi.model;

/**
 * 赌场抽奖结果
 */
public class CasinoResultBean {

	private static final String TAG = "CasinoResultBean";
	
	private String cresult;
	private String nid;

	public String getCresult() {
		return cresult;
	}

	public void setCresult(String cresult) {
		this.cresult = cresult;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

}
