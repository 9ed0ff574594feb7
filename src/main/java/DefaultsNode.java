/**
 * Holds one shared int, zero until something sets it.
 */
class DefaultsNode {
	// Width of the area the styled tooltip box is aligned in (CompressionDecoder).
	static int defaultSize;
}
