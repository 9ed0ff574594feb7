/**
 * Holds the shared GL texture builder reference and nothing else.
 */
class CachedTextureNode {
	static GLTextureBuilder glTextureBuilder;
}
