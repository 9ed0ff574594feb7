/**
 * Holder of shared tables: the colour palette, the queue of cache nodes waiting out their
 * expiry, and the NPCs due a mask update this tick.
 */
class FetchCacheB {
	// 65536 colours by hue/saturation and brightness (CachedNode.initColourPalette).
	static int[] colourPalette;
	// Nodes whose expiry was set (CachedNodeKeyed.setExpiry), oldest first.
	static CameraConstants queue = new CameraConstants();
	// Region index saved on entering a loading state (ItemModelBuilder.setGameState).
	static int savedIndex;
	// NPC indices queued for a mask update; NpcMaskNode.npcUpdateCount of them are set.
	static int[] npcUpdateIndices = new int[32768];
}
