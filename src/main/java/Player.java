/**
 * Another player or the local one: name, combat level, icons, look (PlayerDefinition), the
 * appearance block that sets it, and the per-player parts of the update blocks (forced moves,
 * spot effects, tints, animation lists).
 */
class Player extends Actor {
	String displayName;
	String username;
	/**
	 * Starts empty rather than null, so getFullName can test its length directly.
	 */
	String title = "";
	int combatLevel;
	int skillTotal;
	/**
	 * -1 means no icon, the value readAppearance gives for a byte 255; prayerIconId follows the
	 * same rule.
	 */
	int headIconId = -1;
	int prayerIconId = -1;
	boolean usesAltBar;
	boolean soundVariant;
	int soundVolume = 256;
	/**
	 * -1 for the default animation set; readAppearance maps 65535 to it.
	 */
	int bodyDefinitionId = -1;
	PlayerDefinition look;

	boolean hasBaseTile;
	int baseTileX;
	int baseTileY;
	int movementStage;
	int pendingTarget = -1;
	/**
	 * Last direction given by applyTarget, -1 until one arrives.
	 */
	int pendingFaceDirection = -1;
	int renderPlane;
	boolean displayFlag;
	boolean specialState;

	int tintHue;
	int tintSaturation;
	int tintLightness;
	byte tintStrength;
	int tintStartCycle;
	int tintEndCycle;

	/**
	 * Reads the appearance block: flags (bit 0 female, bit 1 alternate health bar, bit 2 sound
	 * variant), head icon and prayer icon (-1 as 255), 12 body slots (a byte 0 for an empty slot,
	 * else a short: 0x100 + kit id for body kits, 0x8000 + item id for worn items), 5 colours, the
	 * animation set id (65535 for the default), name, combat level and skill total.
	 */
	final void readAppearance(Buffer buffer, byte check) {
		// Reading always starts at the buffer's beginning, whatever position the caller left.
		buffer.position = 0;
		int flags = buffer.readUByte();
		boolean female = (flags & 1) != 0;
		usesAltBar = (flags & 2) != 0;
		soundVariant = (flags & 4) != 0;
		headIconId = buffer.readUByte();
		if (headIconId == 255)
			headIconId = -1;
		prayerIconId = buffer.readUByte();
		if (prayerIconId == 255)
			prayerIconId = -1;
		int[] slots = new int[12];
		for (int slot = 0; slot < 12; slot++) {
			int high = buffer.readUByte();
			// A zero first byte is a one-byte empty slot; otherwise a second byte completes a
			// short, e.g. bytes 0x80 0x05 give 0x8005, item 5.
			slots[slot] = high == 0 ? 0 : (high << 8) + buffer.readUByte();
		}
		int[] colors = new int[5];
		for (int part = 0; part < 5; part++)
			colors[part] = buffer.readUByte();
		bodyDefinitionId = buffer.readUnsignedShort();
		if (bodyDefinitionId == 65535)
			bodyDefinitionId = -1;
		displayName = buffer.readString();
		// The block carries one name, so the username is set to the same string.
		username = displayName;
		combatLevel = buffer.readUByte();
		skillTotal = buffer.readUnsignedShort();
		// The look object is kept between updates; only its contents are replaced.
		if (look == null)
			look = new PlayerDefinition();
		look.setLook(slots, colors, female, bodyDefinitionId);
		size = 1;
	}

	final BodyPartDefinition getBodyDefinition(boolean check) {
		return BodyPartDefinition.loader.getBodyPartDefinition(-32407, bodyDefinitionId);
	}

	final String getDisplayName(int check, boolean plain) {
		return displayName;
	}

	/** The name with the player's title in front, as chat shows it. */
	final String getFullName(boolean withTitle, int check) {
		// A false flag or an empty title gives the bare name; title "Lord" and name "Wanderer"
		// give "Lord Wanderer".
		if (!withTitle || title.length() == 0)
			return displayName;
		return title + " " + displayName;
	}

	/** The plane the player is drawn on (one above its plane on a bridge). */
	final int getRenderState(byte check) {
		return renderPlane;
	}

	/** Turns toward a direction once the forced move is over (mask 2 of the update). */
	final void applyTarget(int direction, byte check) {
		pendingFaceDirection = direction;
	}

	/**
	 * Sets a spot effect: slot 0..2 picks the effect slot, data holds height << 16 | delay, and
	 * the low bits of the packed byte are the rotation.
	 */
	final void setGraphic(int bodyPart, boolean keep, byte check, int data, int graphicId, int slot, int rotation) {
		// The slot array grows to fit slot, each new slot getting its own effect object: slot 4
		// with two slots adds three.
		if (effectSlots.length <= slot) {
			ActorEffectSlot[] grown = new ActorEffectSlot[slot + 1];
			System.arraycopy(effectSlots, 0, grown, 0, effectSlots.length);
			for (int i = effectSlots.length; i <= slot; i++)
				grown[i] = new ActorEffectSlot(this);
			effectSlots = grown;
		}
		ActorEffectSlot effect = effectSlots[slot];
		// With keep set, asking again for the effect already in the slot leaves it running rather
		// than restarting it.
		if (keep && effect.id == graphicId)
			return;
		effect.id = graphicId;
		// Height comes from the top 16 bits and the start delay from the low 16: data 0x00C80005
		// gives height 200 and delay 5.
		effect.height = data >> 16;
		effect.rotation = rotation;
		effect.bodyPart = bodyPart;
		// Id -1 clears the effect by playing sequence -1; any other id looks up its definition's
		// animation.
		int sequence = graphicId == -1 ? -1 : AudioPan.definitionLoader.get(graphicId, 1).animId;
		effect.animator.play(sequence, data & 0xffff);
	}

	/** Queues animations that each start after their own delay (ids -1 leave a slot empty). */
	final void setAnimationList(byte check, int[] ids, int[] delays) {
		// The old list is replaced whole; a -1 id leaves a null entry, and other ids keep only
		// their low 16 bits.
		delayedAnimators = new DelayedAnimator[ids.length];
		for (int i = 0; i < ids.length; i++)
			if (ids[i] != -1)
				delayedAnimators[i] = new DelayedAnimator(this, ids[i] & 0xffff, delays[i]);
	}

	/**
	 * Adds a hit: type and damage (and a second pair, -1 when absent) shown from the given cycle
	 * plus delay until the hitmark's duration has passed; percentage (0..255) is the new health.
	 */
	final void addHit(int check, int secondDamage, int cycle, int damage, int type, int delay, int percentage, int secondType) {
		// The first slot whose time is already before cycle is taken at once; with none expired,
		// the slot with the smallest end time is overwritten.
		int slot = 0;
		for (int i = 0; i < hitmarkTimes.length; i++) {
			if (hitmarkTimes[i] < hitmarkTimes[slot])
				slot = i;
			if (hitmarkTimes[i] < cycle) {
				slot = i;
				break;
			}
		}
		// A negative type has no definition and lasts 0; otherwise the end is cycle plus delay
		// plus duration, e.g. 100 + 5 + 30 gives 135.
		int duration = type >= 0 ? HitmarkLoader.hitmarkTable.getDefinition(46, type).duration : 0;
		hitmarkIds[slot] = type;
		hitmarkIds2[slot] = secondType;
		hitmarkTextIdx1[slot] = damage;
		hitmarkTextIdx2[slot] = secondDamage;
		hitmarkTimes[slot] = cycle + delay + duration;
		hitmarkHealth[slot] = percentage;
	}

	/** Steps to a tile next to the path head, or jumps there when it is farther (or type 127). */
	final void stepTo(int tileY, int tileX, boolean run, int moveType) {
		int dx = tileX - pathX[0];
		int dy = tileY - pathY[0];
		// Type 127, a jump of over one tile, or no move at all skips the step; all but no move
		// teleport.
		if (moveType == 127 || dx < -1 || dx > 1 || dy < -1 || dy > 1 || dx == 0 && dy == 0) {
			if (dx != 0 || dy != 0)
				teleport(tileX, tileY);
			return;
		}
		// Direction from the offset: dy 1 gives 0 to 2 for dx -1 to 1, dy 0 gives 3 for dx -1 and
		// 4 for dx 1, dy -1 gives 5 to 7.
		int direction = dy == 1 ? 1 + dx : dy == 0 ? (dx < 0 ? 3 : 4) : 6 + dx;
		// Running passes 2 as the move type in place of the one given.
		step(direction, 0, run ? 2 : moveType);
	}

	final void setPosition(int tileX, int check, int tileY) {
		teleport(tileX, tileY);
	}

	/**
	 * Queues a sound effect heard around a tile (position plane << 24 | x << 16 | y << 8 | range);
	 * dropped while limit sounds are queued.
	 */
	/**
	 * Queues an area sound (CameraState's zone packet) unless limit sounds are queued: its 3-bit
	 * field is the play count, as in an animation's packed sounds, and its two bytes the volume
	 * (255 full, as an animation's) and the rate (1/256 a sample, as QueuedSound's).
	 */
	static final void addAreaSound(int volume, int soundId, int delay, int limit, int loops, int position, int rate) {
		// Once the count reaches limit the sound is dropped, not held for later; otherwise it
		// takes the next slot and the count goes up by one.
		if (SoundQueueCounter.queuedSoundCount < limit)
			Mobile_SoundQueue.queuedSounds[SoundQueueCounter.queuedSoundCount++] = new QueuedSound((byte) 1, soundId, loops,
					delay, volume, position, rate, null);
	}

	/** Splits text at each separator; the parts keep empty strings between adjacent separators. */
	static final String[] split(String text, char separator, byte check) {
		// Counting separators first sizes the array: "a,,b" split at ',' gives "a", "" and "b",
		// and text with no separator comes back alone.
		int count = 1;
		for (int i = 0; i < text.length(); i++)
			if (text.charAt(i) == separator)
				count++;
		String[] parts = new String[count];
		int start = 0;
		for (int part = 0; part < count - 1; part++) {
			int end = text.indexOf(separator, start);
			parts[part] = text.substring(start, end);
			start = end + 1;
		}
		parts[count - 1] = text.substring(start);
		return parts;
	}

	/**
	 * A resource of the resource archive (CameraStateCache.loadCachedNode): reads opcodes until 0.
	 * The layout is this project's own: the code reads no field of these resources but their
	 * sender, so it defines none and any other opcode is an error.
	 */
	static final CachedResource decodeResource(int guard, byte[] bytes) {
		// Only an end opcode 0 as the first byte is accepted; the bytes after it are never read.
		Buffer buffer = new Buffer(bytes);
		int opcode = buffer.readUByte();
		if (opcode != 0)
			throw new IllegalStateException("resource opcode " + opcode);
		// Every accepted resource is a new empty object; nothing from the bytes is kept.
		return new CachedResource();
	}
}
