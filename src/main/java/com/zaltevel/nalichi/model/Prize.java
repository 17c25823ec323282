/*
 * Holds one prize record as ten String fields behind getter and setter pairs, with no logic
 * between them. Every field starts as the empty string, so a new instance returns "" rather than
 * null from each getter until a setter stores something else. Setters assign whatever reference
 * they are given without checking it, so passing null makes the matching getter return null.
 */
package com.zaltevel.nalichi.model;

public class Prize {

	private String nid = "";

	private String nmark = "";

	private String nresult = "";

	/**
	 * dtime is kept as raw text, and nothing here parses or validates it as a time.
	 */
	private String dtime = "";

	private String cbanner = "";

	private String clogo = "";

	private String csummary = "";

	private String cname = "";

	private String cannouncement = "";

	private String ccasino = "";
	
	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getNresult() {
		return nresult;
	}

	public void setNresult(String nresult) {
		this.nresult = nresult;
	}

	public String getDtime() {
		return dtime;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public String getCbanner() {
		return cbanner;
	}

	public void setCbanner(String cbanner) {
		this.cbanner = cbanner;
	}

	public String getClogo() {
		return clogo;
	}

	public void setClogo(String clogo) {
		this.clogo = clogo;
	}

	public String getCsummary() {
		return csummary;
	}

	public void setCsummary(String csummary) {
		this.csummary = csummary;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCannouncement() {
		return cannouncement;
	}

	public void setCannouncement(String cannouncement) {
		this.cannouncement = cannouncement;
	}

	public String getCcasino() {
		return ccasino;
	}

	public void setCcasino(String ccasino) {
		this.ccasino = ccasino;
	}

	public String getNmark() {
		return nmark;
	}

	public void setNmark(String nmark) {
		this.nmark = nmark;
	}

}
