/*
 * Formats timestamps into short Chinese relative or absolute date strings, and tests whether a
 * time falls today or yesterday. All results depend on the device clock and default time zone.
 * formatRelativeDate and formatRelativeDateTime take milliseconds. The forum formatters, isToday
 * and isYesterday take seconds and multiply them by 1000. Each call builds its own
 * SimpleDateFormat, so no formatter instance is shared between calls.
 */
package com.weltario.bang.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	/**
	 * Span constants in milliseconds. A year is counted as 365 days with no leap adjustment, so
	 * the year bucket starts at 31,536,000,000 ms.
	 */
	private static long MINUTE_MILLIS = 60 * 1000;
	private static long HOUR_MILLIS = 60 * MINUTE_MILLIS;
	private static long DAY_MILLIS = 24 * HOUR_MILLIS;
	private static long WEEK_MILLIS = 7 * DAY_MILLIS;
	private static long YEAR_MILLIS = 365 * DAY_MILLIS;

	private TimeUtils() {
	}

	public static String formatRelativeDate(long timeMillis) {
		// Buckets the elapsed time into under a minute, whole minutes, whole hours and whole days,
		// then a month-day date under 365 days and a full date beyond that. Division truncates: a
		// diff of 150,000 ms gives 2 minutes. A future time gives a negative diff and lands in the
		// first bucket.
		long diff = System.currentTimeMillis() - timeMillis;
		String constructedDateString = null;

		Date feedDate = new Date(timeMillis);

		if (diff < MINUTE_MILLIS) {
			constructedDateString = "刚刚浏览";
		} else if (diff >= MINUTE_MILLIS && diff < HOUR_MILLIS) {
			int minutes = (int) (diff / (MINUTE_MILLIS));
			constructedDateString = minutes + "分钟前";
		} else if (diff >= HOUR_MILLIS && diff < DAY_MILLIS) {
			int hours = (int) (diff / (HOUR_MILLIS));
			constructedDateString = hours + "小时前";
		} else if (diff >= DAY_MILLIS && diff < WEEK_MILLIS) {
			int days = (int) (diff / (DAY_MILLIS));
			constructedDateString = days + "天前";
		} else if(diff >= WEEK_MILLIS && diff < YEAR_MILLIS) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
			constructedDateString = simpleDateFormat.format(feedDate);
		} else if (diff >= YEAR_MILLIS) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			constructedDateString = simpleDateFormat.format(feedDate);
		}
		return constructedDateString;
	}


	/**
	 * Uses the same buckets as formatRelativeDate with a shorter just-now text, and adds HH:mm to
	 * both dated forms.
	 */
	public static String formatRelativeDateTime(long timeMillis) {
		long diff = System.currentTimeMillis() - timeMillis;
		String constructedDateString = null;

		Date feedDate = new Date(timeMillis);

		if (diff < MINUTE_MILLIS) {
			constructedDateString = "刚刚";
		} else if (diff >= MINUTE_MILLIS && diff < HOUR_MILLIS) {
			int minutes = (int) (diff / (MINUTE_MILLIS));
			constructedDateString = minutes + "分钟前";
		} else if (diff >= HOUR_MILLIS && diff < DAY_MILLIS) {
			int hours = (int) (diff / (HOUR_MILLIS));
			constructedDateString = hours + "小时前";
		} else if (diff >= DAY_MILLIS && diff < WEEK_MILLIS) {
			int days = (int) (diff / (DAY_MILLIS));
			constructedDateString = days + "天前";
		} else if (diff >= WEEK_MILLIS && diff < YEAR_MILLIS) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
			constructedDateString = simpleDateFormat.format(feedDate);
		} else if (diff >= YEAR_MILLIS) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			constructedDateString = simpleDateFormat.format(feedDate);
		}
		return constructedDateString;
	}
	
	public static String formatClock(long timeMillis) {
		Date date = new Date(timeMillis);
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
		return sdfTime.format(date);
	}


	/**
	 * 格式化创建时间
	 * @param sdate
	 * @return
	 */
	public static String formatForumTime(long sdate){
		String ftime = "";
		Calendar today = Calendar.getInstance();
		Calendar today01 = (Calendar)today.clone();
		Calendar sd = (Calendar)today01.clone();
		// sdate is in seconds. The cloned Calendar only supplies an instance in the default zone
		// before its time is replaced.
		sd.setTimeInMillis(sdate * 1000L);
		// A different calendar year goes to the external minute formatter and returns early,
		// before any relative wording is chosen.
		if (today01.get(Calendar.YEAR) != sd.get(Calendar.YEAR)) {
			ftime = com.evnera.develop.date.TimeFormatUtil.formatDateMinute(sd.getTimeInMillis());
			return ftime;
		}
		Long currentTime = today01.getTimeInMillis();
		// off is the elapsed time in seconds. Up to 60 gives just now, under 600 gives within ten
		// minutes, and under 3600 gives within an hour. Under a day, matching date strings give
		// today plus HH:mm and anything else gives MM-dd HH:mm. For example, a post at 23:50
		// yesterday viewed at 01:00 gets the MM-dd HH:mm form.
		long off = currentTime / 1000 - sdate;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat df11 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat df1 = new SimpleDateFormat("MM-dd HH:mm");
		Date cda = new Date(currentTime);
		String currentTimeStr = df.format(cda);
		Date sda = new Date(sdate * 1000L);
		String sdaStr = df.format(sda);
		
		if(off <= 60){
			ftime = "刚刚";
		}
		else if(off < 600){
			ftime = "十分钟内";
		}
		else if(off < 60 * 60) {
			ftime = "一小时内";
		}
		else if(off < 60*60*24) {
			if(sdaStr.equals(currentTimeStr)){
				ftime = "今天" + df11.format(new Date(sdate * 1000L));
			}
			else {
				ftime = df1.format(new Date(sdate * 1000L));
			}
		}
		else {
			ftime = df1.format(new Date(sdate * 1000L));
		}
		return ftime;
	}
	
	/**
	 * Follows the same steps as formatForumTime, but dated results drop the time of day: other
	 * years use the external date formatter, and older posts show only MM-dd.
	 */
	public static String formatForumDate(long sdate){
		String ftime = "";
		Calendar today = Calendar.getInstance();
		Calendar today01 = (Calendar)today.clone();
		Calendar sd = (Calendar)today01.clone();
		sd.setTimeInMillis(sdate * 1000L);
		if (today01.get(Calendar.YEAR) != sd.get(Calendar.YEAR)) {
			ftime = com.evnera.develop.date.TimeFormatUtil.formatDate(sd.getTimeInMillis());
			return ftime;
		}
		Long currentTime = today01.getTimeInMillis();
		long off = currentTime / 1000 - sdate;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat df11 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat df1 = new SimpleDateFormat("MM-dd");
		Date cda = new Date(currentTime);
		String currentTimeStr = df.format(cda);
		Date sda = new Date(sdate * 1000L);
		String sdaStr = df.format(sda);
		
		if(off <= 60){
			ftime = "刚刚";
		}
		else if(off < 600){
			ftime = "十分钟内";
		}
		else if(off < 60 * 60) {
			ftime = "一小时内";
		}
		else if(off < 60*60*24) {
			if(sdaStr.equals(currentTimeStr)){
				ftime = "今天" + df11.format(new Date(sdate * 1000L));
			}
			else {
				ftime = df1.format(new Date(sdate * 1000L));
			}
		}
		else {
			ftime = df1.format(new Date(sdate * 1000L));
		}
		return ftime;
	}
	
	/**
	 * 是否是昨日
	 * @param time 秒（s）
	 * @return
	 */
	public static boolean isYesterday(long time){
		Calendar calendar = Calendar.getInstance();
		// Subtracting one from DATE relies on Calendar's lenient rollover, so March 1 becomes the
		// last day of February. Comparing yyyy-MM-dd strings ignores the time of day.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
		Date yesterday = calendar.getTime();
		Date nowTime = new Date(1000L * time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(nowTime).equals(sdf.format(yesterday));
	}

	/**
	 * 是否是今日
	 * @param time 秒（s）
	 * @return
	 */
	public static boolean isToday(long time){
		// Compares day strings in the default zone, so any second within today's calendar day
		// returns true, including seconds later than now.
		Date today = Calendar.getInstance().getTime();
		Date nowTime = new Date(1000L * time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(nowTime).equals(sdf.format(today));
	}
}
