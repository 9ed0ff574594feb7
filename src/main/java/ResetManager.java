/**
 * Static reset and bookkeeping routines. resetState clears camera, target and shake state, and
 * readEntry wraps an int read from a buffer. releaseCounters decrements two depth counters and
 * frees the matching cache when each counter reaches zero.
 */
public class ResetManager {

    static ResetListener listener;
    // Render target of the toolkit, dropped with it (GLXVertexBuffer.resetRegionState).
    static Object renderTarget;
    static int readCount = 0;
    static int[] indices;
    static int resetCount = 0;
    static int stateResetCount = 0;
    static int surfaceSetCount = 0;
    static int releaseCount = 0;

    public static void unload(int mode) {
        if (mode != -29646)
            indices = null;
        indices = null;
        listener = null;
    }

    static final void resetState(int mode) {
        if (mode == -4149) {
            stateResetCount++;
            for (int i = 0; i < 5; i++)
                ActionQueue.shakeEnabled[i] = false;

            ViewState.targetId = -1;
            ViewTarget.targetIndex = -1;
            Node_State.counter = 0;
            CameraYawBase.yawSpeed = 0;
            CameraReset.resetX = -1;
            CameraReset2.resetY = -1;
            ToneSynthesizerSimple.stateMode = 1;
        }
    }

    static final AudioSettingsMax readEntry(boolean bool, Buffer buffer) {
        readCount++;
        int value = buffer.readInt(111);
        if (bool)
            releaseCounters(true, (byte) 24, false);
        return new AudioSettingsMax(value);
    }

    static final void setCurrentSurface(int i, ArchiveCache2 surface) {
        // resetState acts only for -4149, so the call with -12 changes nothing; only the surface
        // assignment and the counter take effect.
        if (i != -1)
            resetState(-12);
        ChatMessageSender.currentSurface = surface;
        surfaceSetCount++;
    }

    static final void releaseCounters(boolean bool, byte b, boolean bool_1_) {
        releaseCount++;
        // Each true flag decrements its counter once, and a cache is dropped only on the call that
        // brings its counter to exactly zero.
        if (bool) {
            PlaneState.depth--;
            if (PlaneState.depth == 0)
                FetchCacheB.cache = null;
        }
        if (b != -107)
            listener = null;
        if (bool_1_) {
            RefHolder.refCount--;
            // ~refCount == -1 means refCount == 0.
            if (~RefHolder.refCount == -1)
                BodyPartDefinition.bodyPartIds = null;
        }
    }
}
