/**
 * Switches the graphics toolkit (ObjectLoader.resetConnection): type is the toolkit id that
 * TheoraStreamNode.queueCommand passes (0 after a toolkit failure, else the preferred one), made
 * for the game canvas the way client.java makes the first one.
 */
class SessionResetter {
	// text is the status line of the switch and flag marks a recovery; the tree shows neither, so
	// they are not read here.
	static final void reset(boolean guard, String text, boolean flag, int type) {
		GraphicsToolkit old = WorldUtils.graphicsToolkit;
		// The old toolkit gives up the canvas before a new toolkit is made for that same canvas.
		if (old != null && old.isCanvasBound())
			old.releaseCanvas(GameInputStream.canvas);
		// What the scene keeps of the old toolkit goes with it: the minimap, sprites, texture builders.
		PointLightMesh.clearCaches(-2);
		GraphicsToolkit toolkit;
		try {
			toolkit = Mobile_Object.createToolkit(TextureController.textureSource, 0, (byte) 62, type, GameInputStream.canvas,
					GraphicsToolkit.sampleArchive);
		} catch (RuntimeException error) {
			// A toolkit that cannot start gives way to the pure Java one, as a failed frame does.
			if (type == 0)
				throw error;
			// Only a non-zero type gets this second try, with type 0; when type 0 itself fails the
			// error propagates, so the fallback never loops.
			toolkit = Mobile_Object.createToolkit(TextureController.textureSource, 0, (byte) 62, 0, GameInputStream.canvas,
					GraphicsToolkit.sampleArchive);
		}
		// graphicsToolkit changes only once a toolkit exists; if both attempts throw, it still
		// names the old one.
		WorldUtils.graphicsToolkit = toolkit;
	}
}
