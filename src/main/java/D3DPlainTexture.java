/*
 * Wraps a two-dimensional Direct3D texture and moves pixel data into it. Each constructor
 * allocates the native texture, using the requested size unless the toolkit lacks non-power-of-two
 * support, in which case both sides go through SessionUtils.nextPowerOfTwo. The pixel constructors
 * then lock only the requested top-left area of the shared pixel buffer, copy it in, and unlock.
 * The update methods repeat that lock, copy and unlock cycle for a sub-rectangle, and throw
 * RuntimeException when the texture's source or format does not match. normalizeWidth and
 * normalizeHeight divide by the allocated size, so padding is accounted for in texture
 * coordinates.
 */
import jagdx.IDirect3DBaseTexture;
import jagdx.IDirect3DTexture;
import jagdx.PixelBuffer;
import jagdx.cga;

public class D3DPlainTexture extends BaseTexture implements PlainTexture {
	private IDirect3DTexture texture;
	/**
	 * The allocated width, which can differ from the width the caller asked for.
	 */
	private int width;
	protected boolean flagB;
	private int height;
	protected boolean dirty;

	@Override
	public final boolean markDirty(byte marker) {
		if (marker < 40)
			dirty = true;
		return true;
	}

	@Override
	public final void detach(int marker) {
		toolkit.releaseTexture(this, (byte) 93);
		if (marker < 44)
			getNativeTexture((byte) 125);
	}

	@Override
	public final float normalizeHeight(int marker, float value) {
		if (marker >= -24)
			markDirty((byte) 47);
		// Dividing by the allocated height gives a coordinate; 100 rows in a 128-high texture give
		// 0.78125.
		return value / height;
	}

	@Override
	public final int getHeight(int marker) {
		if (marker != -19616)
			return 42;
		return height;
	}

	D3DPlainTexture(D3DToolkit d3dToolkit, int texWidth, int texHeight, boolean mipmaps, int[] pixels, int offset, int pitch) {
		super(d3dToolkit, WrappedRuntimeException.textureSource, TextureFormat.defaultFormat, mipmaps && d3dToolkit.mipmapCapable, texWidth * texHeight);
		if (!toolkit.supportsNonPowerOfTwo) {
			width = SessionUtils.nextPowerOfTwo(texWidth, (byte) 99);
			height = SessionUtils.nextPowerOfTwo(texHeight, (byte) 99);
		} else {
			height = texHeight;
			width = texWidth;
		}
		// The mipmaps argument picks one of two device.a argument sets.
		if (mipmaps)
			texture = toolkit.device.a(width, height, 0, 1024, 21, 1);
		else
			texture = toolkit.device.a(width, height, 1, 0, 21, 1);
		PixelBuffer pixelBuffer = toolkit.pixelBuffer;
		// Only the requested texWidth by texHeight area is locked and filled; any padded area is
		// not written here.
		int lockResult = texture.LockRect(0, 0, 0, texWidth, texHeight, 0, pixelBuffer);
		if (cga.a(lockResult, (byte) -80)) {
			// A pitch of 0 means the source rows are packed, texWidth ints apart.
			if (pitch == 0)
				pitch = texWidth;
			int rowPitch = pixelBuffer.getRowPitch();
			// ~a != ~b is a != b, so a single bulk copy happens only when driver rows are
			// 4*texWidth bytes and the source pitch equals texWidth; with texWidth 100 and pitch
			// 128, row 2 is read from offset+256.
			if (~(texWidth * 4) != ~rowPitch || ~pitch != ~texWidth) {
				for (int row = 0; texHeight > row; row++)
					pixelBuffer.b(pixels, offset + row * pitch, row * rowPitch, texWidth);
			} else
				pixelBuffer.b(pixels, offset, 0, texHeight * texWidth);
			texture.UnlockRect(0);
		}
	}

	@Override
	public final int getWidth(int marker) {
		if (marker != 20759)
			height = 70;
		return width;
	}

	@Override
	public final void uploadRegion(byte flag, int[] pixels, int top, int right, int offset, int left, int bottom) {
		// Nothing is copied unless flag is above 81.
		if (WrappedRuntimeException.textureSource == this.source && TextureFormat.defaultFormat == this.format) {
			if (flag > 81) {
				PixelBuffer pixelBuffer = toolkit.pixelBuffer;
				int lockResult = texture.LockRect(0, left, top, right, bottom, 16, pixelBuffer);
				if (cga.a(lockResult, (byte) -80)) {
					int rowPitch = pixelBuffer.getRowPitch();
					// The copy treats right as pixels per row and bottom as the row count, reading
					// source rows right ints apart.
					if (4 * right != rowPitch) {
						for (int row = 0; row < bottom; row++)
							pixelBuffer.a(pixels, row * right + offset, rowPitch * row, right);
					} else
						pixelBuffer.a(pixels, offset, 0, bottom * right);
					texture.UnlockRect(0);
				}
			}
		} else
			throw new RuntimeException();
	}

	/**
	 * Takes byte data at source.pixelSize bytes per pixel, rather than packed ints.
	 */
	D3DPlainTexture(D3DToolkit d3dToolkit, TextureSource source, int texWidth, int texHeight, boolean mipmaps, byte[] bytes, int offset, int pitch) {
		super(d3dToolkit, source, TextureFormat.defaultFormat, mipmaps && d3dToolkit.mipmapCapable, texWidth * texHeight);
		if (toolkit.supportsNonPowerOfTwo) {
			height = texHeight;
			width = texWidth;
		} else {
			width = SessionUtils.nextPowerOfTwo(texWidth, (byte) 119);
			height = SessionUtils.nextPowerOfTwo(texHeight, (byte) 112);
		}
		if (!mipmaps)
			texture = toolkit.device.a(width, height, 1, 0, D3DToolkit.getTextureUsage(this.source, false, TextureFormat.defaultFormat), 1);
		else
			texture = toolkit.device.a(width, height, 0, 1024, D3DToolkit.getTextureUsage(this.source, false, TextureFormat.defaultFormat), 1);
		PixelBuffer pixelBuffer = toolkit.pixelBuffer;
		int lockResult = texture.LockRect(0, 0, 0, texWidth, texHeight, 0, pixelBuffer);
		if (cga.a(lockResult, (byte) -80)) {
			if (pitch == 0)
				pitch = texWidth;
			// Widths and pitch become byte counts here; with pixelSize 4, texWidth 100 and pitch
			// 0, both become 400.
			texWidth *= this.source.pixelSize;
			pitch *= this.source.pixelSize;
			int rowPitch = pixelBuffer.getRowPitch();
			if (~texWidth != ~rowPitch || pitch != texWidth) {
				// ~row > ~texHeight is row < texHeight.
				for (int row = 0; ~row > ~texHeight; row++)
					pixelBuffer.a(bytes, offset + row * pitch, row * rowPitch, texWidth);
			} else
				pixelBuffer.a(bytes, offset, 0, texWidth * texHeight);
			texture.UnlockRect(0);
		}
	}

	@Override
	public final void bindTo(int marker, ModelPool pool) {
		if (marker >= 125)
			super.bindTo(126, pool);
	}

	/**
	 * Allocates an empty texture in the given format, without mipmaps and without uploading
	 * pixels.
	 */
	D3DPlainTexture(D3DToolkit d3dToolkit, TextureSource source, TextureFormat format, int texWidth, int texHeight) {
		super(d3dToolkit, source, format, false, texHeight * texWidth);
		if (toolkit.supportsNonPowerOfTwo) {
			height = texHeight;
			width = texWidth;
		} else {
			width = SessionUtils.nextPowerOfTwo(texWidth, (byte) 117);
			height = SessionUtils.nextPowerOfTwo(texHeight, (byte) 105);
		}
		texture = toolkit.device.a(width, height, 1, 0, D3DToolkit.getTextureUsage(this.source, false, this.format), 1);
	}

	@Override
	public final float normalizeWidth(float value, byte marker) {
		if (marker != 32)
			return -1.2399937F;
		return value / width;
	}

	@Override
	final IDirect3DBaseTexture getNativeTexture(byte b) {
		int ratio = 104 / ((49 - b) / 50);
		return texture;
	}

	@Override
	public final void updateRegion(byte flag, int right, int bottom, int offset, int left, TextureSource source, int srcPitch, int top, byte[] bytes) {
		// The byte source must be the same TextureSource the texture was made with, so pixelSize
		// agrees.
		if (this.source == source && TextureFormat.defaultFormat == this.format) {
			if (flag < -11) {
				PixelBuffer pixelBuffer = toolkit.pixelBuffer;
				int lockResult = texture.LockRect(0, left, top, right, bottom, 0, pixelBuffer);
				if (cga.a(lockResult, (byte) -80)) {
					// srcPitch and right are scaled from pixels to bytes before the copy; bottom
					// stays a row count.
					srcPitch *= this.source.pixelSize;
					right *= this.source.pixelSize;
					int rowPitch = pixelBuffer.getRowPitch();
					if (rowPitch != right || srcPitch != right) {
						// ~bottom < ~row is row < bottom.
						for (int row = 0; ~bottom < ~row; row++)
							pixelBuffer.a(bytes, row * srcPitch + offset, rowPitch * row, right);
					} else
						pixelBuffer.a(bytes, offset, 0, bottom * right);
					texture.UnlockRect(0);
				}
			}

		} else
			throw new RuntimeException();
	}

	@Override
	public final void updateRect(int top, int marker, int left, int bottom, int right, int[] pixels, int stride, int offset) {
		// stride is in ints, and a bulk copy needs both rowPitch equal to 4*right and stride equal
		// to right.
		if (source == WrappedRuntimeException.textureSource && TextureFormat.defaultFormat == format) {
			PixelBuffer pixelBuffer = toolkit.pixelBuffer;
			if (marker != -24773)
				height = 104;
			int lockResult = texture.LockRect(0, left, top, right, bottom, 0, pixelBuffer);
			if (cga.a(lockResult, (byte) -80)) {
				int rowPitch = pixelBuffer.getRowPitch();
				if (rowPitch != right * 4 || stride != right) {
					for (int row = 0; row < bottom; row++)
						pixelBuffer.b(pixels, offset - -(stride * row), rowPitch * row, right);
				} else
					pixelBuffer.b(pixels, offset, 0, bottom * right);
				texture.UnlockRect(0);
			}

		} else
			throw new RuntimeException();
	}

	@Override
	public final void setFlags(int marker, boolean dirtyFlag, boolean secondFlag) {
		flagB = secondFlag;
		dirty = dirtyFlag;
		if (marker != -3545)
			normalizeWidth(1.0771122F, (byte) 23);
	}
}
