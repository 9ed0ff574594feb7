/**
 * Updates client state for players, actors and ground items. It unloads an interface slot, picks
 * an actor's movement animation from its facing and move type, and inserts ground items into the
 * pile stored under their packed position. It also reads the local player's position and every
 * other player's region from a bit-packed packet, and marks a keyed cached node. Pile keys and
 * region hashes share the packing plane << 28 | x << 14 | y, and each method bumps its own static
 * counter.
 */
public class PlayerSync {
    static int localPlayerCount;
    static int nodeUpdateCount;
    static int resetCount;
    static int lastAnimation = 0;
    static int insertCount;
    static int animateCount;
    static int[] indices = new int[1000];

    static final void resetWidgetSlot(boolean bool, int slot) {
	resetCount++;
	// Slot -1 means none; only a loaded slot is unloaded, so a repeated call does nothing.
	if (slot != -1 && client.loadedGroups[slot]) {
	    ArchiveHolder.interfaceArchive.releaseGroup(slot, bool);
	    ObjectLoader.widgetGrid[slot] = null;
	    WidgetMirror.components[slot] = null;
	    client.loadedGroups[slot] = false;
	}
    }

    static final void updateActorAnimation(byte b, int heading, int turn, int moveType, Actor actor) {
	animateCount++;
	BodyPartDefinition body = (actor.getBodyDefinition(true));
	if (b >= -35)
	    lastAnimation = 96;
	Animator animator = actor.movementAnimator;
	// Angles are 14-bit, 0 to 16383. actorAngle is how far the yaw lies from targetDirection, and
	// 0 means the actor faces it.
	int actorAngle = ((actor.targetDirection - (actor.orientation.yaw)) & 0x3fff);
	if (moveType == -1) {
	    if (actorAngle != 0 || (actor.turnCounter > 25)) {
		if (turn < 0 && (body.turnLeftAnim) != -1) {
		    animator.play(body.turnLeftAnim, 0);
		    actor.idleAnimating = false;
		} else if (turn > 0 && (body.turnRightAnim) != -1) {
		    animator.play(body.turnRightAnim, 0);
		    actor.idleAnimating = false;
		} else if (!actor.idleAnimating || !body.isIdleAnimation((animator.getAnimationId((byte) 104)), true)) {
		    animator.play(body.getIdleAnimation((byte) -60), 0);
		    actor.idleAnimating = actor.movementAnimator.isActive(126);
		}
	    } else if (!actor.idleAnimating || !body.isIdleAnimation(animator.getAnimationId((byte) 104), true)) {
		animator.play(body.getIdleAnimation((byte) -60), 0);
		actor.idleAnimating = animator.isActive(108);
	    }
	} else if (actor.targetIndex != -1 && (actorAngle >= 10240 || actorAngle <= 2048)) {
	    // (2048, 6144] picks left, [10240, 14336) right, (6144, 10240) back, and anything else
	    // forward; e.g. 4096 gives left and 0 gives forward. A variant id of -1 falls back to the
	    // forward animation.
	    int directionDelta = ((DirectionTable.angles[heading] - (actor.orientation.yaw)) & 0x3fff);
	    // moveType 2 uses the run set and 0 the slow-walk set when those exist; otherwise,
	    // including moveType 2 without runAnim, the walk set is used. ~x != 0 means x != -1.
	    if (moveType == 2 && (body.runAnim) != -1) {
		if (directionDelta > 2048 && directionDelta <= 6144 && (~(body.runLeftAnim)) != 0)
		    animator.play(body.runLeftAnim, 0);
		else if (directionDelta >= 10240 && directionDelta < 14336 && (body.runRightAnim) != -1)
		    animator.play(body.runRightAnim, 0);
		else if (directionDelta > 6144 && directionDelta < 10240 && (~(body.runBackAnim)) != 0)
		    animator.play(body.runBackAnim, 0);
		else
		    animator.play(body.runAnim, 0);
	    } else if (moveType == 0 && (~(body.slowWalkAnim)) != 0) {
		if (directionDelta > 2048 && directionDelta <= 6144 && (body.slowWalkLeftAnim) != -1)
		    animator.play(body.slowWalkLeftAnim, 0);
		else if (directionDelta >= 10240 && directionDelta < 14336 && (~(body.slowWalkRightAnim)) != 0)
		    animator.play(body.slowWalkRightAnim, 0);
		else if (directionDelta > 6144 && directionDelta < 10240 && (~(body.slowWalkBackAnim)) != 0)
		    animator.play(body.slowWalkBackAnim, 0);
		else
		    animator.play(body.slowWalkAnim, 0);
	    } else if (directionDelta > 2048 && directionDelta <= 6144 && (~(body.walkLeftAnim)) != 0)
		animator.play(body.walkLeftAnim, 0);
	    else if (directionDelta >= 10240 && directionDelta < 14336 && (~(body.walkRightAnim)) != 0)
		animator.play(body.walkRightAnim, 0);
	    else if (directionDelta > 6144 && directionDelta < 10240 && (body.walkBackAnim) != -1)
		animator.play(body.walkBackAnim, 0);
	    else
		animator.play(body.walkAnim, 0);
	    actor.idleAnimating = false;
	} else if (actorAngle == 0 && (actor.turnCounter <= 25)) {
	    if (moveType == 2 && (~(body.runAnim)) != 0)
		animator.play(body.runAnim, 0);
	    else if ((~moveType) == -1 && (~(body.slowWalkAnim)) != 0)
		animator.play(body.slowWalkAnim, 0);
	    else
		animator.play(body.walkAnim, 0);
	    actor.idleAnimating = false;
	} else {
	    // ~turn > -1 means turn < 0 and picks the left turn animation, ~turn < -1 means turn > 0
	    // and picks the right one, and turn 0 keeps the straight one.
	    if (moveType == 2 && (~(body.runAnim)) != 0) {
		if ((~turn) > -1 && (~(body.runTurnLeftAnim)) != 0)
		    animator.play(body.runTurnLeftAnim, 0);
		else if ((~turn) < -1 && (~(body.runTurnRightAnim)) != 0)
		    animator.play(body.runTurnRightAnim, 0);
		else
		    animator.play(body.runAnim, 0);
	    } else if ((~moveType) == -1 && (body.slowWalkAnim) != -1) {
		if ((~turn) > -1 && (~(body.slowWalkTurnLeftAnim)) != 0)
		    animator.play(body.slowWalkTurnLeftAnim, 0);
		else if (turn > 0 && (body.slowWalkTurnRightAnim) != -1)
		    animator.play(body.slowWalkTurnRightAnim, 0);
		else
		    animator.play(body.slowWalkAnim, 0);
	    } else if (turn < 0 && (~(body.walkTurnLeftAnim)) != 0)
		animator.play(body.walkTurnLeftAnim, 0);
	    else if (turn > 0 && (~(body.walkTurnRightAnim)) != 0)
		animator.play(body.walkTurnRightAnim, 0);
	    else
		animator.play(body.walkAnim, 0);
	    actor.idleAnimating = false;
	}
    }

    public static void releaseIndices(int check) {
        indices = null;
	if (check != 2980)
	    insertItemNode(null, -120, 61, -83, -44);
    }

    static final void insertItemNode(GroundItemNode item, int x, int check, int y, int plane) {
	insertCount++;
	// x and y take 14 bits each and plane starts at bit 28; e.g. x 3200, y 3200, plane 0 give
	// 52432000.
	long key = x | (y << 14 | plane << 28);
	ItemPile pile = (ItemPile) GroundItemStore.piles.get(key, true);
	int guard = -58 / ((-34 - check) / 51);
	if (pile != null) {
	    ItemDefinition definition = StandardSprite.itemLoader.getItemDefinition(-11, item.itemId);
	    // Value is stackAmount, multiplied by amount + 1 when isNoted is 1, and pile items are
	    // rated the same way.
	    int value = definition.stackAmount;
	    if (definition.isNoted == 1)
		value *= item.amount + 1;
	    GroundItemNode other;
	    // piles are kept ordered by value, highest first
	    for (other = ((GroundItemNode) pile.items.getNextNode((byte) -84)); other != null; other = ((GroundItemNode) pile.items.getPreviousCursor((byte) 126))) {
		definition = (StandardSprite.itemLoader.getItemDefinition(-11, other.itemId));
		int otherValue = definition.stackAmount;
		if (definition.isNoted == 1)
		    otherValue *= 1 + other.amount;
		// The scan stops at the first item worth less, so a new item lands after equal ones; e.g.
		// values 50, 30, 20 and a new 30 put it just before 20.
		if (otherValue < value)
		    break;
	    }
	    if (other == null)
		pile.items.pushTail(item, 0);
	    else
		ItemPileSorter.insertBefore(other, item, (byte) 119);
	} else {
	    // A new pile is stored under key, holding only this item.
	    pile = new ItemPile();
	    GroundItemStore.piles.put(58, pile, key);
	    pile.items.pushTail(item, 0);
	}
    }

    static final void readLocalPlayer(PacketBuffer packetbuffer, int check) {
	localPlayerCount++;
	if (check != 5996)
	    lastAnimation = 112;
	// The 30-bit and 18-bit fields below are read between initBitAccess and finishBitAccess.
	packetbuffer.initBitAccess();
	int localIndex = SessionInfo.localPlayerIndex;
	Player[] players = PlayerStore.players;
	// A fresh Player replaces whatever held the local slot and also becomes Texture.localPlayer.
	Player player = new Player();
	players[localIndex] = player;
	Texture.localPlayer = player;
	Player localPlayer = Texture.localPlayer;
	localPlayer.index = localIndex;
	// packed as plane << 28 | x << 14 | y
	int packed = packetbuffer.readBits(30);
	byte plane = (byte) (packed >> 28);
	int x = 0x3fff & packed >> 14;
	localPlayer.pathX[0] = x - Actor.regionBaseX;
	int y = (packed & 0x3fff);
	// Scene coordinates are tile << 9 plus size << 8; e.g. local tile 10 with size 1 gives 5120 +
	// 256 = 5376.
	localPlayer.x = ((localPlayer.pathX[0] << 9) + ((localPlayer.getSize((byte) 70)) << 8));
	localPlayer.pathY[0] = y + -Actor.regionBaseY;
	localPlayer.z = ((localPlayer.pathY[0] << 9) - -((localPlayer.getSize((byte) 70)) << 8));
	localPlayer.renderPlane = plane;
	localPlayer.plane = plane;
	ModelLoader3.terrainLevel = plane;
	// On a bridge tile the render plane is one above plane.
	if (TileFlags.isBridge(localPlayer.pathX[0], (byte) 77, localPlayer.pathY[0]))
	    localPlayer.renderPlane++;
	if ((AppearanceNode.appearanceBuffers[localIndex]) != null) {
	    Buffer buffer = (AppearanceNode.appearanceBuffers[localIndex]);
	    localPlayer.readAppearance(buffer, (byte) -126);
	}
	// The screen list restarts holding only the local player.
	ScreenCounter.screenCount = 0;
	ScreenList.screenIndicies[(ScreenCounter.screenCount++)] = localIndex;
	PlayerFlags.skipFlags[localIndex] = (byte) 0;
	AbstractRenderer_Sub1.initCount = 0;
	// Index 0 and the local index are skipped, so 2046 hashes are read when the local index lies
	// in 1 to 2047.
	for (int index = 1; index < 2048; index++) {
	    if (localIndex == index)
		continue;
	    int hash = packetbuffer.readBits(18);
	    // The 18-bit hash holds plane in bits 16 and 17, regionX in bits 8 to 15 and regionY in
	    // bits 0 to 7; e.g. 0x10203 gives plane 1, x 2, y 3.
	    int regionPlane = hash >> 16;
	    int regionX = (hash & 0xffdf) >> 8;
	    int regionY = hash & 0xff;
	    MapRefresher refresher = (GlobalPlayers.refreshers[index] = new MapRefresher());
	    refresher.updateRequired = false;
	    refresher.forceMove = false;
	    refresher.targetIndex = -1;
	    // Repacked as plane << 28 | x << 14 | y, so the example above becomes (1 << 28) + (2 <<
	    // 14) + 3.
	    refresher.regionHash = regionY + ((regionPlane << 28) + (regionX << 14));
	    refresher.direction = 0;
	    // Every other player starts on the outside list with its skip flag cleared.
	    PlayerLists.outsideIndices[(AbstractRenderer_Sub1.initCount++)] = index;
	    PlayerFlags.skipFlags[index] = (byte) 0;
	}
	packetbuffer.finishBitAccess();
    }

    static final void updateCachedNode(int key, int value, int flag) {
	nodeUpdateCount++;
	CachedNodeKeyed node = GLDrawableModel.getCachedNode(key, 7, -1428737160);
	// Only flag -6140 marks the node persistent and stores value; any other flag just looks the
	// node up.
	if (flag == -6140) {
	    node.markPersistent((byte) -124);
	    node.flagsValue = value;
	}
    }
}
