/**
 * Holds the shared default texture coordinate mode object; it has no methods.
 */
final class CachedNode_Texture {
	// Texture coordinate generation mode: none, the model's own coordinates (the overlay's flush
	// puts unit 1 back to it); so ArchiveCache.getGlTarget has no GL constant for it.
	static TexCoordGenMode defaultMapping = new TexCoordGenMode();
}
