/**
 * Holds one shared static cache reference that a reset drops.
 */
class AnimableEntityVariant {
	// Dropped when the region state is reset (GLXVertexBuffer).
	static Object rotationCache;
}
