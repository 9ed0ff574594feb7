/**
 * Static NodeList of active systems, created empty at class load.
 */
final class RegistryCachedNode {
	static NodeList activeSystems = new NodeList();
}
