/**
 * Static int row mask, zero until assigned.
 */
final class RowMaskState {
	static int rowMask;
}
