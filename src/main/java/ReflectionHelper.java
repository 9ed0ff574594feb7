/**
 * Tests by name whether a class exists for the loader of a given class, without running its static
 * initialisers; any lookup or linking failure counts as false.
 */
class ReflectionHelper {
	/**
	 * Whether the class named className can be found through the class loader that loaded owner
	 * (ObjectDefinitionLoader.isLoginClassPresent). The class is looked up, not initialised.
	 */
	static final boolean check(Class owner, String className, int guard) {
		try {
			Class.forName(className, false, owner.getClassLoader());
			return true;
		} catch (ClassNotFoundException notFound) {
			return false;
		} catch (LinkageError broken) {
			return false;
		}
	}
}
