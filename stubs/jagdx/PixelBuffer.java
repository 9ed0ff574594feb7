/*
 * Stand-in for jagdx.PixelBuffer, the Direct3D binding's window on a locked texture rectangle: a
 * texture's LockRect points it at the texture's bytes, and the copies write into them. Offsets are
 * bytes from the rectangle's top-left; int pixels are stored as the A8R8G8B8 format lays them out
 * (little-endian).
 */
package jagdx;

public class PixelBuffer {
	private byte[] data;
	private int base;
	private int rowPitch;

	final void point(byte[] data, int base, int rowPitch) {
		this.data = data;
		this.base = base;
		this.rowPitch = rowPitch;
	}

	public int getRowPitch() {
		return rowPitch;
	}

	/** Copies len bytes from src at srcOffset to the given byte of the rectangle. */
	public void a(byte[] src, int srcOffset, int dstOffset, int len) {
		System.arraycopy(src, srcOffset, data, base + dstOffset, len);
	}

	/** Copies len int pixels from src at srcOffset to the given byte of the rectangle. */
	public void a(int[] src, int srcOffset, int dstOffset, int len) {
		for (int i = 0, at = base + dstOffset; i < len; i++, at += 4) {
			int pixel = src[srcOffset + i];
			data[at] = (byte) pixel;
			data[at + 1] = (byte) (pixel >> 8);
			data[at + 2] = (byte) (pixel >> 16);
			data[at + 3] = (byte) (pixel >> 24);
		}
	}

	/** The same copy of int pixels, as the other upload paths call it. */
	public void b(int[] src, int srcOffset, int dstOffset, int len) {
		a(src, srcOffset, dstOffset, len);
	}
}
