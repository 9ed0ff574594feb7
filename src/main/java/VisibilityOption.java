/**
 * Keeps an option value in entityType, limited to 0..2, and uses it to drive per-frame work for
 * the scene. updateEntityDisplay walks the static, NPC and player sound emitter lists. For each
 * NPC and player it sorts the current movement animation into a state, fades out and swaps the
 * emitter's sound when that state changes, and refreshes the emitter's bounds before handing it to
 * Node_SoundUpdater. Between the NPC and player passes it calls updateDestination when not out of
 * bounds. When the shared preference is in state 2, updateDestination marks one fill column per
 * frame and walks a tile line to flood-fill from the first flagged tile.
 */
public class VisibilityOption extends ActorController {
	VisibilityOption(Node_Settings settings) {
		super(settings);
	}

	@Override
	final int initialType(int check) {
		if (check != 0) {
			destY = -124;
		}
		updateStateCalls++;
		return 2;
	}

	@Override
	final int getState(int value, int check) {
		if (check >= -74) {
			return -9;
		}
		getModeCalls++;
		return 1;
	}

	@Override
	final void reset(byte check) {
		updateEntitiesCalls++;
		// While the restrict option is active, value 2 is stepped down to 1 before the range check
		// below.
		if (sourceNode.restrictOption.isActive((byte) 5)
				&& entityType == 2) {
			entityType = 1;
		}
		// ~entityType > -1 holds exactly when entityType is negative, so any value outside 0..2
		// falls back to initialType(0), which is 2.
		if (~entityType > -1 || entityType > 2) {
			entityType = initialType(0);
		}
		if (check != -69) {
			rectangleFiller = null;
		}
	}

	static int unusedCounter1;
	static int getModeCalls;
	static int computeStateCalls;
	static int setStateCalls;
	static int getStateCalls;
	static RectangleFiller rectangleFiller = new RectangleFiller("INTBETA",
			"office", "_intbeta", 6);
	static int updatePathCalls;
	static int updateEntitiesCalls;
	static int destY;
	static int updateStateCalls;
	static AudioRotation audioRotation;
	static IncomingPacket incomingPacket = new IncomingPacket(78, 7);

	public static void reset(int check) {
		audioRotation = null;
		rectangleFiller = null;
		incomingPacket = null;
		if (check != 512) {
			reset(-16);
		}
	}

	static final void updateEntityDisplay(int cameraX, int cameraY,
			int originX, boolean outOfBounds, int cameraZ) {
		computeStateCalls++;
		Node_SoundEmitter npcUpdate;
		// Fixed emitters get no state or bounds work here; each is only passed on to the updater.
		for (npcUpdate = ((Node_SoundEmitter) Node_Linked_Sounds.emitters
				.getNextNode((byte) -84)); npcUpdate != null; npcUpdate = ((Node_SoundEmitter) Node_Linked_Sounds.emitters
				.getPreviousCursor((byte) 91)))
			Node_SoundUpdater.update(cameraZ, npcUpdate, 0, cameraY, originX,
					cameraX);
		for (npcUpdate = ((Node_SoundEmitter) SoundLists.npcEmitters
				.getNextNode((byte) -84)); npcUpdate != null; npcUpdate = ((Node_SoundEmitter) SoundLists.npcEmitters
				.getPreviousCursor((byte) 122))) {
			// States: 0 when there is no animation (-1) or it is paused, 2 for any walk animation,
			// 3 for any run animation, and 1 for anything else.
			int animationState = 1;
			BodyPartDefinition body = npcUpdate.npc.getBodyDefinition(true);
			int animationId = npcUpdate.npc.movementAnimator
					.getAnimationId((byte) 104);
			if (animationId == -1 || npcUpdate.npc.animationPaused) {
				animationState = 0;
			} else if (~animationId == ~body.walkAnim
					|| animationId == body.walkBackAnim
					|| animationId == body.walkLeftAnim
					|| animationId == body.walkRightAnim) {
				animationState = 2;
			} else if (body.runAnim == animationId
					|| ~animationId == ~body.runBackAnim
					|| ~animationId == ~body.runLeftAnim
					|| ~animationId == ~body.runRightAnim) {
				animationState = 3;
			}
			// ~a != ~b is the same test as a != b, so sound handling runs only when the movement
			// state differs from the stored one.
			if (~npcUpdate.animationState != ~animationState) {
				int idleAnimationId = Node_Util.getNpcSoundId(0, npcUpdate.npc);
				NpcDefinition definition = npcUpdate.npc.definition;
				// A morphing NPC is resolved through the var provider first; a null result lands
				// in the else branch, which clears the sound.
				if (definition.morphIds != null) {
					definition = definition
							.getMorphedDefinition(
									(byte) -123,
									GameState.varProvider);
				}
				if (definition != null && idleAnimationId != -1) {
					if (idleAnimationId == npcUpdate.soundId
							&& !npcUpdate.variant != definition.soundVariant) {
						npcUpdate.volume = definition.soundVolume;
						npcUpdate.animationState = animationState;
					} else {
						boolean needNewSpotshadow = false;
						if (npcUpdate.stream == null) {
							needNewSpotshadow = true;
						} else {
							// The old stream fades by 512 per call and the stored state is not
							// updated yet, so the mismatch repeats each frame. With volume 1024
							// the stream is removed on the second call, when volume reaches 0.
							npcUpdate.volume -= 512;
							// ~volume >= -1 is the same test as volume <= 0.
							if (~npcUpdate.volume >= -1) {
								CacheState.soundMixer
										.removeStream(npcUpdate.stream);
								needNewSpotshadow = true;
								npcUpdate.stream = null;
							}
						}
						if (needNewSpotshadow) {
							npcUpdate.sound = null;
							npcUpdate.soundId = idleAnimationId;
							npcUpdate.volume = definition.soundVolume;
							npcUpdate.cachedSound = null;
							npcUpdate.animationState = animationState;
							npcUpdate.variant = definition.soundVariant;
						}
					}
				} else {
					npcUpdate.animationState = animationState;
					npcUpdate.variant = false;
					npcUpdate.soundId = -1;
				}
			}
			// The box spans size << 8 units from the NPC position; with size 1 and x 3200, maxX is
			// 3456.
			npcUpdate.minX = npcUpdate.npc.x;
			npcUpdate.maxX = npcUpdate.npc.x - -(npcUpdate.npc
					.getSize((byte) 70) << 8);
			npcUpdate.minY = npcUpdate.npc.y;
			npcUpdate.maxY = npcUpdate.npc.y - -(npcUpdate.npc
					.getSize((byte) 70) << 8);
			Node_SoundUpdater.update(cameraZ, npcUpdate, 0, cameraY, originX,
					cameraX);
		}
		npcUpdate = ((Node_SoundEmitter) ClipStride.playerEmitters.first(-30));
		if (!outOfBounds)
			updateDestination(5);
		while (npcUpdate != null) {
			// Same classification as for NPCs, but the sound id comes from the player and there is
			// no morph step.
			int playerAnimationState = 1;
			BodyPartDefinition bodyParts = npcUpdate.player
					.getBodyDefinition(true);
			int animId = npcUpdate.player.movementAnimator
					.getAnimationId((byte) 104);
			if (animId == -1
					|| npcUpdate.player.animationPaused)
				playerAnimationState = 0;
			else if (animId == bodyParts.walkAnim || bodyParts.walkBackAnim == animId
					|| bodyParts.walkLeftAnim == animId
					|| animId == bodyParts.walkRightAnim)
				playerAnimationState = 2;
			else if (bodyParts.runAnim == animId
					|| animId == bodyParts.runBackAnim
					|| ~animId == ~bodyParts.runLeftAnim
					|| animId == bodyParts.runRightAnim)
				playerAnimationState = 3;
			if (~npcUpdate.animationState != ~playerAnimationState) {
				int npckey = SoundOption.getPlayerSoundId(npcUpdate.player, -1);
				if (~npckey == ~npcUpdate.soundId
						&& npcUpdate.variant == npcUpdate.player.soundVariant) {
					npcUpdate.animationState = playerAnimationState;
					npcUpdate.volume = npcUpdate.player.soundVolume;
				} else {
					boolean needNewSpotshadow = false;
					if (npcUpdate.stream == null)
						needNewSpotshadow = true;
					else {
						npcUpdate.volume -= 512;
						if (~npcUpdate.volume >= -1) {
							CacheState.soundMixer
									.removeStream(npcUpdate.stream);
							npcUpdate.stream = null;
							needNewSpotshadow = true;
						}
					}
					if (needNewSpotshadow) {
						npcUpdate.cachedSound = null;
						npcUpdate.volume = npcUpdate.player.soundVolume;
						npcUpdate.animationState = playerAnimationState;
						npcUpdate.variant = npcUpdate.player.soundVariant;
						npcUpdate.sound = null;
						npcUpdate.soundId = npckey;
					}
				}
			}
			npcUpdate.minX = npcUpdate.player.x;
			npcUpdate.maxX = npcUpdate.player.x + (npcUpdate.player
					.getSize((byte) 70) << 8);
			npcUpdate.minY = npcUpdate.player.y;
			npcUpdate.maxY = npcUpdate.player.y - -(npcUpdate.player
					.getSize((byte) 70) << 8);
			Node_SoundUpdater.update(cameraZ, npcUpdate, 0, cameraY, originX,
					cameraX);
			npcUpdate = (Node_SoundEmitter) ClipStride.playerEmitters.next(-21068);

		}
	}

	@Override
	final void applyState(int state, boolean flag) {
		setStateCalls++;
		entityType = state;
		if (!flag)
			applyState(83, false);
	}

	final int getCurrentState(int check) {
		getStateCalls++;
		if (check != 480102311)
			reset(-94);
		return entityType;
	}

	static final void updateDestination(int check) {
		updatePathCalls++;
		if (PreferencesNode.preferences.visibilityOption
				.getCurrentState(480102311) == 2) {
			// Addition binds tighter than &, so this is (frameCounter - 4) & 0xff; frameCounter 10
			// gives 6.
			byte neutralDirection = (byte) (0xff & -4 + FillConstants.frameCounter);
			// Each call fills one column on all four levels, chosen as frameCounter modulo
			// regionParamX, so the columns are covered in turn across frames.
			int destinationX = FillConstants.frameCounter % NativeResource.regionParamX;
			for (int z = 0; z < 4; z++) {
				for (int x = 0; x < CameraConstants.regionParamY; x++)
					CacheHolder.fillMarks[z][destinationX][x] = (byte) neutralDirection;
			}
			// ~terrainLevel != -4 means terrainLevel is not 3; level 3 skips the reset and
			// tracing.
			if (~ModelLoader3.terrainLevel != -4) {
				for (int level = 0; level < 2; level++) {
					MaxYTable.maxHeights[level] = -1000000;
					SpriteClipper.lowerBounds[level] = 1000000;
					CachedNode_Counter.counts[level] = 0;
					CachedNode_Lower.lowerDepths[level] = 1000000;
					MaxYTable.maxY[level] = 0;
				}
				int destX = Texture.localPlayer.x;
				int destY = Texture.localPlayer.y;
				if (ToneSynthesizerSimple.stateMode != 1
						&& ~CameraReset2.resetY == 0) {
					int h = HeightCalculator.getHeight(ModelLoader3.terrainLevel,
							AudioRotation.targetX, (byte) 0, VisibilityOption.destY);
					// ~(flags & 4) != -1 means bit 4 is set. The fill happens only when that
					// tile's height minus targetY is under 3200.
					if (-AudioListener.targetY + h < 3200
							&& ~(TileFlagStore.tileFlags[ModelLoader3.terrainLevel][AudioRotation.targetX >> 9][VisibilityOption.destY >> 9] & 4) != -1)
						ProjectileDefinition.floodFillRegion(false, 1, false,
								VisibilityOption.destY >> 9,
								SceneData.locTiles,
								AudioRotation.targetX >> 9);
				} else {
					if (ToneSynthesizerSimple.stateMode != 1) {
						// Outside stateMode 1 the reset point replaces the local player as the
						// destination.
						destX = CameraReset2.resetY;
						destY = CameraReset.resetX;
					}
					if (~(TileFlagStore.tileFlags[ModelLoader3.terrainLevel][destX >> 9][destY >> 9] & 4) != -1)
						ProjectileDefinition.floodFillRegion(false, 0, false,
								destY >> 9,
								SceneData.locTiles,
								destX >> 9);
					// Shifting by 9 turns coordinates into tile indices, so the trace runs from
					// the tile of (AudioRotation.targetX, destY) to the destination tile.
					if (StandardDrawableModel.pitchAngle < 2560) {
						int finalX = AudioRotation.targetX >> 9;
						int finalY = VisibilityOption.destY >> 9;
						int targetX = destX >> 9;
						int targetY = destY >> 9;
						int absDX;
						// ~a <= ~b means a >= b, so absDX and absDY end up as absolute tile
						// distances.
						if (~finalX <= ~targetX)
							absDX = -targetX + finalX;
						else
							absDX = targetX - finalX;
						int absDY;
						if (~targetY < ~finalY)
							absDY = targetY - finalY;
						else
							absDY = finalY + -targetY;
						// Rejects a zero-length line and any distance of a full region or more,
						// reporting the endpoints and returning before the tail step below.
						// Passing it guarantees the divisor of the branch taken is at least 1.
						if (~absDX == -1 && ~absDY == -1 || ~absDX >= ~-NativeResource.regionParamX
								|| ~absDX <= ~NativeResource.regionParamX
								|| ~-CameraConstants.regionParamY <= ~absDY
								|| ~absDY <= ~CameraConstants.regionParamY) {
							GroundItemNode.reportError(
									1,
									new StringBuilder("RC: ").append(finalX)
											.append(",").append(finalY)
											.append(" ").append(targetX)
											.append(",").append(targetY)
											.append(" ")
											.append(Actor.regionBaseX)
											.append(",").append(Actor.frameCount)
											.toString(), null);
							return;
						} else if (~absDX < ~absDY) {
							// step along x, advancing y in 16.16 fixed point
							int dxNumerator = absDY * 65536 / absDX;
							int error = 32768;
							while (finalX != targetX) {
								if (targetX > finalX)
									finalX++;
								else if (finalX > targetX)
									finalX--;
								// Each tile on the line is tested as soon as it is entered, and
								// the walk stops at the first one with bit 4 set after filling
								// from it.
								if (~(TileFlagStore.tileFlags[ModelLoader3.terrainLevel][finalX][finalY] & 4) != -1) {
									ProjectileDefinition.floodFillRegion(false,
											1, false, finalY,
											SceneData.locTiles,
											finalX);
									break;
								}
								error += dxNumerator;
								// ~error <= -65537 is the same test as error >= 65536.
								if (~error <= -65537) {
									if (finalY >= targetY) {
										if (finalY > targetY)
											finalY--;
									} else
										finalY++;
									error -= 65536;
									if ((TileFlagStore.tileFlags[ModelLoader3.terrainLevel][finalX][finalY] & 4) != 0) {
										ProjectileDefinition.floodFillRegion(
												false,
												1,
												false,
												finalY,
												SceneData.locTiles,
												finalX);
										break;
									}
								}
							}
						} else {
							// step along y, advancing x in 16.16 fixed point
							int dxNumerator = 65536 * absDX / absDY;
							int error = 32768;
							// Mirror of the loop above with y as the major axis: absDY >= absDX,
							// and y steps once per iteration.
							while (~targetY != ~finalY) {
								if (finalY < targetY)
									finalY++;
								else if (~finalY < ~targetY)
									finalY--;
								if ((TileFlagStore.tileFlags[ModelLoader3.terrainLevel][finalX][finalY] & 4) != 0) {
									ProjectileDefinition.floodFillRegion(false,
											1, false, finalY,
											SceneData.locTiles,
											finalX);
									break;
								}
								error += dxNumerator;
								if (error >= 65536) {
									// ~finalX <= ~targetX means finalX >= targetX, so x moves one
									// tile toward the target, or stays if already there.
									if (~finalX <= ~targetX) {
										if (finalX > targetX)
											finalX--;
									} else
										finalX++;
									error -= 65536;
									if ((TileFlagStore.tileFlags[ModelLoader3.terrainLevel][finalX][finalY] & 4) != 0) {
										ProjectileDefinition.floodFillRegion(
												false,
												1,
												false,
												finalY,
												SceneData.locTiles,
												finalX);
										break;
									}
								}
							}
						}
					}
				}
				if (check != 16218)
					rectangleFiller = null;
				return;
			}
		}
	}

	VisibilityOption(int value, Node_Settings settings) {
		super(value, settings);
	}
}
