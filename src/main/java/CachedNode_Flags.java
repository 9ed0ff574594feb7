/**
 * Maps a placed object's type and rotation to the byte of flags its Mobile gets.
 */
final class CachedNode_Flags {
	/**
	 * The Mobile flags of a placed object: diagonal walls (type 9) get 1 or 2 by which diagonal
	 * their rotation gives (even or odd); every other type 0, as the other scene things pass.
	 */
	static final byte lookupFlags(byte guard, int rotation, int type) {
		// The diagonal-wall rule is a choice: no code here reads Mobile.flags back.
		if (type != 9)
			return 0;
		// Only the low bit of rotation counts: rotation 0 or 2 gives 1, and 1 or 3 gives 2.
		return (rotation & 1) == 0 ? (byte) 1 : (byte) 2;
	}
}
