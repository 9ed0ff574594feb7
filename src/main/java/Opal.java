/**
 * Holds the shared param table loader, which is null until assigned.
 */
class Opal {
	// Loader of the param tables (ParamTable, read through ObjectLoader.getDefinition).
	static ObjectLoader paramTableLoader;
}
