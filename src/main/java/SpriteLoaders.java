/**
 * A single shared slot for the frame-group loader, which stays null until something assigns it.
 */
class SpriteLoaders {
	// The particle emitter types (Plane.getFrameGroup), aged and cleared with the other definition
	// caches: the one loader of both cache lists the code gives no other holder (a reading of the
	// lists, not proven).
	static FrameGroupLoader loader;
}
