/*
 * Static string helpers: a blank check, a username format check, integer parsing that falls back
 * to 0, and turning a timestamp into a relative Chinese label.
 */
package com.velvatec.app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串操作工具类
 */
public class StringUtils {

	private static final Pattern USERNAME = Pattern.compile("^[A-Za-z_][A-Za-z0-9_]*$");

	public static boolean isEmpty(String input) {
		// Whitespace-only input such as "  " counts as empty, as does null.
		return input == null || input.trim().length() == 0;
	}

	/**
	 * 用户名: 字母, 数字, 下划线, 不以数字开头
	 */
	public static boolean isUsername(String name) {
		return name != null && USERNAME.matcher(name).matches();
	}

	/**
	 * 以友好的方式显示时间, 如 刚刚, 3分钟前, 2小时前, 昨天, 前天, 5天前, 2013-05-01
	 */
	public static String friendly_time(String sdate) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (ParseException | NullPointerException e) {
			return "Unknown";
		}
		Calendar now = Calendar.getInstance();
		long diff = now.getTimeInMillis() - time.getTime();
		Calendar then = Calendar.getInstance();
		then.setTime(time);
		// Days are counted between calendar midnights, not from the raw difference. From 23:50
		// yesterday to 00:10 today is 20 minutes, but days is 1, so the result is 昨天 rather than
		// 20分钟前.
		int days = (int) ((startOfDay(now) - startOfDay(then)) / 86400000L);
		if (days == 0) {
			if (diff < 60000L) {
				return "刚刚";
			} else if (diff < 3600000L) {
				return diff / 60000L + "分钟前";
			}
			return diff / 3600000L + "小时前";
		} else if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		} else if (days > 2 && days <= 10) {
			return days + "天前";
		}
		// Dates more than ten days back, and any date after today (negative days), fall through to
		// the plain yyyy-MM-dd form.
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	private static long startOfDay(Calendar c) {
		Calendar day = (Calendar) c.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}

	/**
	 * 对象转整数, 不是数字时为0
	 */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			// Uses obj.toString() as is, so " 5" or "5.0" are not parsed and give 0.
			return Integer.parseInt(obj.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
