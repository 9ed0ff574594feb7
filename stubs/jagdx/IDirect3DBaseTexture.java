/*
 * Stand-in for jagdx.IDirect3DBaseTexture, a Direct3D texture of the binding. Nothing is drawn: a
 * texture keeps its surfaces (one per face and mipmap level) as byte arrays, so what is written
 * through a lock stays there.
 */
package jagdx;

public class IDirect3DBaseTexture {
	private final int width;
	private final int height;
	private final int levels;
	private final int pixelSize;
	private final byte[][] surfaces;
	private PixelBuffer locked;
	private int lockedSurface = -1;

	IDirect3DBaseTexture(int width, int height, int levels, int faces, int format) {
		this.width = width;
		this.height = height;
		int chain = 1;
		for (int size = Math.max(width, height); size > 1; size >>= 1)
			chain++;
		this.levels = levels == 0 || levels > chain ? chain : levels;
		// D3DFMT_A8 and L8 are one byte a pixel, A8L8 and the 16-bit formats two, R8G8B8 three.
		pixelSize = format == 28 || format == 50 ? 1 : format == 51 || (format >= 23 && format <= 26) ? 2 : format == 20 ? 3 : 4;
		surfaces = new byte[faces * this.levels][];
	}

	final int lock(int face, int level, int x, int y, int w, int h, PixelBuffer buffer) {
		int levelWidth = Math.max(1, width >> level);
		int levelHeight = Math.max(1, height >> level);
		if (locked != null || level >= levels || x < 0 || y < 0 || x + w > levelWidth || y + h > levelHeight)
			return cga.INVALID_CALL;
		int surface = face * levels + level;
		if (surfaces[surface] == null)
			surfaces[surface] = new byte[levelWidth * levelHeight * pixelSize];
		buffer.point(surfaces[surface], (y * levelWidth + x) * pixelSize, levelWidth * pixelSize);
		locked = buffer;
		lockedSurface = surface;
		return cga.OK;
	}

	final int unlock(int face, int level) {
		if (locked == null || lockedSurface != face * levels + level)
			return cga.INVALID_CALL;
		locked.point(null, 0, 0);
		locked = null;
		lockedSurface = -1;
		return cga.OK;
	}
}
