/*
 * Blends two input images per pixel, using a third input as fixed-point weights, for both
 * single-channel rows (computeMask) and three-channel colour rows (computeTripleMap). Each compute
 * method gets its output row from a row cache and recalculates it only when the cache reports the
 * row as changed; otherwise it returns the stored row unchanged. Static helpers map an index from
 * 0 to 2 and the camera zoom to a region state, check that index range, and drop shared static
 * caches.
 */
import java.awt.Rectangle;

public class BlendTextureOperation extends TextureOperation
{

	/**
	 * Both cache fields start out pointing at the same single instance.
	 */
	static FlagCache flagCache1 = flagCache2 = new FlagCache(false);

	static FlagCache flagCache2;

	static int blendPassCount;

	static int resolveCount;

	static BufferPool bufferPool = new BufferPool();

	static Rectangle[] rectCache = new Rectangle[100];

	static int defaultSize = 765;

	/**
	 * Each index has four states, for zoom 3, 4, 6 and 8 or more. Raising the index by one shifts
	 * that list along by two entries, so index 1 at zoom 3 gives the same state as index 0 at zoom
	 * 6. Any other index or zoom, such as 5 or 7, falls through to null.
	 */
	final static RegionState getScaledMode(int index, int flag)
	{
		resolveCount++;
		if (flag != 1)
			flagCache2 = null;
		if (index == 0)
		{
			if (CameraSettings.zoom == 3.0)
				return RegionNode.regionState1;
			else if (CameraSettings.zoom == 4.0)
				return EntityNode.regionState;
			else if (CameraSettings.zoom == 6.0)
				return CacheState.regionState3;
			else if (CameraSettings.zoom >= 8.0)
				return RegionSubNode.regionState4;
		} else if (index == 1)
		{
			if (CameraSettings.zoom == 3.0)
				return CacheState.regionState3;
			else if (CameraSettings.zoom == 4.0)
				return RegionSubNode.regionState4;
			else if (CameraSettings.zoom == 6.0)
				return RegionStateNode.regionState5;
			else if (CameraSettings.zoom >= 8.0)
				return RegionSetting.regionState6;
		} else if (index == 2)
		{
			if (CameraSettings.zoom == 3.0)
				return RegionStateNode.regionState5;
			else if (CameraSettings.zoom == 4.0)
				return RegionSetting.regionState6;
			else if (CameraSettings.zoom == 6.0)
				return RegionDataNode.regionState7;
			else if (CameraSettings.zoom >= 8.0)
				return ProducingGraphicsBuffer.regionState8;
		}
		return null;
	}

	@Override
	final int[] computeMask(byte mode, int row)
	{
		blendCallCount++;
		if (mode != 87)
			rectCache = null;
		int[] result = monoRows.getRow(-2, row);
		if (monoRows.changed)
		{
			int[] first = getMonoInput(0, row, (byte) -99);
			int[] second = getMonoInput(1, row, (byte) -106);
			int[] weights = getMonoInput(2, row, (byte) -43);
			// weights are fixed point, 4096 meaning fully the first input
			for (int index = 0; ~ArchiveCache2.lastSetFlag < ~index; index++)
			{
				int alpha = weights[index];
				// Exact weights of 4096 and 0 copy one input directly and skip the multiply.
				if (alpha == 4096)
					result[index] = first[index];
				else if (alpha != 0)
					result[index] = (first[index] * alpha + second[index] * (4096 - alpha)) >> 12;
				else
					result[index] = second[index];
			}
			return result;
		}
		return result;
	}

	static int blendCallCount;

	public BlendTextureOperation()
	{
		super(3, false);
	}

	/**
	 * Accepts exactly the indices 0, 1 and 2 that getScaledMode handles.
	 */
	final static boolean isValidMode(int key, int mode)
	{
		checkCallCount++;
		if (key != -26160)
			flagCache1 = null;
		if (mode == 0 || mode == 1 || mode == 2)
			return true;
		return false;
	}

	@Override
	final int[][] computeTripleMap(int mode, int row)
	{
		blendPassCount++;
		int[][] channels = colourRows.getRows((byte) 111, row);
		if (mode != 32)
			computeMask((byte) 48, -52);
		if (colourRows.changed)
		{
			// Input 2 supplies the weights as in computeMask, while inputs 0 and 1 now supply
			// three channel arrays each.
			int[] weights = getMonoInput(2, row, (byte) -128);
			int[][] pa = getColourInput(true, row, 0);
			int[][] pb = getColourInput(true, row, 1);
			int[] resultR = channels[0];
			int[] resultG = channels[1];
			int[] resultB = channels[2];
			int[] a0R = pa[0];
			int[] a0G = pa[1];
			int[] a0B = pa[2];
			int[] a1R = pb[0];
			int[] a1G = pb[1];
			int[] a1B = pb[2];
			for (int index = 0; ~ArchiveCache2.lastSetFlag < ~index; index++)
			{
				int alpha = weights[index];
				if (alpha == 4096)
				{
					resultR[index] = a0R[index];
					resultG[index] = a0G[index];
					resultB[index] = a0B[index];
				} else if (alpha != 0)
				{
					// This is the same fixed-point mix as computeMask, applied to each channel,
					// with the complementary weight computed once per pixel.
					int saturatedAlpha = 4096 - alpha;
					resultR[index] = (alpha * a0R[index] + a1R[index] * saturatedAlpha) >> 12;
					resultG[index] = (alpha * a0G[index] + saturatedAlpha * a1G[index]) >> 12;
					resultB[index] = (a0B[index] * alpha + a1B[index] * saturatedAlpha) >> 12;
				} else
				{
					resultR[index] = a1R[index];
					resultG[index] = a1G[index];
					resultB[index] = a1B[index];
				}
			}
			return channels;
		}
		return channels;
	}

	/**
	 * Level 2 also releases the world reference and the remaining static caches; any other level
	 * clears only flagCache1.
	 */
	public static void clearCaches(int level)
	{
		flagCache1 = null;
		if (level == 2)
		{
			world = null;
			rectCache = null;
			flagCache2 = null;
			bufferPool = null;
		}
	}

	@Override
	final void readConfig(int value, int index, Buffer buffer)
	{
		// Only index 0 consumes a byte from the buffer: a value of 1 turns monochrome on and
		// anything else turns it off.
		if (index == 0)
			monochrome = buffer.readUByte() == 1;
		if (value != -1)
			rectCache = null;
		updateCount++;
	}

	static int checkCallCount;

	static int updateCount;

	static World world;

	static int offsetLimit = -50;

}
