/**
 * Holds client-wide statics and two routines that work on them. resetUiState clears selection,
 * focus, scroll and cached graphics and resizes the definition caches. printError writes a
 * one-line error to standard output and counts it.
 */
public class ClientState {
    static int errorCount;
    static int spareValue;
    static IgnoreList ignoreList = new IgnoreList(11, 5);
    static int currentState = -1;
    static int[] intBuffer = new int[50];
    static int defaultMode = 1;
    static int clearCalls;
    // The login in progress (LoginHandler holds its state in statics; this is the handle reset calls go to).
    static LoginHandler loginHandler = new LoginHandler();

    /**
     * A true argument first logs an error, which also sets currentState to -7 because 31 is not
     * 33.
     */
    public static void releaseAll(boolean bool) {
        if (bool)
            printError(null, (byte) 31);
        ignoreList = null;
        intBuffer = null;
    }

    /**
     * The selected node's id is saved before CameraSettings.selectedNode is cleared below; if
     * keepSelection is false or no node is selected, the id is -1.
     */
    static final void resetUiState(int mode, boolean keepSelection) {
        if (keepSelection && CameraSettings.selectedNode != null) {
            SelectionNode.selectedId = CameraSettings.selectedNode.id;
        } else {
            SelectionNode.selectedId = -1;
        }

        ++clearCalls;
        ListEntityNode.activeList = null;
        CameraSettings.selectedNode = null;
        SocketConnector.focusedWidget = null;
        ScrollState.offset = 0;
        CameraSettings.resetView();
        CameraSettings.nodeList.clearList((byte) -79);
        SpriteHolder.sprite = null;
        GraphicNode.graphic = null;
        GraphicHolder.graphic = null;
        OverlayNode.overlay = null;
        CameraSettings.activeEntry = null;
        EntityNode.graphic = null;
        ItemNameResolver.lastLookupType = -1;
        IconNode.icon = null;
        CameraState.spriteIndex = -1;
        ProducingGraphicsBuffer.graphic = null;
        FrameNode.frame = null;
        CacheState.cachedGraphic = null;
        // definitions may be null; when present it is reset and given a new limit whose middle
        // argument is derived from mode.
        if (CameraSettings.definitions != null) {
            CameraSettings.definitions.reset(-89);
            CameraSettings.definitions.setLimit(64, mode ^ 16182, 128);
        }

        // Only this one mode value also resizes the dual cache, the object definition cache and
        // the var cache.
        if (mode == 26215) {
            if (CameraState.dualCache != null) {
                CameraState.dualCache.resetCaches(64, mode ^ 23645, 64);
            }

            if (PacketBuffer.objectDefinitionLoader != null) {
                PacketBuffer.objectDefinitionLoader.resizeCache(false, 64);
            }

            VarStore.varLoader.resize(126, 64);
        }

    }

    static final void printError(String string, byte b) {
		if (b != 33)
			currentState = -7;
		errorCount++;
		System.out.println((new StringBuilder()).append("Error: ").append(TextNode.replaceAll(b ^ 2988, "\n",
				"%0a", string)).toString());
	}
}
