/**
 * Holds the occlusion depth buffer's stride and a size-16 HashTable of player sound emitters.
 */
class ClipStride {
	// Width of the occlusion depth buffer (a third of the viewport), the row stride of its index.
	static int stride;
	// Sound emitters of players, by player index (VisibilityOption).
	static HashTable playerEmitters = new HashTable(16);
}
