/**
 * Holds one static tick count, secondaryTicks, starting at zero.
 */
final class SecondaryDrift {
	static int secondaryTicks;
}
