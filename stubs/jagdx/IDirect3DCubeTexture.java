/*
 * Stand-in for jagdx.IDirect3DCubeTexture, a Direct3D cube texture of the binding: six square faces
 * (see IDirect3DBaseTexture).
 */
package jagdx;

public class IDirect3DCubeTexture extends IDirect3DBaseTexture {

	IDirect3DCubeTexture(int size, int levels, int format) {
		super(size, size, levels, 6, format);
	}

	/** Locks width by height pixels at x, y of a level of one face into buffer. */
	public int LockRect(int face, int level, int x, int y, int width, int height, int flags, PixelBuffer buffer) {
		return lock(face, level, x, y, width, height, buffer);
	}

	public int UnlockRect(int face, int level) {
		return unlock(face, level);
	}
}
