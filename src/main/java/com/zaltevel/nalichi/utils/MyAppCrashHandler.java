package com.zaltevel.nalichi.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;

/**
 * 未捕获的异常：写入应用目录下的crash日志，再交给系统默认的处理
 */
public class MyAppCrashHandler implements Thread.UncaughtExceptionHandler {

	private static MyAppCrashHandler instance;

	private Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private MyAppCrashHandler() {
	}

	public static synchronized MyAppCrashHandler getInstance() {
		if (instance == null) {
			instance = new MyAppCrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			writer.println(thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
