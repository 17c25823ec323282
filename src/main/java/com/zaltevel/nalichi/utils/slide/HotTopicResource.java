package com.zaltevel.nalichi.utils.slide;

import android.app.Activity;

import com.zaltevel.nalichi.utils.cst.CST_ListViewName;

import java.util.List;
import java.util.Map;

/**
 * The headline topics of a news column, split into parallel arrays: the news codes, the picture
 * URLs and the titles, one entry per topic map.
 */
public class HotTopicResource {

	public String[] strCodes;
	public String[] strUrls;
	public String[] strTitles;

	public HotTopicResource(Activity activity, List<Map<String, String>> listMapTopic) {
		int size = listMapTopic == null ? 0 : listMapTopic.size();
		strCodes = new String[size];
		strUrls = new String[size];
		strTitles = new String[size];
		for (int i = 0; i < size; i++) {
			Map<String, String> map = listMapTopic.get(i);
			strCodes[i] = map.get(CST_ListViewName.TV_CODE_NEWS);
			strUrls[i] = map.get(CST_ListViewName.IMG_NEWS);
			strTitles[i] = map.get(CST_ListViewName.TV_TITLE_NEWS);
		}
	}
}
