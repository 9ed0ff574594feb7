/**
 * Shared calendar created once at class load in the default time zone.
 */
class TimeUtil {
	// Calendar in the local time zone, for the console log timestamps.
	static java.util.Calendar calendar = java.util.Calendar.getInstance();
}
