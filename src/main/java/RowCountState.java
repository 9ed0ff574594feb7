/**
 * Static int row count, zero at class load.
 */
final class RowCountState {
	static int rowCount;
}
