/**
 * Shared render mode, stage and state ints plus two NodeLists created empty at class load.
 */
final class RenderState {
	static int mode;
	static NodeList nodeQueue = new NodeList();
	static int renderMode;
	static NodeList renderNodes = new NodeList();
	static int stage;
	static int state;
}
