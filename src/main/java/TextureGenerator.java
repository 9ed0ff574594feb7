/** Texture-space maths of models; and the sample loader the music player waits on. */
class TextureGenerator {

	static ModelLoader2 pendingLoader;

	/**
	 * The transform of a texture space whose axis is (dx, dy, dz): rows u and v (the axes across
	 * the texture, turned about the axis by rotation/256 of a turn and scaled by scaleU, scaleV)
	 * and the axis itself scaled by scaleW, as nine floats.
	 */
	static final float[] createUvTransform(float scaleU, short dx, short dy, short dz, float scaleW, float scaleV, int rotation,
			int guard) {
		// Squares are taken in double because three squared shorts can exceed the int range: 3 *
		// 32767^2 is about 3.2e9.
		double length = Math.sqrt((double) dx * dx + (double) dy * dy + (double) dz * dz);
		// A zero-length axis falls back to straight up, (0, 1, 0), which avoids dividing by zero.
		double ax = length == 0 ? 0 : dx / length, ay = length == 0 ? 1 : dy / length, az = length == 0 ? 0 : dz / length;
		// A first axis across the space: perpendicular to the axis, in the horizontal plane when it can be.
		double px = -az, py = 0, pz = ax;
		double pl = Math.sqrt(px * px + pz * pz);
		// A vertical axis such as (0, 1, 0) gives p = (0, 0, 0), so x, (1, 0, 0), is used instead.
		if (pl < 1e-6) {
			px = 1;
			pz = 0;
			pl = 1;
		}
		px /= pl;
		pz /= pl;
		// The second is axis x first; both turn about the axis by the rotation.
		double qx = ay * pz - az * py, qy = az * px - ax * pz, qz = ax * py - ay * px;
		// rotation is in 256ths of a turn, so 64 gives a quarter turn.
		double angle = rotation * Math.PI * 2 / 256;
		double c = Math.cos(angle), s = Math.sin(angle);
		// Turns the pair (p, q) within their plane; with rotation 0, u = p and v = q.
		double ux = px * c + qx * s, uy = py * c + qy * s, uz = pz * c + qz * s;
		double vx = qx * c - px * s, vy = qy * c - py * s, vz = qz * c - pz * s;
		// The nine floats are row-major: u, then v, then the axis, each multiplied by its scale.
		return new float[] { (float) (ux * scaleU), (float) (uy * scaleU), (float) (uz * scaleU), (float) (vx * scaleV),
				(float) (vy * scaleV), (float) (vz * scaleV), (float) (ax * scaleW), (float) (ay * scaleW), (float) (az * scaleW) };
	}
}
