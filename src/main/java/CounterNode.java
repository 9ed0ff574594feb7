/**
 * Holds one shared int, zero until assigned; it has no methods.
 */
class CounterNode {
	// Y of the area the styled tooltip box is aligned in, with Cell.boxOffsetX (CompressionDecoder).
	static int instanceCount;
}
