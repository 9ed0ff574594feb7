/**
 * Names the file of the music track chosen to play next.
 */
class TrackSelection {
	// File of the music track to play in SceneState.trackGroupId; -1 when none.
	static int trackFileId = -1;
}
