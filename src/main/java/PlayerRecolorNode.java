final class PlayerRecolorNode {
	static short[][][] recolorTargets;
}
