import jaclib.memory.heap.NativeHeap;

public class ResourceNodeHeap extends ResourceNodeBase {
    protected NativeHeap nativeHeap;
    static int gcdCount;
    static float ratio = 1.0F;
    static int playSoundCount;
    static int clearCacheCount;
    static int soundEffectCount;
    static int freeHeapCount;
    static int spareCounter;

    static final void clearCachedNodes(int guard) {
        clearCacheCount++;
        MenuGroup entry = (MenuGroup) MenuGroup.menuGroups.head(true);

        while (entry != null) {
            // ~age < -2 holds for age > 1; e.g. age 2 gives ~2 = -3.
            if (~entry.age < -2) {
                entry.age = 0;
                // The key comes from the first member, so it must be read before the members are
                // cleared.
                MenuGroup.groupCache.put(((MenuEntryCachedNode) entry.entries.sentinel.next).expiry, 124, entry);
                entry.entries.clear(89);
            }

            entry = (MenuGroup) MenuGroup.menuGroups.next(20);
        }

        PlayerSync.lastAnimation = 0;
        TextureLoader2.frameCount = 0;
        MenuGroup.menuEntries.clearList((byte) -94);
        MenuGroup.nameGroups.clear(-119);
        // Cleared only after the walk that moves through it with first/next.
        MenuGroup.menuGroups.clear(-92);
        ReferenceCache.active = false;
        if (guard <= 40) {
            ratio = -0.08422356F;
        }

    }

    /**
     * Frees the native memory heap managed by this instance. Any value other than 255
     * drops the heap reference before the heap is freed.
     */
    final void freeNativeHeap(int guard) {
        if (guard != 255) {
            this.nativeHeap = null;
        }

        this.nativeHeap.b();
        freeHeapCount++;
    }

    /**
     * Computes the greatest common divisor (GCD) of two integers using the Euclidean algorithm.
     * The order of parameters a and b does not matter.
     *
     * @param a the first integer
     * @param b the second integer
     * @param guard any value other than 17432 overwrites {@link #ratio}
     * @return the greatest common divisor of a and b
     */
    static final int gcd(int a, int b, int guard) {
        // The swap only saves one pass, because Euclid's loop reorders a smaller a by itself.
        if (b > a) {
            int temp = a;
            a = b;
            b = temp;
        }

        if (guard != 17432) {
            ratio = 0.25133836F;
        }

        gcdCount++;

        // ~b != -1 means b != 0. E.g. (12, 18): 18 % 12 = 6, 12 % 6 = 0, result 6. With b = 0 the
        // result is a.
        while (~b != -1) {
            int next = a % b;
            a = b;
            b = next;
        }

        return a;
    }

    ResourceNodeHeap(int size) {
        super();
        this.nativeHeap = new NativeHeap(size);
    }

    static final void resetPlayState(byte guard, int target) {
        playSoundCount++;
        LoopSettings.loop = false;
        SceneState.trackGroupId = -1;
        VolumeState.targetVolume = target;
        GameState.musicState = 1;
        IndexCounts.trackArchive = null;
        GLPlane.pendingTrack = null;
        // Only guard -115 also resets the track file and the start offset.
        if (guard == -115) {
            TrackSelection.trackFileId = -1;
            PlaybackOffsets.startOffset = 0L;
        }
    }

    static final void playSoundEffect(AnimationDefinition def, int soundIndex, int frame) {
        soundEffectCount++;
        // Sounds are dropped while 50 or more are queued. frame is bounds-checked here, but
        // soundIndex and the range arrays are not.
        if (SoundQueueCounter.queuedSoundCount < 50 && def != null && def.groupFrames != null && frame < def.groupFrames.length &&
                def.groupFrames[frame] != null) {
            int soundData = def.groupFrames[frame][soundIndex];
            // Bits 8 and up hold the id and bits 5-7 the delay (0-7). E.g. 0x0123C5 gives id 0x123
            // = 291 and delay 6.
            int soundId = soundData >> 8;
            int delay = soundData >> 5 & 7;
            if (def.groupFrames[frame].length > 1) {
                int randomIndex = (int) (Math.random() * def.groupFrames[frame].length);
                // A nonzero pick uses that whole entry as the id, without the shift; delay keeps
                // the value from soundIndex.
                if (randomIndex > 0) {
                    soundId = def.groupFrames[frame][randomIndex];
                }
            }

            // Used when either range array is missing.
            int volume = 256;
            if (def.scaleXValues != null && def.scaleYValues != null) {
                volume = VolumeCalculator.compute((byte) -119, def.scaleXValues[frame], def.scaleYValues[frame]);
            }

            if (!def.disableLoop) {
                LocalSoundPlayer.play(255, delay, 0, volume, (byte) -15, soundId);
            } else {
                AreaSoundPlayer.play(soundId, true, delay, 255, 0, volume, false);
            }

        }
    }
}
