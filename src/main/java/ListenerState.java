/**
 * Holds one shared static reference and no behaviour of its own.
 */
public class ListenerState {
	// The canvas keyboard: made by SceneData.createListener when the display is set up
	// (ProjectileCachedNode.resetDisplay), removed there again; read for held keys.
	static KeyboardState canvasListener;
}
