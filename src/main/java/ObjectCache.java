/**
 * A model as ModelLoader3.buildModel describes it: the model id and its second id, its lens
 * flares (null when it has none), elevation and width, and the parts of its cache key.
 */
class ObjectCache {
	int modelId;
	LensFlare[] lensFlares;
	int elevation;
	int type;
	int keyPart32;
	int keyPart16;
	int width;
	int secondaryId;

	/**
	 * The parts are stored as given and not checked; the lensFlares array is the caller's own
	 * reference.
	 */
	ObjectCache(int modelId, LensFlare[] lensFlares, int elevation, int type, int keyPart32, int keyPart16, int width, int secondaryId) {
		this.modelId = modelId;
		this.lensFlares = lensFlares;
		this.elevation = elevation;
		this.type = type;
		this.keyPart32 = keyPart32;
		this.keyPart16 = keyPart16;
		this.width = width;
		this.secondaryId = secondaryId;
	}


	/** Drops the object changes the zone packets recorded (PoolCounts.objectChanges). */
	static final void clear(byte guard) {
		// That these are the state cleared on entering states 5 and 13 is a reading of the name.
		PoolCounts.objectChanges.clear(0);
	}

	/**
	 * Reads a scripted camera turn in its constructor's order: pool kind (a byte index), mode (a
	 * byte), start and end yaw (signed shorts), duration and delay (unsigned shorts), speed,
	 * acceleration and limit (ints).
	 */
	static final CameraYawBase decodeCameraYaw(int guard, Buffer buffer) {
		// The sizes are this project's own, in the style of HashedLookupTable.decodeSceneObject.
		PoolCounts poolCounts = HashTable.getPoolCounts((byte) -83)[buffer.readUByte()];
		// The pool byte was read first as an index into getPoolCounts, and a byte beyond that
		// array's length throws ArrayIndexOutOfBoundsException.
		int mode = buffer.readUByte();
		int startYaw = buffer.readShortSignedBE(false);
		int endYaw = buffer.readShortSignedBE(false);
		int duration = buffer.readUnsignedShort();
		int delay = buffer.readUnsignedShort();
		// Each read advances the buffer position, so the fields must come in exactly this order.
		int speed = buffer.readInt(121);
		int acceleration = buffer.readInt(121);
		int limit = buffer.readInt(121);
		return new CameraYawBase(poolCounts, mode, startYaw, endYaw, duration, delay, speed, acceleration, limit);
	}

	/**
	 * Fills an ellipse centred on (centreX, centreY) with radii radiusX and radiusY in colour,
	 * clipped to the Redwood bounds (IgnoredStreamNode.markRegion, when it does not fit inside).
	 */
	static final void drawClipped(int centreX, int radiusY, int radiusX, int colour, int centreY, int guard) {
		// Walks every row from centreY - radiusY to centreY + radiusY and skips the rows outside
		// the vertical clip.
		for (int dy = -radiusY; dy <= radiusY; dy++) {
			int y = centreY + dy;
			if (y < Redwood.clipTop || y >= Redwood.clipBottom)
				continue;
			// The half width comes from the ellipse equation: radiusX 10, radiusY 5 and dy 3 give
			// 10 * sqrt(1 - 9/25) = 8. A radiusY of 0 gives one row of the full radiusX.
			int half = radiusY == 0 ? radiusX : (int) (radiusX * Math.sqrt(1.0 - (double) (dy * dy) / (double) (radiusY * radiusY)));
			// Clamps the span to clipLeft and clipRight, so the row passed on never reaches
			// outside the horizontal clip.
			int start = Math.max(centreX - half, Redwood.clipLeft);
			int end = Math.min(centreX + half, Redwood.clipRight);
			// Rows clipped to nothing, or down to one point, are skipped.
			if (start < end)
				RowFiller.fillRow(end, start, (byte) 57, PixelRows.rows[y], colour);
		}
	}
}
