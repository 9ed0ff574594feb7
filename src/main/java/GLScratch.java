/**
 * Holds one static one-element array that every user shares, so what it holds lasts only until the
 * next write.
 */
class GLScratch {
	// Scratch for generated GL object ids (CachedNodeRenderbuffer).
	static int[] ids = new int[1];
}
