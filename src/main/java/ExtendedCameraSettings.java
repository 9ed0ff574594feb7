/**
 * Adds to CameraSettings static helpers for a shared buffer and a type list, plus a validator for
 * numbers written in a radix. isValidRadixNumber walks a string digit by digit and tells whether
 * it would parse to an int in the given radix without overflowing.
 */
public class ExtendedCameraSettings extends CameraSettings {

	static DataBuffer buffer;

	static int checkCount;

	static int typeFlags = 0;

	static int typesCount;

	static int unusedFlag = 0;

	static final RectangleFiller[] getDefaultTypes(int i) {
		if (i != 0)
			typeFlags = 8;
		typesCount++;
		// Each call builds a new three-element array from the current values of those static
		// fields.
		return new RectangleFiller[] { GLXIndexBuffer.liveCalendarHolder, EntityNode.calendarHolder, CalendarSourceSub.calendarC };
	}

	public static void clearBuffer(int i) {
		if (i == 43)
			buffer = null;
	}

	static final boolean isValidRadixNumber(String string, int radix, int check, boolean allowPlus) {
		checkCount++;
		if (radix < 2 || radix > 36)
			throw new IllegalArgumentException(new StringBuilder("Invalid radix:").append(radix).toString());
		boolean negative = false;
		boolean valid = false;
		if (check >= -37)
			clearBuffer(75);
		int value = 0;
		int length = string.length();
		// ~length < ~index is the same as index < length.
		for (int index = 0; ~length < ~index; index++) {
			int digit = string.charAt(index);
			// Only the first character may be a sign: '-' always and '+' only when allowPlus is
			// set. A string that is empty or holds only a sign returns false.
			if (~index == -1) {
				if (digit == 45) {
					negative = true;
					continue;
				}
				if (digit == 43 && allowPlus)
					continue;
			}
			// Digits map to 0-9, and letters of either case map to 10-35.
			if (digit >= 48 && digit <= 57)
				digit -= 48;
			else if (digit >= 65 && digit <= 90)
				digit -= 55;
			else if (digit >= 97 && digit <= 122)
				digit -= 87;
			else
				return false;
			if (radix <= digit)
				return false;
			if (negative)
				digit = -digit;
			int next = digit + radix * value;
			// overflow check
			if (~value != ~(next / radix))
				return false;
			value = next;
			valid = true;
		}
		return valid;
	}

}
