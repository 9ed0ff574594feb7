/**
 * The listener of positioned sounds (the local view), with how many positioned sounds it mixes at
 * once. Also holds the camera's height (targetY) and the Windows-1252 characters of bytes 128 to
 * 159 (cp1252Chars, 0 where the code page has none; validChars lists the ones it has).
 */
class AudioListener {
	static int targetY;
	static char[] cp1252Chars = { '\u20ac', 0, '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021', '\u02c6',
			'\u2030', '\u0160', '\u2039', '\u0152', 0, '\u017d', 0, 0, '\u2018', '\u2019', '\u201c', '\u201d', '\u2022',
			'\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', 0, '\u017e', '\u0178' };
	/**
	 * The 27 non-zero entries of cp1252Chars, in the same order; its five zero slots are left out.
	 */
	static char[] validChars = { '\u20ac', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021', '\u02c6',
			'\u2030', '\u0160', '\u2039', '\u0152', '\u017d', '\u2018', '\u2019', '\u201c', '\u201d', '\u2022', '\u2013',
			'\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', '\u017e', '\u0178' };
	int maxSources;

	AudioListener(int maxSources) {
		this.maxSources = maxSources;
	}
}
