/*
 * Keeps an actor's movement and facing state and advances it one cycle at a time. step and
 * teleport fill a queue of tiles. stepAlongPath then takes the oldest tile and points
 * faceDirection at it, and applyTurn swings the yaw toward that target by turnRate a call. Path
 * entries are tiles, while x and z are scene units at 512 per tile, centred on the actor's
 * footprint. The base class's scene-object methods answer from this state or refuse.
 */
import java.awt.Image;

/**
 * A player or NPC in the scene: its queued path of tiles, facing and turning, the animators for
 * movement, actions, body parts and spot effects, hitmarks and health bar, overhead text and the
 * actor it faces.
 */
abstract class Actor extends Mobile {
	// First actor of each extra actor pair (ActorPairs.actorPairB holds the second).
	static int[] actorPairA = new int[0];
	static Image backBuffer;
	static Object modelSet;
	static int frameCount;
	static int originY;
	// World tile of the loaded region's corner.
	static int regionBaseX;
	static int regionBaseY;
	static int baseZ;

	// Path of tiles, newest first; pathX[0], pathY[0] is the tile the actor is heading for.
	int[] pathX = new int[10];
	int[] pathY = new int[10];
	/**
	 * Move type of each queued tile, in step order (0 crawl, 1 walk, 2 run); it sets the speed in
	 * stepAlongPath.
	 */
	byte[] pathMoveTypes = new byte[10];
	/**
	 * Number of queued tiles. step keeps it at most 9, so shifting into index pathLength stays
	 * inside the 10-entry arrays.
	 */
	int pathLength;
	int moveDelay;
	int index = -1;
	/**
	 * Footprint in tiles; size << 8 is half of it in scene units, used to centre x and z on the
	 * footprint.
	 */
	int size = 1;

	ActorOrientation orientation = new ActorOrientation();
	/**
	 * Yaw the actor turns toward, always masked into 0..16383 by faceDirection.
	 */
	int targetDirection;
	/**
	 * Largest change of yaw a single applyTurn may make.
	 */
	int turnRate = 32;
	/**
	 * Consecutive applyTurn calls that found the yaw already on target; any turn resets it to 0.
	 */
	int turnCounter;
	int targetIndex = -1;
	int[] partAngles;
	boolean idleAnimating;
	boolean animationPaused;

	// Forced movement (the exact-move mask): from and to tiles and cycles.
	int forceStartX;
	int forceStartY;
	int targetTileX;
	int targetTileY;
	int moveDirection;
	int moveProgress;
	int moveSpeed;
	int moveStartCycle;
	int moveEndCycle;

	Animator movementAnimator = new AnimableAnimator(this, false);
	Animator secondaryAnimator = new AnimableAnimator(this, false);
	ActorAnimator[] animators = new ActorAnimator[12];
	DelayedAnimator[] delayedAnimators = new DelayedAnimator[0];
	ActorEffectSlot[] effectSlots = new ActorEffectSlot[0];
	Object animationData;

	int[] hitmarkIds = new int[4];
	int[] hitmarkIds2 = new int[4];
	int[] hitmarkTimes = new int[4];
	int[] hitmarkHealth = new int[4];
	int[] hitmarkTextIdx1 = new int[4];
	int[] hitmarkTextIdx2 = new int[4];
	int healthRatio;
	int healthBarUntil = -1000;
	int healthEndTick;
	int healthDelay;
	int healthStep;
	int healthTotal;
	boolean altSprites;
	boolean hidden;

	String overheadText;
	int textColour;
	int textEffect;
	int textCycles = 100;
	// The tick the actor was last put in the scene (SceneUpdater), -1 for none.
	int spawnState = -1;
	// The tick of its last update (the NPC update).
	int lastActiveCycle;
	int spareCounterA;
	int iconId = -1;
	// Height of the built model (a player's, SceneSetup.refreshPlayer); 0 for an NPC, as no NPC
	// model is built.
	int modelHeight;
	// Direction of the last step along the path, an index of DirectionTable.angles.
	int stepHeading;

	Actor() {
		// Every position field of the base starts at zero; teleport is what first places the
		// actor.
		super(0, 0, 0, 0, 0, 0, 0, 0, 0, false, (byte) 0);
		for (int slot = 0; slot < 4; slot++) {
			hitmarkIds[slot] = -1;
			hitmarkIds2[slot] = -1;
			hitmarkTimes[slot] = -1;
			hitmarkHealth[slot] = -1;
		}
	}

	/** The actor's render animation set (stand, walk, run and turn animations). */
	abstract BodyPartDefinition getBodyDefinition(boolean check);

	final int getSize(byte check) {
		return size;
	}

	/** Height of the drawn model, which the overhead labels and hitmarks stack above. */
	final int getFacing(int check) {
		return modelHeight;
	}

	final int getIconId(int check) {
		return iconId;
	}

	/** Turns the actor toward the given direction (0..16383), from where it faces now. */
	final void faceDirection(int direction, byte check) {
		targetDirection = direction & 0x3fff;
	}

	/**
	 * Turns the current yaw toward targetDirection by at most turnRate, the short way round; counts
	 * the ticks spent standing still facing the target. Returns the change of the yaw (below 0 a
	 * turn to the left, 0 none).
	 */
	final int applyTurn(byte check) {
		// Measures the difference modulo a full turn, as - binds tighter than &. Example: target
		// 100 and yaw 16300 give (100 - 16300) & 0x3fff = 184.
		int delta = targetDirection - orientation.yaw & 0x3fff;
		if (delta == 0) {
			turnCounter++;
		} else {
			turnCounter = 0;
			// Differences over half a turn become negative so the turn goes the short way.
			// Example: target 16300 and yaw 100 give 16200, then -184, capped to -32, and the new
			// yaw is 68.
			if (delta > 8192)
				delta -= 16384;
			if (delta > turnRate)
				delta = turnRate;
			else if (delta < -turnRate)
				delta = -turnRate;
			// The mask wraps the new yaw into range. Example: 16300 + 32 = 16332, which stays
			// below 16384.
			orientation.yaw = orientation.yaw + delta & 0x3fff;
		}
		return delta;
	}

	/**
	 * Adds the tile next to the head of the path in the given direction (0 north-west ... 7
	 * south-east, rows of three with the centre left out) as the new head. moveType 0 crawls, 1
	 * walks and 2 runs.
	 */
	final void step(int direction, int check, int moveType) {
		int x = pathX[0];
		int y = pathY[0];
		// Directions 0, 3 and 5 go west and 2, 4 and 7 go east; 1 and 6 keep x.
		if (direction == 0 || direction == 3 || direction == 5)
			x--;
		else if (direction == 2 || direction == 4 || direction == 7)
			x++;
		// Directions 0 to 2 go north and 5 to 7 go south; 3 and 4 keep y.
		if (direction <= 2)
			y++;
		else if (direction >= 5)
			y--;
		// When nine tiles are already queued the count stays 9, so the shift below pushes the
		// oldest tile out of the live range.
		if (pathLength < 9)
			pathLength++;
		for (int i = pathLength; i > 0; i--) {
			pathX[i] = pathX[i - 1];
			pathY[i] = pathY[i - 1];
			pathMoveTypes[i] = pathMoveTypes[i - 1];
		}
		pathX[0] = x;
		pathY[0] = y;
		pathMoveTypes[0] = (byte) moveType;
	}

	/** Places the actor on a tile at once, dropping its path. */
	final void teleport(int tileX, int tileY) {
		pathLength = 0;
		pathX[0] = tileX;
		pathY[0] = tileY;
		// Tile to scene units: 512 per tile plus half the footprint. Example: tile 10 with size 1
		// gives 5120 + 256 = 5376.
		x = (tileX << 9) + (size << 8);
		z = (tileY << 9) + (size << 8);
	}

	/**
	 * Moves the actor one cycle along its path: toward the oldest queued tile by 4 units a cycle
	 * (8 running, 2 crawling); on reaching it the tile is taken off the path. Returns the step's
	 * move type, -1 when there is no path left.
	 */
	final int stepAlongPath() {
		if (pathLength == 0)
			return -1;
		int tileX = (pathX[pathLength - 1] << 9) + (size << 8);
		int tileZ = (pathY[pathLength - 1] << 9) + (size << 8);
		int type = pathMoveTypes[pathLength - 1];
		int speed = type == 2 ? 8 : type == 0 ? 2 : 4;
		if (tileX != x || tileZ != z) {
			// atan2 yields radians; 2607.5945876176133 is 16384 / (2π), which turns them into the
			// 16384-unit circle. faceDirection masks negative results into 0..16383.
			faceDirection((int) (Math.atan2(x - tileX, z - tileZ) * 2607.5945876176133), (byte) 0);
			// DirectionTable's rows of three, south first, the centre left out
			int heading = (Integer.signum(tileZ - z) + 1) * 3 + Integer.signum(tileX - x) + 1;
			stepHeading = heading > 4 ? heading - 1 : heading;
		}
		// Each axis moves by at most speed and never past the target. A diagonal therefore moves
		// speed on both axes, and the last step lands exactly on the tile. Example: walking from
		// 5376 to 5888 takes 128 cycles.
		x += Math.max(-speed, Math.min(speed, tileX - x));
		z += Math.max(-speed, Math.min(speed, tileZ - z));
		// The tile leaves the queue only once both axes have arrived.
		if (x == tileX && z == tileZ)
			pathLength--;
		return type;
	}

	// A player's model is built only for its height (SceneSetup.refreshPlayer), and no actor is
	// linked into a scene tile: the scene-object calls of the base are answered from the actor's
	// state where it has one, give no rect, entity or ready model, and otherwise throw.
	final boolean renderModel(GraphicsToolkit toolkit, int screenX, int screenY, boolean check) {
		return false;
	}

	final int getModelHeight(int arg) {
		return modelHeight;
	}

	final boolean isVisible(int arg) {
		return !hidden;
	}

	final void clearFlags(int arg) {
		throw new IllegalStateException();
	}

	final ViewRect getViewRect(int arg, GraphicsToolkit toolkit) {
		return null;
	}

	final void draw(int dx, int check, int dz, GraphicsToolkit toolkit, boolean blend, int dy, Animable other) {
		throw new IllegalStateException();
	}

	final PooledEntityNode buildEntity(byte arg, GraphicsToolkit toolkit) {
		return null;
	}

	/** Actors are never uploaded as a scene object (see above). */
	final void reset(GraphicsToolkit toolkit, int check) {
		throw new IllegalStateException();
	}

	/**
	 * Half the footprint in scene units: 256 for a one-tile actor.
	 */
	final int getExtent(int arg) {
		return size << 8;
	}

	final boolean isModelReady(boolean arg) {
		return false;
	}

	final boolean hasForceFlag(byte arg) {
		return false;
	}

	/**
	 * These helpers each return the bitwise OR of their two arguments, whatever their names say.
	 * combineFlags sign-extends its shorts first, so (short) -1 yields 0xffffffff.
	 */
	static final int applyAlpha(int value, int alpha) {
		return value | alpha;
	}

	static final int bitOr(int a, int b) {
		return a | b;
	}

	static final int combine(int a, int b) {
		return a | b;
	}

	static final int combineFlags(short a, short b) {
		return a | b;
	}

	static final int packBits(int a, int b) {
		return a | b;
	}

	static final int scaleValue(int a, int b) {
		return a | b;
	}

	static final int withFlag(int a, int b) {
		return a | b;
	}
}
