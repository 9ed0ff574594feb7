/*
 * Wraps a block of consecutive OpenGL display lists reserved in the constructor, addressing each
 * list as the base id plus an offset. beginDisplayList and endDisplayList bracket the compiling of
 * one list, and callDisplayList replays one.
 */
import jaggl.OpenGL;

public class DisplayListHandle {

    static int callCount = 0;
    static int endCount = 0;
    static int unusedCount;
    private int listId;
    static OutgoingPacket outgoingPacketA = new OutgoingPacket(45, 4);
    static int beginCount = 0;
    static int initCount;
    static int flushCount = 0;
    static IncomingPacket incomingPacket = new IncomingPacket(86, 11);
    static OutgoingPacket outgoingPacketB = new OutgoingPacket(22, 3);
    static boolean flags[] = null;

    final void callDisplayList(byte b, char c) {
        if (b != -76)
            unusedCount = 111;
        callCount++;
        // `- -c` adds the char offset, so c picks a list inside the block that glGenLists
        // reserved.
        OpenGL.glCallList(listId - -c);
    }

    public static void unload(int i) {
        int unused = -43 / ((i - -44) / 37);
        outgoingPacketB = null;
        flags = null;
        outgoingPacketA = null;
        incomingPacket = null;
    }

    final void beginDisplayList(int i, int i_1_) {
        beginCount++;
        // 4864 is GL_COMPILE
        OpenGL.glNewList(i + listId, 4864);
        if (i_1_ != -6177)
            unload(52);
    }

    DisplayListHandle(GLToolkit toolkit, int i) {
        // glGenLists reserves i consecutive ids and returns the first, which every later call
        // offsets from.
        listId = OpenGL.glGenLists(i);
    }

    final void endDisplayList(int i) {
        if (i == -3623) {
            OpenGL.glEndList();
            endCount++;
        }
    }
}
