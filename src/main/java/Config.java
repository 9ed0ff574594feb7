/**
 * Three shared settings with no methods; each is false or zero until assigned.
 */
class Config {
	// Bad archive group or file ids throw instead of giving false (ArchiveCache2).
	static boolean debugMode;
	// Least height of a tooltip box (CompressionDecoder).
	static int minBoxHeight;
	// Landscape planes are built with the high detail buffer flag (8).
	static boolean highDetail;
}
