/*
 * Formats a millisecond time for a cookie's Expires field. A new English-locale SimpleDateFormat
 * is built on every call and set to GMT, so the result ignores the default locale and time zone.
 */
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class DateFormatNode {
	/**
	 * The time in the form a cookie's Expires takes, in GMT and English names:
	 * "Thu, 01-Jan-1970 00:00:00 GMT".
	 */
	static final String formatCookieDate(long time, byte unused) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(time));
	}
}
