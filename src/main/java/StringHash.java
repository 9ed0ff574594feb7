/**
 * Hashes names, unpacks definition colours and parses decimal text, and also holds two pieces of
 * shared state: the flood-fill queue and the last camera state value. Each helper keeps no state
 * of its own. Encoding, colour conversion and radix parsing are each handed to another class.
 */
class StringHash {
	// Breadth-first queue of the flood fill in ProjectileDefinition: x in the low 16 bits, the
	// rest packed above. Head and tail wrap at 4096.
	static int[] queueX = new int[4096];
	// The last state value given to ClientSession.setCameraState.
	static int stateValue;

	/**
	 * The hash of an archive group or file name: h = 31 * h + c over the name's cp1252 bytes,
	 * the same as the reference tables store. The flag is passed through by the callers.
	 */
	static final int hash(boolean flag, String name) {
		int length = name.length();
		byte[] bytes = new byte[length];
		// The name is encoded to cp1252 first, so the hash runs over single bytes and not over
		// Java's UTF-16 chars.
		Node_ClanUpdate_Value.writeCp1252String(length, 0, 320, name, bytes, 0);
		int hash = 0;
		for (int index = 0; index < length; index++)
			hash = (hash << 5) - hash + (bytes[index] & 0xff);
		return hash;
	}

	/**
	 * A colour read from a definition: 0xff00ff stands for none and gives -1; any other RGB
	 * value is packed to hue, saturation and lightness.
	 */
	static final int unpackId(int rgb, boolean flag) {
		// The none value is caught before conversion, so it never reaches rgbToHsl.
		if (rgb == 0xff00ff)
			return -1;
		return ViewportLayout.rgbToHsl(rgb, (byte) -122);
	}

	// A decimal number, with an optional sign.
	static final int parseValue(int guard, String text) {
		// Delegates with radix 10; the guard argument is not passed on.
		return CachedNodeTemplate.parseRadixInt(-25122, true, 10, text);
	}
}
