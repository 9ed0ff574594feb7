/**
 * Builds and caches a six-face cube-map texture from six face ids, and separately turns actors
 * toward a target entity or a requested tile. getTexture copies the five stored ids and level into
 * the shared TextureParams.faceTextureIds array, checks and loads each face through the toolkit's
 * buffer source, then builds pixels into the shared CubeFaceBuffers.pixels array, so both statics
 * are overwritten on each build. updateFacing is static and works on actor state alone.
 */
public class GLTextureBuilderImpl extends GLTextureMaskBuilder {

	static int updateCount;
	private int level;
	static IgnoreList ignoreList = new IgnoreList(13, -1);
	private GLCubeMapTexture texture;
	private GLToolkit toolkit;
	static OutgoingPacket packet;
	private int param0;
	private int param3;
	private int param4;
	private int param2;
	static boolean enabled = false;
	static int getTextureCount;
	static int spare;
	private int param1;
	static RectangleFiller filler;

	static {
		packet = new OutgoingPacket(63, 12);
		filler = new RectangleFiller("WTWIP", "office", "_wip", 3);
	}

	@Override
	final GLCubeMapTexture getTexture(int index) {
		getTextureCount++;
		// An index below 38 replaces the stored level with 46, and that value stays and is what
		// face 5 gets whenever the build below runs.
		if (index < 38) {
			level = 46;
		}
		// The texture is built once and then reused; a null return below leaves it unbuilt, so a
		// later call tries again.
		if (texture == null) {
			TextureParams.faceTextureIds[3] = param3;
			TextureParams.faceTextureIds[0] = param0;
			TextureParams.faceTextureIds[2] = param2;
			NativeBufferSource buffers = toolkit.bufferSource;
			TextureParams.faceTextureIds[5] = level;
			TextureParams.faceTextureIds[1] = param1;
			TextureParams.faceTextureIds[4] = param4;
			int flag = 0;
			int size = 0;
			for (int i = 0; i < 6; i++) {
				// One unsupported face ends the whole build with null.
				if (!buffers.isSupported(-111, TextureParams.faceTextureIds[i])) {
					return null;
				}
				NetworkedEntity networked = buffers.createBuffer(TextureParams.faceTextureIds[i], (byte) -54);
				int dim = networked.halfSize ? 64 : 128;
				// ~transparency < -1 holds when transparency is above 0; any such face sets flag
				// to 1.
				if (~networked.transparency < -1) {
					flag = 1;
				}
				// ~size > ~dim means size < dim, so size ends as the largest face size: six
				// half-size faces give 64, and one full face makes it 128.
				if (~size > ~dim) {
					size = dim;
				}
			}
			for (int i = 0; i < 6; i++) {
				// Every face is built at the common size so all six match.
				CubeFaceBuffers.pixels[i] = buffers.buildVertices(size, 1.0F, false, size, TextureParams.faceTextureIds[i], -9197);
			}
			// ~flag != -1 is true only when flag is 1, that is, when some face had transparency
			// above 0.
			texture = new GLCubeMapTexture(toolkit, 6407, size, ~flag != -1, CubeFaceBuffers.pixels);
		}
		return texture;
	}

	/**
	 * Turns the actor toward its target and applies any pending face request, then returns
	 * applyTurn's result; with i other than -31138 all facing updates still happen but -75 is
	 * returned.
	 */
	static final int updateFacing(int i, Actor actor) {
		updateCount++;
		// A turn rate of 0 returns 0 before any facing change.
		if (~actor.turnRate == -1) {
			return 0;
		}
		if (actor.targetIndex != -1) {
			Actor target = null;
			// Indices below 32768 name an npc in NpcTableHolder.npcTable, and 32768 and above name
			// players[index - 32768], so 32770 is player 2; a missing npc leaves target null and
			// nothing turns.
			if (~actor.targetIndex > -32769) {
				NpcNode linked = (NpcNode) NpcTableHolder.npcTable.get(actor.targetIndex, true);
				if (linked != null) {
					target = linked.linkedNpc;
				}
			} else if (actor.targetIndex >= 32768) {
				target = PlayerStore.players[-32768 + actor.targetIndex];
			}
			if (target != null) {
				int dx = actor.x + -target.x;
				int dz = -target.z + actor.z;
				// Skipped when both positions coincide, where atan2 gives no direction.
				if (~dx != -1 || ~dz != -1) {
					// 2607.59... is 16384 / (2π), so radians map onto a 0 to 16383 circle; the
					// mask wraps negatives, e.g. atan2 = -π/2 gives -4096, masked to 12288.
					actor.faceDirection(0x3fff & (int) (2607.5945876176133 * Math.atan2(dx, dz)), (byte) 6);
				}
			}
		}
		if (actor instanceof Player) {
			Player player = (Player) actor;
			// Applied only when the player has no path or moveDelay is above 0, then reset to -1
			// so it fires once.
			if (player.pendingFaceDirection != -1 && (player.pathLength == 0 || ~player.moveDelay < -1)) {
				player.faceDirection(player.pendingFaceDirection, (byte) 117);
				player.pendingFaceDirection = -1;
			}
		} else if (actor instanceof Npc) {
			Npc npc = (Npc) actor;
			// ~faceTileX != 0 means faceTileX is not -1, and ~pathLength == -1 means pathLength is
			// 0.
			if (~npc.faceTileX != 0 && (~npc.pathLength == -1 || npc.moveDelay > 0)) {
				// The tile becomes fine units at 256 per tile after subtracting the region base
				// twice; dx and dz are the npc's position minus that point.
				int dx = -(256 * (-Actor.regionBaseX + npc.faceTileX - Actor.regionBaseX)) + npc.x;
				int dz = npc.z - (-Actor.baseZ + npc.faceTileZ - Actor.baseZ) * 256;
				if (dx != 0 || ~dz != -1) {
					npc.faceDirection(0x3fff & (int) (2607.5945876176133 * Math.atan2(dx, dz)), (byte) 57);
				}
				// Cleared even when dx and dz are both 0, so each tile request is used once.
				npc.faceTileX = -1;
			}
		}
		if (i != -31138) {
			return -75;
		}
		return actor.applyTurn((byte) 48);
	}

	/**
	 * Only arguments above 87 clear the three statics; any other value does nothing.
	 */
	public static void releaseStatics(byte b) {
		if (b > 87) {
			packet = null;
			ignoreList = null;
			filler = null;
		}
	}

	GLTextureBuilderImpl(GLToolkit toolkit, int param0, int param1, int param2, int param3, int param4, int level) {
		this.toolkit = toolkit;
		this.level = level;
		this.param4 = param4;
		this.param0 = param0;
		this.param1 = param1;
		this.param2 = param2;
		this.param3 = param3;
	}
}
