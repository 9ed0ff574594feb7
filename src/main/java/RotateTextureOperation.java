/**
 * Produces an output image whose pixels are read from the single input at coordinates chosen by
 * rotateSample. For each output pixel, rotateSample takes the angle of two table positions about
 * the point (2048, 2048) and picks one of eight octant mappings that mirror or swap the row and
 * column. It hands the chosen input row and column over through the static fields sampleX and
 * sampleY, so each compute method calls it immediately before reading them, and every pixel
 * overwrites the previous pixel's values. Output rows come from row caches and are recomputed only
 * when marked changed.
 */
public class RotateTextureOperation extends TextureOperation
{

	public static void clearTiles(byte mode)
	{
		int ratio = -34 / ((mode - 26) / 63);
		animableUtils = null;
	}

	// picks the source coordinates for a sample by the octant of the angle from the table values
	private final void rotateSample(int x, int marker, int y)
	{
		rotateCount++;
		int angleY = AngleTableA.columnPositions[y];
		int angleX = ArchiveCache.rowPositions[x];
		// Any other marker leaves sampleX and sampleY as the previous call set them.
		if (marker == 24382)
		{
			// For example, column position 1000 and row position 3000 give atan2(-1048, 952),
			// about -0.83, which lies between -pi/2 and -pi/4 and so selects sampleY = lastSetFlag
			// - x and sampleX = y. A shared boundary such as -pi/4 goes to the earlier branch.
			float angle = (float) Math.atan2(-2048 + angleY, -2048 + angleX);
			if (angle >= -3.141592653589793 && angle <= -2.356194490192345)
			{
				SampleAnimable.sampleX = x;
				SampleNode.sampleY = y;
			} else if (angle <= -1.5707963267948966 && angle >= -2.356194490192345)
			{
				SampleNode.sampleY = x;
				SampleAnimable.sampleX = y;
			} else if (angle <= -0.7853981633974483 && angle >= -1.5707963267948966)
			{
				SampleNode.sampleY = ArchiveCache2.lastSetFlag - x;
				SampleAnimable.sampleX = y;
			} else if (angle <= 0.0f && angle >= -0.7853981633974483)
			{
				SampleAnimable.sampleX = ResourceCache.lastState - x;
				SampleNode.sampleY = y;
			} else if (angle >= 0.0f && angle <= 0.7853981633974483)
			{
				SampleNode.sampleY = ArchiveCache2.lastSetFlag + -y;
				SampleAnimable.sampleX = ResourceCache.lastState + -x;
			} else if (angle >= 0.7853981633974483 && angle <= 1.5707963267948966)
			{
				SampleAnimable.sampleX = -y + ResourceCache.lastState;
				SampleNode.sampleY = -x + ArchiveCache2.lastSetFlag;
			} else if (angle >= 1.5707963267948966 && angle <= 2.356194490192345)
			{
				SampleAnimable.sampleX = ResourceCache.lastState - y;
				SampleNode.sampleY = x;
			} else if (angle >= 2.356194490192345 && angle <= 3.141592653589793)
			{
				SampleAnimable.sampleX = x;
				SampleNode.sampleY = ArchiveCache2.lastSetFlag + -y;
			}
			// The masks are applied after every octant, so coordinates produced by the
			// subtractions above are confined to the mask bits.
			SampleNode.sampleY &= RowMaskState.rowMask;
			SampleAnimable.sampleX &= ColumnMaskSetting.columnMask;
		}
	}

	@Override
	final void readConfig(int value, int index, Buffer buffer)
	{
		// ~index == value means index == ~value. With value -1 this is index 0, the only slot that
		// then reads the monochrome byte.
		if (~index == value)
			monochrome = buffer.readUByte() == 1;
		decodeCount++;
	}

	static int lastOffset = 0;

	static int rowCount;

	static int channelCount;

	@Override
	final int[][] computeTripleMap(int mode, int row)
	{
		channelCount++;
		// Only mode 32 is handled, and 32 + 24350 gives the 24382 marker that rotateSample
		// requires; any other mode returns null.
		if (mode != 32)
			return null;
		int[][] channels = colourRows.getRows((byte) 124, row);
		if (colourRows.changed)
		{
			int[] resultR = channels[0];
			int[] resultG = channels[1];
			int[] resultB = channels[2];
			for (int index = 0; ~index > ~ArchiveCache2.lastSetFlag; index++)
			{
				rotateSample(row, mode + 24350, index);
				// sampleX selects the input row, and sampleY selects the column within each of
				// that row's three channel arrays.
				int[][] planes = getColourInput(true, SampleAnimable.sampleX, 0);
				resultR[index] = planes[0][SampleNode.sampleY];
				resultG[index] = planes[1][SampleNode.sampleY];
				resultB[index] = planes[2][SampleNode.sampleY];
			}
			return channels;
		}
		return channels;
	}

	static int decodeCount;

	public RotateTextureOperation()
	{
		super(1, false);
	}

	static int rotateCount;

	final static void clearTileAnimables(int plane, int x, int y)
	{
		// A missing tile is ignored; otherwise both animables are passed to the remover before the
		// tile drops its references to them.
		LocTile tile = SceneData.locTiles[plane][x][y];
		if (tile != null)
		{
			AnimableRemover.removeAnimable(tile.animableA);
			AnimableRemover.removeAnimable(tile.animableB);
			if (tile.animableA != null)
				tile.animableA = null;
			if (tile.animableB != null)
				tile.animableB = null;
		}
	}

	@Override
	final int[] computeMask(byte mode, int row)
	{
		if (mode != 87)
			lastOffset = -126;
		rowCount++;
		// With mode 87, 87 ^ 0xffffffa9 is 0xfffffffe, that is -2, the same row-cache argument the
		// blend operation passes.
		int[] result = monoRows.getRow(mode ^ 0xffffffa9, row);
		if (monoRows.changed)
		{
			// Equivalent to index < lastSetFlag. Here row is the output row and index is the
			// output column fed to rotateSample.
			for (int index = 0; ~index > ~ArchiveCache2.lastSetFlag; index++)
			{
				rotateSample(row, 24382, index);
				int[] channel = getMonoInput(0, SampleAnimable.sampleX, (byte) -84);
				result[index] = channel[SampleNode.sampleY];
			}
			return result;
		}
		return result;
	}

	static AnimableUtil[] animableUtils;

}
