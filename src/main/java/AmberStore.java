/**
 * Holds one shared static handle to a small data file.
 */
class AmberStore {
	// The small random.dat file that UiTextRenderer.writeBufferToFile writes 24 bytes into.
	static SeekableFile dataFile;
}
