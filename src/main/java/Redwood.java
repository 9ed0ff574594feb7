final class Redwood {
	static int clipLeft;
	static int clipTop;
	static int clipRight;
	static int clipBottom;
}
