/**
 * Holds the raw world list bytes between reading and parsing.
 */
class WorldListBuffer {
	// Collects the world list response until it is parsed (WorldListLoader).
	static Buffer data;
}
