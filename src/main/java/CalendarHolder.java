/*
 * Shares one GMT calendar and splits definition ids into groups of 256 files.
 */
import java.util.Calendar;
import java.util.TimeZone;

class CalendarHolder {
	// Calendar that dates are formatted with, in GMT (ThreadedStreamBuffer.setCalendarTime).
	static Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

	// The group of a definition id in an archive of 256 files a group (ObjectLoader); the file
	// is the low 8 bits (FlagResolver.fileIdFor), as the item and object loaders split their ids.
	static final int groupIdFor(int id, boolean check) {
		// An unsigned shift, so a negative id maps to a large group rather than a negative one;
		// e.g. id 1000 gives group 3, and check is ignored.
		return id >>> 8;
	}
}
