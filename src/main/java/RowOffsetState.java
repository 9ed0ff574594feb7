/**
 * Static int state count, zero at class load.
 */
final class RowOffsetState {
	static int stateCount;
}
