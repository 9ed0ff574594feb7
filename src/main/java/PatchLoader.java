/**
 * Builds a MIDI patch from file program of group 0 of the archive, or returns null when that file
 * is absent.
 */
class PatchLoader {
	// The instrument patch of a MIDI program, decoded from its file; null while the file is missing.
	static final MidiPatch load(int unused, ArchiveCache2 archive, int program) {
		byte[] data = archive.getFileInGroup(0, program);
		return data == null ? null : new MidiPatch(data);
	}
}
