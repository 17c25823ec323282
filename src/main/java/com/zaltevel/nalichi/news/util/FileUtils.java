/*
 * Holds one mutable static string, mAppPackageName, which is null until some code assigns it.
 */
package com.zaltevel.nalichi.news.util;

/**
 * 文件相关：应用的包名（App启动时设置）
 */
public class FileUtils {

	public static String mAppPackageName;
}
