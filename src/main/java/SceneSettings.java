/**
 * Holds a named, indexed entry whose toString always throws. Static helpers map a zoom percentage
 * to a camera zoom scale and write a three-field record into an outgoing packet buffer.
 */
public class SceneSettings {

    static int writeCount = 0;
    static int toStringCount = 0;
    static int zoomCount = 0;
    protected int index;
    static IgnoreList ignoreList = new IgnoreList(1, 7);
    static EntityPoolSub[] entries = new EntityPoolSub[37];
    protected String name;
    static IncomingPacket incomingPacket = new IncomingPacket(122, 8);

    @Override
    public final String toString() {
        toStringCount++;
        throw new IllegalStateException();
    }

    SceneSettings(String name, String displayName, int index) {
        // displayName is not stored.
        this.index = index;
        this.name = name;
    }

    public static void unload(int mode) {
        entries = null;
        incomingPacket = null;
        if (mode != -31448)
            unload(56);
        ignoreList = null;
    }

    static final void setZoomLevel(int zoom, int offset) {
        CameraState.spriteIndex = -1;
        // Only 37, 50, 75, 100 and 200 are mapped, each to about zoom / 12.5, so 100 gives 8.0;
        // other values leave zoomScale as it was.
        if (zoom == 37)
            CameraSettings.zoomScale = 3.0F;
        else if (zoom == 50)
            CameraSettings.zoomScale = 4.0F;
        else if (zoom == 75)
            CameraSettings.zoomScale = 6.0F;
        else if (zoom == 100)
            CameraSettings.zoomScale = 8.0F;
        else if (zoom == 200)
            CameraSettings.zoomScale = 16F;
        zoomCount++;
        int ratio = 61 / ((18 - offset) / 48);

        CameraState.spriteIndex = -1;
    }

    static final void writeEntry(int opcode, OutgoingPacketNode node, int value, int x, int mode) {
        // Fields are written in this order: value as an int, then opcode and x as little-endian
        // shorts.
        node.packetBuffer.writeInt(value);
        if (mode != 8)
            writeEntry(-111, null, -23, -60, 38);
        writeCount++;
        node.packetBuffer.writeLEShortChecked(false, opcode);
        node.packetBuffer.writeLEShortChecked(false, x);
    }
}
