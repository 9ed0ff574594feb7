/**
 * Drains an EntityQueue on a worker thread for one plane index. Animables are either uploaded or
 * lit, and plane update nodes refresh the walkable tiles around the camera whose projected slot
 * matches planeIndex - 1. run repeats processQueue while alive, and each pass brackets the drain
 * between graphicsToolkit.g and f on planeIndex. The drain runs only while running is false, so
 * pause sets it true and resume sets it false, and each notifies the monitor. stop clears both
 * flags so run ends.
 */
public class SceneLoadThread implements Runnable {

    private EntityQueue loadQueue;
    /**
     * Starts true, so a new thread calls g and f once and then waits until resume clears it.
     */
    private volatile boolean running = true;

    /**
     * Clock time at which the queue was last found empty, returned by getIdleSince.
     */
    private long idleSince;
    private volatile boolean alive = true;
    /**
     * True while an entity is being handled and cleared when the queue is seen empty, which lets
     * isIdle tell a drained queue from one whose last item is still in progress.
     */
    private volatile boolean queueBusy = false;

    /**
     * Reused for every lit animable; coordBuffer receives the three values projected by
     * graphicsToolkit.H.
     */
    private SceneLight scratchArray[] = new SceneLight[8];
    private int coordBuffer[] = new int[3];
    private GraphicsToolkit graphicsToolkit;
    private int planeIndex;

    /**
     * Unregisters this thread from the previous queue before registering with the new one, so the
     * old queue stops pointing at it. Passing null only detaches.
     */
    final void setLoadQueue(EntityQueue queue) {
        if(loadQueue != null ) {
            loadQueue.setConsumer((byte) -32, null);
        }

        loadQueue = queue;
        if(loadQueue != null) {
            loadQueue.setConsumer((byte) -32, this);
        }
    }


    /**
     * Clears both flags so every loop in processQueue and run exits, and notifies to wake a thread
     * blocked in wait.
     */
    final void stop() {
        running = false;
        alive = false;

        synchronized(this) {
            notify();
        }

    }

    final void pause() {
        running = true;

        synchronized(this) {
            notify();
        }

    }

    final void resume() {
        running = false;

        synchronized(this) {
           notify();
        }

    }

    @Override
    public final void run() {

        while(alive) {
            this.processQueue();
        }

    }

    private final void processQueue() {

        graphicsToolkit.g(planeIndex);

        // Work through the queue until paused or stopped, waiting whenever it runs empty.
        while( !running && alive ) {

            // A missing or empty queue clears queueBusy, records the idle time and then blocks
            // until the monitor is notified, as pause, resume and stop do.
            if( loadQueue == null || loadQueue.isEmpty(false) ) {
                queueBusy = false;
                idleSince = Archive.clock.currentTime(-14239);


                synchronized(this) {
                   try {
                       wait();
                   } catch(InterruptedException _ex) {
                   }
                }
            } else {
                queueBusy = true;
                EntityNode nextEntity = loadQueue.poll((byte) -108);
                // Anything that is not an Animable is cast to PlaneUpdateNode, so the queue may
                // hold only these two kinds.
                if( nextEntity instanceof Animable  ) {
                    Animable e = (Animable)nextEntity;
                    if( e.needsUpload ) {
                        e.upload(WorldUtils.graphicsToolkit, -16);
                    } else {
                        Animator.applyLights(e, scratchArray);
                        if(  EntityQueue.textRenderer != null ) {
                            EntityQueue.textRenderer.drawString( e.screenX, e.screenY, loadQueue.label, true, -256, -16777216 | 0 );
                        }
                    }


                } else {

                    int planeID = ((PlaneUpdateNode)nextEntity).plane;

                    // Only planes 1 to 4 are handled, indexed as planeID - 1, and other values are
                    // dropped.
                    if( planeID >= 1 && planeID <= 4 ) {

                        Plane plane = PlaneHeights.planes[planeID - 1];
                        int x;
                        // Scans a square of twice unusedCounterB tiles each way around the camera.
                        // With unusedCounterB 25 and CameraState.tileX 100, x runs from 0 to 49
                        // and covers tileX 75 to 124.
                        for( x = 0; x < Node_ClanUpdate_Value.unusedCounterB + Node_ClanUpdate_Value.unusedCounterB; x++  ) {
                            for( int y = 0; y < Node_ClanUpdate_Value.unusedCounterB + Node_ClanUpdate_Value.unusedCounterB; y++ ) {
                                if( CharDefinitionLoader.walkableFlags[planeID - 1][x][y] ) {
                                    int tileX = CameraState.tileX - Node_ClanUpdate_Value.unusedCounterB + x;
                                    int tileY = DisplayListHandle.unusedCount - Node_ClanUpdate_Value.unusedCounterB + y;
                                    // Tiles outside the plane's width or length are skipped.
                                    if( tileX < 0 || tileX >= plane.width || tileY < 0 || tileY >= plane.length  ) {
                                        continue;
                                    }
                                    // Tile coordinates are shifted into world units by
                                    // SceneScale.resetCount and projected. The tile is refreshed
                                    // only when the slot computed from the first projected value
                                    // equals planeIndex - 1.
                                    WorldUtils.graphicsToolkit.H(tileX << SceneScale.resetCount, plane.getTileHeight(48, tileX, tileY), tileY << SceneScale.resetCount, coordBuffer);
                                    if( CacheHolder.computeSlot( coordBuffer[0]) == planeIndex - 1 ) {
                                        plane.refreshTile(tileX, tileY);
                                    }

                                }
                            }
                        }
                    }

                }
            }
        }

        // After the drain, f is called and the thread waits while running is true. It returns to
        // run once resume or stop clears the flag.
        graphicsToolkit.f(planeIndex);

        while( running && alive ) {

            synchronized(this) {
                try {
                    wait();
                } catch(InterruptedException _ex) {
                }
            }
        }
    }


   final long getIdleSince() {
       return idleSince;
   }

    SceneLoadThread(int plane, GraphicsToolkit graphicstoolkit) {
        planeIndex = plane;
        graphicsToolkit = graphicstoolkit;
    }

    /**
     * Reports idle when there is no queue, or when nothing is in progress and the queue is empty.
     */
    final boolean isIdle() {
        if( loadQueue == null || !queueBusy && loadQueue.isEmpty(false)) {
            return true;
        } else {
            return false;
        }
    }
}
