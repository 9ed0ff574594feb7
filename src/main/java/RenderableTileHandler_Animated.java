import jaggl.OpenGL;

public class RenderableTileHandler_Animated extends RenderableTileHandler {
    static int disableCount;
    static int unbindCount;
    private AlphaTexture alphaTexture;
    static int enableCount;
    private DisplayListHandle displayList;
    static int bindCount;
    static CacheEntry[] cacheEntries = new CacheEntry[300];
    private TextureConfig config;
    static int selectCount;
    static int setupCount;
    static int checkCount;
    static String cacheKey;

    @Override
    final void render(TextureBase texture, int unit, byte code) {
        ++bindCount;
        if (code > -29) {
            cacheEntries = null;
        }

    }

    @Override
    final void flush(byte code) {
        this.displayList.callDisplayList((byte) -76, '\u0001');
        ++unbindCount;
        if (~this.glToolkit.bumpScale < -1) {
            this.glToolkit.setActiveUnit(-58, 1);
            this.glToolkit.bindTexture(-26367, null);
            this.glToolkit.setTexEnvColor(1.0F, 0.0F, 6914);
            this.glToolkit.setActiveUnit(-74, 0);
        }

        this.glToolkit.setCombiner(8448, 8448, true);
        OpenGL.glMatrixMode(5890);
        OpenGL.glPopMatrix();
        if (code == 77) {
            OpenGL.glMatrixMode(5888);
        }

    }

    @Override
    final void setBlend(boolean enabled, boolean flag) {
        this.glToolkit.setCombiner(260, 8448, true);
        ++disableCount;
        if (enabled) {
            cacheEntries = null;
        }

    }

    public static void clearCache(int code) {
        if (code != 2) {
            clearCache(-3);
        }

        cacheKey = null;
        cacheEntries = null;
    }

    @Override
    final void setViewport(int mode, int level, int unit) {
        if (level > -90) {
            this.setupDetailTexture(73);
        }

        ++selectCount;
        // Odd units animate over a 4000-tick cycle
        if ((1 & unit) != 1) {
            if (!this.config.bumpMapped) {
                this.glToolkit.bindTexture(-26367, this.config.layerTextures[0]);
            } else {
                this.glToolkit.bindTexture(-26367, this.config.bumpTexture);
                TexGenBuffer.texGenParams[3] = 0.0F;
                TexGenBuffer.texGenParams[2] = 0.0F;
                TexGenBuffer.texGenParams[1] = 0.0F;
                TexGenBuffer.texGenParams[0] = 0.0F;
                OpenGL.glTexGenfv(8194, 9473, TexGenBuffer.texGenParams, 0);
            }
        } else if (this.config.bumpMapped) {
            this.glToolkit.bindTexture(-26367, this.config.bumpTexture);
            TexGenBuffer.texGenParams[1] = 0.0F;
            TexGenBuffer.texGenParams[0] = 0.0F;
            TexGenBuffer.texGenParams[3] = (float) (this.glToolkit.currentTime % 4000) / 4000.0F;
            TexGenBuffer.texGenParams[2] = 0.0F;
            OpenGL.glTexGenfv(8194, 9473, TexGenBuffer.texGenParams, 0);
        } else {
            int index = this.glToolkit.currentTime % 4000 * 16 / 4000;
            this.glToolkit.bindTexture(-26367, this.config.layerTextures[index]);
        }

    }

    @Override
    final void setCulling(boolean enabled, int tag) {
        ++enableCount;
        if (this.glToolkit.bumpScale > 0) {
            float scale = -0.5F / (float) this.glToolkit.bumpScale;
            this.glToolkit.setActiveUnit(tag - 3292, 1);
            TexGenBuffer.texGenParams[2] = scale;
            TexGenBuffer.texGenParams[0] = 0.0F;
            TexGenBuffer.texGenParams[1] = 0.0F;
            TexGenBuffer.texGenParams[3] = this.glToolkit.bumpOffset * scale + 0.25F;
            OpenGL.glPushMatrix();
            OpenGL.glLoadIdentity();
            OpenGL.glTexGenfv(8192, 9474, TexGenBuffer.texGenParams, 0);
            OpenGL.glPopMatrix();
            this.glToolkit.setTexEnvColor(0.5F, (float) this.glToolkit.bumpScale, 6914);
            this.glToolkit.bindTexture(-26367, this.alphaTexture);
            this.glToolkit.setActiveUnit(-66, 0);
        }

        if (tag != 3211) {
            cacheEntries = null;
        }

        this.displayList.callDisplayList((byte) -76, '\0');
        OpenGL.glMatrixMode(5890);
        OpenGL.glPushMatrix();
        OpenGL.glScalef(0.25F, 0.25F, 1.0F);
        OpenGL.glMatrixMode(5888);
    }

    private final void setupDetailTexture(int stage) {
        this.displayList = new DisplayListHandle(this.glToolkit, 2);
        setupCount += 1;
        this.displayList.beginDisplayList(0, -6177);
        this.glToolkit.setActiveUnit(-69, 1);
        this.glToolkit.setCombiner(7681, 260, true);
        this.glToolkit.setCombineOperand(768, (byte) -128, 34168, 0);
        OpenGL.glTexGeni(8192, 9472, 9216);
        OpenGL.glEnable(3168);
        this.glToolkit.setActiveUnit(-50, 0);
        OpenGL.glTexEnvf(8960, 34163, 2.0F);
        if (this.config.bumpMapped) {
            OpenGL.glTexGeni(8194, 9472, 9217);
            OpenGL.glTexGeni(8195, 9472, 9217);
            OpenGL.glTexGenfv(8195, 9473, new float[]{0.0F, 0.0F, 0.0F, 1.0F}, 0);
            OpenGL.glEnable(3170);
            OpenGL.glEnable(3171);
        }

        this.displayList.endDisplayList(-3623);
        this.displayList.beginDisplayList(1, -6177);
        this.glToolkit.setActiveUnit(-103, 1);
        this.glToolkit.setCombiner(8448, 8448, true);
        this.glToolkit.setCombineOperand(768, (byte) -128, 5890, 0);
        OpenGL.glDisable(3168);
        this.glToolkit.setActiveUnit(-51, 0);
        OpenGL.glTexEnvf(8960, 34163, 1.0F);
        if (stage > 7) {
            if (this.config.bumpMapped) {
                OpenGL.glDisable(3170);
                OpenGL.glDisable(3171);
            }

            this.displayList.endDisplayList(-3623);
        }

    }

    @Override
    final boolean isReady(byte code) {
        ++checkCount;
        int unused = 109 / ((code - -8) / 57);
        return true;
    }

    RenderableTileHandler_Animated(GLToolkit gltoolkit, TextureConfig textureConfig) {
        super(gltoolkit);
        this.config = textureConfig;
        this.setupDetailTexture(120);

        byte[] alphaData = new byte[2];
        alphaData[1] = -1;

        this.alphaTexture = new AlphaTexture(this.glToolkit, 6406, 2, alphaData, 6406);
        this.alphaTexture.configure(false, false);
    }
}
