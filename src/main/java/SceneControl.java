final class SceneControl {
	static int windowPacketCount;
}
