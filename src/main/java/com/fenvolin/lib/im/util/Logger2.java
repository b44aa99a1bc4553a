/*
 * A thin logging facade over android.util.Log. Every public method ends in print, which writes one
 * entry with a chosen level and tag. Many methods are aliases for the level methods, such as v, d,
 * i, w, e, logInfo and logError. The topic methods log at INFO under the tag "IM-" plus a topic
 * name.
 */
package com.fenvolin.lib.im.util;

import android.util.Log;

/**
 * IM 日志：按级别和主题写入 android.util.Log，TAG 为 "IM" 或 "IM-主题"。
 */
public final class Logger2 {
	private static final String TAG = "IM";

	private Logger2() {
	}

	/**
	 * msg is turned into text with String.valueOf, so null logs as "null". When msg is itself a
	 * Throwable and no t is given, it becomes the throwable: error(ex) logs ex.toString() followed
	 * by its stack trace.
	 */
	private static void print(int level, String tag, Object msg, Throwable t) {
		String text = String.valueOf(msg);
		if (msg instanceof Throwable && t == null) {
			t = (Throwable) msg;
			text = t.toString();
		}
		if (t != null) {
			// The stack trace goes into the same entry after a newline, so one println carries
			// both the message and the trace.
			text = text + '\n' + Log.getStackTraceString(t);
		}
		Log.println(level, tag, text);
	}

	public static void verbose(Object msg) {
		print(Log.VERBOSE, TAG, msg, null);
	}

	public static void debug(Object msg) {
		print(Log.DEBUG, TAG, msg, null);
	}

	public static void debug(Object msg, Throwable t) {
		print(Log.DEBUG, TAG, msg, t);
	}

	public static void info(Object msg) {
		print(Log.INFO, TAG, msg, null);
	}

	public static void info(Object msg, Throwable t) {
		print(Log.INFO, TAG, msg, t);
	}

	public static void warn(Object msg) {
		print(Log.WARN, TAG, msg, null);
	}

	public static void warn(Object msg, Throwable t) {
		print(Log.WARN, TAG, msg, t);
	}

	public static void error(Object msg) {
		print(Log.ERROR, TAG, msg, null);
	}

	public static void error(Object msg, Throwable t) {
		print(Log.ERROR, TAG, msg, t);
	}

	/** 普通流程日志 */
	public static void log(Object msg) {
		print(Log.INFO, TAG, msg, null);
	}

	public static void log(Object msg, Throwable t) {
		print(Log.INFO, TAG, msg, t);
	}

	public static void v(Object msg) {
		verbose(msg);
	}

	public static void d(Object msg) {
		debug(msg);
	}

	public static void d(Object msg, Throwable t) {
		debug(msg, t);
	}

	public static void i(Object msg) {
		info(msg);
	}

	public static void w(Object msg) {
		warn(msg);
	}

	public static void e(Object msg) {
		error(msg);
	}

	public static void e(Object msg, Throwable t) {
		error(msg, t);
	}

	/** 带来源类的错误日志 */
	public static void e(Class<?> from, Object msg) {
		print(Log.ERROR, TAG, from.getSimpleName() + ": " + msg, null);
	}

	public static void exception(Object msg, Throwable t) {
		error(msg, t);
	}

	// 按主题分开的日志，便于过滤

	private static void topic(String topic, Object msg) {
		print(Log.INFO, TAG + "-" + topic, msg, null);
	}

	public static void logInfo(Object msg) {
		info(msg);
	}

	public static void logDebug(Object msg) {
		debug(msg);
	}

	public static void logWarn(Object msg) {
		warn(msg);
	}

	public static void logError(Object msg) {
		error(msg);
	}

	/**
	 * Logged at ERROR, the same as logError.
	 */
	public static void logFailure(Object msg) {
		error(msg);
	}

	public static void logState(Object msg) {
		topic("state", msg);
	}

	public static void logGroup(Object msg) {
		topic("group", msg);
	}

	public static void logRecent(Object msg) {
		topic("recent", msg);
	}

	public static void logContact(Object msg) {
		topic("contact", msg);
	}

	public static void logRequest(Object msg) {
		topic("request", msg);
	}

	public static void logRefresh(Object msg) {
		topic("refresh", msg);
	}

	public static void logInput(Object msg) {
		topic("input", msg);
	}

	/**
	 * Shares the "input" tag with logInput, so the two cannot be told apart by tag.
	 */
	public static void logInputState(Object msg) {
		topic("input", msg);
	}

	public static void logResend(Object msg) {
		topic("resend", msg);
	}

	public static void logMsgId(Object msg) {
		topic("msgid", msg);
	}

	public static void logDb(Object msg) {
		topic("db", msg);
	}

	public static void logCustomerSwitch(Object msg) {
		topic("customer", msg);
	}

	public static void logUnread(Object msg) {
		topic("unread", msg);
	}

	public static void logSync(Object msg) {
		topic("sync", msg);
	}

	public static void msg(Object msg) {
		topic("msg", msg);
	}

	public static void network(Object msg) {
		topic("network", msg);
	}

	public static void trace(Object msg) {
		topic("trace", msg);
	}

	public static void notice(Object msg) {
		topic("notice", msg);
	}
}
