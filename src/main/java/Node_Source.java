/**
 * Holds one shared TextureSource, made with no arguments at class load.
 */
class Node_Source {
	// Texture combiner source: the result of the previous texture unit.
	static TextureSource previousSource = new TextureSource();
}
