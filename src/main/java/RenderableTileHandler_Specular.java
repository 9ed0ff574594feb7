import jaggl.OpenGL;

public class RenderableTileHandler_Specular extends RenderableTileHandler {
    static int disableCount;
    static int restoreCount;

    static OutgoingPacket sharedPacket;
    private boolean lowTextureUnits;
    static int selectCount;
    private GLCubeMapTexture[] envMaps;
    static int visibilityTestCount;
    private DisplayListHandle displayList;
    static int setupCount;
    private boolean envMapActive = false;
    static int cullTestCount;
    static int checkCount;
    static int bindCount;
    static int enableCount;

    static {
        sharedPacket = new OutgoingPacket(25, -1);
    }

    @Override
    final void flush(byte code) {
        if (envMapActive) {
            if (!lowTextureUnits) {
                this.glToolkit.setActiveUnit(-100, 2);
                this.glToolkit.bindTexture(-26367, null);
            }
            this.glToolkit.setActiveUnit(code ^ 0xffffffe6, 1);
            this.glToolkit.bindTexture(-26367, null);
            this.glToolkit.setActiveUnit(-59, 0);
            this.displayList.callDisplayList((byte) -76, '\u0001');
            this.envMapActive = false;
        } else {
            this.glToolkit.configureSource(105, 0, 770, 5890);
        }
        if (code == 77) {
            restoreCount += 1;
            this.glToolkit.setCombiner(8448, 8448, true);
        }
    }

    public static void resetOutgoingPacket(int code) {
        sharedPacket = null;
        if (code != 770) {
            sharedPacket = null;
        }

    }

    @Override
    final void setViewport(int mode, int level, int unit) {
        if (this.envMapActive) {
            this.glToolkit.setActiveUnit(-62, 1);
            this.glToolkit.bindTexture(-26367, this.envMaps[unit - 1]);
            this.glToolkit.setActiveUnit(-92, 0);
        }

        selectCount += 1;
        if (level > -90) {
            this.envMapActive = false;
        }

    }

    private final void setupEnvironmentMapping(int stage) {
        this.displayList = new DisplayListHandle(this.glToolkit, 2);
        setupCount += 1;
        this.displayList.beginDisplayList(0, -6177);
        this.glToolkit.setActiveUnit(-108, 1);
        OpenGL.glTexGeni(8192, 9472, 34065);
        OpenGL.glTexGeni(8193, 9472, 34065);
        OpenGL.glTexGeni(8194, 9472, 34065);
        OpenGL.glEnable(3168);
        OpenGL.glEnable(3169);
        OpenGL.glEnable(3170);
        OpenGL.glMatrixMode(5890);
        OpenGL.glLoadIdentity();
        OpenGL.glRotatef(22.5F, 1.0F, 0.0F, 0.0F);
        OpenGL.glMatrixMode(5888);
        if (!this.lowTextureUnits) {
            this.glToolkit.setCombiner(7681, 8448, true);
            this.glToolkit.setCombineOperand(768, (byte) -128, 34168, 0);
            this.glToolkit.setActiveUnit(-70, 2);
            this.glToolkit.setCombiner(260, 7681, true);
            this.glToolkit.setCombineOperand(768, (byte) -128, 34168, 0);
            this.glToolkit.setCombineOperand(770, (byte) -128, 34168, 1);
            this.glToolkit.configureSource(108, 0, 770, 34167);
        } else {
            this.glToolkit.setCombiner(260, 7681, true);
            this.glToolkit.setCombineOperand(770, (byte) -128, 5890, 0);
            this.glToolkit.configureSource(105, 0, 770, 34167);
        }

        this.glToolkit.setActiveUnit(-38, 0);
        this.displayList.endDisplayList(-3623);
        if (stage < -107) {
            this.displayList.beginDisplayList(1, -6177);
            this.glToolkit.setActiveUnit(-81, 1);
            OpenGL.glDisable(3168);
            OpenGL.glDisable(3169);
            OpenGL.glDisable(3170);
            OpenGL.glMatrixMode(5890);
            OpenGL.glLoadIdentity();
            OpenGL.glMatrixMode(5888);
            if (!this.lowTextureUnits) {
                this.glToolkit.setCombiner(8448, 8448, true);
                this.glToolkit.setCombineOperand(768, (byte) -128, 5890, 0);
                this.glToolkit.setActiveUnit(-93, 2);
                this.glToolkit.setCombiner(8448, 8448, true);
                this.glToolkit.setCombineOperand(768, (byte) -128, 5890, 0);
                this.glToolkit.setCombineOperand(768, (byte) -128, 34168, 1);
                this.glToolkit.configureSource(104, 0, 770, 5890);
            } else {
                this.glToolkit.setCombiner(8448, 8448, true);
                this.glToolkit.setCombineOperand(768, (byte) -128, 5890, 0);
                this.glToolkit.configureSource(110, 0, 770, 5890);
            }

            this.glToolkit.setActiveUnit(-48, 0);
            this.displayList.endDisplayList(-3623);
        }

    }

    @Override
    final void setCulling(boolean enabled, int tag) {
        if (this.displayList != null && enabled) {
            if (!this.lowTextureUnits) {
                this.glToolkit.setActiveUnit(-115, 2);
                this.glToolkit.bindTexture(-26367, this.glToolkit.defaultTexture);
                this.glToolkit.setActiveUnit(tag - 3330, 0);
            }

            this.displayList.callDisplayList((byte) -76, '\0');
            this.envMapActive = true;
        } else {
            this.glToolkit.configureSource(109, 0, 770, 34168);
        }

        enableCount += 1;
        if (tag != 3211) {
            this.flush((byte) 115);
        }

    }

    @Override
    final void render(TextureBase texture, int unit, byte code) {
        this.glToolkit.bindTexture(-26367, texture);
        bindCount += 1;
        this.glToolkit.setActiveTextureUnit(unit, (byte) -3);
        if (code > -29) {
            this.envMapActive = false;
        }

    }

    static final boolean shouldCull(int mode, int flags, int mask) {
        if (mode != 16544) {
            return false;
        } else {
            cullTestCount += 1;
            return ((flags & 2048) != 0) && ~(mask & 55) != -1;
        }
    }

    static final boolean isRectOccluded(ViewRect rect, int mode) {
        visibilityTestCount += 1;
        if (mode != 8448) {
            sharedPacket = null;
        }

        return rect == null ? false : SceneLight.isQuadOccluded(rect.maxX - rect.minX, rect.maxY - rect.minY, rect.startX, rect.minY, 0, rect.minX, rect.endX - rect.startX);
    }

    @Override
    final boolean isReady(byte code) {
        checkCount += 1;
        int unused = 107 / ((code - -8) / 57);
        return true;
    }

    @Override
    final void setBlend(boolean enabled, boolean flag) {
        disableCount += 1;
        if (!enabled) {
            this.glToolkit.setCombiner(8448, 7681, true);
        }

    }

    RenderableTileHandler_Specular(GLToolkit gltoolkit) {
        super(gltoolkit);
        if (gltoolkit.supportsEnvMap) {
            this.lowTextureUnits = gltoolkit.textureUnitCount < 3;
            int intensity = this.lowTextureUnits ? 48 : 127;
            // Three cube maps with falloffs of different sharpness
            byte[][] sharpMap = new byte[6][4096];
            byte[][] mediumMap = new byte[6][4096];
            byte[][] softMap = new byte[6][4096];
            int texel = 0;

            int row;
            int column;
            for (row = 0; row < 64; ++row) {
                for (column = 0; column < 64; ++column) {
                    float dirX = -1.0F + 2.0F * (float) row / 64.0F;
                    float dirY = 2.0F * (float) column / 64.0F - 1.0F;
                    float invLength = (float) (1.0D / Math.sqrt((double) (dirY * dirY + 1.0F + dirX * dirX)));
                    float normX = invLength * dirX;
                    float normY = dirY * invLength;

                    for (int face = 0; face < 6; ++face) {
                        float facing;
                        if (face == 0) {
                            facing = -normY;
                        } else if (face == 1) {
                            facing = normY;
                        } else if (face == 2) {
                            facing = normX;
                        } else if (face == 3) {
                            facing = -normX;
                        } else if (face == 4) {
                            facing = invLength;
                        } else {
                            facing = -invLength;
                        }

                        byte sharp;
                        byte medium;
                        byte soft;
                        if (facing > 0.0F) {
                            sharp = (byte) ((int) (Math.pow((double) facing, 96.0D) * (double) intensity));
                            medium = (byte) ((int) ((double) intensity * Math.pow((double) facing, 36.0D)));
                            soft = (byte) ((int) (Math.pow((double) facing, 12.0D) * (double) intensity));
                        } else {
                            soft = medium = sharp = 0;
                        }

                        sharpMap[face][texel] = sharp;
                        mediumMap[face][texel] = medium;
                        softMap[face][texel] = soft;
                    }

                    ++texel;
                }
            }

            this.envMaps = new GLCubeMapTexture[3];
            this.envMaps[0] = new GLCubeMapTexture(this.glToolkit, 6406, 64, false, sharpMap, 6406);
            this.envMaps[1] = new GLCubeMapTexture(this.glToolkit, 6406, 64, false, mediumMap, 6406);
            this.envMaps[2] = new GLCubeMapTexture(this.glToolkit, 6406, 64, false, softMap, 6406);
            this.setupEnvironmentMapping(-108);
        }

    }
}
