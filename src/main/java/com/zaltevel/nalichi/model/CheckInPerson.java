/*
 * Carries only the avatar of a nearby checked-in person, null until filled.
 */
package com.zaltevel.nalichi.model;

/**
 * 附近签到的人
 */
public class CheckInPerson {

	private String avatars;

	public String getAvatars() {
		return avatars;
	}
}
