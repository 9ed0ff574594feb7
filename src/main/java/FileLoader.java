/*
 * Static helpers read a whole file into an array, test flag bits against a mask and place an open
 * menu group's popup on screen. loadFileData waits on a SignLinkNode file request, reads the file
 * fully and hands the bytes to ViewportState, swallowing any exception. requestNode fetches a
 * keyed cached node and sets its expiry, running loadFileData first unless check is 16. The shared
 * tileMasks array starts with 32 entries and releaseBuffer drops it.
 */
import java.io.IOException;

public class FileLoader {
    /**
     * Reads length bytes of the file into data from offset on; a file shorter than that throws
     * EOFException.
     */
    static final void readFully(java.io.File file, byte[] data, int offset, int length) throws java.io.IOException {
        java.io.DataInputStream input = new java.io.DataInputStream(new java.io.FileInputStream(file));
        try {
            input.readFully(data, offset, length);
        } finally {
            input.close();
        }
    }

    static boolean active;
    static int[] tileMasks;
    static int checkCount;
    static int loadCount;
    static int drawCount;
    static int fetchCount;

    static final boolean isMaskValid(int flags, int check, int id) {
	checkCount++;
	if (check > -15)
	    requestNode(70, -120);
	// | does not short-circuit, so checkMask always runs. ~(flags & 0x70000) != -1 means one of
	// bits 16 to 18 is set; e.g. flags 0x10000 returns true without consulting Cell.checkFlag.
	if (!((IsaacCipher.checkMask((byte) -100, flags, id)) | ((~(0x70000 & flags)) != -1))) {
	    if (!Cell.checkFlag(id, 0, flags))
		return false;
	    return true;
	}
	return true;
    }

    public static void releaseBuffer(int b) {
        tileMasks = null;
	if (b <= 2)
	    requestNode(-109, -92);
    }

    static final void openTooltip(byte check, int x, MenuGroup group, int y) {
	drawCount++;
	if (MenuGroup.open) {
	    int width = 0;
	    for (MenuEntryCachedNode entry = ((MenuEntryCachedNode) group.entries.head(true)); entry != null; entry = ((MenuEntryCachedNode) group.entries.next(20))) {
		int labelWidth = MapRegionCache.measureLabelWidth(entry, -50);
		// ~a < ~b means a > b, so width ends as the widest label.
		if (~labelWidth < ~width)
		    width = labelWidth;
	    }
	    width += 8;
	    // Three entries give height 69 and subHeight 70, or 74 with wideRows.
	    int height = 21 + 16 * group.entryCount;
	    MenuGroup.subHeight = 16 * group.entryCount - -(MenuGroup.wideRows ? 26 : 22);
	    int menuX = MenuGroup.menuWidth + DefinitionCache.sharedCount;
	    // keep the menu inside the screen bounds
	    if (~SpriteCatalog.screenWidth > ~(width + menuX))
		menuX = DefinitionCache.sharedCount - width;
	    if (check <= 42)
		active = false;
	    if (menuX < 0)
		menuX = 0;
	    int titleHeight = (MenuGroup.wideRows ? 33 : 31);
	    // menuY is y minus 18, or minus 20 with wideRows. It is pulled up until its bottom meets
	    // the screen height, and the 0 clamps come last, so they win when the menu is larger than
	    // the screen.
	    int menuY = y - titleHeight - -13;
	    if (height - -menuY > SpriteCatalog.screenHeight)
		menuY = SpriteCatalog.screenHeight + -height;
	    if (menuY < 0)
		menuY = 0;
	    MenuGroup.subX = menuX;
	    CompressionDecoder.tickCounter = menuY;
	    MenuGroup.subWidth = width;
	    MenuGroup.openGroup = group;
	}
    }

    static final void loadFileData(byte b) {
	loadCount++;
	FileOnDisk file = null;
	try {
	    if (b > -71)
		active = true;
	    CacheTable cachetable = SignLinkNode.signLink.requestFile("2", true, (byte) 77);
	    // ~status == -1 means status 0. Any other status ends the wait, and only status 1 loads
	    // the file.
	    while (~cachetable.status == -1)
		CameraReset2.pause(1L, 119);
	    if (cachetable.status == 1) {
		file = (FileOnDisk) cachetable.result;
		byte[] data = new byte[(int) file.getLength()];
		for (int offset = 0; ~offset > ~data.length;) {
		    // Asks for the bytes still missing from offset on. A return of -1 (~read == 0) raises
		    // IOException, which the catch below swallows.
		    int read = file.read(data, -offset + data.length, offset, (byte) -69);
		    if (~read == 0)
			throw new IOException("EOF");
		    offset += read;
		}
		ViewportState.loadSettings(-1, new Buffer(data));
	    }
	} catch (Exception exception) {
	}
	// Closing sits in its own try after the catch, so it runs whether or not the read failed.
	try {
	    if (file != null)
		file.close();
	} catch (Exception exception) {
	}
    }

    static final void requestNode(int key, int check) {
	fetchCount++;
	if (check != 16)
	    loadFileData((byte) 19);
	CachedNodeKeyed node = (GLDrawableModel.getCachedNode(key, 8, check ^ 0xaad73368));
	node.setExpiry(4);
    }

    static {
	active = false;
	tileMasks = new int[32];
    }
}
