/**
 * Static holder of a single int counter, zero until some code assigns it.
 */
final class RedrawState {
	static int unusedCounter;
}
