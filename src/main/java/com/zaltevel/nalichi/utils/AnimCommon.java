/*
 * Holds one pending pair of enter and exit animation resource ids in static fields. set records
 * both ids, and clear resets both to 0, which means no animation.
 */
package com.zaltevel.nalichi.utils;

/**
 * 下一次切换界面时要用的动画（0表示没有）
 */
public class AnimCommon {

	public static int in = 0;

	public static int out = 0;

	public static void set(int in, int out) {
		AnimCommon.in = in;
		AnimCommon.out = out;
	}

	public static void clear() {
		in = 0;
		out = 0;
	}
}
