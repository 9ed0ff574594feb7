/**
 * The bytes of one file read from an archive.
 */
class FileData {
	byte[] data;

	FileData(byte[] data) {
		// The given array is kept, not copied, so later writes to it show here.
		this.data = data;
	}
}
