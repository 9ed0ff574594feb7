/*
 * Stand-in for jagdx.IDirect3DTexture, a plain Direct3D texture of the binding (see
 * IDirect3DBaseTexture).
 */
package jagdx;

public class IDirect3DTexture extends IDirect3DBaseTexture {

	IDirect3DTexture(int width, int height, int levels, int format) {
		super(width, height, levels, 1, format);
	}

	/** Locks width by height pixels at x, y of a level into buffer. */
	public int LockRect(int level, int x, int y, int width, int height, int flags, PixelBuffer buffer) {
		return lock(0, level, x, y, width, height, buffer);
	}

	public int UnlockRect(int level) {
		return unlock(0, level);
	}
}
