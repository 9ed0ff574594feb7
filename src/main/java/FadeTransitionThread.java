/*
 * Runs the loading screen on its own thread. The instance initializer makes a ProgressBarRenderer
 * the current screen and publishes this object as MatrixState.loadingProgress. run loops until
 * stopRequested, taking this object's monitor on each tick. Inside the lock it either cross-fades
 * from previousTarget to transitionTarget through an offscreen sprite or draws transitionTarget
 * alone, then sleeps out the rest of a 20-unit tick. setTransition, markDirty and startTransition
 * take the same monitor, so a screen swap or a new label never lands in the middle of a frame.
 * computeProgress reduces the current TransitionTiming to a progress value.
 */
import java.awt.Container;

public class FadeTransitionThread implements Runnable {
    // Archive groups of the underwater landscapes ("ul") of the regions in view (MapRegionCache).
    static int[] underwaterLandscapeGroupIds;
    static int stopCount;
    static int runCount;
    static int getValueCount;
    static int getTimeCount;
    static int checkCount;
    static int setSourceCount;
    static int resetCount;
    static int getCount;
    static int getNameCount;
    static int setCount;
    static int startCount;
    static int getStateCount;


    static int getAlphaCount;
    static int notifyCount;


    private String label;
    private int durationParam;
    private long startTime;
    private long transitionStart;
    private TransitionTiming timing;
    private boolean transitionDone;
    private volatile boolean stopRequested;
    private int tickCount;
    static int[] progressValues;
    private LoadingScreen transitionTarget;
    private LoadingScreen previousTarget;
    static BoundedCache boundedCache;
    static RegionNode cachedNode;
    static int[] slotCounts;

    {
        transitionTarget = new ProgressBarRenderer();
        previousTarget = null;
        // The plain progress bar shows this thread's label and progress.
        MatrixState.loadingProgress = this;
    }

    static {
        slotCounts = new int[1];
        // Sized for four entries; the second argument is passed through to BoundedCache.
        boundedCache = new BoundedCache(4, 1);
    }


    /**
     * Readiness is decided by the current screen, measured from the time setTransition last
     * stamped into transitionStart.
     */
    final synchronized boolean isTransitionDone(int param) {
        checkCount++;

        @SuppressWarnings("unused") final int zero = -91 / ((param - 83) / 35);
        return transitionTarget.isReady(transitionStart, (byte) 109);
    }

    static final void startNodeTransition(ArchiveCache2 fade, int id, int group, boolean setCamera, int nodeId, TransitionNode outgoing, boolean pendingFlag) {
        setCount++;
        if (setCamera)
            resetAnimables(75);
        BodyPartDefinition.playTrack(fade, nodeId, 87, group, pendingFlag, id);
        ModelLoader.pendingNode = outgoing;
    }

    final String getLabel(byte dummy) {
        getNameCount++;
        if (dummy <= 94)
            stopRequested = true;
        return label;
    }

    /**
     * Only an argument above 43 performs the swap. The outgoing screen is kept as previousTarget
     * so run can fade it out starting at the newly stamped transitionStart.
     */
    final synchronized void setTransition(byte dummy, LoadingScreen source) {
        if (dummy > 43) {
            previousTarget = transitionTarget;
            setSourceCount++;
            transitionTarget = source;
            transitionStart = Clock.now(14080);
        }
    }

    /**
     * Any argument other than 100 also overwrites tickCount with -63 before the stop is requested.
     */
    final void requestStop(int unused) {
        if (unused != 100)
            tickCount = -63;
        stopRequested = true;
        stopCount++;
    }

    /**
     * Setting transitionDone makes the next tick clear the frame and redraw the screen fully; run
     * resets the flag after each drawn frame.
     */
    final synchronized void markDirty(byte dummy) {
        if (dummy > -35)
            isTransitionDone(94);
        transitionDone = true;
        notifyCount++;
    }

    /**
     * Drops the static arrays and caches; an argument above -121 also clears the region and
     * cachedNode through resetAnimables.
     */
    public static void releaseStatics(int unused) {
        progressValues = null;
        slotCounts = null;
        boundedCache = null;
        cachedNode = null;
        if (unused > -121)
            resetAnimables(48);
    }

    final long getStartTime(int dummy) {
        getTimeCount++;
        if (dummy < 13)
            transitionDone = true;
        return startTime;
    }

    final int getTickCount(byte dummy) {
        getAlphaCount++;
        if (dummy != 97)
            transitionStart = 58L;
        return tickCount;
    }

    final int getDuration(int dummy) {
        if (dummy != 20)
            boundedCache = null;
        getStateCount++;
        return durationParam;
    }

    /**
     * The arguments are stored crosswise: the long duration becomes startTime, returned by
     * getStartTime, and the int startTime becomes durationParam, which computeProgress tests.
     * Passing false for timing stops the thread at once.
     */
    final synchronized void startTransition(String label, boolean timing, long duration, TransitionTiming period, int startTime) {
        startCount++;
        this.startTime = duration;
        this.timing = period;
        this.durationParam = startTime;
        if (!timing)
            this.requestStop(-70);
        this.label = label;
    }

    final TransitionTiming getTarget(byte dummy) {
        getCount++;
        @SuppressWarnings("unused") final int zero = 85 / ((dummy - 20) / 54);
        return timing;
    }

    @Override
    public final void run() {
        runCount++;
        // The thread a reset waits for once this one is asked to stop (OpcodeNode.flushAndJoin).
        WorkerThreadHolder.thread = Thread.currentThread();

        // The loop checks only the volatile stopRequested flag, so requestStop from another thread
        // ends it after the current tick.
        while (!stopRequested) {
            long start = Clock.now(14080);
            synchronized (this) {
                try {
                    tickCount++;
                    if (!(transitionTarget instanceof ProgressBarRenderer)) {
                        long deltaTime = Clock.now(14080);

                        // ~a > ~b is a < b, so this branch is taken when there is no toolkit, no
                        // previous screen, a zero fade length, or when the fade length has already
                        // elapsed since transitionStart; only a fade still in progress goes to the
                        // cross-fade below.
                        if (WorldUtils.graphicsToolkit == null || previousTarget == null || previousTarget.reset((byte) 122) == 0 || ~transitionStart > ~(deltaTime + -(long) previousTarget.reset((byte) 67))) {
                            if (previousTarget != null) {
                                transitionDone = true;
                                // Once its fade is over, the old screen is reset and dropped, and
                                // transitionDone forces a full redraw of the new one.
                                previousTarget.resetState(26187);
                                previousTarget = null;
                            }

                            if (transitionDone) {
                                BlendControl.beginBlend(-1);
                                if (WorldUtils.graphicsToolkit != null)
                                    WorldUtils.graphicsToolkit.GA(0);
                            }

                            transitionTarget.drawProgressBar(-113, transitionDone || WorldUtils.graphicsToolkit != null && WorldUtils.graphicsToolkit.c());
                        } else {
                            // cross-fade: the old screen fades out while the new one fades in
                            int fadeProgress = (int) (255L * (-transitionStart + deltaTime) / previousTarget.reset((byte) 94));
                            // With transitionStart 1000, a fade length of 500 and a current time
                            // of 1300, fadeProgress is 255 * 300 / 500 = 153 and the outgoing
                            // alpha is 102. Each value is moved into the top byte over white,
                            // giving 0x66FFFFFF for the old screen and 0x99FFFFFF for the new one.
                            int outgoingAlpha = -fadeProgress + 255;
                            outgoingAlpha <<= 24;
                            outgoingAlpha |= 0xffffff;
                            BlendControl.beginBlend(-1);
                            fadeProgress <<= 24;
                            fadeProgress |= 0xffffff;

                            WorldUtils.graphicsToolkit.GA(0);

                            // Each screen is drawn into the same canvas-sized sprite and then
                            // blitted with its own alpha, old screen first and new screen second.
                            GLSprite fade = WorldUtils.graphicsToolkit.a(SpriteCatalog.canvasWidth, SpriteCatalog.canvasHeight, true);
                            WorldUtils.graphicsToolkit.bindSprite(fade, (byte) 89);
                            previousTarget.drawProgressBar(-121, true);
                            WorldUtils.graphicsToolkit.r();
                            fade.draw(0, 0, 0, outgoingAlpha, 1);
                            WorldUtils.graphicsToolkit.bindSprite(fade, (byte) 89);
                            WorldUtils.graphicsToolkit.GA(0);
                            transitionTarget.drawProgressBar(-114, true);
                            WorldUtils.graphicsToolkit.r();
                            fade.draw(0, 0, 0, fadeProgress, 1);
                        }

                        try {
                            if (WorldUtils.graphicsToolkit != null && !(transitionTarget instanceof ProgressBarRenderer))
                                WorldUtils.graphicsToolkit.present(-23395);
                        } catch (ToolkitException error) {
                            // A toolkit failure while presenting is reported with the client's
                            // description, and a command is queued instead of ending the thread.
                            GroundItemNode.reportError(1, String.valueOf(error.getMessage()) + " (Recovered) " + Node_TextureOp_PerlinNoise.client.describe(-17), error);
                            TheoraStreamNode.queueCommand(2744, 0, true);
                        }
                    } else
                        transitionTarget.drawProgressBar(-128, transitionDone);

                    Container surface;
                    if (FrameHolder.gameFrame == null) {
                        if (ModelCache.gameApplet == null)
                            surface = StubHolder.gameStub;
                        else
                            surface = ModelCache.gameApplet;
                    } else
                        surface = FrameHolder.gameFrame;

                    surface.getSize();
                    surface.getSize();
                    if (FrameHolder.gameFrame == surface)
                        FrameHolder.gameFrame.getInsets();

                    // transitionDone is cleared only after a frame has been drawn, so a markDirty
                    // request stays set until a frame has been drawn.
                    transitionDone = false;

                    // ~a > ~b is a < b: the fallback applies when the current timing's step is
                    // below the default timing's step.
                    if (WorldUtils.graphicsToolkit != null && !(transitionTarget instanceof ProgressBarRenderer) && ~timing.computeStep((byte) -81) > ~TransitionTiming.DEFAULT_TIMING.computeStep((byte) -81))
                        RenderFallback.apply(-108);
                } catch (Exception loadError) {
                    continue;
                }
            }

            long stop = Clock.now(14080);
            // The delay is 20 minus the tick's duration: a tick that took 7 pauses 13, and a tick
            // of 20 or more does not pause.
            int delay = (int) ((stop - start) * -1L + 20L);
            if (delay > 0)
                CameraReset2.pause(delay, 71);
        }
    }

    /**
     * Returns 0 without a timing. A looping timing whose durationMs exceeds durationParam gives
     * durationParam + 1. Otherwise a step inside the accepted range gives endStep, or durationMs
     * when endStep equals durationParam, and any other step gives 100.
     */
    final int computeProgress(int relevance) {
        getValueCount++;
        if (timing == null)
            return 0;

        int step = timing.computeStep((byte) -81);

        if (timing.looping && timing.durationMs > durationParam)
            return durationParam + 1;
        // ~step <= relevance means step >= -relevance - 1, and the second test means step < table
        // length - 1; with relevance -1 this accepts steps from 0 to length - 2.
        if (~step <= relevance && ~((TimingRegistry.timingTable).length - 1) < ~step) {
            if (~timing.endStep == ~durationParam)
                return timing.durationMs;
            return timing.endStep;
        }
        return 100;
    }

    /**
     * Always clears the region; only the argument 6819 keeps cachedNode.
     */
    static final void resetAnimables(int param) {
        RegionNode.clearRegion(true, -1, 255);
        if (param != 6819)
            cachedNode = null;
        resetCount++;
    }
}
