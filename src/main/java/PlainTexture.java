/**
 * A 2-D texture of a programmable toolkit. Markers are guard values: the ones the callers pass
 * are the ones the implementations test.
 */
interface PlainTexture extends TextureInterface {

	/**
	 * The marker's position differs from method to method, so each marker goes in the slot its own
	 * signature gives.
	 */
	public boolean markDirty(byte marker);

	/** A height in texels as a texture coordinate. */
	public float normalizeHeight(int marker, float value);

	/**
	 * Height in texels, the unit of normalizeHeight's value and of the bottom extent in the region
	 * writers.
	 */
	public int getHeight(int marker);

	/**
	 * Width in texels, the unit of normalizeWidth's value and of the right extent in the region
	 * writers.
	 */
	public int getWidth(int marker);

	/** Writes right by bottom ARGB pixels from offset at (left, top). */
	public void uploadRegion(byte flag, int[] pixels, int top, int right, int offset, int left, int bottom);

	/** A width in texels as a texture coordinate. */
	public float normalizeWidth(float value, byte marker);

	/** Writes right by bottom texels of source layout from offset, srcPitch apart, at (left, top). */
	public void updateRegion(byte flag, int right, int bottom, int offset, int left, TextureSource source, int srcPitch,
			int top, byte[] bytes);

	/** Writes right by bottom ARGB pixels, stride apart from offset, at (left, top). */
	public void updateRect(int top, int marker, int left, int bottom, int right, int[] pixels, int stride, int offset);

	/** Sets filtering and wrapping. */
	public void setFlags(int marker, boolean filter, boolean wrap);
}
