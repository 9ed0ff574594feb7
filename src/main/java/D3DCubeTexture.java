/*
 * Builds a six-face cube texture on the Direct3D device and fills each face from an int pixel
 * array. The constructor allocates the native cube texture, then locks, copies into and unlocks
 * one face at a time through the toolkit's shared pixel buffer. getNativeTexture hands the native
 * handle back to BaseTexture, and detach returns this object to the toolkit through
 * releaseCubeTexture.
 */
import jagdx.IDirect3DBaseTexture;
import jagdx.IDirect3DCubeTexture;
import jagdx.PixelBuffer;
import jagdx.cga;

public class D3DCubeTexture extends BaseTexture implements CubeTexture {
	private IDirect3DCubeTexture cubeTexture;
	private int faceSize;

	D3DCubeTexture(D3DToolkit d3dToolkit, int faceSize, boolean mipmaps, int[][] faces) {
		// The size passed up is faceSize*faceSize*6, so a 64-pixel cube gives 24576; mipmaps are
		// requested only when the toolkit reports cubeMipmapCapable.
		super(d3dToolkit, WrappedRuntimeException.textureSource, TextureFormat.defaultFormat, mipmaps && d3dToolkit.cubeMipmapCapable, faceSize * faceSize * 6);
		this.faceSize = faceSize;
		// flagName, set by BaseTexture, picks one of two device.a argument sets.
		if (!flagName)
			cubeTexture = toolkit.device.a(this.faceSize, 1, 0, 21, 1);
		else
			cubeTexture = toolkit.device.a(this.faceSize, 0, 1024, 21, 1);
		PixelBuffer pixelBuffer = toolkit.pixelBuffer;
		// -7 < ~face is face < 6, so faces must hold six arrays of faceSize*faceSize ints.
		for (int face = 0; -7 < ~face; face++) {
			int lockResult = cubeTexture.LockRect(face, 0, 0, 0, this.faceSize, this.faceSize, 0, pixelBuffer);
			// A face whose lock fails is left unfilled and is not unlocked.
			if (cga.a(lockResult, (byte) -80)) {
				int rowPitch = pixelBuffer.getRowPitch();
				// One bulk copy works only when driver rows are exactly 4 bytes per pixel; with
				// faceSize 64 and a padded rowPitch of 512, row 3 lands at byte 1536.
				if (4 * this.faceSize != rowPitch) {
					for (int row = 0; this.faceSize > row; row++)
						pixelBuffer.b(faces[face], row * this.faceSize, rowPitch * row, this.faceSize);
				} else
					pixelBuffer.b(faces[face], 0, 0, this.faceSize * this.faceSize);
				cubeTexture.UnlockRect(face, 0);
			}
		}
	}

	@Override
	public final void bindTo(int marker, ModelPool pool) {
		if (marker < 125)
			faceSize = 26;
		super.bindTo(127, pool);
	}

	@Override
	public final void detach(int marker) {
		toolkit.releaseCubeTexture(this, (byte) -114);
		if (marker < 44)
			faceSize = 103;
	}

	@Override
	final IDirect3DBaseTexture getNativeTexture(byte b) {
		int ratio = -1 % ((49 - b) / 50);
		return cubeTexture;
	}
}
