/*
 * Formats timestamps for chat messages and the conversation list. Both formatters ask daysBefore
 * how many calendar days back the time lies and choose a pattern from that. They fall back to
 * isThisYear to pick between a month-day form and a full date.
 */
package com.fenvolin.lib.im.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息与会话列表的时间显示。
 */
public final class TimeFormatUtils {

	private TimeFormatUtils() {
	}

	public static String format(String pattern, long time) {
		return format(pattern, new Date(time));
	}

	public static String format(String pattern, Date date) {
		// A new SimpleDateFormat is made per call with Locale.CHINA, so callers on different
		// threads never share a formatter.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 消息时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"。
	 */
	public static String formatTime(Context context, long time) {
		int days = daysBefore(time);
		if (days == 0) {
			return format("HH:mm", time);
		} else if (days == 1) {
			return "昨天 " + format("HH:mm", time);
		} else if (isThisYear(time)) {
			return format("MM-dd HH:mm", time);
		}
		return format("yyyy-MM-dd HH:mm", time);
	}

	/**
	 * 会话列表时间：今天 "HH:mm"，昨天 "昨天"，今年 "MM-dd"，更早 "yyyy-MM-dd"。
	 */
	public static String formatRecentTime(Context context, long time) {
		int days = daysBefore(time);
		if (days == 0) {
			return format("HH:mm", time);
		} else if (days == 1) {
			return "昨天";
		} else if (isThisYear(time)) {
			return format("MM-dd", time);
		}
		return format("yyyy-MM-dd", time);
	}

	/** time 在今天之前几天（今天为 0，将来的时间也为 0） */
	private static int daysBefore(long time) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long start = today.getTimeInMillis();
		if (time >= start) {
			return 0;
		}
		// Counts whole days back from today's midnight and adds one for the partial day. For
		// example, 23:00 yesterday is 1 hour back, giving 0 + 1 = 1 and "昨天" in the list. 23:00
		// the day before is 25 hours back, giving 1 + 1 = 2.
		return (int) ((start - time) / (24 * 60 * 60 * 1000L)) + 1;
	}

	private static boolean isThisYear(long time) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTimeInMillis(time);
		return c.get(Calendar.YEAR) == year;
	}
}
