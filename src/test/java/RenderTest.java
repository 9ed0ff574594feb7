/*
 * Exercises the drawing code through the pure Java toolkit's 80 by 60 buffer. Fills, lines,
 * sprites and text are drawn, and single pixels are checked at index x + 80 * y; present copies
 * the buffer to a canvas. The model and matrix cases check vertex transforms and matrix
 * composition by their numbers. The texture cases build operation graphs from bytes and check the
 * pixels or rows they compute, and the occlusion case drives both passes of the depth test by
 * hand.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** The drawing layer: the pure Java toolkit's 2-D work, model and matrix maths, procedural textures. */
class RenderTest {

	/**
	 * The toolkit's buffer is 80 wide and 60 high, which the pixel indices in these cases rely on.
	 */
	static PureJavaToolkit toolkit(Canvas canvas) {
		// As the program starts on it: type 0, the pure Java toolkit.
		return (PureJavaToolkit) GraphicsToolkit.create(0, 0, null, 60, null, (byte) 52, 80, canvas);
	}

	/**
	 * Sprite group bytes as DataStore.decode reads them: frames of w by h palette indices (each
	 * frame the same), then the palette (index 0 transparent), sizes, offsets and frame count.
	 */
	static byte[] sprite(int frames, int w, int h, byte[] indices, int... palette) {
		return AudioTest.bytes(out -> {
			for (int f = 0; f < frames; f++) {
				out.writeByte(0);
				out.write(indices);
			}
			for (int rgb : palette) {
				out.writeByte(rgb >> 16);
				out.writeShort(rgb);
			}
			out.writeShort(w);
			out.writeShort(h);
			out.writeByte(palette.length);
			for (int field = 0; field < 4; field++)
				for (int f = 0; f < frames; f++)
					out.writeShort(field < 2 ? 0 : field == 2 ? w : h);
			out.writeShort(frames);
		});
	}

	@Test
	void pureJavaToolkitDraws2dCallsIntoItsBuffer() {
		PureJavaToolkit t = toolkit(null);
		t.GA(0xff000000);
		// A fill that the clip cuts at x = 40.
		t.KA(0, 0, 40, 60);
		// The fill crosses the clip, so x 39 is red and x 40 stays black.
		t.fillRect(35, 0, 0xffff0000, 10, 2, 3);
		assertEquals(0xffff0000, t.pixels[39 + 2 * 80]);
		assertEquals(0xff000000, t.pixels[40 + 2 * 80]);
		t.KA(0, 0, 80, 60);
		// A line from (3, 10) to (0, 13), as the minimap marks a diagonal wall.
		t.drawRect(0xff00ff00, 3, 1, 10, 13, 0);
		for (int i = 0; i <= 3; i++)
			assertEquals(0xff00ff00, t.pixels[3 - i + (10 + i) * 80]);
		assertEquals(0xff000000, t.pixels[10 * 80]);
		// A 2x2 sprite: red, blue, transparent, red; in a frame padded by 1 on the left, top and
		// right, which the sprite keeps as its offsets.
		DataStore store = DataStore.decode(sprite(1, 2, 2, new byte[] { 1, 2, 0, 1 }, 0xff0000, 0x0000ff))[0];
		store.offsetLeft = store.offsetTop = store.offsetRight = 1;
		GLSprite padded = t.a(store, false);
		int[] offsets = new int[4];
		padded.getOffsets(offsets);
		// Offsets come back as 1, 1, 1, 0, and the drawn width is 1 + 2 + 1 = 4.
		assertArrayEquals(new int[] { 1, 1, 1, 0 }, offsets);
		assertEquals(2, padded.getWidth());
		assertEquals(4, padded.getDrawnWidth());
		padded.draw(49, 19);
		// Drawn at (49, 19), the offsets of 1 put the first pixel at (50, 20); the transparent
		// index leaves (50, 21) black.
		assertEquals(0xffff0000, t.pixels[50 + 20 * 80]);
		assertEquals(0xff0000ff, t.pixels[51 + 20 * 80]);
		assertEquals(0xff000000, t.pixels[50 + 21 * 80]);
		// Text: 'A' advances 4, ascent 5; every glyph a 3x5 block. A colour tag turns the second green.
		byte[] metrics = new byte[258];
		metrics['A'] = 4;
		metrics[256] = 5;
		metrics[257] = 1;
		byte[] block = new byte[15];
		java.util.Arrays.fill(block, (byte) 1);
		AnimationCache font = t.a(new CameraReset2(metrics), DataStore.decode(sprite(256, 3, 5, block, 0xffffff)), true);
		font.drawString(40, 10, "A<col=00ff00>A", true, 0xffffff00, -1);
		// The 3 by 5 block fills x 10 to 12 on rows 35 to 39, five rows above row 40. x 13 is the
		// gap before the next advance, and the green A starts at 10 + 4 = 14.
		assertEquals(0xffffff00, t.pixels[10 + 35 * 80]);
		assertEquals(0xffffff00, t.pixels[12 + 39 * 80]);
		assertEquals(0xff000000, t.pixels[13 + 35 * 80]);
		assertEquals(0xff00ff00, t.pixels[14 + 35 * 80]);
		assertEquals(0xff000000, t.pixels[14 + 40 * 80]);
	}

	@Test
	void presentShowsTheBufferOnTheCanvas() throws Exception {
		BufferedImage screen = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		Canvas canvas = new Canvas() {
			public Graphics getGraphics() {
				return screen.createGraphics();
			}
		};
		PureJavaToolkit t = toolkit(canvas);
		t.GA(0xff123456);
		t.present(-23395);
		// The fill colour at the bottom-right corner (79, 59) shows that the whole 80 by 60 buffer
		// reached the image.
		assertEquals(0x123456, screen.getRGB(79, 59) & 0xffffff);
	}

	@Test
	void modelTransformsMoveItsVertices() {
		Model model = new Model(3, 1, 0);
		model.addVertex(0, 100, false, 0);
		model.addVertex(0, 0, false, 100);
		model.addVertex(-50, 0, false, 0);
		model.addFace((byte) 0, 0, (byte) 0, (byte) 0, (short) 0, (byte) 0, 2, 1, (short) 127);
		DrawableModel m = toolkit(null).a(model, 0, 0, 64, 850);
		m.a(4096); // a quarter turn about y: (x, z) becomes (z, -x)
		m.H(10, 20, 30);
		m.O(256, 128, 64); // x twice, y as is, z half
		// Vertex 0 fits the path (100, 0, 0), turned to (0, 0, -100), moved to (10, 20, -70) and
		// scaled to (20, 20, -35).
		assertArrayEquals(new int[] { 20, 220, 20 }, m.vertexX);
		assertArrayEquals(new int[] { 20, 20, -30 }, m.vertexY);
		assertArrayEquals(new int[] { -35, 15, 15 }, m.vertexZ);
		// HA and RA give the smallest z, -35, and the largest x, 220, after the transforms.
		assertEquals(-35, m.HA());
		assertEquals(220, m.RA());
	}

	@Test
	void transformMatrixComposesAsTheGlMatrixStack() {
		// As the animated texture unit does: scale, then move by the blend factor.
		TransformMatrix m = new TransformMatrix();
		m.scale(0.125F, true, 1.0F, 0.125F);
		m.translate(8.0F, 0.0F, 0.0F, true);
		float[] column = m.getMatrix(false);
		// 8 scaled by 0.125 is 1, so the move is applied in scaled space, as glTranslate after
		// glScale would be.
		assertEquals(1.0F, column[12]); // the move is scaled
		float[] out = new float[4];
		m.transformVector(0, 0.0F, 0, 0.0F, -1.0F, out); // a direction: no move
		// z comes out scaled by 0.125, and the move adds nothing.
		assertArrayEquals(new float[] { 0.0F, 0.0F, -0.125F, 0.0F }, out);
	}

	/** A texture source with one texture, id 0, whose operation graph is the given bytes. */
	static SpriteSetLoader textureSource(byte[] graph) {
		byte[] table = new byte[26];
		table[1] = 1; // one texture
		table[2] = 1; // present
		return new SpriteSetLoader(AudioTest.archive(0, table), AudioTest.archive(0, graph), null);
	}

	@Test
	void textureGraphProducesPixelsFromOperationData() {
		// Noise into a colour clamp to 1024..3072 (0.25..0.75), the clamp being the colour output.
		byte[] graph = { 2, 0, 0, 5, 2, 0, 4, 0, 1, 12, 0, 0, 1, (byte) 255 };
		int[] pixels = textureSource(graph).buildIndices(-2395, 8, false, 0, 0.7F, 8);
		assertEquals(64, pixels.length);
		// 0.7 acts as a power on the clamp's ends: 0.25 gives 97 and 0.75 gives 208 after
		// rounding.
		int low = (int) (Math.pow(0.25, 0.7F) * 255.0 + 0.5), high = (int) (Math.pow(0.75, 0.7F) * 255.0 + 0.5);
		int min = 255, max = 0;
		for (int p : pixels) {
			int grey = p & 0xff;
			// Each pixel is opaque grey, with the same byte in red, green and blue.
			assertEquals(0xff000000 | grey * 0x10101, p);
			min = Math.min(min, grey);
			max = Math.max(max, grey);
		}
		assertEquals(low, min);
		assertEquals(high, max);
	}

	@Test
	void operationOverridesTakeTheBaseSlots() {
		// Decode, regenerate and the colour rows through the base type: a range of 2048..2048.
		TextureOperation range = new RangeOperation();
		range.readConfig(-1, 0, new Buffer(new byte[] { 8, 0 }));
		range.readConfig(-1, 1, new Buffer(new byte[] { 8, 0 }));
		range.regenerate(false);
		range.inputs[0] = new Node_TextureOp_Noise();
		AngleTableA.setSize(4, 4);
		range.initRows(4, 4, 4);
		range.inputs[0].initRows(4, 4, 4);
		// With the range's low and high both at 2048, the noise cannot change the output, so every
		// channel is 2048.
		int[][] rows = range.computeTripleMap(32, 1);
		for (int[] channel : rows)
			assertArrayEquals(new int[] { 2048, 2048, 2048, 2048 }, channel);
	}

	// Job: the occlusion pass (ThreadedStreamBuffer's quads) draws a triangle's rows into the
	// depth buffer, from the row above its top vertex; the testing pass then hides what lies
	// behind them.
	@Test
	void occlusionPassWritesTrianglesAndHidesWhatLiesBehind() {
		ClipStride.stride = 20;
		SmoothParams.lastSmoothParam = 20;
		OcclusionBuffer.depths = new int[400];
		java.util.Arrays.fill(OcclusionBuffer.depths, Integer.MAX_VALUE);
		// Rows 2 (vertex 1, column 8) to 12 (columns 2 and 16), at depth 100.
		ItemModelBuilder.getCalls = 1;
		CameraState.isTriangleOccluded(12, 2, 116, 2, 100, 100, 16, 8, 12, 100);
		// Row 1, column 7 lies in the row above the top vertex and is written too; row 8, column 9
		// lies inside the triangle.
		assertTrue(OcclusionBuffer.depths[1 * 20 + 7] < Integer.MAX_VALUE);
		assertTrue(OcclusionBuffer.depths[8 * 20 + 9] < Integer.MAX_VALUE);
		ItemModelBuilder.getCalls = 2;
		// In pass 2, depth 300 lies behind the written 100, so the triangle is hidden; once the
		// buffer is cleared, the same triangle is not.
		assertTrue(CameraState.isTriangleOccluded(11, 4, 116, 6, 300, 300, 11, 8, 11, 300));
		java.util.Arrays.fill(OcclusionBuffer.depths, Integer.MAX_VALUE);
		assertFalse(CameraState.isTriangleOccluded(11, 4, 116, 6, 300, 300, 11, 8, 11, 300));
		ItemModelBuilder.getCalls = 0;
		OcclusionBuffer.depths = null;
	}
}
