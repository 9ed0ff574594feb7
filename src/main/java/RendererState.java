/**
 * Static slot for one shared GameStateBase, null until assigned.
 */
final class RendererState {
	static GameStateBase canvasRenderer;
}
