/*
 * Declares an activity with no behavior beyond its logging tag.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.app.Activity;

/**
 * 二维码相关
 * 
 */
public class DimensionalCodeActivity extends Activity {

	private static final String TAG = "DimensionalCodeActivity";
	
}
