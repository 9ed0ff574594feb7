/*
 * Keeps a byte grid of stride × height entries sized from the plane's tile extent shifted down by
 * the toolkit's shadowShift, with a one-entry border on every side, and splits it into 128-entry
 * cells backed by Cell objects. The sprite methods clip a sprite against the border, write or test
 * its bytes at index x * stride + y, and flag the cells they change as dirty. initCells must run
 * before markDirtyCells has any effect and before renderCells, which reads cells and draws those
 * whose tiles lie inside a square radius window and a caller mask.
 */
import jaclib.memory.Stream;

public class TileGridRenderer {
    protected int stride;
    static int[] crcTable;
    static int drawSpriteCalls;
    private int cellShift;
    private StandardPlane plane;
    static int markDirtyCalls;
    private int cellsX;
    static int blendSpriteCalls;
    private Cell[][] cells;
    protected byte[] pixels;
    static int initCellsCalls;
    private GLXToolkit toolkit;
    static int renderCellsCalls;
    private int cellsY;
    private int height;
    static int drawSpriteClippedCalls;
    static GLTextureBuilder glTextureBuilder;

    /**
     * Shifts the position by the sprite's offsets plus one for the border, clips to rows
     * 1..height-2 and columns 1..stride-2, copies through SpriteBlitter and marks the touched
     * cells. The source holds spanH bytes per row, so clipping dx rows adds spanH * dx to
     * srcOffset.
     */
    final void drawSprite(PacketParser sprite, byte mode, int x, int y) {
        drawSpriteCalls++;
        SpriteData spriteInfo = (SpriteData) sprite;
        x += spriteInfo.offsetX - -1;
        y += spriteInfo.offsetY + 1;
        int index = y - -(stride * x);
        int srcOffset = 0;
        int spanW = spriteInfo.width;
        int spanH = spriteInfo.height;
        // skip is how far the destination index must advance after one row of spanH bytes to reach
        // the next row.
        int skip = -spanH + stride;
        // ~x >= -1 means x <= 0; the clipped rows move the sprite down to row 1, the first inside
        // the border.
        if (~x >= -1) {
            int dx = -x + 1;
            index += dx * stride;
            spanW -= dx;
            srcOffset += spanH * dx;
            x = 1;
        }
        int dstSkip = 0;
        // Trims rows so the last one is height - 2: e.g. height 100, x 95, spanW 10 gives over 6,
        // leaving rows 95..98.
        if (~height >= ~(spanW + x)) {
            int over = -height + (x - -spanW) - -1;
            spanW -= over;
        }
        // Clipping dy leading columns skips them in source and destination alike, and both per-row
        // skips grow so every later row also jumps over them.
        if (y <= 0) {
            int dy = -y + 1;
            srcOffset += dy;
            dstSkip += dy;
            spanH -= dy;
            index += dy;
            y = 1;
            skip += dy;
        }
        if (~stride >= ~(spanH + y)) {
            int over = -stride + (1 + y) + spanH;
            skip += over;
            dstSkip += over;
            spanH -= over;
        }
        // ~spanW < -1 means spanW > 0; a sprite clipped to nothing writes and marks nothing.
        if (spanH > 0 && ~spanW < -1) {
            if (mode != 82) {
                markDirtyCells(-86, -21, (byte) 122, -108, -120);
            }
            SpriteBlitter.blit(pixels, srcOffset, dstSkip, index, spanH, skip, spanW, spriteInfo.pixels, (byte) -105);
            markDirtyCells(spanW, x, (byte) 98, y, spanH);
        }
    }

    /**
     * Applies the same clipping as drawSprite without writing pixels or marking cells, and returns
     * MaskNode.testMask's result for the clipped area, or false when nothing is left.
     */
    final boolean drawSpriteIfVisible(PacketParser sprite, int x, int y, byte mode) {
        drawSpriteClippedCalls++;
        SpriteData spriteInfo = (SpriteData) sprite;
        y += 1 + spriteInfo.offsetY;
        x += 1 + spriteInfo.offsetX;
        int index = stride * x + y;
        int spanW = spriteInfo.width;
        int spanH = spriteInfo.height;
        int skip = -spanH + stride;
        if (~x >= -1) {
            int dx = -x + 1;
            x = 1;
            spanW -= dx;
            index += dx * stride;
        }
        if (~(spanW + x) <= ~height) {
            int over = spanW + x + (1 - height);
            spanW -= over;
        }
        if (y <= 0) {
            int dy = 1 + -y;
            skip += dy;
            y = 1;
            spanH -= dy;
            index += dy;
        }
        if (stride <= spanH + y) {
            int over = -stride + (1 + spanH) + y;
            spanH -= over;
            skip += over;
        }
        if (~spanH < -1 && ~spanW < -1) {
            if (mode < 117) {
                clearStatics(23);
            }
            int dataPitch = 8;
            // Adds seven more rows of stride entries to the per-row skip, matching the dataPitch
            // of 8 passed to testMask.
            skip += (-1 + dataPitch) * stride;
            return MaskNode.testMask(index, spanH, skip, spanW, 4096, dataPitch, pixels);
        }
        return false;
    }

    // Flags every 128-pixel cell touched by the given pixel area for rebuilding.
    private final void markDirtyCells(int spanX, int x, byte mode, int y, int spanY) {
        // Only mode 98 marks anything. The grid's y axis picks cellX and x picks cellY;
        // subtracting 1 removes the border, and the last cell comes from the final covered entry,
        // clamped to the grid. E.g. y 130 with spanY 10 covers 129..138, so only cellX 1.
        markDirtyCalls++;
        if (cells != null) {
            int firstCellX = -1 + y >> 7;
            if (mode == 98) {
                int lastCellX = Math.min(spanY + y - 1 - 1 >> 7, cellsX - 1);
                int firstCellY = x - 1 >> 7;
                int lastCellY = Math.min(x - 1 + spanX - 1 >> 7, cellsY - 1);
                for (int cellX = firstCellX; cellX <= lastCellX; cellX++) {
                    Cell[] column = cells[cellX];
                    for (int cellY = firstCellY; lastCellY >= cellY; cellY++) {
                        if (column[cellY] != null)
                            column[cellY].dirty = true;
                    }
                }
                return;
            }
        }
    }

    /**
     * Builds one Cell per cellsX × cellsY block with its origin at cellX * 128 + 1 past the
     * border, leaving null where a cell has no triangles so later loops skip it. A mode of -14 or
     * more clears toolkit, which renderCells dereferences, so rendering needs a lower mode here.
     */
    final void initCells(byte mode) {
        initCellsCalls++;
        cells = new Cell[cellsX][cellsY];
        for (int cellY = 0; ~cellsY < ~cellY; cellY++) {
            for (int cellX = 0; ~cellX > ~cellsX; cellX++) {
                cells[cellX][cellY] = new Cell(toolkit, this, plane, cellX, cellY, cellShift, cellX * 128 + 1, 1 + cellY * 128);
                if (cells[cellX][cellY].triangleCount == 0)
                    cells[cellX][cellY] = null;
            }
        }
        if (mode >= -14)
            toolkit = null;
    }

    /**
     * Sets fixed render state, then per cell either fills an index buffer with the visible tiles'
     * indices (full false) or draws the whole cell once if any tile is visible (full true),
     * restoring state at the end. A tile (tx, ty) is visible when both lie within radius of
     * (offsetX, offsetY) and mask[tx - offsetX + radius][ty - offsetY + radius] is true, so mask
     * needs 2 * radius + 1 entries per side.
     */
    final void renderCells(int radius, int offsetX, boolean full, int offsetY, boolean[][] mask, int key) {
        renderCellsCalls++;
        if (key != -4223)
            markDirtyCells(-40, -69, (byte) 25, -34, 65);
        toolkit.setFogEnabled(false, key + 4237);
        toolkit.setLightingEnabled(false);
        toolkit.setTextureCombine(1, (byte) -8);
        toolkit.setTextureMode(1, (byte) 90);
        toolkit.setBlendState(0, -2, false, false);
        // One cell spans 128 entries of shadowScale units, so this scale turns one cell's width
        // into 1.0, matching the per-cell translate by -cellX, -cellY below.
        float scale = 1.0F / (toolkit.shadowScale * 128);
        if (!full) {
            for (int cellY = 0; ~cellsY < ~cellY; cellY++) {
                // Tile rows of cell row cellY run from cellY << cellShift up to, not including,
                // (cellY + 1) << cellShift.
                int startX = cellY << cellShift;
                int endX = cellY + 1 << cellShift;
                for (int cellX = 0; cellsX > cellX; cellX++) {
                    Cell cell = cells[cellX][cellY];
                    if (cell != null) {
                        IndexBufferInterface batch = toolkit.createIndexBuffer(cell.triangleCount * 3, (byte) -121);
                        jaclib.memory.Buffer buffer = batch.lock(true, 21);
                        if (buffer != null) {
                            Stream stream = toolkit.openStream((byte) 73, buffer);
                            int count = 0;
                            int baseX = cellX << cellShift;
                            int baseEnd = cellX + 1 << cellShift;
                            for (int ty = startX; ~endX < ~ty; ty++) {
                                if (-offsetY + ty >= -radius && -offsetY + ty <= radius) {
                                    // idx is the row-major tile index into plane.tileIndices; it
                                    // advances for every tx, visible or not, to stay aligned.
                                    int idx = baseX + ty * plane.width;
                                    for (int tx = baseX; baseEnd > tx; tx++) {
                                        if (tx + -offsetX >= -radius && tx - offsetX <= radius && mask[tx + -offsetX + radius][radius + ty + -offsetY]) {
                                            short[] entries = plane.tileIndices[idx];
                                            if (entries != null)
                                                if (!Stream.a()) {
                                                    for (int k = 0; ~k > ~entries.length; k++) {
                                                        // & 0xffff reads each short as an unsigned 16-bit
                                                        // index.
                                                        stream.b(entries[k] & 0xffff);
                                                        count++;
                                                    }
                                                } else {
                                                    for (int k = 0; ~k > ~entries.length; k++) {
                                                        stream.e(entries[k] & 0xffff);
                                                        count++;
                                                    }
                                                }
                                        }
                                        idx++;
                                    }
                                }
                            }
                            stream.b();
                            // Draws only when the buffer unlocks and at least one index was
                            // written; count / 3 passes triangles of three indices each.
                            if (batch.unlock(key ^ 0x4306) && count > 0) {
                                TransformMatrix matrix = toolkit.getTextureMatrix(0);
                                matrix.scale(scale, 1.0F, 0, scale);
                                matrix.translate(-cellX, -cellY, 0);
                                toolkit.setTextureMatrixMode(11901, WorldListLoader.textureMatrixMode);
                                cell.drawTriangles(key - 25399, count / 3, batch);
                            }
                        }
                    }
                }
            }
        } else {
            for (int cellY = 0; ~cellsY < ~cellY; cellY++) {
                int startX = cellY << cellShift;
                int endX = 1 + cellY << cellShift;
                for (int cellX = 0; cellX < cellsX; cellX++) {
                    if (cells[cellX][cellY] != null) {
                        int cellStartX = cellX << cellShift;
                        int cellEndX = 1 + cellX << cellShift;
                        // The labelled break leaves both tile loops at the first visible tile, so
                        // a cell is drawn at most once per call.
                        l1: for (int tx = cellStartX; tx < cellEndX; tx++) {
                            if (~(tx - offsetX) <= ~-radius && -offsetX + tx <= radius)
                                for (int ty = startX; ~endX < ~ty; ty++) {
                                    if (-offsetY + ty >= -radius && -offsetY + ty <= radius && mask[-offsetX + tx - -radius][-offsetY + ty - -radius]) {
                                        TransformMatrix matrix = toolkit.getTextureMatrix(0);
                                        matrix.scale(scale, 1.0F, key ^ 0xffffef81, scale);
                                        matrix.translate(-cellX, -cellY, 0);
                                        toolkit.setTextureMatrixMode(11901, WorldListLoader.textureMatrixMode);
                                        cells[cellX][cellY].draw(74);
                                        break l1;
                                    }
                                }
                        }
                    }
                }
            }
        }
        toolkit.restoreRenderState((byte) -52);
    }

    /**
     * Both fields end up null for any argument; crcTable is filled only by the static initializer,
     * so it stays null afterwards.
     */
    public static void clearStatics(int i) {
        if (i != 21672)
            crcTable = null;
        crcTable = null;
        glTextureBuilder = null;
    }

    final void drawSpriteBlend(int x, int y, byte mode, PacketParser sprite) {
        blendSpriteCalls++;
        SpriteData spriteInfo = (SpriteData) sprite;
        x += 1 + spriteInfo.offsetX;
        y += spriteInfo.offsetY - -1;
        int index = x * stride + y;
        int srcOffset = 0;
        int spanW = spriteInfo.width;
        int spanH = spriteInfo.height;
        int skip = stride - spanH;
        int dstSkip = 0;
        if (mode == -47) {
            if (~x >= -1) {
                int dx = -x + 1;
                srcOffset += spanH * dx;
                index += dx * stride;
                spanW -= dx;
                x = 1;
            }
            if (~height >= ~(x - -spanW)) {
                int over = 1 + spanW + x - height;
                spanW -= over;
            }
            if (~y >= -1) {
                int dy = -y + 1;
                spanH -= dy;
                dstSkip += dy;
                srcOffset += dy;
                index += dy;
                skip += dy;
                y = 1;
            }
            if (stride <= spanH + y) {
                int over = 1 + (y + spanH) + -stride;
                spanH -= over;
                dstSkip += over;
                skip += over;
            }
            if (~spanH < -1 && ~spanW < -1) {
                BufferDeltaDecoder.applyDeltas(srcOffset, 645949058, spanW, skip, index, pixels, spanH, dstSkip, spriteInfo.pixels);
                markDirtyCells(spanW, x, (byte) 98, y, spanH);
            }
        }
    }

    TileGridRenderer(GLXToolkit toolkit, StandardPlane plane) {
        this.toolkit = toolkit;
        this.plane = plane;
        // Each axis is the plane's extent in tile units shifted down by shadowShift, plus 2 for a
        // one-entry border on each side that sprite clipping keeps free.
        stride = (this.plane.width * this.plane.tileSize >> this.toolkit.shadowShift) + 2;
        height = (this.plane.tileSize * this.plane.length >> this.toolkit.shadowShift) + 2;
        // cellShift = 7 - tileShift + shadowShift is log2 of tiles per cell side; e.g. tileShift 9
        // and shadowShift 4 give 2, so a cell covers 4 tiles.
        cellShift = -this.plane.tileShift + 7 - -this.toolkit.shadowShift;
        pixels = new byte[height * stride];
        // Cell counts truncate, so tiles past the last full cell get no Cell.
        cellsX = this.plane.width >> cellShift;
        cellsY = this.plane.length >> cellShift;
    }

    // CRC-32 lookup table for the reflected polynomial 0xEDB88320.
    static {
        crcTable = new int[256];
        for (int index = 0; index < 256; index++) {
            int crc = index;
            // Each entry shifts its byte right eight times, xoring in the polynomial whenever the
            // dropped bit was 1.
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 1) == 1)
                    crc = crc >>> 1 ^ 0xedb88320;
                else
                    crc >>>= 1;
            }
            crcTable[index] = crc;
        }
    }
}
