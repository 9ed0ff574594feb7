/**
 * Holds one shared one-element int array, so each caller overwrites what the previous one left.
 */
class GlState {
	// Scratch for glGetIntegerv results (ShaderBuffer).
	static int[] result = new int[1];
}
