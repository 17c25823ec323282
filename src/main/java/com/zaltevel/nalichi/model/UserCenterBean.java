/*
 * Holds one user's profile values as sixteen String fields, each exposed through a getter and
 * setter pair with no other logic. All fields start as the empty string, so a new instance never
 * returns null until a setter is handed null, which it stores unchecked.
 */
package com.zaltevel.nalichi.model;

public class UserCenterBean {

	/**
	 * status is stored as the text it is given, and no allowed values are defined or checked here.
	 */
	private String status = "";

	private String name = "";

	private String nickname = "";

	private String avatars = "";
		
	/**
	 * The three *_scores fields and score are plain text, so any arithmetic on them needs parsing
	 * by the caller, and this class does nothing to keep them consistent with each other.
	 */
	private String snack_scores = "";

	private String event_scores = "";

	private String shaidan_scores = "";

	private String score ="";
	
	/**
	 * collect, check_in, shaidan, event, card and daijinquan are likewise stored as the text they
	 * are given, with no numeric or boolean conversion.
	 */
	private String collect = "";

	private String check_in = "";

	private String shaidan = "";

	private String event = "";

	private String card ="";
	
	private String daijinquan = "";

	/**
	 * qq_number is held as a String, so leading zeros or non-digit characters pass through
	 * unchanged.
	 */
	private String qq_number = "";

	private String xlwb = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatars() {
		return avatars;
	}

	public void setAvatars(String avatars) {
		this.avatars = avatars;
	}

	public String getSnack_scores() {
		return snack_scores;
	}

	public void setSnack_scores(String snack_scores) {
		this.snack_scores = snack_scores;
	}

	public String getEvent_scores() {
		return event_scores;
	}

	public void setEvent_scores(String event_scores) {
		this.event_scores = event_scores;
	}

	public String getShaidan_scores() {
		return shaidan_scores;
	}

	public void setShaidan_scores(String shaidan_scores) {
		this.shaidan_scores = shaidan_scores;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getCheck_in() {
		return check_in;
	}

	public void setCheck_in(String check_in) {
		this.check_in = check_in;
	}

	public String getShaidan() {
		return shaidan;
	}

	public void setShaidan(String shaidan) {
		this.shaidan = shaidan;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getDaijinquan() {
		return daijinquan;
	}

	public void setDaijinquan(String daijinquan) {
		this.daijinquan = daijinquan;
	}

	public String getQq_number() {
		return qq_number;
	}

	public void setQq_number(String qq_number) {
		this.qq_number = qq_number;
	}

	public String getXlwb() {
		return xlwb;
	}

	public void setXlwb(String xlwb) {
		this.xlwb = xlwb;
	}

}
