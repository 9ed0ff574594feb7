final class PrayerIcons {
	/**
	 * One static GLSprite array, null until it is assigned.
	 */
	static GLSprite[] prayerIconSprites;
}
