/**
 * A point light of the scene: position, radius, colour and intensity; and the occlusion test of
 * vertical quads the scene runs.
 */
class SceneLight {

	int x, y, z;
	int radius;
	int colour;
	/**
	 * Intensity starts at 1.0, while the other fields start at zero.
	 */
	float intensity = 1.0F;

	final int getX(byte guard) {
		return x;
	}

	final int getY(int guard) {
		return y;
	}

	final int getZ(byte guard) {
		return z;
	}

	final int getRadius(byte guard) {
		return radius;
	}

	final int getColour(int guard) {
		return colour;
	}

	final float getIntensity(byte guard) {
		return intensity;
	}

	/**
	 * True when the vertical quad from (x, z) to (x + sizeX, z + sizeZ), base to top high, is
	 * covered on screen: both of its triangles pass the occlusion test.
	 */
	static final boolean isQuadOccluded(int top, int sizeX, int x, int z, int guard, int base, int sizeZ) {
		// x2 and z2 are the far corner, so a wall along x has sizeZ 0: x 1024 with sizeX 512 gives
		// x2 1536 and z2 equal to z. The && skips the second test when the first triangle is not
		// occluded, so one visible half makes the quad count as visible.
		int x2 = x + sizeX, z2 = z + sizeZ;
		return TexturedGLSprite.isSceneTriangleOccluded(base, top, top, z2, x2, x, x, z, z, 0)
				&& TexturedGLSprite.isSceneTriangleOccluded(base, top, base, z2, x2, x2, x, z2, z, 0);
	}
}
