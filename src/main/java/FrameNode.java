/**
 * Holds one shared static GLSprite reference, which is null until something assigns it.
 */
class FrameNode {
	static GLSprite frame;
}
