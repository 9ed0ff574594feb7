/**
 * Shared four-float scratch array, reused instead of allocated on each call.
 */
class TexGenBuffer {
	// Scratch for the four plane coefficients handed to glTexGenfv.
	static float[] texGenParams = new float[4];
}
