/*
 * Wraps a GL texture as a 2D sprite and draws it with immediate-mode GL quads, routing
 * texture-unit and combiner changes through the toolkit. Each draw method sets up state, submits
 * its vertices, and in the multi-unit paths restores unit 0 before returning. setOffsets stores
 * four padding margins and the transformed flag; the quad and tiled paths then inset the texture
 * inside the padded box instead of stretching it. Depth draws sample the camera's depth texture on
 * unit 1 at the same screen positions, and after buildTexture a second texture is combined through
 * configureCombiner, which each caller follows with resetTextureState. Static helpers for triangle
 * occlusion tests and audio listener placement sit alongside, without touching the sprite fields.
 */
import jaggl.OpenGL;

public class TexturedGLSprite extends GLSprite
{
    /**
     * Set by every constructor; every state change in the draw paths goes through it.
     */
    private GLToolkit toolkit;
    /**
     * Main image; every draw reads its width, height, uMax and vMax, so it must be non-null once
     * construction finishes.
     */
    private GLTexture texture;
    /**
     * Null until buildTexture runs; once set, drawColoredSprite and drawTiledSprite take the
     * two-texture path through configureCombiner.
     */
    private GLTexture builtTexture;
    /**
     * Read only by configureCombiner to pick a constant color; written by buildTexture.
     */
    private int maskMode = 0;
    
    /**
     * Padding in pixels, written only by setOffsets. Left and top shift where the texture lands;
     * all four widen the drawn size, e.g. width 32 with left 4 and right 4 gives getDrawnWidth 40.
     */
    private int offsetLeft = 0;
    private int offsetTop = 0;
    private int offsetRight = 0;
    private int offsetBottom = 0;
    /**
     * True when any offset is nonzero; the quad and tiled paths branch on it to inset the texture
     * rather than stretch it.
     */
    private boolean transformed = false;

    /**
     * Call counters, each bumped once per call of the method that owns it; nothing in this class
     * reads them.
     */
    static int spriteDraws;
    
    static int widthQueries;
    
    static int heightQueries;
    
    static int rawHeightQueries;
    
    static int offsetSets;
    
    static int offsetQueries;
    
    static int drawnWidthQueries;
    
    static int uploadCount;
    
    static int combinerSetups;
    
    static int stateResets;

    /**
     * Set to null by clearCaches; not otherwise used by this class.
     */
    static ResourceCache textureCache = new ResourceCache(8);
    
    static int textureBuilds;
    
    static int transformedQuadDraws;
    
    static int triangleTests;
    
    static int coloredDraws;
    
    static int tiledDraws;
    
    static int pixelDraws;
    
    static int transformedDraws;
    
    static int tiledRegionDraws;
    
    static int audioUpdates;
    
    /**
     * Both are nulled by clearCaches only when its argument is at least 70.
     */
    static ArchiveCache archiveCache;
    
    static CameraReset cameraReset;
    
    static short shortSetting = 1;
    
    static int lastIndex = -1;

    // 绘制精灵（带偏移），纹理单元 1 使用相机状态中的深度纹理
    @Override
    final void drawSprite(int x, int y, AbstractCameraState state, int camOffX, int camOffY) {
        // Each corner gets a depth-texture coordinate for its own screen pixel, shifted by
        // camOffX/camOffY, so the depth texture is sampled in screen space directly under the
        // sprite.
        spriteDraws++;
        
        // state must be a GLCameraState, otherwise the cast throws ClassCastException.
        GLCameraState camera = (GLCameraState) state;
        GLTexture depthTexture = camera.depthTexture;
        
        texture.setWrapped(false, (byte) -107);
        
        toolkit.setDepthTest(false);
        
        // 主纹理绑定到纹理单元 0
        toolkit.bindTexture(-26367, texture);
        toolkit.setActiveTextureUnit(1, (byte) -3);
        
        // 深度纹理绑定到纹理单元 1
        toolkit.setTextureEnv(-126, 1);
        toolkit.bindTexture(-26367, depthTexture);
        
        // These combiner and alpha settings are made while unit 1 is current and are undone by the
        // calls after glEnd, so later single-texture draws don't inherit them.
        toolkit.setCombiner(7681, 8448, true);
        toolkit.setCombineOperand(768, (byte) -128, 34168, 0);
        toolkit.setAlphaFunc(3008, 1);
        
        // 应用偏移
        x += offsetLeft;
        y += offsetTop;
        
        // 计算精灵的右边和底部坐标
        int x2 = x + texture.width;
        // The far corners are taken after the offset is added, so the depth coordinates span
        // exactly the quad's pixels.
        int y2 = y + texture.height;
        
        // 计算深度纹理坐标的缩放因子
        float depthScaleU = depthTexture.uMax / depthTexture.width;
        float depthScaleV = depthTexture.vMax / depthTexture.height;
        
        // 计算深度纹理坐标
        float depthU0 = (x + -camOffX) * depthScaleU;
        float depthU1 = depthScaleU * (x2 + -camOffX);
        // V is measured down from vMax: with vMax 1.0, height 512, y 100 and camOffY 0, the top
        // edge gets 1 - 100/512, and lower rows get smaller v.
        float depthV0 = depthTexture.vMax - (y + -camOffY) * depthScaleV;
        float depthV1 = depthTexture.vMax - (y2 + -camOffY) * depthScaleV;
        
        // 开始绘制四边形
        OpenGL.glBegin(7);
        OpenGL.glColor3f(1.0F, 1.0F, 1.0F);
        
        OpenGL.glMultiTexCoord2f(33984, 0.0F, texture.vMax);
        OpenGL.glMultiTexCoord2f(33985, depthU0, depthV0);
        OpenGL.glVertex2i(x, y);
        
        OpenGL.glMultiTexCoord2f(33984, 0.0F, 0.0F);
        OpenGL.glMultiTexCoord2f(33985, depthU0, depthV1);
        OpenGL.glVertex2i(x, y + texture.height);
        
        OpenGL.glMultiTexCoord2f(33984, texture.uMax, 0.0F);
        OpenGL.glMultiTexCoord2f(33985, depthU1, depthV1);
        OpenGL.glVertex2i(x - -texture.width, y - -texture.height);
        
        OpenGL.glMultiTexCoord2f(33984, texture.uMax, texture.vMax);
        OpenGL.glMultiTexCoord2f(33985, depthU1, depthV0);
        OpenGL.glVertex2i(texture.width + x, y);
        OpenGL.glEnd();
        
        // 恢复纹理状态，并切回纹理单元 0
        toolkit.setCombineOperand(768, (byte) -128, 5890, 0);
        toolkit.setActiveTextureUnit(0, (byte) -3);
        toolkit.bindTexture(-26367, null);
        toolkit.setTextureEnv(-95, 0);
    }

    // 为带遮罩纹理的绘制配置两个纹理单元的组合器
    private final void configureCombiner(int alphaMode, int replicate) {
        // Leaves the main texture bound on unit 1 and builtTexture on unit 0, so the quad supplies
        // unit 1 coordinates with glMultiTexCoord2f and unit 0 coordinates with glTexCoord2f;
        // resetTextureState must follow glEnd.
        toolkit.setTextureEnv(-128, 1);
        combinerSetups++;
        // Both callers pass 34167; it is folded into the bindTexture and setTextureEnv arguments
        // as well as the operand, so a different value changes those calls too.
        toolkit.bindTexture(alphaMode ^ 0xffff1c76, texture);
        toolkit.setCombiner(toolkit.getCombinerMode((byte) 88, replicate), 7681, true);
        toolkit.setCombineOperand(768, (byte) -128, alphaMode, 1);
        toolkit.configureSource(108, 0, 770, 34168);
        toolkit.setTextureEnv(alphaMode - 34218, 0);
        // 纹理单元 0 加载 builtTexture
        toolkit.bindTexture(-26367, builtTexture);
        toolkit.setCombiner(34479, 7681, true);
        toolkit.setCombineOperand(768, (byte) -128, 34166, 1);
        // 按遮罩模式设置颜色
        if (maskMode == 0) 
            toolkit.setTextureColor(0.5F, 0.0F, 1.0F, (byte) 108, 0.5F);
        else if (maskMode == 1)
            toolkit.setTextureColor(0.5F, 0.0F, 0.5F, (byte) 116, 1.0F);
        else if (maskMode == 2)
            toolkit.setTextureColor(1.0F, 0.0F, 0.5F, (byte) 106, 0.5F);
        else if (maskMode == 3) 
            toolkit.setTextureColor(128.5F, 0, 128.5F, (byte) -61, 128.5F);
    }

    private final void resetTextureState(int type) {
        // Undoes configureCombiner: clears the unit 1 binding and combiner, restores its operand
        // and source, then returns to unit 0. Callers in this class pass -2920.
        toolkit.setTextureEnv(-72, 1);
        stateResets++;
        toolkit.bindTexture(-26367, null);
        toolkit.setCombiner(8448, 8448, true);
        if (type != -2920) {
            drawColoredSprite(-95, 104, -75, 17, -127);
        }
        toolkit.setCombineOperand(768, (byte) -128, 34168, 1);
        toolkit.configureSource(115, 0, 770, 5890);
        toolkit.setTextureEnv(-87, 0);
        toolkit.setCombineOperand(768, (byte) -128, 34168, 1);
    }

    @Override
    final void drawColoredSprite(int x, int y, int depthOffset, int color, int alphaMode) {
        // Draws one copy of the texture at its offset position, modulated by a packed ARGB color
        // and tested with alphaMode.
        texture.setWrapped(false, (byte) -107);
        coloredDraws++;
        toolkit.setDepthTest(false);
        toolkit.setAlphaFunc(3008, alphaMode);

        // Bits 16-23 are red, 8-15 green, 0-7 blue and 24-31 alpha; the byte casts keep the low 8
        // bits, e.g. 0x80FF0000 gives red 255, green 0, blue 0, alpha 128.
        OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
        // Only left and top padding move this quad; right and bottom padding do not change it.
        y += offsetTop;
        x += offsetLeft;

        if (builtTexture != null) {
            // 有 builtTexture 时同时提交两组纹理坐标
            configureCombiner(34167, depthOffset);

            builtTexture.setWrapped(false, (byte) -107);

            OpenGL.glBegin(7);
            OpenGL.glMultiTexCoord2f(33985, 0.0F, texture.vMax);
            OpenGL.glTexCoord2f(0.0F, texture.vMax);
            OpenGL.glVertex2i(x, y);

            OpenGL.glMultiTexCoord2f(33985, 0.0F, 0.0F);
            OpenGL.glTexCoord2f(0.0F, 0.0F);
            OpenGL.glVertex2i(x, texture.height + y);

            OpenGL.glMultiTexCoord2f(33985, texture.uMax, 0.0F);
            OpenGL.glTexCoord2f(texture.uMax, 0.0F);
            OpenGL.glVertex2i(x - -texture.width, texture.height + y);

            OpenGL.glMultiTexCoord2f(33985, texture.uMax, texture.vMax);
            OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
            OpenGL.glVertex2i(texture.width + x, y);
            OpenGL.glEnd();

            resetTextureState(-2920);
        } else {
            // 没有 builtTexture 时只用主纹理绘制
            toolkit.bindTexture(-26367, texture);
            toolkit.setActiveTextureUnit(depthOffset, (byte) -3);

            OpenGL.glBegin(7);
            OpenGL.glTexCoord2f(0.0F, texture.vMax);
            OpenGL.glVertex2i(x, y);

            OpenGL.glTexCoord2f(0.0F, 0.0F);
            OpenGL.glVertex2i(x, texture.height + y);

            OpenGL.glTexCoord2f(texture.uMax, 0.0F);
            OpenGL.glVertex2i(texture.width + x, texture.height + y);

            OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
            OpenGL.glVertex2i(x + texture.width, y);
            OpenGL.glEnd();
        }
    }

    @Override
    final void drawTiledRegion(int regionX, int regionY, int regionWidth, int regionHeight, int depthOffset, int color, int alphaMode) {
        // Fills regionX..x2 by regionY..y2 with repeated copies of the texture, clipping the last
        // column and row through scaled texture coordinates.
        tiledRegionDraws++;
        int x2 = regionX + regionWidth;
        int y2 = regionY + regionHeight;

        texture.setWrapped(false, (byte) -107);

        toolkit.setDepthTest(false);
        toolkit.bindTexture(-26367, texture);
        toolkit.setAlphaFunc(3008, alphaMode);
        toolkit.setActiveTextureUnit(depthOffset, (byte) -3);

        OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));

        // With padding, copies are stepped by the drawn size and leave gaps, which the single
        // stretched quad below cannot express, so tiles are emitted one by one.
        if (!texture.tileable || transformed) {
            OpenGL.glPushMatrix();
            // The translation shifts every copy by the left and top padding; stepping by the drawn
            // size leaves the right and bottom padding as a gap, e.g. width 32 with left and right
            // 4 puts copies at 4..36, 44..76.
            OpenGL.glTranslatef((float) offsetLeft, (float) offsetTop, 0.0F);

            int drawnWidth = getDrawnWidth();
            int drawnHeight = getDrawnHeight();
            // currentY is the bottom edge of the current row; full rows are emitted while it stays
            // at or above y2 in value, that is currentY <= y2.
            int currentY = regionY - -texture.height;

            OpenGL.glBegin(7);
            int top = regionY;

            while (~currentY >= ~y2) {
                // right is the current copy's right edge; full copies are drawn while right <= x2.
                int right = texture.width + regionX;
                int currentX = regionX;

                while (~x2 <= ~right) {
                    OpenGL.glTexCoord2f(0.0F, texture.vMax);
                    OpenGL.glVertex2i(currentX, top);
                    OpenGL.glTexCoord2f(0.0F, 0.0F);
                    OpenGL.glVertex2i(currentX, currentY);
                    OpenGL.glTexCoord2f(texture.uMax, 0.0F);
                    OpenGL.glVertex2i(right, currentY);
                    OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
                    OpenGL.glVertex2i(right, top);
                    right += drawnWidth;
                    currentX += drawnWidth;
                }

                // Clipped last column: regionX 0, width 100, texture 32 and no padding give copies
                // ending at 32, 64, 96, then this piece covers 96..100 with u up to uMax*4/32.
                if (~x2 < ~currentX) {
                    float uMax = texture.uMax * (x2 - currentX) / texture.width;
                    OpenGL.glTexCoord2f(0.0F, texture.vMax);
                    OpenGL.glVertex2i(currentX, top);
                    OpenGL.glTexCoord2f(0.0F, 0.0F);
                    OpenGL.glVertex2i(currentX, currentY);
                    OpenGL.glTexCoord2f(uMax, 0.0F);
                    OpenGL.glVertex2i(x2, currentY);
                    OpenGL.glTexCoord2f(uMax, texture.vMax);
                    OpenGL.glVertex2i(x2, top);
                }

                top += drawnHeight;
                currentY += drawnHeight;
            }

            // Clipped last row: top 96, y2 100 and height 32 give bottom v = vMax*(96-100+32)/32 =
            // vMax*28/32, so v still falls in proportion to the rows covered.
            if (top < y2) {
                float vMax = texture.vMax * (top + -y2 + texture.height) / texture.height;
                int right = texture.width + regionX;
                int currentX = regionX;

                while (x2 >= right) {
                    OpenGL.glTexCoord2f(0.0F, texture.vMax);
                    OpenGL.glVertex2i(currentX, top);
                    OpenGL.glTexCoord2f(0.0F, vMax);
                    OpenGL.glVertex2i(currentX, y2);
                    OpenGL.glTexCoord2f(texture.uMax, vMax);
                    OpenGL.glVertex2i(right, y2);
                    OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
                    OpenGL.glVertex2i(right, top);
                    right += drawnWidth;
                    currentX += drawnWidth;
                }

                // Corner piece, clipped in both u and v.
                if (~currentX > ~x2) {
                    float uMax = (-currentX + x2) * texture.uMax / texture.width;
                    OpenGL.glTexCoord2f(0.0F, texture.vMax);
                    OpenGL.glVertex2i(currentX, top);
                    OpenGL.glTexCoord2f(0.0F, vMax);
                    OpenGL.glVertex2i(currentX, y2);
                    OpenGL.glTexCoord2f(uMax, vMax);
                    OpenGL.glVertex2i(x2, y2);
                    OpenGL.glTexCoord2f(uMax, texture.vMax);
                    OpenGL.glVertex2i(x2, top);
                }
            }

            OpenGL.glEnd();
            OpenGL.glPopMatrix();
        } else {
            // Tileable and unpadded: one quad whose coordinates scale with the region, e.g. a
            // 100-pixel width over a 32-pixel texture gives uMax*100/32.
            float vMax = regionHeight * texture.vMax / texture.height;
            float uMax = texture.uMax * regionWidth / texture.width;

            OpenGL.glBegin(7);
            OpenGL.glTexCoord2f(0.0F, vMax);
            OpenGL.glVertex2i(regionX, regionY);
            OpenGL.glTexCoord2f(0.0F, 0.0F);
            OpenGL.glVertex2i(regionX, y2);
            OpenGL.glTexCoord2f(uMax, 0.0F);
            OpenGL.glVertex2i(x2, y2);
            OpenGL.glTexCoord2f(uMax, vMax);
            OpenGL.glVertex2i(x2, regionY);
            OpenGL.glEnd();
        }
    }

    @Override
    final void drawTransformed(float x1, float y1, float x2, float y2, float x3, float y3,
            int flags, AbstractCameraState state, int offsetX, int offsetY) {
        // Maps the texture onto the parallelogram with (x1,y1) top-left, (x2,y2) top-right and
        // (x3,y3) bottom-left, sampling the depth texture on unit 1 at each corner's screen
        // position minus offsetX/offsetY.
        transformedDraws++;
        GLTexture depthTexture = ((GLCameraState) state).depthTexture;

        if (transformed) {
            float drawnWidth = getDrawnWidth();
            float drawnHeight = getDrawnHeight();

            // Step per drawn pixel along the width edge (dx1, dy1) and the height edge (dx2, dy2),
            // e.g. x1 0, x2 80 and drawn width 40 give dx1 2.
            float dx1 = (-x1 + x2) / drawnWidth;
            float dy1 = (-y1 + y2) / drawnWidth;
            float dx2 = (-x1 + x3) / drawnHeight;
            float dy2 = (-y1 + y3) / drawnHeight;

            float offsetXX = offsetTop * dx2;
            float offsetYY = offsetTop * dy2;
            float offsetXY = offsetLeft * dx1;
            float offsetYX = dy1 * offsetLeft;
            float offsetXZ = -dx1 * offsetRight;
            float offsetYZ = -dy1 * offsetRight;
            float offsetXW = -dx2 * offsetBottom;
            float offsetYW = -dy2 * offsetBottom;

            // Pulls the given corners in by the padding so only the texture area is drawn: with
            // dx1 2, left 4 and right 4, x1 moves 0 to 8 and x2 moves 80 to 72, leaving 64 = 32*2.
            x1 = x1 + offsetXY + offsetXX;
            y1 = y1 + offsetYX + offsetYY;
            x2 = x2 + offsetXZ + offsetXX;
            y2 = y2 + offsetYZ + offsetYY;
            x3 = x3 + offsetXY + offsetXW;
            y3 = y3 + offsetYX + offsetYW;
        }

        // Completes the parallelogram as x2 + x3 - x1, e.g. (0,0), (80,0), (0,40) give (80,40).
        float x4 = x2 - x1 + x3;
        float y4 = -y1 + y3 + y2;

        // Wrapping is on when bit 0 of flags is set.
        texture.setWrapped(~(flags & 0x1) != -1, (byte) -107);

        toolkit.setDepthTest(false);
        toolkit.bindTexture(-26367, texture);
        toolkit.setActiveTextureUnit(1, (byte) -3);
        toolkit.setTextureEnv(-90, 1);
        toolkit.bindTexture(-26367, depthTexture);
        toolkit.setCombiner(7681, 8448, true);
        toolkit.setCombineOperand(768, (byte) -128, 34168, 0);
        toolkit.setAlphaFunc(3008, 1);

        // Same screen-to-depth mapping as drawSprite, applied to float corners.
        float depthScaleU = depthTexture.uMax / depthTexture.width;
        float depthScaleV = depthTexture.vMax / depthTexture.height;

        OpenGL.glBegin(7);
        OpenGL.glColor3f(1.0F, 1.0F, 1.0F);
        OpenGL.glMultiTexCoord2f(33984, 0.0F, texture.vMax);
        OpenGL.glMultiTexCoord2f(33985, (x1 - offsetX) * depthScaleU, -((y1 - offsetY) * depthScaleV) + depthTexture.vMax);
        OpenGL.glVertex2f(x1, y1);
        OpenGL.glMultiTexCoord2f(33984, 0.0F, 0.0F);
        OpenGL.glMultiTexCoord2f(33985, (x3 - offsetX) * depthScaleU, depthTexture.vMax - depthScaleV * (-offsetY + y3));
        OpenGL.glVertex2f(x3, y3);
        OpenGL.glMultiTexCoord2f(33984, texture.uMax, 0.0F);
        OpenGL.glMultiTexCoord2f(33985, (x4 - offsetX) * depthScaleU, -(depthScaleV * (y4 - offsetY)) + depthTexture.vMax);
        OpenGL.glVertex2f(x4, y4);
        OpenGL.glMultiTexCoord2f(33984, texture.uMax, texture.vMax);
        OpenGL.glMultiTexCoord2f(33985, depthScaleU * (-offsetX + x2), depthTexture.vMax - depthScaleV * (y2 - offsetY));
        OpenGL.glVertex2f(x2, y2);
        OpenGL.glEnd();

        // Restores the state set above and returns to unit 0, as drawSprite does.
        toolkit.setCombineOperand(768, (byte) -128, 5890, 0);
        toolkit.setActiveTextureUnit(0, (byte) -3);
        toolkit.bindTexture(-26367, null);
        toolkit.setTextureEnv(-120, 0);
    }

    @Override
    final void drawTiledSprite(int regionX, int regionY, int regionWidth, int regionHeight, int depthOffset, int color, int alphaMode, int flags) {
        // Draws a single quad stretched over the region rather than repeated copies.
        texture.setWrapped(~(flags & 0x1) != -1, (byte) -107);

        tiledDraws++;
        toolkit.setDepthTest(false);
        toolkit.setAlphaFunc(3008, alphaMode);

        OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));

        // Unpadded: the texture is stretched to exactly regionWidth by regionHeight.
        if (!transformed) {
            if (builtTexture != null) {
                configureCombiner(34167, depthOffset);
                // builtTexture is set to wrap here, while drawColoredSprite sets it not to.
                builtTexture.setWrapped(true, (byte) -107);

                OpenGL.glBegin(7);
                OpenGL.glMultiTexCoord2f(33985, 0.0F, texture.vMax);
                OpenGL.glTexCoord2f(0.0F, texture.vMax);
                OpenGL.glVertex2i(regionX, regionY);
                OpenGL.glMultiTexCoord2f(33985, 0.0F, 0.0F);
                OpenGL.glTexCoord2f(0.0F, 0.0F);
                OpenGL.glVertex2i(regionX, regionHeight + regionY);
                OpenGL.glMultiTexCoord2f(33985, texture.uMax, 0.0F);
                OpenGL.glTexCoord2f(texture.uMax, 0.0F);
                OpenGL.glVertex2i(regionX + regionWidth, regionHeight + regionY);
                OpenGL.glMultiTexCoord2f(33985, texture.uMax, texture.vMax);
                OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
                OpenGL.glVertex2i(regionWidth + regionX, regionY);
                OpenGL.glEnd();

                resetTextureState(-2920);
            } else {
                toolkit.bindTexture(-26367, texture);
                toolkit.setActiveTextureUnit(depthOffset, (byte) -3);
                OpenGL.glBegin(7);
                OpenGL.glTexCoord2f(0.0F, texture.vMax);
                OpenGL.glVertex2i(regionX, regionY);
                OpenGL.glTexCoord2f(0.0F, 0.0F);
                OpenGL.glVertex2i(regionX, regionHeight + regionY);
                OpenGL.glTexCoord2f(texture.uMax, 0.0F);
                OpenGL.glVertex2i(regionWidth + regionX, regionHeight + regionY);
                OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
                OpenGL.glVertex2i(regionWidth + regionX, regionY);
                OpenGL.glEnd();
            }
        } else {
            // Padded: the region stands for the whole drawn box, so padding scales with it, e.g.
            // region 80 wide, drawn width 40, left 4 and width 32 give startX regionX+8 and endX
            // startX+64.
            float scaleX = regionWidth / (float) getDrawnWidth();
            float scaleY = regionHeight / (float) getDrawnHeight();

            float startX = regionX + scaleX * offsetLeft;
            float startY = regionY + scaleY * offsetTop;
            float endX = startX + scaleX * texture.width;
            float endY = startY + scaleY * texture.height;

            if (builtTexture != null) {
                configureCombiner(34167, depthOffset);
                builtTexture.setWrapped(true, (byte) -107);

                OpenGL.glBegin(7);
                OpenGL.glMultiTexCoord2f(33985, 0.0F, texture.vMax);
                OpenGL.glTexCoord2f(0.0F, texture.vMax);
                OpenGL.glVertex2f(startX, startY);
                OpenGL.glMultiTexCoord2f(33985, 0.0F, 0.0F);
                OpenGL.glTexCoord2f(0.0F, 0.0F);
                OpenGL.glVertex2f(startX, endY);
                OpenGL.glMultiTexCoord2f(33985, texture.uMax, 0.0F);
                OpenGL.glTexCoord2f(texture.uMax, 0.0F);
                OpenGL.glVertex2f(endX, endY);
                OpenGL.glMultiTexCoord2f(33985, texture.uMax, texture.vMax);
                OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
                OpenGL.glVertex2f(endX, startY);
                OpenGL.glEnd();

                resetTextureState(-2920);
            } else {
                toolkit.bindTexture(-26367, texture);
                toolkit.setActiveTextureUnit(depthOffset, (byte) -3);
                OpenGL.glBegin(7);
                OpenGL.glTexCoord2f(0.0F, texture.vMax);
                OpenGL.glVertex2f(startX, startY);
                OpenGL.glTexCoord2f(0.0F, 0.0F);
                OpenGL.glVertex2f(startX, endY);
                OpenGL.glTexCoord2f(texture.uMax, 0.0F);
                OpenGL.glVertex2f(endX, endY);
                OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
                OpenGL.glVertex2f(endX, startY);
                OpenGL.glEnd();
            }
        }
    }

    @Override
    final void drawPixels(int destX, int destY, int width, int height, int srcX, int srcY) {
        // Without readable pixels the texture's own writePixels handles the copy; otherwise the
        // pixels are read back and uploaded.
        if (!toolkit.canReadPixels) {
            texture.writePixels(destX, destY, srcY, width, (byte) 123, srcX, height);
        } else {
            // A null result writes nothing, though pixelDraws is still counted.
            int[] pixels = toolkit.readPixels(srcX, srcY, width, height);
            if (pixels != null) {
                for (int i = 0; pixels.length > i; i++) {
                    // Each pixel passes through Actor.applyAlpha with 0xFF000000 before upload.
                    pixels[i] = Actor.applyAlpha(pixels[i], -16777216);
                }
                uploadPixels(destX, destY, width, height, pixels, 0, width);
            }
        }
        pixelDraws++;
    }
    
    /**
     * Callers pass offset 0 and stride equal to width, so row r of the block starts at index
     * r*width.
     */
    private final void uploadPixels(int destX, int destY, int width, int height, int[] pixels, int offset, int srcStride) {
        uploadCount++;
        texture.writeRegion(91, destY, width, srcStride, height, true, offset, destX, pixels);
    }

    /**
     * Projects three vertices; if any projection fails, the triangle counts as not occluded.
     * Each projectVertex call overwrites ProjectileDefinition.projectedPoint, so its entries
     * are copied into the parameters before the next call.
     */
    static final boolean isSceneTriangleOccluded(int localX0, int localY0, int localZ0, int localX1, int localY1, int localZ1,
            int localX2, int localY2, int localZ2, int z) {
        triangleTests++;
        // Coordinates come from mixed parameter names, e.g. the first projection uses localX0,
        // localX2 and localZ2, so the names don't group by vertex.
        if (!SpriteContext.projectVertex(localX0, localX2, localZ2, 29310)) return false;
        localX0 = ProjectileDefinition.projectedPoint[1];
        localZ2 = ProjectileDefinition.projectedPoint[0];
        localX2 = ProjectileDefinition.projectedPoint[2];

        if (!SpriteContext.projectVertex(localY0, localZ1, localY2, 29310)) return false;
        localZ1 = ProjectileDefinition.projectedPoint[2];
        localY0 = ProjectileDefinition.projectedPoint[1];
        localY2 = ProjectileDefinition.projectedPoint[0];

        if (!SpriteContext.projectVertex(localZ0, localY1, localX1, 29310)) return false;
        localZ0 = ProjectileDefinition.projectedPoint[1];
        // This index is z rather than a fixed slot, so z must index projectedPoint validly; z is
        // also passed on as z ^ 0x73.
        localX1 = ProjectileDefinition.projectedPoint[z];
        localY1 = ProjectileDefinition.projectedPoint[2];

        return CameraState.isTriangleOccluded(localY0, localX0,
                z ^ 0x73, localY2, localZ1, localY1,
                localX1, localZ2, localZ0, localX2);
    }
    
    @Override
    final void drawQuad(float x1, float y1, float x2, float y2, float x3, float y3, int textureUnit, int color, int alphaMode, int flags) {
        // Same corner inset and fourth-corner rule as drawTransformed, but with a single texture,
        // a packed ARGB color and textureUnit in place of the depth texture.
        transformedQuadDraws++;

        if (transformed) {
            float drawnWidth = getDrawnWidth();
            float drawnHeight = getDrawnHeight();

            float dx1 = (-x1 + x2) / drawnWidth;
            float dy1 = (-y1 + y2) / drawnWidth;
            float dx2 = (-x1 + x3) / drawnHeight;
            float dy2 = (-y1 + y3) / drawnHeight;

            float offsetXX = offsetTop * dx2;
            float offsetYY = offsetTop * dy2;
            float offsetXY = offsetLeft * dx1;
            float offsetYX = offsetLeft * dy1;
            float offsetXZ = -offsetRight * dx1;
            float offsetYZ = -offsetRight * dy1;
            float offsetXW = -offsetBottom * dx2;
            float offsetYW = -offsetBottom * dy2;

            x1 = x1 + offsetXY + offsetXX;
            y1 = y1 + offsetYX + offsetYY;
            x2 = x2 + offsetXZ + offsetXX;
            y2 = y2 + offsetYZ + offsetYY;
            x3 = x3 + offsetXY + offsetXW;
            y3 = y3 + offsetYX + offsetYW;
        }

        float x4 = x3 + (x2 - x1);
        float y4 = -y1 + y3 + y2;

        // Same bit 0 test as drawTransformed, written directly.
        texture.setWrapped((flags & 0x1) != 0, (byte) -107);

        toolkit.setDepthTest(false);
        toolkit.bindTexture(-26367, texture);
        toolkit.setAlphaFunc(3008, alphaMode);
        toolkit.setActiveTextureUnit(textureUnit, (byte) -3);

        OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));

        OpenGL.glBegin(7);
        OpenGL.glTexCoord2f(0.0F, texture.vMax);
        OpenGL.glVertex2f(x1, y1);
        OpenGL.glTexCoord2f(0.0F, 0.0F);
        OpenGL.glVertex2f(x3, y3);
        OpenGL.glTexCoord2f(texture.uMax, 0.0F);
        OpenGL.glVertex2f(x4, y4);
        OpenGL.glTexCoord2f(texture.uMax, texture.vMax);
        OpenGL.glVertex2f(x2, y2);
        OpenGL.glEnd();
    }

    @Override
    final int getDrawnWidth() {
        // Texture width plus left and right padding, e.g. 32 + 4 + 4 = 40; the inset math divides
        // by this, so a zero result would divide by zero.
        drawnWidthQueries++;
        return texture.width + (offsetLeft - -offsetRight);
    }

    @Override
    final int getDrawnHeight() {
        // Texture height plus top and bottom padding.
        heightQueries++;
        return texture.height - (-offsetTop - offsetBottom);
    }
    
    @Override
    final int getHeight() {
        rawHeightQueries++;
        return texture.height;
    }

    @Override
    final int getWidth() {
        widthQueries++;
        return texture.width;
    }

    @Override
    final void getOffsets(int[] dst) {
        // dst needs at least four entries and receives left, top, right, bottom at indices 0 to 3.
        dst[2] = offsetRight;
        dst[3] = offsetBottom;
        offsetQueries++;
        dst[1] = offsetTop;
        dst[0] = offsetLeft;
    }

    @Override
    final void setOffsets(int left, int top, int right, int bottom) {
        offsetRight = right;
        offsetSets++;
        offsetBottom = bottom;
        offsetTop = top;
        offsetLeft = left;
        // Recomputed on every call, so setting all four offsets back to zero switches insetting
        // off again.
        transformed = offsetLeft != 0 || ~offsetTop != -1 || offsetRight != 0 || ~offsetBottom != -1;
    }
    
    public static void clearCaches(int dummy1) {
        // textureCache is nulled on every call; updateAudioListener passes -22, which stays below
        // 70 and clears nothing else.
        textureCache = null;
        if (dummy1 >= 70) {
            archiveCache = null;
            cameraReset = null;
        }
    }

    @Override
    final void buildTexture(int flag, int dummy1, int mask) {
        // Sets GL red, green and blue scale 0.5 and bias 0.499 so createTexture runs with each
        // component mapped to 0.5c + 0.499, e.g. 0 becomes 0.499 and 1 becomes 0.999.
        OpenGL.glPixelTransferf(3348, 0.5F);
        textureBuilds++;
        OpenGL.glPixelTransferf(3349, 0.499F);
        OpenGL.glPixelTransferf(3352, 0.5F);
        OpenGL.glPixelTransferf(3353, 0.499F);
        OpenGL.glPixelTransferf(3354, 0.5F);
        OpenGL.glPixelTransferf(3355, 0.499F);
        // builtTexture gets the main texture's width and height; mask is stored for
        // configureCombiner.
        builtTexture = RenderableTileHandler_Plain.createTexture(texture.width, dummy1, -97, flag, texture.height, toolkit);
        maskMode = mask;
        // Pixel-transfer state is global to the GL context, so it is put back to scale 1 and bias
        // 0 before any other upload happens.
        OpenGL.glPixelTransferf(3348, 1.0F);
        OpenGL.glPixelTransferf(3349, 0.0F);
        OpenGL.glPixelTransferf(3352, 1.0F);
        OpenGL.glPixelTransferf(3353, 0.0F);
        OpenGL.glPixelTransferf(3354, 1.0F);
        OpenGL.glPixelTransferf(3355, 0.0F);
    }
    
    static final void updateAudioListener(int pitch, int volumeSetting, int offsetDepth, byte dummy,
            int baseZ, int baseX, int baseY, int yaw) {
        audioUpdates++;
        // Clamped to 0..100, e.g. volumeSetting 384 gives 50 and 300 gives 0.
        int volume = volumeSetting - 334;
        if (~volume > -1) volume = 0;
        else if (volume > 100) volume = 100;

        // Linear between the two limits: 50 gives minVolume plus half of maxVolume - minVolume.
        int masterVolume = AudioSettings.minVolume
                + (AudioSettingsMax.maxVolume - AudioSettings.minVolume) * volume / 100;
        if (dummy != 96) clearCaches(-22);
        
        // Products are shifted right by 8, scaling by masterVolume/256.
        Projection.scale = masterVolume * AudioMixer.baseVolume >> 8;
        offsetDepth = masterVolume * offsetDepth >> 8;

        // Subtraction binds before the mask, so the angle wraps into 0..16383; yaw 0 gives 16384 &
        // 0x3fff = 0 and skips the rotation, leaving offsetZ as offsetDepth.
        int yawIndex = 16384 - yaw & 0x3fff;
        int pitchIndex = 16384 + -pitch & 0x3fff;

        int offsetX = 0;
        int offsetY = 0;
        int offsetZ = offsetDepth;

        if (yawIndex != 0) {
            // Products with the table entries are shifted right by 14 to rescale them.
            offsetY = -offsetDepth * TrigTables.sine[yawIndex] >> 14;
            offsetZ = offsetDepth * TrigTables.cosine[yawIndex] >> 14;
        }

        if (pitchIndex != 0) {
            // Rotates the already-turned offsetZ, so the two turns are applied in this order.
            offsetX = TrigTables.sine[pitchIndex] * offsetZ >> 14;
            offsetZ = offsetZ * TrigTables.cosine[pitchIndex] >> 14;
        }

        // The results sit at the base position minus the rotated offset on each axis.
        AudioListener.targetY = -offsetY + baseY;
        ResetNode.setCount = 0;
        AudioPan.yawAngle = pitch;
        StandardDrawableModel.pitchAngle = yaw;
        VisibilityOption.destY = baseZ + -offsetZ;
        AudioRotation.targetX = -offsetX + baseX;
    }

    TexturedGLSprite(GLToolkit toolkit, int textureID, int height, int width, int textureFlags) {
        this.toolkit = toolkit;
        // Builds the texture through RenderableTileHandler_Plain from the id, size and flags.
        texture = RenderableTileHandler_Plain.createTexture(width, height, -98, textureID, textureFlags, toolkit);
    }

    TexturedGLSprite(GLToolkit toolkit, int width, int height, boolean alpha) {
        this.toolkit = toolkit;
        // Picks 6408 (GL_RGBA) when alpha is true and 6407 (GL_RGB) otherwise.
        texture = ToneSynthesizerEnvelopeBytes.createTexture(toolkit, 65280, width, !alpha ? 6407 : 6408, height);
    }

    TexturedGLSprite(GLToolkit toolkit, int width, int height, int[] data,
            int dummy, int textureFlags) {
        this.toolkit = toolkit;
        // Builds the texture from the data array with the given size and flags.
        this.texture = GLTextureBuilder.build(dummy, false, data, width, -26853, textureFlags, toolkit, height);
    }
}
