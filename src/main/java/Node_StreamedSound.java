/**
 * A one-method loader that passes the archive and id straight through to ModelSource.load.
 */
class Node_StreamedSound {
	// A streamed sound effect: file 0 of its group in the archive of streamed sounds, an Ogg Vorbis
	// sample like those of the instrument bank (ModelSource); null while the file is missing.
	static final ModelSource load(ArchiveCache2 archive, int id) {
		return ModelSource.load(archive, id, 0);
	}
}
