/**
 * Where a screen sprite goes: its sprite, anchors in the container and offsets; and the scene
 * projection the occlusion tests use.
 */
class SpriteContext {

	/** Colour of the highlighted menu row (RGB). */
	static int highlightColor = 0x6f6f6f;

	/** Places a sprite in a container: 0 at the start, 1 centred, 2 at the end. */
	static final class Anchor {
		final int mode;

		Anchor(int mode) {
			this.mode = mode;
		}

		final int resolveX(int guard, int container, int size) {
			// For container 100 and size 30, mode 0 gives 0, mode 1 gives 35, and mode 2 or any
			// other mode gives 70.
			return mode == 0 ? 0 : mode == 1 ? (container - size) / 2 : container - size;
		}

		final int resolveY(int guard, int container, int size) {
			// The vertical axis uses the same rule, so one anchor mode serves both directions.
			return resolveX(guard, container, size);
		}
	}

	int spriteId = -1;
	int offsetX;
	int offsetY;
	Anchor horizontalAnchor = new Anchor(0);
	Anchor verticalAnchor = new Anchor(0);

	/**
	 * Projects the scene point (x, height, z) through the camera into
	 * ProjectileDefinition.projectedPoint as screen x, y and depth. False when the point is
	 * closer than depth 50.
	 */
	static final boolean projectVertex(int height, int x, int z, int guard) {
		int[] p = ProjectileDefinition.projectedPoint;
		Animable.cameraTransform.transformPoint(x, height, z, p);
		int depth = p[2];
		// Near points are rejected before the divide, which also keeps the divisor at 50 or more.
		if (depth < 50) {
			return false;
		}
		// Perspective divide: the centre plus the factor times x over depth. A factor of 512, x of
		// 100 and depth of 400 add 128.
		p[0] = CacheLoader.halfWidth + ShaderBuffer.unusedCount * p[0] / depth;
		p[1] = ViewCenter.halfHeight + TextureBase.scaledHeight * p[1] / depth;
		return true;
	}
}
