/**
 * Holds per-texture metadata fields and the static BufferPool and OutgoingPacket instances.
 * resetPlaneEntries replaces every shared scratch cache and zeroes its matching count while
 * holding a lock on the cache array. applyPlaneUpdate measures an origin height on one plane and
 * calls CA on that plane and every plane below it, each with a height offset relative to the
 * origin, optionally filtered and recorded through a mask.
 */
public class NetworkedEntity {
    static int updateCount;
    static int countValue;

    public static void releaseResources(int dummy) {
        outgoingPacket = null;
        if (dummy <= 110)
            releaseResources(-13);
        bufferPool = null;
    }

    // Texture metadata, one column each in the table SpriteSetLoader decodes (see there for the
    // column order); shortValue is the average colour (TextureSource).
    protected byte transparency;
    protected byte brightness;
    protected short shortValue;
    protected int intValueA;
    protected int intValueB;
    protected int intValueC;
    protected byte byteValueC;
    protected byte blendAmount;
    protected byte byteValueE;
    protected byte blendType;
    protected byte byteValueG;
    protected boolean flagA;
    protected boolean halfSize;
    protected boolean flagC;
    protected boolean flagD;
    protected boolean flagE;
    protected boolean flagF;
    protected boolean flagG;
    protected boolean flagH;

    static BufferPool bufferPool = new BufferPool();
    // Texture environment mode REPLACE (SpriteLoader.toTextureEnvMode).
    static BufferPool replace = new BufferPool();
    static OutgoingPacket outgoingPacket = new OutgoingPacket(83, 7);


    static final void resetPlaneEntries(byte unused) {
        updateCount++;

        // The lock on the cache array keeps other users from seeing a new cache next to a stale
        // count; PoolCounts.counts must be at least as long as the cache array.
        synchronized (RegionStateSub.scratchCaches) {
            @SuppressWarnings("unused") final int noop = 60 % ((unused - -37) / 37);
            for (int i = 0; i < RegionStateSub.scratchCaches.length; i++) {
                RegionStateSub.scratchCaches[i] = new ScratchCache();
                PoolCounts.counts[i] = 0;
            }
        }
    }


    static final boolean applyPlaneUpdate(PacketParser region, int planeIndex, int currentStart, int parseStart, boolean[] maskFlags) {
        boolean anyStarted = false;

        // The two arrays are compared by identity, not contents: no footprint goes on the ground
        // while the scene's planes are the set under its level 0 (LocTile.basePlanes).
        if (PlaneHeights.currentPlanes != LocTile.basePlanes) {
            // Heights are averaged over the same two coordinates on every plane, so each layer
            // gets a target relative to the plane at planeIndex.
            int originHeight = AbstractCameraState.planes[planeIndex].getAverageHeight(currentStart, parseStart, 66);

            for (int layer = 0; layer <= planeIndex; layer++) {
                Plane delta = AbstractCameraState.planes[layer];
                if (delta != null) {
                    // With an origin height of 400 and a layer averaging 100, target is 300.
                    int target = originHeight - delta.getAverageHeight(currentStart, parseStart, 60);

                    if (maskFlags != null) {
                        // When a mask is given, its entry for each layer records canRender, and a
                        // layer that fails is not updated; null layers leave their entry
                        // untouched.
                        maskFlags[layer] = delta.canRender(region, currentStart, target, parseStart, 0, false);
                        if (!maskFlags[layer])
                            continue;
                    }

                    delta.CA(region, currentStart, target, parseStart, 0, false);
                    anyStarted = true;
                }
            }
            // True only if CA ran on at least one layer.
            return anyStarted;
        }
        return anyStarted;
    }
}
