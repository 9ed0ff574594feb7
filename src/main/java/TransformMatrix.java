/**
 * A 4x4 float matrix in column order (as OpenGL and Direct3D take it), starting as identity.
 * Scale and translate act before the existing transform (as glScalef and glTranslatef).
 */
class TransformMatrix {

	/**
	 * The element at row r, column c sits at m[c * 4 + r], so the translation is m[12], m[13] and
	 * m[14].
	 */
	final float[] m = new float[16];

	TransformMatrix() {
		setIdentity();
	}

	final void setIdentity() {
		java.util.Arrays.fill(m, 0.0F);
		// In column order, indices 0, 5, 10 and 15 are where the row equals the column.
		m[0] = m[5] = m[10] = m[15] = 1.0F;
	}

	final void copy(TransformMatrix other) {
		System.arraycopy(other.m, 0, m, 0, 16);
	}

	/** Writes the matrix to out, transposed (row order) when transpose is true. */
	final void copyTo(float[] out, boolean transpose) {
		for (int c = 0; c < 4; c++) {
			for (int r = 0; r < 4; r++) {
				// Reads in column order. With transpose, the element at row r, column c goes to r
				// * 4 + c, e.g. m[12] lands in out[3].
				out[transpose ? r * 4 + c : c * 4 + r] = m[c * 4 + r];
			}
		}
	}

	/** The matrix as a new array, transposed when transpose is true. */
	final float[] getMatrix(boolean transpose) {
		float[] out = new float[16];
		copyTo(out, transpose);
		return out;
	}

	/**
	 * guard is not read; this does the same as copy.
	 */
	final void set(TransformMatrix other, byte guard) {
		copy(other);
	}

	final float[] toArray(int guard, float[] out) {
		copyTo(out, false);
		return out;
	}

	final void scale(float x, boolean guard, float y, float z) {
		for (int r = 0; r < 4; r++) {
			// Only columns 0 to 2 are multiplied, so the translation is kept: identity, then
			// translate(1, 2, 3), then scale(2, 2, 2) maps (1, 0, 0) to (3, 2, 3).
			m[r] *= x;
			m[4 + r] *= y;
			m[8 + r] *= z;
		}
	}

	final void scale(float x, float y, int guard, float z) {
		scale(x, true, y, z);
	}

	final void translate(float x, float y, float z, boolean guard) {
		for (int r = 0; r < 4; r++) {
			// Adds (x, y, z) as mapped by the current columns to column 3: after scale(2, 2, 2),
			// translate(1, 0, 0) raises m[12] by 2.
			m[12 + r] += m[r] * x + m[4 + r] * y + m[8 + r] * z;
		}
	}

	final void translate(int x, int y, int z) {
		translate((float) x, (float) y, (float) z, true);
	}

	/** Rotates the direction (x, y, z) by the matrix, translation left out, into out[0..2]. */
	final void transformVector(int guard, float x, int unused, float y, float z, float[] out) {
		// Reads only columns 0 to 2. out needs at least three entries, and guard and unused are
		// not read.
		for (int r = 0; r < 3; r++) {
			out[r] = m[r] * x + m[4 + r] * y + m[8 + r] * z;
		}
	}
}
