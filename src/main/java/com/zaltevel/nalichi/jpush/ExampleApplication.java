/*
 * Application subclass that refreshes the APN type on start. It keeps app-wide state: the current
 * tab index and the activities opened in the booking flow.
 */
package com.zaltevel.nalichi.jpush;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import com.zaltevel.nalichi.news.App;
import com.zaltevel.nalichi.utils.Methods;

/**
 * 应用的Application：记住当前的tab，保存订座流程中打开的Activity
 */
public class ExampleApplication extends App {

	/** 订座流程中打开的Activity，完成或取消时一起关闭 */
	public List<Activity> listActivities = new ArrayList<Activity>();

	/**
	 * Current tab index, which is 0 until setIndex is called.
	 */
	private int index = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		Methods.refreshAPNType(this);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
