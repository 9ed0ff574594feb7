/**
 * Binds textures straight through the GLToolkit with no extra texture stages, switching depth
 * writes on in setCulling and off again in flush. Each override also bumps its own static call
 * counter, and most of them clear the shared static pendingWidget depending on a code argument.
 * The static helpers create textures, choosing the GL target from the size and hardware support,
 * record render requests under the widget lock, and fill KeyMap.keyCodes.
 */
public class RenderableTileHandler_Plain extends RenderableTileHandler {
    static int disableCount;
    static int bindCount;
    static int createCount;
    static int unbindCount;
    static Widget pendingWidget = null;
    static int flushCount;
    static int enableCount;
    static int keyMapCount;
    static int checkCount;
    static int selectCount;

    @Override
    final void flush(byte code) {
        // Undoes the depth-write enable made by setCulling, so the two calls must bracket the
        // draw; a code of 77 keeps pendingWidget.
        ++unbindCount;
        this.glToolkit.setDepthWrite(false, true);
        if (code != 77) {
            pendingWidget = null;
        }

    }

    static final GLTexture createTexture(int width, int format, int flags, int internalFormat, int height, GLToolkit gltoolkit) {
        // Any flags value above -82 clears pendingWidget before the texture is made.
        if (flags > -82) {
            clearPendingWidget(false);
        }

        // Example: width 100 and height 64 without non-power-of-two support fail the power-of-two
        // test on width, so target 34037 is used if rectangles are supported, else the padded
        // sizes from nextPowerOfTwo; with 128 by 64, target 3553 is used.
        ++createCount;
        // Non-power-of-two sizes use a rectangle texture (GL_TEXTURE_RECTANGLE) when supported,
        // otherwise a texture sized by SessionUtils.nextPowerOfTwo. When powerOfTwoOnly is set, a
        // GL_TEXTURE_2D of the given size is always made.
        return !gltoolkit.supportsNonPowerOfTwo && (!ByteNoiseGenerator.isPowerOfTwo(width, -11925) || !ByteNoiseGenerator.isPowerOfTwo(height, -11925)) ? (gltoolkit.supportsRectangles ? new GLTexture(gltoolkit, 34037, internalFormat, format, width, height, true) : new GLTexture(gltoolkit, internalFormat, format, width, height, SessionUtils.nextPowerOfTwo(width, (byte) 101), SessionUtils.nextPowerOfTwo(height, (byte) 126), true)) : new GLTexture(gltoolkit, 3553, internalFormat, format, width, height, true);
    }

    @Override
    final boolean isReady(byte code) {
        ++checkCount;
        int unused = 67 % ((code - -8) / 57);
        return true;
    }

    public static void clearPendingWidget(boolean clear) {
        pendingWidget = null;
        if (clear) {
            createTexture(118, -98, -116, -118, -101, null);
        }
    }

    static final void flushRenderState(int threshold, int request) {
        // Records the request before taking the lock, so RequestState.lastRequest is set even if
        // locking blocks.
        RequestState.lastRequest = request;
        ++flushCount;
        // setHeld runs while holding the monitor of the same lock object.
        synchronized (WidgetHolder.widgetLock) {
            WidgetHolder.widgetLock.setHeld(true);
        }

        if (threshold >= -95) {
            flushRenderState(80, -71);
        }

    }

    @Override
    final void setBlend(boolean enabled, boolean flag) {
        ++disableCount;
        if (enabled) {
            pendingWidget = null;
        }

    }

    @Override
    final void setCulling(boolean enabled, int tag) {
        ++enableCount;
        // Depth writes stay on until flush turns them off again.
        this.glToolkit.setDepthWrite(true, true);
        if (tag != 3211) {
            pendingWidget = null;
        }

    }

    // The key code table depends on the VM vendor
    static final void initKeyCodeMap(byte code) {
        // ~x == 0 only when x == -1, so this branch runs when osName does not contain "microsoft".
        if (~SignLink.osName.toLowerCase().indexOf("microsoft") == 0) {
            KeyMap.keyCodes[44] = 71;
            KeyMap.keyCodes[92] = 74;
            if (SignLink.nativeMethod == null) {
                KeyMap.keyCodes[192] = 58;
                KeyMap.keyCodes[222] = 59;
            } else {
                // With a native method present, index 192 maps to 28 instead of 58, and index 520
                // gets 59.
                KeyMap.keyCodes[192] = 28;
                KeyMap.keyCodes[222] = 58;
                KeyMap.keyCodes[520] = 59;
            }

            KeyMap.keyCodes[93] = 43;
            KeyMap.keyCodes[59] = 57;
            KeyMap.keyCodes[61] = 27;
            KeyMap.keyCodes[46] = 72;
            KeyMap.keyCodes[47] = 73;
            KeyMap.keyCodes[91] = 42;
            KeyMap.keyCodes[45] = 26;
        } else {
            // This branch writes 12 entries at different source indices, mapping to the same set
            // of target values.
            KeyMap.keyCodes[189] = 26;
            KeyMap.keyCodes[221] = 43;
            KeyMap.keyCodes[188] = 71;
            KeyMap.keyCodes[186] = 57;
            KeyMap.keyCodes[190] = 72;
            KeyMap.keyCodes[222] = 59;
            KeyMap.keyCodes[220] = 74;
            KeyMap.keyCodes[192] = 58;
            KeyMap.keyCodes[191] = 73;
            KeyMap.keyCodes[187] = 27;
            KeyMap.keyCodes[219] = 42;
            KeyMap.keyCodes[223] = 28;
        }

        ++keyMapCount;
        int unused = -90 % ((-38 - code) / 45);
    }

    @Override
    final void render(TextureBase texture, int unit, byte code) {
        ++bindCount;
        // Runs flushRenderState before binding, for any code of -29 or above.
        if (code >= -29) {
            flushRenderState(-68, -34);
        }

        this.glToolkit.bindTexture(-26367, texture);
        // Binds first, then selects the unit by its index through setActiveTextureUnit.
        this.glToolkit.setActiveTextureUnit(unit, (byte) -3);
    }

    @Override
    final void setViewport(int mode, int level, int unit) {
        ++selectCount;
        if (level >= -90) {
            pendingWidget = null;
        }

    }

    RenderableTileHandler_Plain(GLToolkit gltoolkit) {
        super(gltoolkit);
    }
}
