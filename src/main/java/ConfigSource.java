// A source of the default bounded cache of a configuration kind (DefaultConfigSource).
interface ConfigSource {
	/**
	 * Gives the default cache for mode; no mode values are fixed here.
	 */
	BoundedCache getDefault(int mode);
}
