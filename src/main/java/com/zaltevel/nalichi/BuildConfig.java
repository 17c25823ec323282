package com.zaltevel.nalichi;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
