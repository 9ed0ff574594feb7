/**
 * Base node carrying previous/next links for a doubly linked list, with static helpers that share
 * client-wide state. One helper draws a sprite at an offset that is rotated by the current yaw
 * about a widget's centre, but only when the offset lies inside a circle around that centre.
 * Another writes a tile's colour, height and attribute into whichever of three shared grids exist.
 * unlink splices the node out of its list and clears both of its links.
 */
class EntityNode extends Node {
	protected EntityNode previous;
	static ArchiveCache2 archiveCache;
	static int drawCount;
	static IncomingPacket incomingPacketA = new IncomingPacket(112, 6);
	protected EntityNode next;
	static int unlinkCount;
	static int[] scratchInts = new int[1];
	static RegionState regionState;
	// A cached interface graphic, dropped by ClientState.resetUiState.
	static GLSprite graphic;
	static IncomingPacket incomingPacketB = new IncomingPacket(102, -1);
	static RectangleFiller calendarHolder = new RectangleFiller("RC", 1);

	public static void clearStatics(int key) {
		calendarHolder = null;
		if (key == -4453) {
			archiveCache = null;
			incomingPacketB = null;
			incomingPacketA = null;
			regionState = null;
			scratchInts = null;
		}
	}

	static final void drawRotatedSprite(Widget widget, int x, int offsetX, GLSprite glsprite, int y, byte b, AbstractCameraState cameraState,
			int offsetY) {
		int spare = 83 % ((b - -50) / 56);
		drawCount++;
		if (glsprite != null) {
			int angle;
			if (ToneSynthesizerSimple.stateMode == 4) {
				// Angles index the trig tables, and masking with 0x3fff keeps the index in
				// 0..16383; outside mode 4 the angle offset is also added before masking.
				angle = (int) CachedRotation.yaw & 0x3fff;
			} else {
				angle = (int) CachedRotation.yaw - -MinimapDrift.angleOffset & 0x3fff;
			}
			// The radius is half the larger widget side plus 10, so a 100x60 widget gives 50 + 10
			// = 60.
			int radius = Math.max(widget.width / 2, widget.height / 2) - -10;
			int distSq = y * y + offsetX * offsetX;
			// Only draw when the offset lies within the widget's circular bounds
			if (~(radius * radius) <= ~distSq) {
				int sinValue = TrigTables.sine[angle];
				int cosValue = TrigTables.cosine[angle];
				if (ToneSynthesizerSimple.stateMode != 4) {
					// Outside mode 4 both factors are scaled by 256/(256+scale), which shrinks the
					// drawn offset; a scale of 256 halves it.
					sinValue = sinValue * 256 / (256 + VolumeControl.scale);
					cosValue = cosValue * 256 / (VolumeControl.scale + 256);
				}
				// The shift by 14 divides out the fixed-point scale of the table values, leaving
				// the rotated offset in pixels.
				int rotatedX = y * sinValue + offsetX * cosValue >> 14;
				int rotatedY = y * cosValue - sinValue * offsetX >> 14;
				// The sprite is centred on the widget centre plus the rotated offset, minus half
				// the sprite's size; on the vertical axis the rotated offset is subtracted.
				glsprite.drawSprite(x - (-(widget.width / 2) - rotatedX - -(glsprite.getWidth() / 2)),
						offsetY - -(widget.height / 2) - rotatedY - glsprite.getHeight() / 2, cameraState, x, offsetY);
			}
		}
	}

	static final void setTileAttributes(int x, int y, int colour, int height, int attribute) {
		// Each grid is written only if it has been allocated, so callers need not check first.
		if (PixelNode.pixels != null) {
			// The OR forces the top byte to 0xff, making the stored colour fully opaque whatever
			// the top byte of colour was.
			PixelNode.pixels[x][y] = 0xff000000 | colour;
		}
		if (ShortGrid.values != null) {
			ShortGrid.values[x][y] = (short) height;
		}
		if (PackedTiles.values != null) {
			PackedTiles.values[x][y] = (byte) attribute;
		}
	}

	final void unlink(boolean keepStatics) {
		unlinkCount++;
		if (!keepStatics) {
			// Key 115 is not -4453, so this clears only calendarHolder.
			clearStatics(115);
		}
		// A node with no previous link counts as unlinked and is left as it is; a linked node must
		// have both links set.
		if (previous != null) {
			previous.next = next;
			next.previous = previous;
			next = null;
			previous = null;
		}
	}

	public EntityNode() {
	}
}
