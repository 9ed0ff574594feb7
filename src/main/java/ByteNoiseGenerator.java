/**
 * Generates noise into a byte buffer of two bytes per sample. The parent ToneSynthesizerEnvelope
 * is set up by the constructor, and writeSample overrides its per-sample hook to fill this buffer.
 * Static helpers sit alongside: refreshNpcs updates each local NPC found in the table,
 * resolveCachedNode files a menu entry into a name group, resetSprite clears the held sprite, and
 * isPowerOfTwo tests an int.
 */
public class ByteNoiseGenerator extends ToneSynthesizerEnvelope {
	private byte[] pixels;
	static int allocatePixelsCalls;
	static int refreshNpcsCalls;
	static int scaleValueCalls;
	static int resolveCachedNodeCalls;
	static int resetSpriteCalls;
	static int isPowerOfTwoCalls;
	static int writeSampleCalls;

	final byte[] allocatePixels(int width, int guard, int layers, int height) {
		allocatePixelsCalls++;
		// Two bytes per pixel per layer, so 64 by 64 with one layer gives 8192. Only guard 255
		// returns the buffer, though the field keeps it either way.
		pixels = new byte[layers * (height * (width * 2))];
		renderNoise(width, height, false, layers);

		if (guard == 255) {
			return pixels;
		} else {
			return null;
		}
	}

	static final void refreshNpcs(int i) {
		refreshNpcsCalls++;
		// throws ArithmeticException when (15 - i) / 52 is zero
		int divisorCheck = 84 % ((15 - i) / 52);

		for (int count = 0; count < LayoutState2.localNpcCount; count++) {
			int npcId = SocketConnector.localNpcIndices[count];
			NpcNode node = (NpcNode) NpcTableHolder.npcTable.get(npcId, true);

			if (node != null) {
				Npc npc = node.linkedNpc;
				NpcUpdater.update((byte) -96, npc.definition.updateId, npc);
			}
		}
	}

	@Override
	final void writeSample(byte high, int pixelIndex, int guard) {

		if (guard == -11617) {
			writeSampleCalls++;
			int index = pixelIndex * 2;
			pixels[index++] = (byte) -1;
			int unsigned = high & 0xFF;
			// The second byte is 3 * value / 32, so 255 gives 23 and 128 gives 12.
			pixels[index] = (byte) (3 * unsigned >> 5);
		}
	}

	static final int scaleValue(boolean inverted, int value) {
		if (inverted) {
			return -64;
		}

		scaleValueCalls++;
		return value >>> 7;
	}

	static final void resolveCachedNode(MenuEntryCachedNode cachedNode, boolean bypassMainThreadCheck) {
		if (bypassMainThreadCheck) {
			scaleValue(true, -110);
		}
		resolveCachedNodeCalls++;

		if (cachedNode != null) {
			MenuGroup.menuEntries.pushTail(cachedNode, 0);
			PlayerSync.lastAnimation++;
			MenuGroup basicUrl;

			// Visible entries with a description reuse a group keyed by expiry whose name matches,
			// looked for first in nameGroups and then in groupCache. Only when neither has one is
			// a new group made. Hidden or unnamed entries always get a fresh group that is not
			// registered.
			if (!cachedNode.hidden && !"".equals(cachedNode.description)) {
				long uid = cachedNode.expiry;
				basicUrl = (MenuGroup) MenuGroup.nameGroups.get(uid, !bypassMainThreadCheck);

				while (basicUrl != null && !basicUrl.name.equals(cachedNode.description)) {
					basicUrl = (MenuGroup) MenuGroup.nameGroups.nextSameKey(105);
				}

				if (basicUrl == null) {
					basicUrl = (MenuGroup) MenuGroup.groupCache.getCached(false, uid);

					if (basicUrl != null && !basicUrl.name.equals(cachedNode.description)) {
						basicUrl = null;
					}

					if (basicUrl == null) {
						basicUrl = new MenuGroup(cachedNode.description);
					}

					MenuGroup.nameGroups.put(69, basicUrl, uid);
					TextureLoader2.frameCount++;
				}
			} else {
				basicUrl = new MenuGroup(cachedNode.description);
				TextureLoader2.frameCount++;
			}

			if (basicUrl.add((byte) -119, cachedNode)) {
				MenuGroup.menuGroups.add(basicUrl, true);
			}
		}
	}

	static final void resetSprite(byte b) {
		// throws ArithmeticException when b / 51 is zero
		@SuppressWarnings("unused")
		int divisorCheck = 77 / (b / 51);
		SpriteHolder.sprite = null;
		resetSpriteCalls++;
		CameraState.spriteIndex = -1;
	}

	static final boolean isPowerOfTwo(int i, int guard) {
		isPowerOfTwoCalls++;

		if (guard != -11925) {
			return false;
		} else {
			// -i & i keeps the lowest set bit, so 8 gives true and 12 gives false; 0 and
			// Integer.MIN_VALUE also give true.
			return (-i & i) == i;
		}
	}

	public ByteNoiseGenerator() {
		super(8, 5, 8, 8, 2, 0.1F, 0.55F, 3.0F);
	}
}
