final class RuntimeNode {
	static long maxMemory = Runtime.getRuntime().maxMemory();
}
