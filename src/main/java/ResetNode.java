final class ResetNode {
	static int lastResetIndex;
	static int setCount;
}
