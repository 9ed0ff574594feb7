/**
 * Builds fixed lookup tables once, in the static block, when the class is first used. Angles are
 * indexes counting 16384 steps to the turn (256 for waveSine), so callers index by angle instead
 * of calling Math.
 */
class TrigTables {
	// Sine and cosine of 16384 steps to the turn, scaled by 16384 (products are shifted right 14).
	static int[] sine = new int[16384];
	static int[] cosine = new int[16384];
	// The same angles as unit floats, for the float matrices (FloatAudioRotation).
	static float[] sineTable = new float[16384];
	static float[] cosineTable = new float[16384];
	// Sine of 256 steps to the turn scaled by 4096, for the texture wave operation.
	static int[] waveSine = new int[256];
	// The lighting flags the cylinder models are built with (ResourceNodeRender).
	static int lightingLevel;

	static {
		// Each index is 2π/16384 radians: index 4096 is a quarter turn, where sine is 16384 and
		// cosine casts to 0.
		double step = Math.PI * 2.0 / 16384.0;
		for (int angle = 0; angle < 16384; angle++) {
			sineTable[angle] = (float) Math.sin(angle * step);
			cosineTable[angle] = (float) Math.cos(angle * step);
			// The int cast truncates toward zero, so an entry just under a whole number drops to
			// the one below it.
			sine[angle] = (int) (16384.0 * Math.sin(angle * step));
			cosine[angle] = (int) (16384.0 * Math.cos(angle * step));
		}
		// Index 64 of waveSine is a quarter turn and gives 4096.
		for (int angle = 0; angle < 256; angle++)
			waveSine[angle] = (int) (4096.0 * Math.sin(angle * Math.PI * 2.0 / 256.0));
	}
}
