final class Projection {
	static int scale;
}
