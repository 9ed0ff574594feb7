/**
 * Renders the envelope noise into a byte buffer holding two bytes per grid point, with fixed
 * generator settings. renderBuffer allocates the buffer before running renderNoise, whose samples
 * arrive through the writeSample override here. The class also holds unrelated static helpers for
 * blending colours and choosing a texture form.
 */
public class ToneSynthesizerEnvelopeBytes extends ToneSynthesizerEnvelope {

	/**
	 * Separate from the parent's output field; only this class's writeSample writes to it.
	 */
	private byte[] output;

	static int writeCount2;

	static int spareCount;

	static int[] textureCache = new int[6];

	static int renderCalls;

	static int blendCount;

	static int createCount;

	static final int blendColors(int blendAmount, int background,
			int rectColor, int guard) {
		guard = 45 / ((26 - guard) / 35);
		blendCount++;
		int invA = 255 - blendAmount;
		// Red and blue are scaled together under mask 0xff00ff and green alone; keeping the bits
		// above each channel's low byte and shifting right by 8 divides by 256. With amount 128,
		// rect 0xFF0000 over background 0x0000FF gives 0x7F007E.
		rectColor = ((blendAmount * (rectColor & 0xff00ff) & ~0xff00ff) | ((rectColor & 0xff00)
				* blendAmount & 0xff0000)) >>> 8;
		background = ((background & 0xff00ff) * invA & ~0xff00ff | invA
				* (background & 0xff00) & 0xff0000) >>> 8;
		return background - -rectColor;
	}

	final byte[] renderBuffer(int depth, int guard, int height, int width) {
		renderCalls++;
		output = new byte[depth * (height * (width * 2))];
		if (guard != 255) {
			blendColors(-57, -74, 47, -107);
		}

		renderNoise(depth, width, false, height);
		return output;
	}

	public ToneSynthesizerEnvelopeBytes() {
		super(8, 5, 8, 8, 2, 0.1F, 0.55F, 3.0F);
	}

	@Override
	final void writeSample(byte b, int pos, int guard) {
		writeCount2++;
		int i = 2 * pos;
		int v = b & 0xff;
		// (v * 3) >> 5 maps 0..255 to 0..23, and the same byte fills both slots at 2*pos and 2*pos
		// + 1.
		output[i++] = (byte) ((v * 3) >> 5);
		if (guard != -11617) {
			writeSample((byte) 15, 40, -39);
		}
		output[i] = (byte) ((v * 3) >> 5);
	}

	static final GLTexture createTexture(GLToolkit toolkit, int guard,
			int width, int format, int height) {

		createCount++;

		if (guard != 65280) {
			createTexture(null, -114, -81, 31, 88);
		}

		// Uses the plain form when the toolkit accepts any size or both sides are powers of two;
		// otherwise it pads to power-of-two sizes, or uses the rectangle form when that is
		// supported.
		if (toolkit.supportsNonPowerOfTwo
				|| (ByteNoiseGenerator.isPowerOfTwo(width,
						-11925) && ByteNoiseGenerator
						.isPowerOfTwo(height, -11925))) {
			return new GLTexture(toolkit, 3553, format, width, height);
		}

		if (toolkit.supportsRectangles == false) {
			return new GLTexture(toolkit, format, width, height,
					TextureSizes.roundUpToPowerOfTwo(width, (byte) 123),
					TextureSizes.roundUpToPowerOfTwo(height, (byte) 122));
		}
		return new GLTexture(toolkit, 34037, format, width, height);
	}

	public static void releaseScratch(boolean bool) {
		if (bool) {
			releaseScratch(false);
		}

		textureCache = null;
	}
}
