/*
 * Tells how long before current the report happened, reading report as Tokyo time, and shifts the
 * gap by the device zone's UTC offset minus Tokyo's. Gaps under two minutes give "イマ", gaps under
 * an hour give minutes and gaps under a day give hours. Longer gaps give report itself as
 * "yyyy/M/d H:mm". A report after current clamps to 0 and so gives "イマ".
 */
package com.prisania.rakuraku;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeAgoFormatter {

	static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/M/d H:mm");

	/**
	 * 現在時刻と報告された日付の時間差を表す文字列を返す
	 * 
	 * @param current
	 *            現在時間
	 * @param report
	 *            報告された日付
	 */
	public static String formatTimeAgo(Date current, Date report) {
		TimeZone defaultTimeZone = TimeZone.getTimeZone("Asia/Tokyo");
		TimeZone currentTimeZone = Calendar.getInstance().getTimeZone();

		final Time defaultTime = new Time(defaultTimeZone.getID());
		final Time currentTime = new Time(currentTimeZone.getID());
		currentTime.setToNow();
		defaultTime.setToNow();

		// The device zone's offset from UTC minus Tokyo's, in seconds. For example, a device on UTC
		// gives 0 − 32400 = −32400, whatever the hour.
		final long offset = currentTime.gmtoff - defaultTime.gmtoff;

		// Both times are cut to whole seconds first. Example: on a UTC device the offset is
		// −32400, so a real 30-minute gap becomes 1800 + 32400 = 34200 s, which is 9.5 h and gives
		// "9時間前".
		final long time = (current.getTime() / 1000 - (offset + report.getTime() / 1000)) * 1000;

		final long diff = time >= 0 ? time : 0;

		if (diff < 2 * 60 * 1000) {
			return "イマ";
		} else if (diff < 60 * 60 * 1000) {
			// Integer division already rounds down; 150000 ms gives 2, that is "2分前".
			int minutes = (int) Math.floor(diff / (60 * 1000));
			return String.format("%s分前", minutes);
		} else if (diff < 24 * 60 * 60 * 1000) {
			int hours = (int) Math.floor(diff / (60 * 60 * 1000));
			return String.format("%s時間前", hours);
		} else {
			// The date is printed in the formatter's zone, which is the device default.
			return TimeAgoFormatter.dateFormat.format(report);
		}
	}
}
