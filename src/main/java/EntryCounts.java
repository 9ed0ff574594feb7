class EntryCounts {
	// Entries of SceneEntityList.entries in use, cleared with the scene (CachedNodeTemplate).
	static int entityCount;
}
