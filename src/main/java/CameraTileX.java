class CameraTileX {
	// Former names of the players on the ignore list, kept in step with CacheLoader.ignoreNames.
	static String[] ignoreFormerNames = new String[100];
}
