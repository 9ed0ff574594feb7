import java.util.Calendar;
import java.util.TimeZone;

class CalendarHolder {
	// Calendar that dates are formatted with, in GMT (ThreadedStreamBuffer.setCalendarTime).
	static Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
}
