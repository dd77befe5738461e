/*
 * Returns the current local time as two-digit month and day, then 24-hour hours, minutes and
 * seconds, with no year.
 */
package app.log;

import java.text.SimpleDateFormat;

public class TimeFormat {

	public static String now() {
		// 获取当前时间转换成日期字符串

		long currentTime = System.currentTimeMillis(); // 获取当前时间毫秒值

		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss"); // 格式化时间为字符串

		return sdf.format(currentTime);
	}
}
