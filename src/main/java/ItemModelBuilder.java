/*
 * Copies an ItemDefinition's model ids into small per-slot arrays, with separate copies of its
 * colour and texture replacement tables. Two static services sit beside this: creating a renderer
 * by reflection with a fallback, and the game state machine in setGameState. setGameState acts
 * only when the requested state differs from ClientGlobals.gameState. It then runs state-specific
 * teardown and setup steps and stores the new state last, so repeating the current state does
 * nothing. Other classes switch state through it, for example when releasing memory or after a
 * connection reset.
 */
import java.awt.Component;
import java.lang.reflect.Constructor;

public class ItemModelBuilder {
	protected int[] equipModels = new int[3];
	protected int[] groundModels;
	protected int[] altBodyModels;
	protected int[] maleModels;
	/**
	 * Both stay null when the definition has no replacement table.
	 */
	protected short[] colorChanges;
	protected short[] textureChanges;

	static Class componentClass;
	// Depth test mode of CameraState.isTriangleOccluded: 2 also tests each vertex on its own.
	static int getCalls;

	static int methodCount10;

	/**
	 * Builds Class13_Sub1 through its (Component, boolean) constructor. Any Throwable, including a
	 * missing class or a failure inside the constructor, yields a BasicGameState built from the
	 * same arguments instead; a mode other than 74 also nulls packet.
	 */
	static final GameStateBase createRenderer(Component component, boolean renderSupported, byte mode) {
		methodCount10++;
		try {
			Constructor constructor = Class.forName("Class13_Sub1").getDeclaredConstructor(componentClass == null ? (componentClass = loadClassByName("java.awt.Component")) : componentClass, Boolean.TYPE);
			if (mode != 74) {
				packet = null;
			}
			// The boolean is boxed because the reflective call takes Object arguments.
			return (GameStateBase)constructor.newInstance(component, new Boolean(renderSupported));
		} catch (Throwable throwable) {
			// fall back when the reflective implementation cannot be created
			return new BasicGameState(component, renderSupported);
		}
	}

	// State Machine
	static int methodCount3;

	static final void setGameState(int mode, int state) {
		methodCount3++;
		// Bitwise complement is one-to-one, so this is simply state != gameState; nothing below
		// runs when the state is unchanged.
		if (~state != ~ClientGlobals.gameState) {
			if (state == 14 || state == 15) {
				StateResetNode.reset((byte) 38);
			}

			if (mode != 1) {
				setGameState(40, 79);
			}

			// The active session is closed and dropped for every new state except 14; with mode 1
			// close receives -128.
			if (state != 14 && Codec.activeSession != null) {
				Codec.activeSession.close(mode - 129);
				Codec.activeSession = null;
			}

			if (state == 3) {
				SceneSetup.beginLoad(0, ScreenState.lastLoadedId != AnimationCache.currentLoadId);
			}

			if (state == 7) {
				IgnoredStreamNode.reloadWorld((byte) 34, ~AnimationCache.currentLoadId != ~FileOnDisk.lastReloadId);
			}

			// && binds tighter than ||, so the reset runs for state 6, or for state 9 only when
			// the current state is not 10.
			if (state == 5 || state == 13) {
				ObjectCache.clear((byte) -118);
			} else if (state == 6 || state == 9 && ClientGlobals.gameState != 10) {
				StateResetNode.reset((byte) 38);
			}

			// Leaving a loading state sets discardMode 2 on the seven archives and entering one
			// sets 1; when both old and new are loading states, the second block runs last and
			// leaves 1.
			if (CanvasInput.isLoadingState(0, ClientGlobals.gameState)) {
				TextureArchiveNode.archive.discardMode = 2;
				EntityNode.archiveCache.discardMode = 2;
				MobileEntity.archive.discardMode = 2;
				DisplayCache.archive.discardMode = 2;
				ScratchCache.archive.discardMode = 2;
				ArchiveTask.archive.discardMode = 2;
				ArchiveConfigNode.archive.discardMode = 2;
			}

			if (CanvasInput.isLoadingState(0, state)) {
				LoadCounters.loadStep = 0;
				RandomNoise.resetFlag = 1;
				ItemSearch.tableVersion = 1;
				EntityCounterNode.count = 0;
				LoginProgress.step = 0;
				ClientState.resetUiState(26215, true);
				TextureArchiveNode.archive.discardMode = 1;
				EntityNode.archiveCache.discardMode = 1;
				MobileEntity.archive.discardMode = 1;
				DisplayCache.archive.discardMode = 1;
				ScratchCache.archive.discardMode = 1;
				ArchiveTask.archive.discardMode = 1;
				ArchiveConfigNode.archive.discardMode = 1;
			}

			if (state == 12 || state == 3) {
				Canvas.releaseMemory(1);
			}

			// Both states are classified by the same tests. With mode 1, 1 ^ 0x6691 is 0x6690 =
			// 26256, the same argument used for the new state. Only a change between the two
			// groups sets up regions or resets play.
			boolean newStateIsLoadingStateFlag = state == 2 || ClientIOException.matchesState(26256, state) || CacheHolder.isCacheState(state, 101);
			boolean oldStateIsLoadingState = ClientGlobals.gameState == 2 || ClientIOException.matchesState(mode ^ 0x6691, ClientGlobals.gameState) || CacheHolder.isCacheState(ClientGlobals.gameState, 119);
			if (newStateIsLoadingStateFlag != oldStateIsLoadingState) {
				if (newStateIsLoadingStateFlag) {
					FetchCacheB.savedIndex = SpriteSetLoader.lastLoadedIndex;
					// A nonzero region option sets the region state from that value and resets
					// animables; zero resets play state instead.
					if (PreferencesNode.preferences.regionOption.getValue(480102311) != 0) {
						MapRegionCache.setRegionState(RegionArchives.archive, 2, PreferencesNode.preferences.regionOption.getValue(480102311), 0, (byte) -26, false, SpriteSetLoader.lastLoadedIndex);
						FadeTransitionThread.resetAnimables(6819);
					} else {
						ResourceNodeHeap.resetPlayState((byte) -115, 2);
					}

					ViewState.controller.update(-2, false);
				} else {
					ResourceNodeHeap.resetPlayState((byte) -115, 2);
					ViewState.controller.update(-2, true);
				}
			}

			// Runs the toolkit's B() for loading states and for states 14 and 15.
			if (CanvasInput.isLoadingState(0, state) || state == 14 || state == 15) {
				WorldUtils.graphicsToolkit.B();
			}

			// Stored last, so every test above still reads the previous state from
			// ClientGlobals.gameState.
			ClientGlobals.gameState = state;
		}
	}

	/**
	 * Index order per array: equipModels is worn 0, body 1, hat 2; maleModels is head 0, body 1,
	 * head2 2; groundModels and altBodyModels take the first and second id in order.
	 */
	ItemModelBuilder(ItemDefinition itemdefinition) {
		this.maleModels = new int[3];
		this.equipModels[2] = itemdefinition.maleHatModelId;
		this.equipModels[1] = itemdefinition.femaleBodyModelId;
		this.equipModels[0] = itemdefinition.maleWornModelId;
		this.maleModels[2] = itemdefinition.maleHeadModel2Id;
		this.maleModels[1] = itemdefinition.maleBodyModelId;
		this.maleModels[0] = itemdefinition.maleHeadModelId;
		this.altBodyModels = new int[2];
		this.groundModels = new int[2];
		this.groundModels[0] = itemdefinition.groundModelId;
		this.groundModels[1] = itemdefinition.groundModelId2;
		this.altBodyModels[0] = itemdefinition.maleBodyModel2Id;
		this.altBodyModels[1] = itemdefinition.femaleBodyModel2Id;
		if (itemdefinition.replacementColors != null) {
			this.colorChanges = new short[itemdefinition.replacementColors.length];
			// Each table gets a new array of the source's length, filled by ArrayUtils.copy.
			ArrayUtils.copy(itemdefinition.replacementColors, 0, this.colorChanges, 0, this.colorChanges.length);
		}

		if (itemdefinition.replacementTextures != null) {
			this.textureChanges = new short[itemdefinition.replacementTextures.length];
			ArrayUtils.copy(itemdefinition.replacementTextures, 0, this.textureChanges, 0, this.textureChanges.length);
		}
	}

	static IncomingPacket packet = new IncomingPacket(105, 28);

	public static void clearPacketCache(int i) {
		packet = null;
		if (i != -32209) {
			clearPacketCache(122);
		}
	}

	/**
	 * Same wrapping as loadClassOrFail: a missing class surfaces as NoClassDefFoundError carrying
	 * the original exception.
	 */
	static Class loadClassByName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	static int methodCount11;
}
