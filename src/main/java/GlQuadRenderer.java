/**
 * Draws and fills quads by passing three corner points and blend and texture switches to native
 * code, along with the native ids of a context, a canvas and a surface. The constructor copies the
 * context's id into contextId but keeps the canvas and surface objects themselves, so their
 * nativeid fields are read again on every call. drawQuad forwards to native Z and fillQuad to
 * native X, with identical argument lists.
 */
public class GlQuadRenderer implements QuadRenderer {
    private long contextId = 0L;
    protected NativeCanvas canvas;
    protected NativeSurface surface;

    @Override
    public final void drawQuad(int x1, int y1, int x2, int y2, int x3, int y3,
                               boolean blend, boolean textured) {
        Z(this.contextId, this.canvas.nativeid,
                this.surface.nativeid, x1, y1, x2, y2, x3, y3,
                blend, textured);
    }

    private final native void Z(long contextId, long canvasId,
                                long surfaceId, int x1, int y1,
                                int x2, int y2, int x3, int y3,
                                boolean blend, boolean textured);

    @Override
    public final void fillQuad(int x1, int y1, int x2, int y2, int x3, int y3,
                               boolean blend, boolean textured) {
        X(this.contextId, this.canvas.nativeid,
                this.surface.nativeid, x1, y1, x2, y2, x3, y3,
                blend, textured);
    }

    private final native void X(long contextId, long canvasId,
                                long surfaceId, int x1, int y1,
                                int x2, int y2, int x3, int y3,
                                boolean blend, boolean textured);

    GlQuadRenderer(NativeContext context, NativeCanvas canvas,
                   NativeSurface surface) {
        super();
        this.contextId = context.nativeid;
        this.canvas = canvas;
        this.surface = surface;
    }
}
