/**
 * A procedural texture: a graph of texture operations whose colour (and alpha) output is run
 * row by row into pixels of the size asked for. The data holds the operation count (1 byte); for
 * each operation its type (1 byte, see OPERATIONS), its option count (1 byte) and each option as
 * its opcode (1 byte) and the value the operation reads; then for each operation the index of
 * each of its inputs (1 byte each); then the colour output's index and the alpha output's index
 * (1 byte each, 255 for none).
 */
class CachedSpriteNode extends Node {

	/** Brightness curves by brightness, 4097 entries from 12-bit values to 0..255. */
	private static java.util.HashMap<Float, int[]> curves = new java.util.HashMap<Float, int[]>();

	/**
	 * Operations in data order; the input and output indices in the data refer to this array.
	 */
	private final TextureOperation[] operations;
	/**
	 * Operation whose rows give red, green and blue, or one grey row when it is monochrome.
	 */
	private final TextureOperation colourOutput;
	/**
	 * Null when the data's alpha index is 255; every pixel is then opaque.
	 */
	private final TextureOperation alphaOutput;

	/**
	 * Maps the type byte to a new operation; a type above 10 throws, so an unknown type fails the
	 * whole decode.
	 */
	private static TextureOperation create(int type) {
		switch (type) {
		case 0: return new Node_TextureOp_Noise();
		case 1: return new Node_TextureOp_PerlinNoise();
		case 2: return new CellOperation();
		case 3: return new PatternOperation();
		case 4: return new Node_TextureOp_Wave();
		case 5: return new Node_TextureOp_Clamp();
		case 6: return new RangeOperation();
		case 7: return new TileOperation();
		case 8: return new RotateTextureOperation();
		case 9: return new TextureOpGrayscale();
		case 10: return new BlendTextureOperation();
		default: throw new IllegalArgumentException("texture operation " + type);
		}
	}

	/**
	 * An index past the operation count throws from here, so malformed data never yields a graph
	 * object at all.
	 */
	CachedSpriteNode(Buffer buffer) {
		int count = buffer.readUByte();
		operations = new TextureOperation[count];
		for (int i = 0; i < count; i++) {
			TextureOperation operation = create(buffer.readUByte());
			int options = buffer.readUByte();
			for (int o = 0; o < options; o++) {
				// Each operation reads its own option value, so the value's width depends on the
				// opcode; one misread width shifts every later field.
				operation.readConfig(-1, buffer.readUByte(), buffer);
			}
			// Runs after all of this operation's options are read and before any input is linked.
			operation.regenerate(false);
			operations[i] = operation;
		}
		// Inputs are linked in a second pass, so an operation may take an input listed after it;
		// how many each reads comes from its own inputs array.
		for (TextureOperation operation : operations) {
			for (int input = 0; input < operation.inputs.length; input++) {
				operation.inputs[input] = operations[buffer.readUByte()];
			}
		}
		// The colour output has no value for none: 255 always throws here, since a one-byte count
		// allows at most 255 operations.
		colourOutput = operations[buffer.readUByte()];
		int alpha = buffer.readUByte();
		alphaOutput = alpha == 255 ? null : operations[alpha];
	}

	/**
	 * Drops every cached brightness curve; later renders rebuild the ones they need.
	 */
	static final void clearCaches(int guard) {
		curves = new java.util.HashMap<Float, int[]>();
	}

	/** True when the graph can be run: every operation has its inputs. */
	final boolean matches(ArchiveCache2 archive, SpriteSetLoader loader, int guard) {
		// Only checks that every input slot is linked; archive, loader and guard play no part.
		for (TextureOperation operation : operations) {
			for (TextureOperation input : operation.inputs) {
				if (input == null) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * One table per brightness, kept under the class lock; table[4096] is always 255, and table[0]
	 * is 0 for any positive brightness.
	 */
	private static int[] curve(float brightness) {
		synchronized (CachedSpriteNode.class) {
			int[] table = curves.get(brightness);
			if (table == null) {
				table = new int[4097];
				for (int v = 0; v <= 4096; v++) {
					// e.g. brightness 1.0 gives table[2048] = (int)(0.5 * 255 + 0.5) = 128.
					table[v] = (int) (Math.pow(v / 4096.0, brightness) * 255.0 + 0.5);
				}
				curves.put(brightness, table);
			}
			return table;
		}
	}

	/**
	 * Runs the graph at width by height: ARGB pixels, opaque unless withAlpha (then alpha comes
	 * from the alpha output, opaque without one). Rows are stored top row last when flipped.
	 */
	private final int[] render(int width, int height, float brightness, boolean withAlpha, boolean flipped) {
		// The class lock keeps this static size setup, and the rows it drives, from interleaving
		// with another render.
		synchronized (CachedSpriteNode.class) {
			AngleTableA.setSize(width, height);
			ResourceCache.lastState = height;
			for (TextureOperation operation : operations) {
				// Every operation gets the new size before any row is computed; the third argument
				// repeats height.
				operation.initRows(width, height, height);
			}
			int[] table = curve(brightness);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int[][] rgb;
				// A monochrome output's single row serves all three channels.
				if (colourOutput.monochrome) {
					int[] mono = colourOutput.computeMask((byte) 87, y);
					rgb = new int[][] { mono, mono, mono };
				} else {
					rgb = colourOutput.computeTripleMap(32, y);
				}
				int[] alpha = withAlpha && alphaOutput != null ? alphaOutput.computeMask((byte) 87, y) : null;
				// With flipped, row y lands at height - 1 - y: e.g. height 4 puts y 0 in row 3.
				int row = (flipped ? height - 1 - y : y) * width;
				for (int x = 0; x < width; x++) {
					// Each channel is clamped to 0..4096 and then mapped through the brightness
					// curve to 0..255.
					int r = table[clamp(rgb[0][x])], g = table[clamp(rgb[1][x])], b = table[clamp(rgb[2][x])];
					// Alpha is 12-bit too: shifting right by 4 maps 4096 to 256 and 2048 to 128,
					// and the min below caps 256 at 255.
					int a = alpha == null ? 255 : clamp(alpha[x]) >> 4;
					pixels[row + x] = Math.min(255, a) << 24 | r << 16 | g << 8 | b;
				}
			}
			// Each operation's rows are released once the whole image is done.
			for (TextureOperation operation : operations) {
				operation.disposeRows();
			}
			return pixels;
		}
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : v > 4096 ? 4096 : v;
	}

	/** Opaque pixels of the texture at width by height. */
	final int[] computeIndices(int width, ArchiveCache2 archive, float brightness, boolean flipped, SpriteSetLoader loader,
			int guard, int height) {
		// Alpha is off, so every pixel has 255 alpha; archive, loader and guard are not used.
		return render(width, height, brightness, false, flipped);
	}

	/** Pixels with alpha when withAlpha is set. */
	final int[] computeVertices(boolean withAlpha, SpriteSetLoader loader, int width, int guard, boolean flipped,
			ArchiveCache2 archive, float brightness, int height) {
		return render(width, height, brightness, withAlpha, flipped);
	}

	/** The texture as red, green, blue and alpha floats from 0 to 1. */
	final float[] computeNormals(ArchiveCache2 archive, boolean withAlpha, SpriteSetLoader loader, int height, boolean flipped,
			int width) {
		// Always brightness 1.0, so each channel byte is the operation's value scaled linearly to
		// 0..255.
		int[] pixels = render(width, height, 1.0F, withAlpha, flipped);
		float[] out = new float[pixels.length * 4];
		for (int i = 0; i < pixels.length; i++) {
			out[4 * i] = (pixels[i] >> 16 & 0xff) / 255.0F;
			out[4 * i + 1] = (pixels[i] >> 8 & 0xff) / 255.0F;
			out[4 * i + 2] = (pixels[i] & 0xff) / 255.0F;
			// The unsigned shift keeps alpha positive: alpha 0xff gives 255, where >> would give
			// -1.
			out[4 * i + 3] = (pixels[i] >>> 24) / 255.0F;
		}
		return out;
	}
}
