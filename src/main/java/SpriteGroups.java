final class SpriteGroups {
	static int clipCount;
}
