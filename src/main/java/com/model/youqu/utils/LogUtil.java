/*
 * Holds static logging helpers; logMethodStack prints an exception's stack trace to standard
 * error, and logMethod and logMap produce no output.
 */
package com.model.youqu.utils;

import java.util.Map;

public class LogUtil {

	static final String TAG = "LogUtil";

	public static void logMethod(Object o,StackTraceElement stackTraceElement) {
	}

	/**
	 * 打印异常的调用栈
	 * @param o
	 * @param e
	 */
	public static void logMethodStack(Object o,Exception e) {
		e.printStackTrace();
	}

	@SuppressWarnings("unused")
	public static void logMap(Map<String, ? extends Object> map) {
		for (String key : map.keySet()) {
		}
	}

}
