/*
 * Wraps a vertex buffer on the toolkit's shared vertexMapBuffer: lock and unlock map and unmap
 * through the superclass, prepare and upload store a usage byte and pass a range or source upward,
 * and release binds. Alongside this sit static helpers: texture creation that picks a target from
 * power-of-two support, packed-IP formatting, a session and game state reset, and packet handler
 * creation with two fallbacks. toggleState is shared with the camera update in GLXIndexBuffer.
 */
import jaclib.memory.Source;

public class GLXVertexBuffer extends ReadyFlag implements VertexBufferInterface {
	static int setUsageAndRangeCallCount;
	static int createCallCount;
	static int resetRegionCallCount;
	static int mapBufferCallCount;
	static NodeList nodeListA = new NodeList();
	static int getUsageCallCount;
	static int resetGameStateCallCount;
	static int uploadCallCount;
	static int bindCallCount;
	static int createPacketCallCount;
	static int getSizeCallCount;
	private byte usageValue;
	/**
	 * Written by GLXIndexBuffer.updateCamera so that its finished flag fires once per arrival at
	 * the end of a path.
	 */
	static boolean toggleState = false;
	static int loginCallCount;
	static int ipFormatCallCount;
	static ArchiveCache2 archiveCache;
	static int flushNodeCallCount;
	static NodeList nodeListB = new NodeList();
	static int isUnmappedCallCount;
	static Object lockObject;
	static IncomingPacket incomingPacket = new IncomingPacket(129, 2);
	static int[] sizes = new int[] { 4, 2, 1, 1, 2, 2, 3, 1, 3, 3, 3, 2, 0 };
	static float[] floatCache = new float[16];
	static int pendingCount = 0;

	final static void flushNode(int type, int id) {
		flushNodeCallCount++;
		CachedNodeKeyed node = (GLDrawableModel.getCachedNode(id, 6, -1428737160));
		if (type != 255)
			floatCache = null;
		// The node is looked up by id and given an expiry of 4.
		node.setExpiry(4);
	}

	static final String intToIpString(int packedIp, boolean format) {
		if (!format)
			flushNode(105, -13);
		ipFormatCallCount++;
		return (String.valueOf(0xff & packedIp >> 24) + "." + String
				.valueOf(0xff & packedIp >> 16)
				+ "." + String.valueOf((0xffd9 & packedIp) >> 8) + "." + String
				.valueOf(packedIp & 0xff));
	}

	public static void clearStatics(int i) {
		archiveCache = null;
		floatCache = null;
		sizes = null;
		nodeListB = null;
		nodeListA = null;
		lockObject = null;
		if (i > -123)
			clearStatics(-5);
		incomingPacket = null;
	}

	final static GLTexture createBuffer(int width, GLToolkit toolkit,
			byte[] data, byte discardFlag, int format, int count,
			int internalFormat, boolean mipmap) {
		if (discardFlag <= 43)
			archiveCache = null;
		createCallCount++;
		// Sizes that are not powers of two need a rectangle texture or padding
		if (!toolkit.supportsNonPowerOfTwo
				&& (!ByteNoiseGenerator.isPowerOfTwo(width, -11925) || !ByteNoiseGenerator
						.isPowerOfTwo(count, -11925))) {
			if (!toolkit.supportsRectangles)
				return new GLTexture(toolkit, internalFormat, width, count,
						SessionUtils.nextPowerOfTwo(width, (byte) 98), SessionUtils.nextPowerOfTwo(count, (byte) 98), data, format);
			return new GLTexture(toolkit, 34037, internalFormat,
					width, count, mipmap, data, format);
		}
		return new GLTexture(toolkit, 3553, internalFormat,
				width, count, mipmap, data, format);
	}

	final static void resetGameState(int i) {
		resetGameStateCallCount++;
		// The connection's pending data, read position, packet size, recent packet history and
		// timeout are all cleared so that no partial packet carries over.
		SessionHandler.connection.clearPending(0);
		SessionCounters.packetCount = 0;
		SessionHandler.connection.packetBuffer.position = 0;
		SessionHandler.connection.lastPacket = null;
		SessionHandler.connection.packetSize = 0;
		SessionHandler.connection.secondLastPacket = null;
		SessionHandler.connection.thirdLastPacket = null;
		SessionHandler.connection.currentPacket = null;
		SessionHandler.connection.timeoutCounter = 0;
		if (i <= 10)
			pendingCount = -37;
		ResourceNodeHeap.clearCachedNodes(54);
		ResourceCache.resetEntities((byte) -119);
		// All 2048 player slots are emptied, while NPC objects are kept and only marked with
		// spawnState -1.
		for (int index = 0; index < 2048; index++)
			PlayerStore.players[index] = null;
		Texture.localPlayer = null;
		for (int npcIndex = 0; ViewState.npcCount > npcIndex; npcIndex++) {
			Npc npc = ArchiveCache.npcNodes[npcIndex].npc;
			if (npc != null)
				npc.spawnState = -1;
		}
		SceneState.reset(-30192);
		ToneSynthesizerSimple.stateMode = 1;
		CameraReset.resetX = -1;
		CameraReset2.resetY = -1;
		ItemModelBuilder.setGameState(1, 11);
		// All 100 redraw flags are set so that everything is redrawn after the reset.
		for (int flagIndex = 0; flagIndex < 100; flagIndex++)
			PendingRedraw.flags[flagIndex] = true;
		WidgetState.resetAll(-31);
		NodeTimestamp.lastTime = 0L;
		PendingAction.pendingNode = null;
	}

	@Override
	final public void release(int i) {
		// Any value other than 16966 calls prepare with check 93. That call returns false
		// at once, so only its counter changes.
		if (i != 16966)
			prepare(-87, 32, 93);
		super.bind(i);
		bindCallCount++;
	}

	@Override
	final public jaclib.memory.Buffer lock(boolean bool, int i) {
		int guard = -84 % ((43 - i) / 39);

		mapBufferCallCount++;
		return super.map(toolkit.vertexMapBuffer, bool, 35001);
	}

	static final void resetRegionState(byte b) {
	        ActorController.sortState = -1;
	        TextureParams.renderTargets = null;
	        WorldUtils.graphicsToolkit = null;
	        AnimableEntityVariant.rotationCache = null;
	        BufferedConnection.audioRotation = null;
	        RegionState.regionId = -1;
	        ResetManager.renderTarget = null;
	        // Values below 27 also reset the session and game state before the remaining region
	        // fields are cleared.
	        if(b < 27)
	            resetGameState(113);
	        NodeIntCache.values = null;
	        resetRegionCallCount++;
	        StateTracker.lastState = -1;
	        NodeStateVariant.unusedValue = -1;
	        VisibilityOption.audioRotation = null;
	        // Read as ModelCaches.modelCache (same name, the models built with the toolkit dropped here).
	        ModelCaches.modelCache.clear(true);
	}

	static final void submitLogin(byte b) {
		RectangleFiller.clipDepth = 1;
		if(b < 82)
			submitLogin((byte)7);
		EntityNodeState.lastIndex = -1;
		loginCallCount++;
		SessionHandler.connection = LobbyMessageHandler.lobbyConnection;
		LoginHandler
				.beginLogin(LoginIdentity.username, true, (byte) 95,
						"", (LoginIdentity.username.equals("")));
	}

	final int getUsage(int i) {
		// Arguments below 97 return the constant 76 without reading the stored usage.
		if (i < 97)
			return 76;
		getUsageCallCount++;
		return usageValue;
	}

	@Override
	final public boolean unlock(int i) {
		int guard = 43 % ((-81 - i) / 36);

		isUnmappedCallCount++;
		return super.unmap(127, toolkit.vertexMapBuffer);
	}

	@Override
	final public int getSize(int i) {
		if (i < 13)
			createPacketHandler(7);
		getSizeCallCount++;
		return super.getSize(76);
	}

	/**
	 * Tries the primary handler, then a class loaded by name through reflection, then the fallback
	 * handler, each only if the step before it threw.
	 */
	final static PacketHandler createPacketHandler(int i) {
		createPacketCallCount++;
		if (i != -9)
			incomingPacket = null;
		try {
			return new PrimaryPacketHandler();
		} catch (Throwable throwable) {
			try {
				return (PacketHandler) (Class.forName("Class286_Sub2").newInstance());
			} catch (Throwable fallbackError) {
				return new FallbackPacketHandler();
			}
		}
	}

	@Override
	final public boolean prepare(int i, int range, int check) {
		setUsageAndRangeCallCount++;
		// Only the check value 22251 changes state; any other value returns false after counting
		// the call.
		if (check != 22251)
			return false;
		// Usage is kept as a byte, so 200 is stored as -56, and getUsage later returns -56.
		usageValue = (byte) i;
		super.setRange(range, 32198);
		return true;
	}

	@Override
	final public boolean upload(Source source, int i, int rangeOffset, int usage) {
		uploadCallCount++;
		// The usage is stored before the upload and the method always returns true.
		usageValue = (byte) usage;
		super.upload(rangeOffset, -38, source);
		if (i != 6701)
			lockObject = null;
		return true;
	}

	GLXVertexBuffer(GLXToolkit abstractGLXToolkit, boolean bool) {
		// Unlike the index buffer, no format is kept, so offsets reach the superclass in the units
		// the caller gives.
		super(abstractGLXToolkit, 34962, bool);
	}
}
