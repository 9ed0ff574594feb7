/**
 * Base for toolkit-backed render handlers, which keep the GLToolkit passed at construction and
 * expose abstract render, viewport, blend, culling, readiness and flush hooks. Two static helpers
 * stand apart from those hooks. drawTileNeighbours draws an animable against animables on
 * neighbouring LocTiles of one plane. readPlayerUpdate decodes one player's update blocks from a
 * packet, reading each block only when its mask bit is set and always in the fixed order the
 * packet was written. It applies movement last, after all blocks have been read.
 */
abstract class RenderableTileHandler {
	 static short[][] shortTable;
	 protected GLToolkit glToolkit;
	 static int updateCount;

	abstract void render(TextureBase texture, int value, byte check);

	static final void drawTileNeighbours(Animable animable, int plane, int x, int z) {
		LocTile tile;
		// Each neighbour (x+1; z+1; x+1 and z+1; x+1 and z-1) is visited only when its index stays
		// inside the bounds checked, and only when its animable passes hasForceFlag.
		if(x < NativeResource.regionParamX) {
			tile = SceneData.locTiles[plane][1 + x][z];
			if(tile != null && tile.animable != null && tile.animable.hasForceFlag((byte) -120)) {
				animable.draw(0, 0, 0, WorldUtils.graphicsToolkit, true, LoadProgress.lastPercent, tile.animable);
			}
		}

		if(z < NativeResource.regionParamX) {
			tile = SceneData.locTiles[plane][x][1 + z];
			if(tile != null && tile.animable != null && tile.animable.hasForceFlag((byte) -126)) {
				animable.draw(0, 0, LoadProgress.lastPercent, WorldUtils.graphicsToolkit, true, 0, tile.animable);
			}
		}

		if(x < NativeResource.regionParamX && z < CameraConstants.regionParamY) {
			tile = SceneData.locTiles[plane][1 + x][1 + z];
			if(tile != null && tile.animable != null && tile.animable.hasForceFlag((byte) -123)) {
				animable.draw(0, 0, LoadProgress.lastPercent, WorldUtils.graphicsToolkit, true, LoadProgress.lastPercent, tile.animable);
			}
		}

		// The z > 0 test keeps z - 1 from becoming -1.
		if(x < NativeResource.regionParamX && z > 0) {
			tile = SceneData.locTiles[plane][1 + x][z - 1];
			if(tile != null && tile.animable != null && tile.animable.hasForceFlag((byte) -111)) {
				animable.draw(0, 0, -LoadProgress.lastPercent, WorldUtils.graphicsToolkit, true, LoadProgress.lastPercent, tile.animable);
			}
		}

	}

	abstract void setViewport(int x, int y, int z);

	/**
	 * shortTable ends as null whatever check is.
	 */
	public static void clearShortTable(byte check)  {
		shortTable = null;
		if(check < 99) {
			shortTable = null;
		}
	}

	abstract boolean isReady(byte check);

	abstract void setBlend(boolean first, boolean second);

	abstract void setCulling(boolean enabled, int value);

	 RenderableTileHandler(GLToolkit toolkit) {
		this.glToolkit = toolkit;
	}

	// Each bit of the mask selects one update block read from the packet
	static final void readPlayerUpdate(Player player, PacketBuffer packet, int key, int mask, int playerIndex) {
		++updateCount;
		byte movementType = -1;
		// With key 0 this is a plain test of bit 2048. Elsewhere ~v != -1 is the same test as v !=
		// 0.
		if((mask & 2048) != key) {
			movementType = packet.readByteNegB(true);
		}

		if(~(mask & 0x8000) != -1) {
			player.forceStartX = packet.readByteNegB(true);
			player.forceStartY = packet.readSignedByte();
			player.targetTileX = packet.readByteNeg((byte) 48);
			player.targetTileY = packet.readByteA((byte) -93);
			// Subtracting -tickCounter adds it, so both cycles become absolute ticks.
			player.moveStartCycle = packet.readLEShortA() - -Texture3D.tickCounter;
			player.moveEndCycle = packet.readUShortA(7183) + Texture3D.tickCounter;
			player.moveDirection = packet.readByteNegA();
			// Endpoints arrive relative to the base tile, or to the first path point when there is
			// none; cycles are relative to Texture3D.tickCounter.
			if(!player.hasBaseTile) {
				player.forceStartX += player.pathX[0];
				player.forceStartY += player.pathY[0];
				player.targetTileY += player.pathY[0];
				player.targetTileX += player.pathX[0];
				player.movementStage = 1;
			} else {
				player.targetTileY += player.baseTileY;
				player.forceStartX += player.baseTileX;
				player.movementStage = 0;
				player.targetTileX += player.baseTileX;
				player.forceStartY += player.baseTileY;
			}

			// Restarts progress so the new forced move is measured from its start cycle.
			player.moveProgress = 0;
		}

		if((mask & 4096) != 0) {
			int graphicId = packet.readUShortA(key ^ 7183);
			int graphicData = packet.readIntMixedB();
			// 65535 is the no-graphic value and becomes -1.
			if(graphicId == 65535) {
				graphicId = -1;
			}

			int packed = packet.readNegUByte();
			// The low 3 bits and bits 3 to 6 are split out. For packed 123, lowBits is 3 and
			// highBits is 15, which becomes -1.
			int lowBits = 7 & packed;
			int highBits = packed >> 3 & 15;
			if(highBits == 15) {
				highBits = -1;
			}

			// The three graphic blocks (bits 4096, 16 and 524288) read their fields in different
			// encodings and pass 1, 0 and 2 here respectively.
			player.setGraphic(highBits, false, (byte) 79, graphicData, graphicId, 1, lowBits);
		}

		if(~(4 & mask) != -1) {
			MovementCachedNode.movementTypes[playerIndex] = packet.readByteNeg((byte) 48);
		}

		if(~(mask & 2) != -1) {
			player.pendingTarget = packet.readLEShort((byte) 61);
			// This is movementStage == 0, the base-tile case: the target is applied at once and
			// cleared. Otherwise it stays pending.
			if(~player.movementStage == -1) {
				player.applyTarget(player.pendingTarget, (byte) 43);
				player.pendingTarget = -1;
			}
		}

		if(~(mask & 1024) != -1) {
			// The timer bar TextureOpGrayscale.drawActorOverlays draws (its total, step, delay, sprite
			// choice and end).
			int packedDelay = packet.readUShortA(key + 7183);
			// The low 15 bits of packedDelay are the delay and the top bit chooses the alternate
			// sprites. For example, 0x8005 with total 20 at tick 100 gives delay 5, altSprites
			// true and an end tick of 125.
			player.healthTotal = packet.readNegUByte();
			player.healthStep = packet.readUByteA(-31130);
			player.healthDelay = '\u7fff' & packedDelay;
			player.altSprites = ~(packedDelay & '耀') != -1;
			player.healthEndTick = player.healthDelay + Texture3D.tickCounter - -player.healthTotal;
		}

		if((16 & mask) != 0) {
			int graphicId = packet.readUShortA(7183);
			int graphicData = packet.readIntMixed(true);
			// The same as graphicId == 65535.
			if(~graphicId == -65536) {
				graphicId = -1;
			}

			int packed = packet.readByteNegA();
			int lowBits = packed & 7;
			int highBits = packed >> 3 & 15;
			if(highBits == 15) {
				highBits = -1;
			}

			player.setGraphic(highBits, false, (byte) 79, graphicData, graphicId, 0, lowBits);
		}

		if((mask & 131072) != 0) {
			// Start and end cycles are read as offsets from tickCounter.
			player.tintHue = packet.readByteNeg((byte) 48);
			player.tintSaturation = packet.readByteA((byte) -102);
			player.tintLightness = packet.readByteA((byte) -127);
			player.tintStrength = (byte) packet.readByteNegA();
			player.tintStartCycle = Texture3D.tickCounter + packet.readLEShortA();
			player.tintEndCycle = Texture3D.tickCounter + packet.readUnsignedShort();
		}

		if((mask & 128) != 0) {
			int hitCount = packet.readUByte();
			// The loop runs only when hitCount > 0.
			if(~hitCount < -1) {
				for(int hit = 0; ~hit > ~hitCount; ++hit) {
					int secondType = -1;
					int damage = -1;
					int secondDamage = -1;
					int type = packet.readUnsignedSmart();
					// 32767 introduces an extended hit with a second type and damage, and 32766
					// means no damage with type -1. Any other type carries one damage, and delay
					// and percentage follow in every case.
					if(type == 32767) {
						type = packet.readUnsignedSmart();
						damage = packet.readUnsignedSmart();
						secondType = packet.readUnsignedSmart();
						secondDamage = packet.readUnsignedSmart();
					} else if(type != 32766) {
						damage = packet.readUnsignedSmart();
					} else {
						type = -1;
					}

					int delay = packet.readUnsignedSmart();
					int percentage = packet.readNegUByte();
					player.addHit(17065, secondDamage, Texture3D.tickCounter, damage, type, delay, percentage, secondType);
				}
			}
		}

		if((mask & 1) != 0) {
			int target = packet.readLEShort((byte) 107);
			// 65535 clears the target to -1.
			if(target == 65535) {
				target = -1;
			}

			player.targetIndex = target;
		}

		if(~(mask & 8192) != -1) {
			int count = packet.readUByte();
			int[] ids = new int[count];
			int[] values = new int[count];
			int[] delays = new int[count];

			for(int entry = 0; ~entry > ~count; ++entry) {
				int id = packet.readLEShortA();
				if(id == 65535) {
					id = -1;
				}

				ids[entry] = id;
				values[entry] = packet.readByteNegA();
				delays[entry] = packet.readUnsignedShort();
			}

			// The arguments are passed as ids, delays, values, not in the order they were read.
			ModelLoader2.applyAnimations(player, ids, delays, values, true);
		}

		if((mask & 524288) != 0) {
			int graphicId = packet.readLEShort((byte) 119);
			if(~graphicId == -65536) {
				graphicId = -1;
			}

			int graphicData = packet.readIntMixed(true);
			int packed = packet.readByteNegA();
			int lowBits = packed & 7;
			// The mask 125 still keeps bits 3 to 6, the same field the other graphic blocks take
			// with >> 3 & 15.
			int highBits = (125 & packed) >> 3;
			if(highBits == 15) {
				highBits = -1;
			}

			player.setGraphic(highBits, false, (byte) 79, graphicData, graphicId, 2, lowBits);
		}

		if(~(64 & mask) != -1) {
			int length = packet.readNegUByte();
			// The bytes are copied into a fresh Buffer, which is kept per player index before
			// readAppearance parses it.
			byte[] data = new byte[length];
			Buffer appearance = new Buffer(data);
			packet.readBytesReverse(data, length, 0, key ^ -73);
			AppearanceNode.appearanceBuffers[playerIndex] = appearance;
			player.readAppearance(appearance, (byte) -34);
		}

		if(~(65536 & mask) != -1) {
			int count = packet.readByteNegA();
			int[] ids = new int[count];
			int[] delays = new int[count];

			for(int entry = 0; ~entry > ~count; ++entry) {
				int id = packet.readUnsignedShort();
				// This checks whether both top bits (0xC000) are set, as in 0xC001. In that case a
				// second short follows and is combined with id << 16.
				if(~(id & 0xC000) == -49153) {
					int extra = packet.readLEShortA();
					ids[entry] = Actor.combine(extra, id << 16);
				} else {
					ids[entry] = id;
				}

				delays[entry] = packet.readUnsignedShort();
			}

			player.setAnimationList((byte) -49, ids, delays);
		}

		if((mask & 262144) != 0) {
			// The flag is true only when the byte is exactly 1.
			player.specialState = packet.readUByteA(-31130) == 1;
		}

		if((mask & 32) != 0) {
			// Four icon ids are read, and 65535 in any of them becomes -1.
			int[] icons = new int[4];

			for(int slot = 0; slot < 4; ++slot) {
				icons[slot] = packet.readUShortA(7183);
				if(~icons[slot] == -65536) {
					icons[slot] = -1;
				}
			}

			int value = packet.readUByteA(-31130);
			OutgoingPacket.applyIconUpdate(2, player, value, false, icons);
		}

		if((512 & mask) != 0) {
			player.overheadText = packet.readString();
			// Text starting with '~' (126) loses that character and is always reported. Other text
			// is reported only for the local player.
			if(player.overheadText.charAt(0) != 126) {
				if(Texture.localPlayer == player) {
					ErrorHolder.reportError(player.username, 0, player.getDisplayName(-106, false), player.overheadText, -1, player.getFullName(true, 10023), 2);
				}
			} else {
				player.overheadText = player.overheadText.substring(1);
				ErrorHolder.reportError(player.username, 0, player.getDisplayName(99, false), player.overheadText, -1, player.getFullName(true, 10023), 2);
			}

			// Any new overhead text resets effect and colour to 0 and shows it for 150 cycles.
			player.textEffect = 0;
			player.textCycles = 150;
			player.textColour = 0;
		}

		if(~(256 & mask) != -1) {
			player.displayFlag = packet.readUByte() == 1;
		}

		// Movement is applied only after every block is read, and only with a base tile. Type 127
		// places the player directly at the base tile instead of stepping there.
		if(player.hasBaseTile) {
			if(movementType != 127) {
				if(movementType == -1) {
					movementType = MovementCachedNode.movementTypes[playerIndex];
				}

				AnimationUtils.applyActorAnimation(player, movementType, 14478 ^ key);
				player.stepTo(player.baseTileY, player.baseTileX, true, movementType);
			} else {
				player.setPosition(player.baseTileX, 0, player.baseTileY);
			}
		}

	}

	abstract void flush(byte check);
}
