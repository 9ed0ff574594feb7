class ArchiveIds {
	// Group of the camera record and login sprites read in IndexBuffer.
	static int archiveId;
}
