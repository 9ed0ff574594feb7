public class ModelLoader2 {

		
	private ArchiveCache2 byteModelArchive;
	
	private ArchiveCache2 modelArchive;
	
	private HashTable modelCache = new HashTable(256);
	
	private HashTable resultCache = new HashTable(256);
	
	static HashTable sharedTable = new HashTable(8);
	
	/* Basic statistics */
	static int applyAnimationCalls;
	static int spareCounter = 0;
	static int modelByIdCalls;
	static int modelByKeyCalls;
	static int modelByFlagsCalls;
	static int modelByHashCalls;
	static int[] scratchArray = new int[3];
	
	
	/**
	 * Returns the cached baked model for this key, or bakes it now. Returns null when the data
	 * budget is spent, the source is unavailable or baking is not yet possible.
	 */
	private final AudioSample loadModelFromArchive(int group, byte dummyFlag, int archiveKey, int[] dataBudget) {
		
		/* Statistics tracking */
		modelByKeyCalls++;
		
		/* Build the cache key */
		int hashed = group ^ ((archiveKey & 0x60000fff) << 4 | archiveKey >>> 12);
		hashed |= archiveKey << 16;
		// Toggling bit 32 keeps these keys apart from the frame keys built in loadModelFromFrames,
		// which share resultCache. For any int value, the two keys differ in that bit whatever its
		// sign.
		long l = 4294967296L ^ (long) hashed;
		
		// Any value other than 12 clears the shared scratchArray; both callers pass 12.
		if (dummyFlag != 12)
			scratchArray = null;
		
		/* Have we been baked recently? */
		AudioSample result = (AudioSample) resultCache.get(l, true);
		if (result != null)
			return result;
		
		/* Enforce data budget */
		if (dataBudget != null && ~dataBudget[0] >= -1)
			return null;

		/* Reuse a parsed source if one is cached */
		ModelSource source = (ModelSource) modelCache.get(l, true);
		// A parsed source stays in modelCache only until a bake succeeds, so an unfinished bake is
		// retried later without parsing again.
		if (source == null) {
		
			source = ModelSource.load(modelArchive, archiveKey, group);
			if (source == null) {
				/* Source data not available */
				return null;
			}
			
			/* Cache parsed model */
			modelCache.put(35 + dummyFlag, source, l);
		}
		
		/* Bake model */
		result = source.bake(dataBudget);
		// On null the source stays cached and nothing is charged to the budget.
		if (result == null) {
			/* Not ready yet - bake later */
			return null;
		} else {
			
			/* Fully baked model - release the parsed source */
			source.unlink(1964 + dummyFlag);
		}
		
		/* Baking pays off */
		resultCache.put(82, result, l);
		
		/* We're good */
		return result;
	}
	
	private final AudioSample loadModelFromFrames(int group, int dummyFlag, int dataBudget[], int frame) {
		
		/* Statistics tracking */
		modelByHashCalls++;
		
		int fileKey = frame;
		
		/* Build the cache key */
		int frameKey = fileKey ^ (group >>> 12 | (group & 0xf0000fff) << 4);
		frameKey |= group << 16;
		// Widening sign-extends and leaves bit 32 as it is, unlike the archive key.
		long key = frameKey;
		
		/* Have we been baked recently? */
		AudioSample baked = (AudioSample) resultCache.get(key, true);
		if (baked != null)
			return baked;
		
		/* Enforce data budget */
		if (dataBudget != null && dataBudget[0] <= 0)
			return null;
		
		/* Cleared to parse fresh model? */
		FrameModelSource model = FrameModelSource.load(byteModelArchive, group, fileKey);
		if (model == null) {
			/* Source data not available */
			return null;
		}
		// Throws ArithmeticException when dummyFlag / 33 is zero, so callers must pass a value
		// outside -32..32; the callers here pass -116 and 101.
		int dummyJunk = 2 % (dummyFlag / 33);
	
		/* Bake model */
		baked = model.bake();
		
		/* Baking pays off */
		resultCache.put(90, baked, key);
		
		/* Subtract data budget use */
		if (dataBudget != null)
			dataBudget[0] -= baked.data.length;
		
		// The budget may go negative after this subtraction; the next call then returns early.
		return baked;
	}
	
	final AudioSample getModelByFlags(int[] dataBudget, int content, byte dummyFlag) {
	
		/* Statistics tracking */
		modelByFlagsCalls++;
		
		int frame = content;
		// Throws ArithmeticException for byte values 15..125, where the divisor becomes zero.
		int dummyJunkLoc1 = 22 / ((-dummyFlag + 70) / 56);
		int group = 0;
	
		// In a one-group archive the content picks a file in group 0. Otherwise it picks a group
		// that must hold exactly one file, and that group's file 0 is loaded.
		if (byteModelArchive.getGroupCount(-1) == 1)
			return loadModelFromFrames(0, -116, dataBudget, frame);
		
		if (byteModelArchive.getFileCount((byte) -82, frame) == 1)
			return loadModelFromFrames(frame, 101, dataBudget, group);
		
		// Content that matches neither layout is rejected.
		throw new RuntimeException();
	}
	
	final AudioSample getModelById(byte dummyFlag, int group, int[] dataBudget) {
		
		/* Statistics tracking */
		modelByIdCalls++;
		
		int archiveKey = group;
		group = 0;
		
		// In a one-group archive the id goes in as loadModelFromArchive's group argument with
		// archiveKey 0. Below, the two roles swap.
		if (modelArchive.getGroupCount(-1) == 1)
			return loadModelFromArchive(archiveKey, (byte) 12, group, dataBudget);
		
		// Only -110 reaches the multi-group path; any other flag returns null.
		if (dummyFlag != -110)
			return null;
		
		if (modelArchive.getFileCount((byte) -82, archiveKey) == 1)
			return loadModelFromArchive(group, (byte) 12, archiveKey, dataBudget);
		
		throw new RuntimeException();
	}
	
	public static void reset(int dummyFlag) {
		sharedTable = null;
		// With apply false, applyAnimations returns at once, so the null arrays are never read.
		if (dummyFlag != -2)
			applyAnimations(null, null, null, null, false);
		scratchArray = null;
	}
	
	/**
	 * The three arrays run in parallel by index, and flagMasks and durations must be at least as
	 * long as animationIds. Bit n of a mask selects actor.animators[n]; mask 0b101 touches slots 0
	 * and 2.
	 */
	static final void applyAnimations(Actor actor, int[] animationIds, int[] flagMasks, int[] durations, boolean apply) {
		
		if (!apply)
			return;
				
		/* Statistics tracking */
		applyAnimationCalls++;
			
		for (int i = 0; ~i > ~animationIds.length; i++) {
			
			final int animationId = animationIds[i]; /* Animation id for this part */
			int bitfield = flagMasks[i]; /* Part-slot flags for this animation */
			final int frameTime = durations[i]; /* Frame time for this animation */
			int partIndex = 0; /* Part-index of this animation */
			
			// iterate through all the parts this animation uses
			while (bitfield != 0 && ~partIndex > ~actor.animators.length) {
				
				/* If this part-slot is used by our animation */
				if ((bitfield & 0x1) != 0) {
					// Id -1 clears every slot its mask selects.
					if (animationId != -1) {
					
						// sequence.brightness tells how to apply the sequence when it is already playing
						final AnimationDefinition sequence = Loaders.sequenceLoader.getSequence(animationId, false);
						final int brightness = sequence.brightness;
						ActorAnimator animator = actor.animators[partIndex]; /* Reference to our animator */
						
						/* If this slot has an active animator */
						if (animator != null && animator.isActive(40)) {
						
							/* If our part-slot is playing the sequence we're applying */
							if (~animationId == ~animator.getAnimationId((byte) 104)) {
								
								/* Handle our various application modes */
								if (brightness == 0) {
									// Clearing the slot here makes the block below start the
									// sequence afresh.
									actor.animators[partIndex] = null;
									animator = null;
								} else if (brightness == 1) {
									animator.restart(1);
									animator.delay = frameTime;
								} else if (brightness == 2) {
									animator.reset(0);
								}
							} else if (sequence.renderMode >= animator.getDefinition(false).renderMode) {
								// A different sequence replaces the playing one only if its
								// renderMode is at least as high. Otherwise the playing one is
								// kept.
								actor.animators[partIndex] = null;
								animator = null;
							}
						}
						
						/* Start a new animator if the slot has no active one */
						if (animator == null || !animator.isActive(83)) {
							// Reached when the slot is empty, was cleared above, or holds an
							// inactive animator.
							animator = actor.animators[partIndex] = new ActorAnimator(actor);
							animator.play(animationId, 0);
							animator.delay = frameTime;
						}
						
					} else {
						actor.animators[partIndex] = null;
					}
				}
				
				partIndex++;
				bitfield >>>= 1;
			}
		}
	}
	
	ModelLoader2(ArchiveCache2 byteArchive, ArchiveCache2 archive) {
		byteModelArchive = byteArchive;
		modelArchive = archive;
	}
}
