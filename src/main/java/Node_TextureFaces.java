/*
 * Builds and draws, for one texture on a GL plane, the triangles chosen by per-tile bit masks,
 * with a colour stream of one entry per vertex. Calls must run in order. First allocateBuffer
 * reserves 4 bytes per vertex on the native heap. Next writeVertexColor and writeVertexIndex fill
 * the RGB bytes and the fourth byte of each vertex. Last, finishBuffer turns the bytes into a GL
 * array buffer, indexHandle, which is passed to setVertexArrays along with the plane's position,
 * normal and texture coordinate arrays. setFaceBit marks triangles, and drawFaces gathers their
 * indices, uploads them and draws them.
 */
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

import jaggl.OpenGL;

public class Node_TextureFaces extends Node {
	static int finishCount;
	static int drawCount;
	static int allocCount;
	static int writeCount;
	static int maskCount;
	/**
	 * One int per tile (tilesX * tilesY). Bit n marks the nth triangle of that tile's index list
	 * for drawing.
	 */
	private int[] faceMasks;
	protected int textureId;
	protected float scale;
	protected int viewWidth;
	private GLToolkit toolkit;
	private Stream stream;
	private ToolkitFactory indexHandle;
	private BufferWriter indexBuffer;
	private NativeHeapBuffer heapBuffer;
	private GLPlane plane;
	protected int viewX;
	protected int viewY;
	static int fillCount;
	static int shiftCount;

	/**
	 * Sets bit 'bit' in the mask of the tile at row index, column add, combined through
	 * Actor.bitOr. This happens only when b is above 115.
	 */
	final void setFaceBit(int index, int bit, int add, byte b) {
		if (b > 115) {
			maskCount++;
			faceMasks[index * this.plane.tilesX + add] = Actor.bitOr(faceMasks[index * this.plane.tilesX + add],
					1 << bit);
		}
	}

	/**
	 * Works out a vertex colour from color, blends it with a grey taken from format and brightens
	 * it according to the texture's settings, then scales it by multiplier. The result is written
	 * as 3 RGB bytes at byte offset index*4.
	 */
	final void writeVertexColor(int index, float multiplier, int format, int guard, int color) {
		drawCount++;
		if (this.textureId != -1) {
			NetworkedEntity netEntity = this.toolkit.textureSource.createBuffer(this.textureId, (byte) -54);
			int sourceAlpha = 255 & netEntity.blendAmount;
			if (sourceAlpha != 0 && netEntity.blendType != 4) {
				// grey level taken from the lightness value, clamped to white
				int texColor;
				if (~format <= -1) {
					if (format <= 127) {
						// 131586 is 0x020202, so each channel is 2*format. For example, format 100
						// gives 200 per channel, which is 0xC8C8C8.
						texColor = 131586 * format;
					} else {
						texColor = 16777215;
					}
				} else {
					texColor = 0;
				}
				if (sourceAlpha == 256) {
					color = texColor;
				} else {
					int alpha2 = sourceAlpha;
					sourceAlpha = 256 - sourceAlpha;
					// Red and blue are blended together in one multiply and green in another, so
					// no channel's overflow spills into its neighbour. Each channel becomes
					// (color*(256-a) + tex*a) >> 8. With a = 128, 200 and 100 give 150.
					color = ((sourceAlpha * (color & 65280) + alpha2 * (texColor & 65280) & 16711680)
							+ (sourceAlpha * (color & 16711935) + alpha2 * (texColor & 16711935) & -16711936))
							>> 8;
				}
			}
			int bright = 255 & netEntity.brightness;
			if (bright != 0) {
				// The factor 256+brightness scales each channel by (256+b)/256. Products are
				// capped at 65535 before the >> 8 brings them back to 8 bits.
				bright += 256;
				int red = ((16711680 & color) >> 16) * bright;
				if (red > 65535) {
					red = 65535;
				}
				int green = (255 & color >> 8) * bright;
				if (green > 65535) {
					green = 65535;
				}
				int blue = bright * (255 & color);
				if (~blue < -65536) {
					blue = 65535;
				}
				color = (blue >> 8) + (((167837440 & red) << 8) + (green & 65280));
			}
		}
		if (multiplier != 1.0F) {
			int red = (16758394 & color) >> 16;
			int green = 255 & color >> 8;
			red = (int) (multiplier * red);
			int blue = 255 & color;
			green = (int) (multiplier * green);
			// After the channels are scaled by multiplier, each is clamped to 0..255. For example,
			// 200 * 1.5 = 300 becomes 255, and a negative multiplier gives 0.
			if (red < 0) {
				red = 0;
			} else if (red > 255) {
				red = 255;
			}
			if (~green > -1) {
				green = 0;
			} else if (green > 255) {
				green = 255;
			}
			blue = (int) (multiplier * blue);
			if (~blue <= -1) {
				if (blue > 255) {
					blue = 255;
				}
			} else {
				blue = 0;
			}
			color = blue | (green << 8 | red << 16);
		}
		// Each vertex takes 4 bytes. The colour goes into bytes 0 to 2, and writeVertexIndex fills
		// byte 3.
		this.stream.f(index * 4);
		if (guard != 27012) {
			this.textureId = -41;
		}
		this.stream.a((byte) (color >> 16));
		this.stream.a((byte) (color >> 8));
		this.stream.a((byte) color);
	}

	/**
	 * Collects the three indices of each triangle whose mask bit is set, for the listed faces
	 * only, into the toolkit scratch buffer. It then uploads them as unsigned shorts (5123) and
	 * draws them as triangles.
	 */
	final void drawFaces(int length, int[] faces, byte thresh) {
		fillCount++;
		int indexCount = 0;
		Buffer dataBuffer = this.toolkit.scratchBuffer;
		dataBuffer.position = 0;
		// The two branches differ only in the write method used, writeShortLE or writeShort,
		// chosen by the toolkit's byte order. indexCount goes up by 3 for each triangle.
		if (!this.toolkit.littleEndian) {
			for (int face = 0; ~face > ~length; face++) {
				int i = faces[face];
				short[] verts = this.plane.faceIndices[i];
				int mask = faceMasks[i];
				// A tile with a zero mask or no index list adds nothing.
				if (~mask == -1 || verts == null) {
					continue;
				}
				int maskIndex = 0;
				int vert = 0;
				// each mask bit selects one triangle (three indices)
				while (~verts.length < ~vert) {
					// A clear bit skips the triangle's three indices. With mask 0b100, only
					// indices 6 to 8 are written.
					if (~(mask & 1 << maskIndex++) == -1) {
						vert += 3;
					} else {
						indexCount++;
						dataBuffer.writeShortLE(-3, (65535 & verts[vert++]));
						dataBuffer.writeShortLE(-3, 65535 & verts[vert++]);
						indexCount++;
						dataBuffer.writeShortLE(-3, 65535 & verts[vert++]);
						indexCount++;
					}
				}
			}
		} else {
			for (int i = 0; ~i > ~length; i++) {
				int face = faces[i];
				int mask = this.faceMasks[face];
				short[] verts = this.plane.faceIndices[face];
				if (~mask == -1 || verts == null) {
					continue;
				}
				int maskIndex = 0;
				int vert = 0;
				while (~verts.length < ~vert) {
					if ((mask & 1 << maskIndex++) == 0) {
						vert += 3;
					} else {
						dataBuffer.writeShort(65535 & verts[vert++]);
						indexCount++;
						indexCount++;
						dataBuffer.writeShort(65535 & verts[vert++]);
						dataBuffer.writeShort(65535 & verts[vert++]);
						indexCount++;
					}
				}
			}
		}
		// Nothing is uploaded or drawn when no bit was set.
		if (indexCount > 0) {
			this.indexBuffer.writeData(dataBuffer.buffer, dataBuffer.position, 24668, 5123);
			this.toolkit.setVertexArrays(-677, this.plane.positionArray, this.indexHandle, this.plane.normalArray,
					this.plane.texCoordArray);
			this.toolkit.bindTexture(this.textureId, true, ~(8 & this.plane.flags) != -1,
					~(7 & this.plane.flags) != -1);
			if (this.toolkit.fogEnabled) {
				this.toolkit.EA(2147483647, this.viewX, this.viewY, this.viewWidth);
			}
			// 5890 is GL_TEXTURE and 5888 is GL_MODELVIEW. The texture matrix is scaled by 1/scale
			// only for this draw, then restored by the push/pop pair so later draws are not
			// affected.
			OpenGL.glMatrixMode(5890);
			OpenGL.glPushMatrix();
			OpenGL.glScalef(1.0F / this.scale, 1.0F / this.scale, 1.0F);
			OpenGL.glMatrixMode(5888);
			this.toolkit.setVertexArrays(-677, this.plane.positionArray, this.indexHandle, this.plane.normalArray,
					this.plane.texCoordArray);
			this.toolkit.drawIndexed(indexCount, this.indexBuffer, 4, 0, -126);
			OpenGL.glMatrixMode(5890);
			OpenGL.glPopMatrix();
			OpenGL.glMatrixMode(5888);
		}
		int check = 107 / ((thresh - -44) / 63);
	}

	/**
	 * Returns value >>> 8, so 4660 (0x1234) gives 18 (0x12), but only when guard is 65535.
	 */
	static final int getUpperBits(int value, int guard) {
		if (guard != 65535) {
			return 58;
		}
		shiftCount++;
		return value >>> 8;
	}

	/**
	 * Writes 0xFF into the fourth byte of vertex index. That is the byte writeVertexColor leaves
	 * untouched.
	 */
	final void writeVertexIndex(int index, int guard) {
		int check = 94 % ((-35 - guard) / 53);
		this.stream.f(index * 4 + 3);
		writeCount++;
		this.stream.a(-1);
	}

	final void allocateBuffer(byte thresh, int count) {
		allocCount++;
		// count*4 bytes, one 4-byte colour per vertex. The stream wraps this heap buffer until
		// finishBuffer runs.
		this.heapBuffer = this.toolkit.nativeHeap.a(count * 4, true);
		if (thresh != -4) {
			getUpperBits(75, -84);
		}
		this.stream = new Stream(this.heapBuffer);
	}

	final void finishBuffer(int guard, int count) {
		try {
			finishCount++;
			this.stream.b();
			// The array buffer holds 4*count bytes and is described as 4 unsigned-byte (5121)
			// components per vertex. stream and heapBuffer are then dropped, so any write after
			// this call has no stream to go to.
			BufferLookup handle = this.toolkit.createArrayBuffer(4 * count, 35, false, this.heapBuffer, 4);
			this.indexHandle = new ToolkitFactory(handle, 5121, 4, 0);
			this.stream = null;
			this.heapBuffer = null;
			if (guard != -5) {
				writeVertexIndex(-4, 61);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					new StringBuilder("ji.G(").append(guard).append(',').append(count).append(')').toString());
		}
	}

	Node_TextureFaces(GLPlane plane, int textureId, int scale, int viewX, int viewY, int viewWidth) {
		this.plane = plane;
		this.textureId = textureId;
		// faceMasks is sized from the plane's tile counts, so setFaceBit and drawFaces rely on
		// indices staying within tilesX * tilesY.
		this.faceMasks = new int[this.plane.tilesX * this.plane.tilesY];
		this.viewWidth = viewWidth;
		this.toolkit = this.plane.toolkit;
		this.viewY = viewY;
		this.viewX = viewX;
		this.scale = scale;
		this.indexBuffer = new GLBuffer_Index(this.toolkit, 5123, null, 1);
	}
}
