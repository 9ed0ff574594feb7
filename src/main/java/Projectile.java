/**
 * Moves a projectile each tick from a launch point toward a target. setPathTarget derives per-tick
 * velocities from the ticks left before impact, adding a vertical acceleration for arcs.
 * advancePosition applies those velocities and recomputes yaw and pitch. updateFollowTarget moves
 * the base x, y, z onto a tracked player or npc. buildEntity and reset pose the animated model at
 * the current position, cache its size, and pass its animation data to an EntityNodeSystem effect
 * node; updateAnimators is a separate static helper for an Actor.
 */
public class Projectile extends Mobile {

	protected int delay;

	protected int flag;

	protected int extraValue;

	protected int tag;

	private int arcAngle;

	private int pitch;

	private Animator animator;

	private double posX;

	private int yaw;

	private double posY;

	private int sequenceId;

	private int targetId;

	private int width = 0;

	private boolean pathLocked;

	private int groundOffset;

	private int cachedHeight;

	private double velZ;

	private boolean ready;

	private int bodyPartIndex;

	private double velY;

	private boolean groundSnap;

	private int speed;

	private double horizontalSpeed;

	private double velX;

	private double posZ;

	private EntityNodeSystem entityNode;

	private double accelY;
	static int finalizeCalls = 0;
	static int getHeightCalls = 0;
	static int isReadyCalls = 0;
	static int unsupportedCalls = 0;
	static int getBoundsCalls = 0;
	static int updateFollowTargetCalls = 0;
	static int drawEntityCalls = 0;
	static int createEntityCalls = 0;
	static int syncTileCalls = 0;
	static int setPathTargetCalls = 0;
	static int releaseEffectCalls = 0;
	static int buildDrawableCalls = 0;
	static int onHitCalls = 0;
	static int advanceCalls = 0;
	static int tryMoveCalls = 0;
	static int updateAnimatorsCalls = 0;
	static int applyModelEffectsCalls = 0;
	static int checkReadyCalls = 0;
	static int getWidthCalls = 0;
	static int lerpCalls = 0;
	static int isBusyCalls = 0;
	/**
	 * Moves by ticks steps of the velocity and sets pathLocked, so later setPathTarget calls keep
	 * the current position instead of deriving a new start point. Vertical motion follows terrain
	 * height minus groundOffset when groundSnap is set, uses constant acceleration for arcs, and
	 * is linear otherwise.
	 */
	final void advancePosition(int ticks, int check) {
		posZ += ticks * velZ;
		int quotient = -21 / ((-1 - check) / 57);
		advanceCalls++;
		pathLocked = true;
		posX += velX * ticks;
		if (groundSnap)
			posY = HeightCalculator.getHeight(plane, (int) posX, (byte) 0, (int) posZ) - groundOffset;
		else if (arcAngle != -1) {
			// With velY 4, accelY -1 and 2 ticks, posY gains 4*2 + 0.5*-1*4 = 6 and velY becomes
			// 2.
			posY += velY * ticks + accelY * 0.5 * ticks * ticks;
			velY += ticks * accelY;
		} else
			posY += velY * ticks;
		// 2607.59... maps radians onto the 0..16383 angle range
		yaw = ((int) (2607.5945876176133 * Math.atan2(velX, velZ)) + 8192 & 0x3fff);
		// Pitch uses the same scale as yaw, measured against horizontalSpeed, and has no 8192
		// offset.
		pitch = (int) (2607.5945876176133 * Math.atan2(velY, horizontalSpeed)) & 0x3fff;
		// A finished animation is restarted, so it loops for as long as the projectile flies.
		if (animator.advance(true, 1) && animator.isFinished(-101))
			animator.restart(1);
	}

	/**
	 * Until the first advance, the start point is placed speed units from the base x, z toward the
	 * target. With check -3, the velocities are then set to reach the target after delay + 1 -
	 * elapsed ticks; delay 10 and elapsed 5 give 6 ticks, so an X gap of 600 gives velX 100.
	 */
	final void setPathTarget(byte check, int targetY, int targetX, int targetZ, int elapsed) {
		setPathTargetCalls++;
		if (!pathLocked) {
			double deltaX = targetX - x;
			double deltaZ = targetZ - z;
			double distance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
			posX = x + deltaX * speed / distance;
			posZ = z + deltaZ * speed / distance;
			if (groundSnap)
				posY = -groundOffset + HeightCalculator.getHeight(plane, (int) posX, (byte) 0, (int) posZ);
			else
				posY = y;
		}
		if (check == -3) {
			double adjustedDuration = 1 + delay - elapsed;
			velZ = (targetZ - posZ) / adjustedDuration;
			velX = (-posX + targetX) / adjustedDuration;
			horizontalSpeed = Math.sqrt(velX * velX + velZ * velZ);
			// For arcs, velY starts from a slope set by arcAngle, and only before the first
			// advance. accelY solves posY + velY*d + 0.5*accelY*d*d = targetY, so the arc lands at
			// the target height.
			if (arcAngle != -1) {
				if (!pathLocked)
					velY = -horizontalSpeed * Math.tan(0.02454369 * arcAngle);
				accelY = 2.0 * (-posY + targetY - adjustedDuration * velY) / (adjustedDuration * adjustedDuration);
			} else
				velY = (targetY - posY) / adjustedDuration;
		}
	}

	@Override
	protected final void finalize() {
		finalizeCalls++;
		if (entityNode != null)
			entityNode.markFrameChanged();
	}

	/**
	 * Builds the model for sequenceId, posed by this projectile's animator at animation time
	 * animT. Callers here pass check 104 or 108, so the renderModel call is not reached.
	 */
	private final DrawableModel buildDrawable(GraphicsToolkit graphics, int check, int animT) {
		buildDrawableCalls++;
		ModelState loadState = AudioPan.definitionLoader.get(sequenceId, 1);
		if (check < 53)
			renderModel(null, -115, -105, true);
		return loadState.createModel((byte) 2, true, this.animator, animT, graphics);
	}

	/**
	 * Advances an actor's movement, effect-slot, secondary and delayed animators by one tick,
	 * clearing each one that finishes.
	 */
	static final void updateAnimators(int check, Actor actor) {
		updateAnimatorsCalls++;
		Animator animator = actor.movementAnimator;
		if (animator.isActive(123) && animator.advance(true, 1)) {
			if (animator.isFinished(-108 + check)) {
				// A stand animation is swapped in on finish while the actor stands, and
				// idleAnimating stays set only if that animation is active.
				if (actor.idleAnimating) {
					animator.play(actor.getBodyDefinition(true).getIdleAnimation((byte) -60), 0);
					actor.idleAnimating = animator.isActive(91);
				}
				animator.restart(1);
			}
		}
		// The test ~slot > ~length means slot < length. The ~id != 0 check below skips slots whose
		// id is -1, the value a finished slot is given.
		for (int slot = 0; ~slot > ~actor.effectSlots.length; slot++) {
			if (~actor.effectSlots[slot].id != 0) {
				Animator slotAnimator = actor.effectSlots[slot].animator;
				if (slotAnimator.hasStarted(true)) {
					ModelState loadState = AudioPan.definitionLoader
							.get(actor.effectSlots[slot].id, 1);
					AnimationDefinition animDef = slotAnimator.getDefinition(false);
					// Movement-dependent effects react when moveSpeed is positive, moveStartCycle
					// has been reached and tickCounter is past moveEndCycle. Priority 3 clears the
					// slot; priority 1 skips this tick's advance.
					if (loadState.movementDependent) {
						if (animDef.priority == 3) {
							if (~actor.moveSpeed < -1 && actor.moveStartCycle <= Texture3D.tickCounter
									&& ~actor.moveEndCycle > (~Texture3D.tickCounter)) {
								slotAnimator.play(-1, 0);
								actor.effectSlots[slot].id = -1;
								continue;
							}
						} else if (animDef.priority == 1 && ~actor.moveSpeed < -1
								&& Texture3D.tickCounter >= actor.moveStartCycle && ~Texture3D.tickCounter < ~actor.moveEndCycle)
							continue;
					}
				}
				if (slotAnimator.advance(true, 1))
					if (slotAnimator.isFinished(check - 118)) {
						slotAnimator.play(-1, 0);
						actor.effectSlots[slot].id = -1;
					}
			}
		}
		Animator secondaryAnimator = actor.secondaryAnimator;
		// The do-while(false) lets break skip the advance below. Under the same movement test,
		// priority 1 switches the animator to mode 1 while it holds and back to mode 0 otherwise.
		do {
			if (secondaryAnimator.isActive(52)) {
				AnimationDefinition animDef = secondaryAnimator.getDefinition(false);
				if (animDef.priority == 3) {
					if (~actor.moveSpeed < -1 && actor.moveStartCycle <= Texture3D.tickCounter
							&& actor.moveEndCycle < Texture3D.tickCounter) {
						actor.animationData = null;
						secondaryAnimator.play(-1, 0);
						break;
					}
				} else if (animDef.priority == 1) {
					if (actor.moveSpeed > 0 && actor.moveStartCycle <= Texture3D.tickCounter
							&& ~Texture3D.tickCounter < ~actor.moveEndCycle) {
						secondaryAnimator.setMode(1, (byte) -52);
						break;
					}
					secondaryAnimator.setMode(0, (byte) -52);
				}
				if (secondaryAnimator.advance(true, 1) && secondaryAnimator.isFinished(-108 + check)) {
					actor.animationData = null;
					secondaryAnimator.play(-1, 0);
				}
			}
		} while (false);
		// Delayed animators are ticked only when check is 1.
		if (check == 1) {
			for (int index = 0; ~actor.delayedAnimators.length < ~index; index++) {
				DelayedAnimator delayedAnimator = actor.delayedAnimators[index];
				if (delayedAnimator != null) {
					// The test ~delay < -1 means delay > 0. With delay 2 the animator waits two
					// ticks, then advances and is removed once it finishes.
					if (~delayedAnimator.delay < -1)
						delayedAnimator.delay--;
					else if (delayedAnimator.advance(true, 1)
							&& delayedAnimator.isFinished(-108 + check))
						actor.delayedAnimators[index] = null;
				}
			}
		}
	}

	@Override
	final boolean hasForceFlag(byte check) {
		isBusyCalls++;
		if (check > -108)
			return false;
		return false;
	}

	/**
	 * Poses the model at animation time 2048, rotated by pitch then yaw and moved to the position,
	 * and draws it into slot 0 of a pooled node. A check other than -20 returns null before
	 * effects or drawing happen.
	 */
	@Override
	final PooledEntityNode buildEntity(byte check, GraphicsToolkit graphics) {
		createEntityCalls++;
		DrawableModel drawable = buildDrawable(graphics, 104, 2048);
		if (drawable == null)
			return null;
		AudioRotation rotation = graphics.t();
		rotation.applyRotationX(pitch);
		rotation.applyRotationY(yaw);
		rotation.translate((int) posX, (int) posY, (int) posZ);
		if (check != -20)
			return null;
		applyModelEffects(drawable, graphics, rotation, (byte) -101);
		PooledEntityNode node = ObjectDefinition.acquireEntityNode((byte) 120, 1, false);
		if (!SocketConnector.extendedDraw)
			drawable.draw(rotation, node.slots[0], 0);
		else
			drawable.drawExtended(rotation, node.slots[0], AudioMixer.drawParameter, 0);
		if (entityNode != null) {
			ModelData effectModel = entityNode.getModel();
			if (SocketConnector.extendedDraw)
				graphics.a(effectModel, AudioMixer.drawParameter);
			else
				graphics.a(effectModel);
		}
		// Caches readiness, height and width from the drawn model for isVisible, getModelHeight and
		// getExtent.
		ready = drawable.F();
		cachedHeight = drawable.fa();
		width = drawable.ma();
		return node;
	}

	/**
	 * Tile coordinates are position divided by 512, so posX 1300 gives tile 2. The update runs
	 * only for check above 62, so the call from isModelReady with -8 leaves the tiles unchanged.
	 */
	final void syncTilePosition(int check) {
		if (check > 62) {
			minTileX = maxTileX = (short) (int) (posX / 512.0);
			syncTileCalls++;
			minTileY = maxTileY = (short) (int) (posZ / 512.0);
		}
	}

	/**
	 * Start 10, end 20 and t 0.25 give 12.5.
	 */
	static final float lerpFloat(float start, float t, float end, byte check) {
		lerpCalls++;
		int quotient = -104 % ((17 - check) / 41);
		return t * (end - start) + start;
	}

	/**
	 * Every call ends in an exception: an ArithmeticException when (check + 51) / 60 is 0,
	 * otherwise the IllegalStateException.
	 */
	@Override
	final void clearFlags(int check) {
		unsupportedCalls++;
		int quotient = -71 % ((check - -51) / 60);
		throw new IllegalStateException();
	}

	/**
	 * Returns accepted unchanged and ignores the other arguments.
	 */
	@Override
	final boolean renderModel(GraphicsToolkit graphics, int pointX, int pointY, boolean accepted) {
		checkReadyCalls++;
		if (accepted)
			return true;
		return false;
	}

	/**
	 * Always reports the model as not ready.
	 */
	@Override
	final boolean isModelReady(boolean sync) {
		tryMoveCalls++;
		if (sync)
			syncTilePosition(-8);
		return false;
	}

	/**
	 * Throws only when move is 0; any other value does nothing.
	 */
	@Override
	final void draw(int x, int move, int hitpoints, GraphicsToolkit graphics, boolean moved, int hitDirection, Animable victim) {
		if (move == 0) {
			onHitCalls++;
			throw new IllegalStateException();
		}
	}

	/**
	 * Returns the height cached by buildEntity or reset, which is 0 until one of them has built a
	 * model.
	 */
	@Override
	final int getModelHeight(int check) {
		if (check != 2)
			flag = -28;
		getHeightCalls++;
		return cachedHeight;
	}

	/**
	 * The isVisible call for other check values only returns true and changes nothing.
	 */
	final void releaseEffect(int check) {
		if (check != 2048)
			isVisible(-10);
		releaseEffectCalls++;
		if (entityNode != null)
			entityNode.markFrameChanged();
	}

	/**
	 * Any nonzero check returns true; check 0 returns the readiness cached by buildEntity, which
	 * is false until that method has run.
	 */
	@Override
	final boolean isVisible(int check) {
		if (check != 0)
			return true;
		isReadyCalls++;
		return ready;
	}

	/**
	 * With check 4058 it only counts the call and returns null.
	 */
	@Override
	final ViewRect getViewRect(int check, GraphicsToolkit graphics) {
		if (check != 4058)
			getViewRect(-33, null);
		getBoundsCalls++;
		return null;
	}

	/**
	 * Returns the width cached by buildEntity or reset.
	 */
	@Override
	final int getExtent(int check) {
		getWidthCalls++;
		int quotient = 74 % ((-44 - check) / 39);
		return width;
	}

	/**
	 * Starts at ground height minus groundOffset, with tile bounds startX >> 9 and startZ >> 9;
	 * 1300 gives tile 2, which matches the divide by 512 in syncTilePosition. The animator plays
	 * the animId of the definition for sequence.
	 */
	Projectile(int sequence, int plane, int renderLevel, int startX, int startZ, int groundOffset, int flagValue, int delay, int arcAngle, int speed, int targetId, int tag, int extraValue, boolean groundSnap, int bodyPartIndex) {
		super(plane, renderLevel, startX, -groundOffset + HeightCalculator.getHeight(plane, startX, (byte) 0, startZ), startZ, startX >> 9, startX >> 9, startZ >> 9, startZ >> 9, false, (byte) 0);
		ready = false;
		cachedHeight = 0;
		pathLocked = false;
		this.targetId = targetId;
		pathLocked = false;
		this.groundSnap = groundSnap;
		flag = flagValue;
		this.arcAngle = arcAngle;
		this.tag = tag;
		this.groundOffset = groundOffset;
		this.speed = speed;
		this.delay = delay;
		sequenceId = sequence;
		this.extraValue = extraValue;
		this.bodyPartIndex = bodyPartIndex;
		int defaultSequenceId = AudioPan.definitionLoader.get(sequenceId, 1).animId;
		animator = new AnimableAnimator(this, false);
		animator.play(defaultSequenceId, 0);
	}

	/**
	 * Moves the base x, z and the ground-relative y onto the target actor, unless pathLocked is
	 * set or targetId is 0. This lets setPathTarget aim at where the actor stands now.
	 */
	final void updateFollowTarget(int check) {
		updateFollowTargetCalls++;
		int quotient = -28 % ((check - -46) / 62);
		if (!pathLocked && targetId != 0) {
			Actor actor = null;
			// negative ids select players, positive ids select npcs
			if (targetId < 0) {
				// Ids are offset by one: targetId -3 selects player index 2 and targetId 5 selects
				// npc key 4. The local player's index reads Texture.localPlayer instead of the
				// player array.
				int playerIndex = -1 + -targetId;
				if (~playerIndex != ~CachedPlayerState.localPlayerIndex)
					actor = PlayerStore.players[playerIndex];
				else
					actor = Texture.localPlayer;
			} else {
				int npcIndex = -1 + targetId;
				NpcNode npcNode = (NpcNode) NpcTableHolder.npcTable.get(npcIndex, true);
				if (npcNode != null)
					actor = npcNode.linkedNpc;
			}
			if (actor != null) {
				x = actor.x;
				z = actor.z;
				y = HeightCalculator.getHeight(plane, actor.x, (byte) 0, actor.z) + -groundOffset;
				// Adds the part's primary and secondary offsets, taking X from element 0 and Z
				// from element 2; either offset may be absent.
				if (bodyPartIndex >= 0) {
					BodyPartDefinition bodyPart = actor.getBodyDefinition(true);
					int deltaX = 0;
					int deltaZ = 0;
					if (bodyPart.primaryOffsets != null && bodyPart.primaryOffsets[bodyPartIndex] != null) {
						deltaX += bodyPart.primaryOffsets[bodyPartIndex][0];
						deltaZ += bodyPart.primaryOffsets[bodyPartIndex][2];
					}
					if (bodyPart.secondaryOffsets != null && bodyPart.secondaryOffsets[bodyPartIndex] != null) {
						deltaX += bodyPart.secondaryOffsets[bodyPartIndex][0];
						deltaZ += bodyPart.secondaryOffsets[bodyPartIndex][2];
					}
					// The test ~deltaZ != -1 means deltaZ != 0. A part angle of -1 means none, so
					// the actor's facing is used and the rotation angle becomes 0.
					if (deltaX != 0 || ~deltaZ != -1) {
						int yaw = actor.orientation.getAngle((byte) -48);
						int partAngle = yaw;
						if (actor.partAngles != null && ~actor.partAngles[bodyPartIndex] != 0)
							partAngle = actor
									.partAngles[bodyPartIndex];
						// rotate the offset by the part's angle relative to the actor's facing
						int angle = partAngle - yaw & 0x3fff;
						int sin = TrigTables.sine[angle];
						int cos = TrigTables.cosine[angle];
						int rotatedX = sin * deltaZ + deltaX * cos >> 14;
						deltaZ = cos * deltaZ + -(deltaX * sin) >> 14;
						deltaX = rotatedX;
						z += deltaZ;
						x += deltaX;
					}
				}
			}
		}
	}

	/**
	 * With check -16, rebuilds the model at animation time 0 and refreshes the cached height,
	 * width and effects without drawing. Readiness is not updated here.
	 */
	@Override
	final void reset(GraphicsToolkit graphics, int check) {
		drawEntityCalls++;
		if (check == -16) {
			DrawableModel drawable = buildDrawable(graphics, 108, 0);
			if (drawable != null) {
				AudioRotation rotation = graphics.t();
				rotation.applyRotationX(pitch);
				rotation.applyRotationY(yaw);
				rotation.translate((int) posX, (int) posY, (int) posZ);
				cachedHeight = drawable.fa();
				width = drawable.ma();
				applyModelEffects(drawable, graphics, rotation, (byte) -125);
			}
		}
	}

	/**
	 * Gives the model's animation frames and vertex groups to an effect node. A node is allocated
	 * when none exists or the old one is disabled, provided the model has either kind of data. The
	 * node is then updated at tickCounter and placed at the tile bounds.
	 */
	private final void applyModelEffects(DrawableModel drawable, GraphicsToolkit graphics, AudioRotation rotation, byte check) {
		drawable.applyTransform(rotation);
		applyModelEffectsCalls++;
		if (check > -100)
			horizontalSpeed = -0.821959815652573;
		AnimationFrame[] animationFrames = drawable.getAnimationFrames();
		VertexGroup[] vertexGroups = drawable.getVertexGroups();
		if ((entityNode == null || entityNode.disabled) && (animationFrames != null || vertexGroups != null))
			entityNode = EntityNodeSystem.allocate(Texture3D.tickCounter, true);
		if (entityNode != null) {
			entityNode.updateEntity(graphics, Texture3D.tickCounter, animationFrames, vertexGroups, false);
			entityNode.setOffset(plane, minTileX, maxTileX, minTileY, maxTileY);
		}
	}
}
