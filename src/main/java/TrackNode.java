/**
 * Decodes a music track from an archive file into a MidiSong. Missing bytes pass through as null
 * without building a song.
 */
class TrackNode {
	/**
	 * The music track in the file of the archive group, or null while its data is not at hand.
	 */
	static final MidiSong load(ArchiveCache2 archive, int group, int file) {
		byte[] data = archive.getFile(group, file);
		if (data == null)
			return null;
		return new MidiSong(new Buffer(data));
	}
}
