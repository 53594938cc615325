/*
 * Static helpers that turn millisecond times and Date values into text and parse fixed-pattern
 * strings back, with each call building a fresh SimpleDateFormat. Parsing comes in two styles:
 * parseDate and parseMinuteToMillis swallow errors and fall back to now or 0, while parseDateTime,
 * reformatDateTime and reformatDateTimeBlank throw ParseException. The relative-time methods
 * compare against System.currentTimeMillis at the moment of the call, and the two toIsoString
 * methods shift a local time by its zone and DST offsets before printing it.
 */
package com.evnera.develop.date;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

	public static final int MILLIS_PER_SECOND = 1000;
	/**
	 * 60 * 1000 = 60000 ms; formatRelativeTime and formatDuration divide by it.
	 */
	public static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;

	public static final String FORMAT_ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String EMPTY_FORMAT_E = "";
	public static final String EMPTY_FORMAT_F = "";
	public static final String EMPTY_FORMAT_G = "";
	public static final String FORMAT_DATE = "yyyy-MM-dd";
	public static final String FORMAT_DATE_MINUTE = "yyyy-MM-dd HH:mm";
	public static final String EMPTY_FORMAT_J = "";
	public static final String EMPTY_FORMAT_K = "";
	public static final String EMPTY_FORMAT_L = "";
	public static final String EMPTY_FORMAT_M = "";
	public static final String FORMAT_CHINESE_DATE_TIME = "yyyy年MM月dd日HH时mm分ss秒";

	private TimeFormatUtil() {
	}

	/**
	 * 相对时间
	 * <p>
	 * 使用系统函数
	 * <p>
	 * 最小单位为秒
	 */
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public static String formatRelativeTime(long beginTime) {

		long endTime = System.currentTimeMillis();
		long timeMillis = endTime - beginTime;

		// Differences under one minute return bare whole seconds, e.g. 45999 ms gives "45"; a
		// future beginTime makes the difference negative and also lands here.
		if (timeMillis < MILLIS_PER_MINUTE) {
			long seconds = timeMillis / MILLIS_PER_SECOND;
			return seconds + "";
		} else {
			// Longer spans go to the platform helper with abbreviated units and a minimum
			// resolution of 0.
			return String.valueOf(DateUtils.getRelativeTimeSpanString(
					beginTime, endTime, 0L, DateUtils.FORMAT_ABBREV_RELATIVE));
		}
	}

	public static Date parseDate(String dateTime) {

		Date date = null;
		try {

			// Null or empty input, like any parse failure below, yields the current time, so this
			// method never returns null.
			if (TextUtils.isEmpty(dateTime)) {
				date = new Date();
			} else {
				date = new SimpleDateFormat(FORMAT_ISO_8601).parse(dateTime);
			}

		} catch (Exception e) {
			e.printStackTrace();
			date = new Date();
		}

		return date;

	}

	public static String formatDate(long currentTimeMillis) {
		return formatDate(new Date(currentTimeMillis));
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat(FORMAT_DATE, Locale.getDefault())
				.format(date);
	}

	public static String formatBlankDate(Date date){
		return new SimpleDateFormat(EMPTY_FORMAT_E, Locale.getDefault())
				.format(date);		
	}
	
	public static String formatBlankNow(){
		return new SimpleDateFormat(EMPTY_FORMAT_E, Locale.getDefault())
				.format(new Date());		
	}
	
	/**
	 * 格式化时间
	 */
	public static String formatDateTime(long currentTimeMillis) {
		return new SimpleDateFormat(FORMAT_DATE_TIME, Locale.getDefault())
				.format(new Date(currentTimeMillis));
	}

	/**
	 * Unlike parseDate, a string that does not match yyyy-MM-dd HH:mm:ss throws instead of
	 * defaulting.
	 */
	public static Date parseDateTime(String string) throws ParseException {
		return new SimpleDateFormat(FORMAT_DATE_TIME, Locale.getDefault())
				.parse(string);
	}

	/**
	 * 重新格式化时间
	 */
	public static String reformatDate(String isoDateTime) {
		// This goes through parseDate, so bad input formats the current time rather than throwing.
		final Date date = parseDate(isoDateTime);
		// get the formatter needed to output the date in the desired format
		SimpleDateFormat desiredFormatter = new SimpleDateFormat(
				EMPTY_FORMAT_E,Locale.getDefault());
		// output the date in the desired format
		String dateString = desiredFormatter.format(date);

		return dateString;
	}

	/**
	 * 重新格式化时间
	 */
	public static String reformatDateTime(String isoDateTime)
			throws ParseException {
		// A ParseException from parseDateTime propagates to the caller.
		final Date date = parseDateTime(isoDateTime);
		// get the formatter needed to output the date in the desired format
		SimpleDateFormat desiredFormatter = new SimpleDateFormat(
				EMPTY_FORMAT_F, Locale.getDefault());
		// output the date in the desired format
		String dateString = desiredFormatter.format(date);

		return dateString;
	}

	/**
	 * 重新格式化时间
	 */
	public static String reformatDateTimeBlank(String isoDateTime)
			throws ParseException {
		final Date date = parseDateTime(isoDateTime);
		// get the formatter needed to output the date in the desired format
		SimpleDateFormat desiredFormatter = new SimpleDateFormat(
				EMPTY_FORMAT_G, Locale.getDefault());
		// output the date in the desired format
		String dateString = desiredFormatter.format(date);

		return dateString;
	}

	public static String formatBlankDate(long currentTimeMillis)
			throws ParseException {
		final Date date = new Date(currentTimeMillis);
		// get the formatter needed to output the date in the desired format
		SimpleDateFormat desiredFormatter = new SimpleDateFormat(
				EMPTY_FORMAT_G, Locale.getDefault());
		// output the date in the desired format
		String dateString = desiredFormatter.format(date);

		return dateString;
	}

	/**
	 * 格式化时间到分 <br/>
	 */
	public static String formatDateMinute(long currentTimeMillis) {
		return new SimpleDateFormat(FORMAT_DATE_MINUTE, Locale.getDefault())
				.format(new Date(currentTimeMillis));
	}

	public static String formatBlankTime(long currentTimeMillis) {
		return new SimpleDateFormat(EMPTY_FORMAT_K, Locale.getDefault())
				.format(new Date(currentTimeMillis));
	}

	/**
	 * 格式化时间为中文格式<br/>
	 */
	public static String formatChineseDateTime(long currentTimeMillis) {
		return new SimpleDateFormat(FORMAT_CHINESE_DATE_TIME, Locale
				.getDefault()).format(new Date(currentTimeMillis));
	}

	/**
	 * @return 当前年内日期:1-366
	 */
	public static int getDayOfYear() {
		Calendar calendar = Calendar.getInstance();
		// The day is counted in the default time zone.
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 智能化友好时间
	 */
	public static String formatFriendlyTime(long publicDate) {

		long currentTimeMillis = System.currentTimeMillis();

		// Both times are truncated to whole seconds before subtracting: a publish time of
		// 10:00:00.900 and a current time of 10:01:00.100 give 60 - 0 = 60, which the first branch
		// still treats as within a minute.
		long currentTimeSeconds = currentTimeMillis / 1000;

		long publicDateSeconds = publicDate / 1000;

		long secondsGone = currentTimeSeconds - publicDateSeconds;

		SimpleDateFormat onlyDateFormat = new SimpleDateFormat(FORMAT_DATE);
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(EMPTY_FORMAT_L);
		SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat(EMPTY_FORMAT_J);

		// Comparing yyyy-MM-dd strings in the default zone lets the fourth branch fire only for
		// today's calendar date; an item 3 hours old but from before midnight falls through to the
		// last branch.
		String currentDateString = onlyDateFormat.format(new Date(currentTimeMillis));
		String publicDateString = onlyDateFormat.format(new Date(publicDate));

		// The branches are tried in order on secondsGone: up to 60, under 600, under 3600, under
		// 86400 and on the same day, then everything else.
		if (secondsGone <= 60) {
			return "\u521a\u521a";
		} else if (secondsGone < 60 * 10) {
			return "";
		} else if (secondsGone < 60 * 60) {
			return "";
		} else if (secondsGone < 60 * 60 * 24
				&& (publicDateString.equals(currentDateString))) {
			return EMPTY_FORMAT_L
					+ dateTimeFormat.format(new Date(publicDate));
		} else {
			return dateTimeFormat2.format(new Date(publicDate));
		}

	}

	/**
	 * @param duration 间隔 毫秒
	 * 格式化时间间隔
	 */
	public static String formatDuration(long duration) {

		// Whole minutes are taken first, then split into hours and remaining minutes: 5,400,000 ms
		// is 90 minutes, giving hourGone 1 and minuteGone 30; leftover seconds are dropped.
		long minuteGone = duration / MILLIS_PER_MINUTE;

		long hourGone = minuteGone / 60;

		minuteGone = minuteGone % 60;

		return hourGone + EMPTY_FORMAT_L + minuteGone + EMPTY_FORMAT_M;

	}

	/**
	 * 将格式为yyyy-MM-dd HH:mm的时间转为milliseconds
	 * 
	 * @param time
	 *            格式为yyyy-MM-dd HH:mm
	 */
	public static long parseMinuteToMillis(String time) {

		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(FORMAT_DATE_MINUTE);

		Date date = null;
		try {
			// Parse
			date = dateTimeFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A failed parse leaves date null and returns 0, so callers cannot tell bad input from the
		// epoch.
		return date == null ? 0 : date.getTime();
	}

	/**
	 * 将格式为yyyy-MM-dd HH:mm的时间转为标准时间
	 * 
	 * @param time
	 *            格式为yyyy-MM-dd HH:mm
	 */
	public static String toIsoString(String time) {

		// Unparseable input becomes 0 here and is then shifted like any other time.
		long milliseconds = parseMinuteToMillis(time);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		// Subtracting the zone offset plus the DST offset turns local wall-clock time into UTC: at
		// UTC+8, a local 08:30 moves back 8 hours and prints as 00:30, with no zone suffix in the
		// output.
		calendar.add(Calendar.MILLISECOND,
				-(calendar.get(Calendar.ZONE_OFFSET) + calendar
						.get(Calendar.DST_OFFSET)));

		SimpleDateFormat isoDateFormat = new SimpleDateFormat(FORMAT_ISO_8601);
		return isoDateFormat.format(new Date(calendar.getTimeInMillis()));
	}

	/**
	 * 将毫秒时间转为标准时间
	 */
	public static String toIsoString(long milliseconds) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		// The shift is the same as above, using the offsets in force at the given instant.
		calendar.add(Calendar.MILLISECOND,
				-(calendar.get(Calendar.ZONE_OFFSET) + calendar
						.get(Calendar.DST_OFFSET)));

		SimpleDateFormat isoDateFormat = new SimpleDateFormat(FORMAT_ISO_8601);
		return isoDateFormat.format(new Date(calendar.getTimeInMillis()));
	}

}
