/**
 * Holds one static three-level short table created with zero sets, so its length is 0 until it is
 * replaced.
 */
final class PlayerRecolorNode {
	// The players' colour sets: per set and body part, the colour each colour index of a look puts
	// in place of the set's source colour (RenderableTileHandler.shortTable). The files hold and
	// load none, so there are no sets and a look's colours change no face.
	static short[][][] recolorTargets = new short[0][][];
}
