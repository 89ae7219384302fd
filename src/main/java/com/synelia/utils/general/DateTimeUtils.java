/*
 * Formats elapsed milliseconds as a day count plus a UTC time-of-day string, and stamps the
 * current local time.
 */
package com.synelia.utils.general;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateTimeUtils {

	private DateTimeUtils() {
		super();
	}

	public static String humanReadable(long milliseconds) {

		// Negative durations, such as a start time in the future, clamp to zero.
		if (milliseconds < 0)
			milliseconds = 0;

		long msInHour = 60 * 60 * 1000;
		long msInDay = 24 * msInHour;

		// Format the duration as a time of day in UTC, independent of the local time zone:
		Date msAsDate = new Date(milliseconds);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm.ss,SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String timePart = sdf.format(msAsDate);
		// The pattern's HH wraps at 24 hours, so whole days are counted separately; 90000000 ms
		// gives 1 day, 01:00.00,000.
		long days = milliseconds / msInDay;

		if (days == 0)
			return timePart;

		if (days == 1)
			return String.format("1 day, %s", timePart);

		return String.format("%s days, %s", days, timePart);

	}

	public static String humanReadableSince(long startTime) {

		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - startTime;
		String readable = humanReadable(elapsedTime);
		return readable;

	}

	public static String now() {

		String pattern = "yyyy-MM-dd HH:mm:ss,SSS";
		Date date = new Date();
		// Unlike humanReadable, this uses the JVM's default time zone.
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		String s = fmt.format(date);
		return s;

	}

}
