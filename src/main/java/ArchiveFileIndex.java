/**
 * Takes the low byte of a packed id, so id 0x1234 gives file 0x34.
 */
class ArchiveFileIndex {
	// File of an id within its group of 256 (the group is id >>> 8): the low 8 bits.
	static final int getFile(int id, int unused) {
		return id & 0xff;
	}
}
