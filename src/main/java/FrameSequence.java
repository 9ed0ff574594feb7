/*
 * Decodes a table from an archive that maps a group index to a list of frame ids. A single fixed
 * frame can be placed at the front of every list. getFrames returns a group's list, shuffled when
 * the group is marked shufflable. The header is accepted only when its version and per-cache ids
 * match CacheRegistry; otherwise the table stays empty. Static helpers also build the list of item
 * indices that have a worn or head model, create a Codec by reflection and return a filler array,
 * with static counters tracking calls.
 */
import java.util.Random;

public class FrameSequence {
	static int typesCallCount;
	static int flagCheckCount;
	static int loadCount;
	static int scratchA = 0;
	static int refreshCount;
	private boolean[] shufflable;
	static int instantiateCount;
	static int[] frameOrder = new int[1];
	static int shuffleCount;
	private ArchiveCache2 archive;
	private int fixedFrame;
	private int[][] frames;

	public static void clearFrameOrder(byte b) {
		frameOrder = null;
		if (b > -48)
			scratchA = -86;
	}

	/**
	 * Each call builds a fresh seven-element array from the current static fields.
	 */
	static final RectangleFiller[] getTypes(int check) {
		if (check < 78)
			scratchA = -128;

		typesCallCount++;
		return (new RectangleFiller[]{GLXIndexBuffer.liveCalendarHolder, EntityNode.calendarHolder, EntityTypeB.rectangleFiller,
				GLTextureBuilderImpl.filler, GLProgram.fillerE, ProjectileCachedNode.rectangle, VisibilityOption.rectangleFiller});
	}

	final int[] getFrames(int check, int frame) {
		shuffleCount++;
		// ~frames.length >= ~frame means frame >= frames.length; here ~fixedFrame == 0 means
		// fixedFrame is -1, which gives an empty list.
		if (frame < 0 || ~frames.length >= ~frame) {
			if (~fixedFrame == 0)
				return new int[0];

			return new int[]{fixedFrame};
		}
		if (shufflable[frame] && frames[frame].length > 1) {
			// the fixed frame, when present, stays first
			int start = fixedFrame == -1 ? 0 : 1;
			if (check > -63)
				return null;

			// The shuffle works on a copy, so the stored list keeps its order.
			Random random = new Random();
			int[] shuffled = new int[frames[frame].length];
			ArrayUtils.copy(frames[frame], 0, shuffled, 0, shuffled.length);
			for (int k = start; k < shuffled.length; k++) {
				// j is offset by start, so slots below start are never swap targets as long as
				// nextBelow returns values from 0 up to length-start-1.
				int j = start + RandomSource.nextBelow((byte) 25, shuffled.length - start, random);
				int tmp = shuffled[k];
				shuffled[k] = shuffled[j];
				shuffled[j] = tmp;
			}

			return shuffled;
		}

		return frames[frame];
	}

	final FrameDefinition loadFrameDefinition(int fileId, int check) {
		loadCount++;
		// Each call decodes a new FrameDefinition from archive.getFile(1, fileId); no result is
		// cached.
		byte[] bs = archive.getFile(1, fileId);
		FrameDefinition definition = new FrameDefinition();
		definition.decode((byte) -59, new Buffer(bs));
		if (check != 3782)
			hasFixedFrame(true);

		return definition;
	}

	static final void buildItemIndexList(boolean force) {
		refreshCount++;
		// The array is sized for every item, then copied below into an exact-length list of n
		// matches.
		int[] indices = new int[StandardSprite.itemLoader.itemCount];
		int n = 0;
		int index = 0;
		if (!force)
			createHandler((byte) 113);

		for (; StandardSprite.itemLoader.itemCount > index; index++) {
			ItemDefinition itemdefinition = StandardSprite.itemLoader.getItemDefinition(-11, index);
			// ~maleHeadModelId <= -1 is maleHeadModelId >= 0, so an item is kept when either model
			// id is non-negative.
			if (itemdefinition.maleWornModelId >= 0 || ~itemdefinition.maleHeadModelId <= -1)
				indices[n++] = index;
		}

		EntityNodeFactory.itemIndexList = new int[n];
		for (int k = 0; k < n; k++)
			EntityNodeFactory.itemIndexList[k] = indices[k];
	}

	static final Codec createHandler(byte b) {
		instantiateCount++;
		int check = 73 / ((-59 - b) / 44);
		try {
			// Any failure to load or instantiate the class returns null.
			return (Codec) Class.forName("Class99_Sub1").newInstance();
		} catch (Throwable throwable) {
			return null;
		}
	}

	final boolean hasFixedFrame(boolean force) {
		flagCheckCount++;
		if (!force)
			buildItemIndexList(true);

		// A fixedFrame of -1 means no fixed frame.
		if (fixedFrame == -1)
			return false;

		return true;
	}

	FrameSequence(SceneSettings settings, int id, ArchiveCache2 archive) {
		this.archive = archive;
		this.archive.getFileCount((byte) -82, 1);
		Buffer buffer = new Buffer(this.archive.getFile(0, 0));
		int version = buffer.readUByte();
		// Versions above 3 give an empty table; only version 3 carries a fixed frame.
		if (version > 3) {
			frames = new int[0][];
			fixedFrame = -1;
			shufflable = new boolean[0];
		} else {
			int typeCount = buffer.readUByte();
			BoundedCache[] caches = CacheRegistry.getBoundedCaches(-78);
			boolean bool = true;
			// The type count must equal the number of bounded caches, and each following byte must
			// equal that cache's expectedId in order; otherwise the table is emptied at the end.
			if (~typeCount != ~caches.length)
				bool = false;
			else {
				for (int i = 0; caches.length > i; i++) {
					int expectedId = buffer.readUByte();
					if (~caches[i].expectedId != ~expectedId) {
						bool = false;
						break;
					}
				}
			}

			if (bool) {
				int groupCount = buffer.readUByte();
				int maxIndex = buffer.readUByte();
				if (version > 2)
					fixedFrame = buffer.readShortSignedBE(false);
				else
					fixedFrame = -1;

				// Arrays hold maxIndex+1 groups; a group index above maxIndex throws
				// ArrayIndexOutOfBoundsException.
				shufflable = new boolean[1 + maxIndex];
				frames = new int[maxIndex + 1][];
				for (int g = 0; ~groupCount < ~g; g++) {
					int groupIdx = buffer.readUByte();
					shufflable[groupIdx] = buffer.readUByte() == 1;
					int count = buffer.readUnsignedShort();
					// With fixed frame 7 and a count of 2 reading ids 10 and 11, the group becomes
					// {7, 10, 11}.
					if (fixedFrame != -1) {
						frames[groupIdx] = new int[1 + count];
						frames[groupIdx][0] = fixedFrame;
						for (int k = 0; ~count < ~k; k++)
							frames[groupIdx][k - -1] = buffer.readUnsignedShort();
					} else {
						frames[groupIdx] = new int[count];
						for (int k = 0; k < count; k++)
							frames[groupIdx][k] = buffer.readUnsignedShort();
					}
				}
				// Groups missing from the data get the same list that getFrames returns for an
				// out-of-range index, so no entry stays null.
				for (int i = 0; i < maxIndex - -1; i++) {
					if (frames[i] == null)
						if (~fixedFrame == 0)
							frames[i] = new int[0];
						else
							frames[i] = new int[]{fixedFrame};
				}
				return;
			}
			// A mismatch leaves the table empty, so every getFrames call takes the out-of-range
			// branch.
			fixedFrame = -1;
			shufflable = new boolean[0];
			frames = new int[0][];
		}
	}
}
